package core.traction.server.background;

/**
 * Keeps the server's background threads.
 */
public interface BackgroundTaskManager {

    /**
     * Starts the thread and keeps it until the server shuts down.
     */
    void start(BackgroundCyclicThread thread);
}

package core.traction.server.background;

/**
 * The server's background task manager, Engine.tasks.
 */
public interface BackgroundTaskManager {
}

/*
 * A single shared instance, made when the class loads and reached through getInstance, serves as
 * the background task manager.
 */
package core.traction.server.background;

public final class DefaultBackgroundTaskManager implements BackgroundTaskManager {

    private static final DefaultBackgroundTaskManager instance = new DefaultBackgroundTaskManager();

    public static final DefaultBackgroundTaskManager getInstance() {
        return instance;
    }

    private DefaultBackgroundTaskManager() {}
}

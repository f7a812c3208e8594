package core.traction.server.background;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DefaultBackgroundTaskManager implements BackgroundTaskManager {

    private static final DefaultBackgroundTaskManager instance = new DefaultBackgroundTaskManager();

    public static final DefaultBackgroundTaskManager getInstance() {
        return instance;
    }

    private final List<BackgroundCyclicThread> threads = new CopyOnWriteArrayList<>();

    private DefaultBackgroundTaskManager() {}

    @Override
    public final void start(final BackgroundCyclicThread thread) {
        threads.add(thread);
        thread.start();
    }
}

package core.traction.util.task;

import com.bralatix.sdk.util.log.Debug;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs queued tasks one after another on a background thread, which starts with the web server;
 * tasks queued before that wait for it.
 */
public final class TaskProcessor {

    private static final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    private static Thread worker;

    public static final void enqueue(final Runnable task) {
        queue.add(task);
    }

    public static final synchronized void startWhenWebServerStarted() {
        if (worker != null) return;
        worker = new Thread(TaskProcessor::processTasks, "task processor");
        worker.setDaemon(true);
        worker.start();
    }

    private static void processTasks() {
        while (true) {
            final Runnable task;
            try {
                task = queue.take();
            } catch (final InterruptedException e) {
                return;
            }
            try {
                task.run();
            } catch (final RuntimeException e) {
                Debug.logError(e, "A queued task failed");
            }
        }
    }

    private TaskProcessor() {}
}

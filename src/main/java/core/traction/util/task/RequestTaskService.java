package core.traction.util.task;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.User;
import com.bralatix.sdk.util.RequestTask;
import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.atom.User_;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;

import tsi.sdk.Context_;

/**
 * Runs tasks in a context of their own acting as a user; the path only names the task.
 */
public final class RequestTaskService {

    /** Runs the task now, in this thread; what it lets out goes to its onError. */
    public static final void runInCurrentThreadAsUser(RequestTask task, User user, String path) {
        try (Context_ ctx = Context_.forUser((User_) user)) {
            task.execute(ctx);
        } catch (Exception e) {
            task.onError(e);
        }
    }

    /**
     * Queues the task for the task processor's thread. The request, when given, is the server
     * request the task comes from; with wait, this returns when the task has run.
     */
    public static final void enqueueInSeparateThreadAsUser(final User_ user, final String path, final Consumer<Context> task,
        final HttpServletRequest request, final boolean wait
    ) {
        final CountDownLatch done = new CountDownLatch(1);
        TaskProcessor.enqueue(() -> {
            try (Context_ ctx = Context_.forUser(user)) {
                task.accept(ctx);
            } catch (RuntimeException e) {
                Debug.logError(e, "The task " + path + " failed");
            } finally {
                done.countDown();
            }
        });
        if (wait) {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private RequestTaskService() {}
}

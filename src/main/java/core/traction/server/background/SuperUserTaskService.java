package core.traction.server.background;

import com.bralatix.sdk.util.RequestTask;

import core.traction.Engine;
import core.traction.util.task.RequestTaskService;

/**
 * Runs server work as the super user, in the calling thread.
 */
public final class SuperUserTaskService {
    private static final SuperUserTaskService instance = new SuperUserTaskService();

    public static final SuperUserTaskService getInstance() {
        return instance;
    }

    private SuperUserTaskService() {
    }

    /** Runs the task now as the super user; what it lets out goes to its onError. */
    public final void runTask(RequestTask task) {
        RequestTaskService.runInCurrentThreadAsUser(task, Engine.atoms.getSuperUser(), "/" + task.getId());
    }
}

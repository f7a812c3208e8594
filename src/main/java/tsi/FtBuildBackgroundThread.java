package tsi;

import com.bralatix.sdk.util.OperationRegistration;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.server.background.BackgroundCyclicThread;

import java.util.Date;

import tsi.admin.ServerAdmin;

/**
 * Runs the FT index build cyclically in the background, while the rest of the
 * server is running.
 */
public final class FtBuildBackgroundThread extends BackgroundCyclicThread {

  /**
   * The same task instance is reused for every cycle.
   */
  private final BackgroundFtBuildTask task = new BackgroundFtBuildTask();

  public FtBuildBackgroundThread() {
    super("tsidb-background-ft-build-wrapper");
  }

  @Override
  protected final long getCycleIntervalSecs() {
    return ServerAdmin.getServerDataInterpreter().getFulltextIndexerIntervalSeconds();
  }

  @Override
  protected final boolean shouldRunACycle() {
    // Only run when the meta reports pending FT updates.
    return tsiDb.Meta.needsFtUpdate();
  }

  @Override
  protected final void doACycle(final Date cycleRunTime) {
    tryToUpdateFtIndex();
  }

  private final void tryToUpdateFtIndex() {
    // The build is registered as an index-update operation with the shutdown tracker.
    // Try-with-resources releases the registration even if the build throws.
    try (final OperationRegistration reg = Engine.shutdown.getOperationsTracker().indexUpdate()
        .getOperationRegistration("background-ftbuild")) {
      runBackgroundFtBuildTask();
    }
  }

  private final void runBackgroundFtBuildTask() {
    // run records any failure instead of throwing it. throwException then rethrows that failure so
    // it is logged here and does not end the cycle.
    task.run();
    try {
      task.throwException();
    } catch (final Exception e) {
      // Log any error the task recorded rather than failing silently.
      Debug.logError(e, "The background FT rebuild task encountered an unexpected error.");
    }
  }

}

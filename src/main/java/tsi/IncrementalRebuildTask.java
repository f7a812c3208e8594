package tsi;

import core.traction.journal.JournalWriteReadyEvent;
import core.traction.journal.admin.RebuildIndicesException;

import java.io.IOException;

import tsi.admin.ServerAdmin;
import tsi.sdk.JournalRequest_;

/**
 * Runs an incremental rebuild of the indices on startup.
 */
public final class IncrementalRebuildTask extends AbstractRebuildTask {

  @Override
  public final String getId() {
    return "tsidb-incremental-indices-rebuilder";
  }

  @Override
  protected final void runRebuild(final JournalRequest_ jreq) throws IOException, RebuildIndicesException {
    tsiDb.incrementalRebuildOnStartup(jreq);
    // Signal that the journal is ready for writes again.
    ServerAdmin.events.post(new JournalWriteReadyEvent());
  }

}

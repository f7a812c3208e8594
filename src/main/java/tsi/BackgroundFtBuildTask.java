package tsi;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.util.RequestTask;

import core.traction.Engine;
import core.traction.util.task.RequestTaskService;

import tsi.sdk.Context_;

/**
 * One cycle of the background full-text build, as the super user: adds to the indices the records
 * written since, and the entries' words to the full-text index. A failure is kept for
 * throwException.
 */
final class BackgroundFtBuildTask implements RequestTask {

	private volatile Exception exception;

	public final void run() {
		RequestTaskService.runInCurrentThreadAsUser(this, Engine.atoms.getSuperUser(), "/" + getId());
	}

	@Override
	public final void execute(Context context) {
		try {
			indices ix = tsiDb.Indices;
			if (ix != null) {
				ix.updateBlocks(tsiDb.Meta, null);
				ix.updateFulltext(tsiDb.Meta, ((Context_) context).createCleanJournalRequest(), null);
			}
		} catch (Exception e) {
			onError(e);
		}
	}

	@Override
	public final void onError(Exception e) {
		exception = e;
	}

	@Override
	public final String getId() {
		return "tsidb-background-ft-build";
	}

	/** Throws the failure of the last run, once. */
	public final void throwException() throws Exception {
		Exception e = exception;
		exception = null;
		if (e != null) throw e;
	}
}

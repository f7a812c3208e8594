package tsi;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.util.RequestTask;
import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.admin.RebuildIndicesException;

import java.io.IOException;

import tsi.sdk.Context_;
import tsi.sdk.JournalRequest_;

/**
 * A rebuild of the indices run as a task: in the task's context, with a journal request of its own.
 */
public abstract class AbstractRebuildTask implements RequestTask {

	@Override
	public final void execute(Context context) {
		try {
			runRebuild(((Context_) context).createCleanJournalRequest());
		} catch (IOException | RebuildIndicesException e) {
			onError(e);
		}
	}

	@Override
	public void onError(Exception e) {
		Debug.logError(e, "The rebuild task " + getId() + " failed");
	}

	protected abstract void runRebuild(JournalRequest_ jreq) throws IOException, RebuildIndicesException;
}

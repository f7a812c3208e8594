package tsi.admin;

import com.bralatix.sdk.TractionRuntimeException;

import core.traction.Engine;
import core.traction.journal.admin.IdCollectionManager;
import core.traction.journal.admin.JournalManager;
import core.traction.journal.admin.LabelManager;
import core.traction.journal.admin.ProfilePictureManager;
import core.traction.journal.admin.ProjectManager;
import core.traction.journal.admin.RebuildIndicesException;
import core.traction.journal.admin.RebuildIndicesProgress;
import core.traction.journal.admin.UserManager;
import core.traction.journal.admin.acl.AclManager;
import core.traction.util.bootstrap.TractionServerType;
import core.traction.util.task.RequestTaskService;

import java.io.IOException;

import tsi.FtBuildBackgroundThread;
import tsi.IncrementalRebuildTask;
import tsi.atom.TsiDbLabelName;
import tsi.atom.TsiDbProject;
import tsi.atom.TsiDbUser;
import tsi.sdk.Context_;
import tsi.tsiDb;

/**
 * The managers of a file journal, and the manager type of its admin factory.
 */
public final class TsiDbManager implements UserManager<TsiDbManager, TsiDbUser>, ProjectManager<TsiDbManager, TsiDbProject>,
	LabelManager<TsiDbManager, TsiDbLabelName>, JournalManager<TsiDbManager, TsiDbJournalInfo>,
	ProfilePictureManager<TsiDbUser>, AclManager, IdCollectionManager<TsiDbUser> {

	private final TsiDbJournalInfo journal;

	private volatile RebuildIndicesProgress progress;

	TsiDbManager(TsiDbJournalInfo journal) {
		this.journal = journal;
	}

	/**
	 * On a rebuild server, rebuilds the journal's indices (idx_*, the full-text index) from its
	 * records, inside the backup of the index files (none for a test rebuild), and throws when that
	 * fails. On the normal server, brings the indices up to date and starts the background
	 * full-text build.
	 */
	@Override
	public void notifyWebServiceReady() {
		if (Engine.traction != null && Engine.traction.getType().isRebuild()) {
			rebuildIndices(Engine.traction.getType() == TractionServerType.TEST_INDICES_REBUILD_REQUESTED);
			return;
		}
		RequestTaskService.runInCurrentThreadAsUser(new IncrementalRebuildTask(), journal.atoms().getSuperUser(), "/rebuild");
		new FtBuildBackgroundThread().start();
	}

	private void rebuildIndices(boolean test) {
		TsiDbFileJournalInfo ji = (TsiDbFileJournalInfo) journal;
		progress = new RebuildIndicesProgress();
		IndicesBackup backup = test ? IndicesBackup.NO_OP : new MetaFilesBackup(ji);
		backup.onBeforeRebuild();
		try (Context_ ctx = Context_.forUser(ji.atoms().getSuperUser())) {
			tsiDb.rebuild(ji.getRecordLogs(), ctx.createCleanJournalRequest(), progress, test, Engine.startup.getArguments().ignoreBadGrammars);
		} catch (IOException | RebuildIndicesException | RuntimeException e) {
			backup.onAfterRebuildFailure();
			throw new TractionRuntimeException(e);
		}
		backup.onAfterRebuildSuccess();
	}

	@Override
	public RebuildIndicesProgress getRebuildIndicesProgress() {
		return progress;
	}
}

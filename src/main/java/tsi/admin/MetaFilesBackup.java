/*
 * Backs up a journal's index files around an index rebuild and can restore them after a failed
 * one. onBeforeRebuild zips every map, idx and data file in the journal directory into a dated
 * archive. On success that archive is deleted, the same file set is kept as a dated checkpoint,
 * and older checkpoints are removed. On failure the archive path is recorded in the journal's
 * rebuild_backup property, which restoreIfNecessary later reads to unzip the files back and clear
 * the dirty bit. The metaFiles and backupFile fields carry state between these calls, so the
 * success callback relies on onBeforeRebuild having run on the same instance.
 */
package tsi.admin;

import com.bralatix.sdk.props.PropStore;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.util.CompressionUtil;
import com.bralatix.sdk.util.JavaFileUtil;
import com.bralatix.sdk.util.log.Debug;
import com.bralatix.sdk.util.log.LogManager;

import core.traction.sdk.OtherUserContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tsi.journal.dbfile;
import tsi.sdk.admin.AdminRecord_;

public final class MetaFilesBackup implements IndicesBackup {
	/**
	 * The constructor.
	 * @param ji
	 * the journal info
	 */
	public MetaFilesBackup(TsiDbFileJournalInfo ji) {
		this.ji = ji;
		metaFiles = null;
		journalDir = ji.getDirectory();
		// This is the undated name. onBeforeRebuild replaces it with the dated file returned by
		// LogManager.archive.
		backupFile = new File(journalDir, "before-rebuild.zip");
	}

	@Override
	public final void onBeforeRebuild() {
		try {
			File[] mapFiles = JavaFileUtil.findFilesByExtension(journalDir, "map", false);
			File[] idxFiles = JavaFileUtil.findFilesByExtension(journalDir, "idx", false);
			File[] dataFiles = JavaFileUtil.findFilesByExtension(journalDir, "data", false);

			// The three arrays are concatenated in the order map, idx, data. For example, 2 map, 3
			// idx and 1 data files give a 6-element array filled at indices 0-1, 2-4 and 5.
			metaFiles = new File[mapFiles.length + idxFiles.length + dataFiles.length];
			int i = 0;
			for(int j = 0; j < mapFiles.length; j++) {
				metaFiles[i++] = mapFiles[j];
			}

			for(int j = 0; j < idxFiles.length; j++) {
				metaFiles[i++] = idxFiles[j];
			}

			for(int j = 0; j < dataFiles.length; j++) {
				metaFiles[i++] = dataFiles[j];
			}
			Debug.err.println("Backing up current index files...");
			CompressionUtil.zip(metaFiles, backupFile);
			// The dated file returned here replaces backupFile. A null result leaves no archive to
			// delete on success or to record on failure.
			backupFile = LogManager.archive(backupFile, new Date(), new SimpleDateFormat("yyyyMMdd")); // Indicate date
			if (backupFile != null) {
				Debug.err.println("Index files backed up as " + backupFile);
			}
		}
		catch (Exception e) {
			// Errors are only logged, so the rebuild is not stopped by a failed backup.
			Debug.logSevere(e, "There was an unexpected error attempting to back up current index files:");
		}
	}

	@Override
	public final void onAfterRebuildSuccess() {
		if(backupFile != null) {
			Debug.err.println("Removing previous index files.");
			backupFile.delete();
		}
		else {
			Debug.log.println("No previous index files to remove.");
		}
		// Clearing rebuild_backup leaves restoreIfNecessary nothing to restore for this journal.
		PropStore journalProps = ji.getJournalDataInterpreter().getPropStoreForReadWrite(OtherUserContext.forUser(ji.atoms().getSuperUser()));
		SimpleProperties.saveString(journalProps, "rebuild_backup", null);

		try {

		String checkpointbase;
		String checkpointfilepath = checkpointbase = ji.getPath() + File.separator + "metafiles.zip";
		File checkpointfile = new File(checkpointfilepath);
				
		// The file set captured before the rebuild, which now holds the rebuilt contents, is
		// archived as a dated checkpoint.
		CompressionUtil.zip(metaFiles, checkpointfile);
		checkpointfile = LogManager.archive(checkpointfile, new Date(), new SimpleDateFormat("yyyyMMdd")); // Indicate date
		if (checkpointfile != null) {
			checkpointfilepath = checkpointfile.getPath();
			Debug.err.println("Rebuilt index files archived as " + checkpointfilepath);
		}

		// Dated archives of metafiles.zip are looked up, and every one except the new checkpoint
		// is deleted.
		File[] metafilebackups = LogManager.getArchivedFiles(new File(checkpointbase), 1000); // Get all checkpoint files
		for (int n = 0; n < metafilebackups.length; n++) {
			// Remove old files if they exist.
			File cur = metafilebackups[n];
			if (!cur.equals(checkpointfile)) {	// ignore new file
				Debug.err.println("Cleaning up old checkpoint file " + cur.getPath());
				cur.delete();
			}
		}
		}
		catch (Exception e) {
			Debug.logSevere(e, "There was an unexpected problem managing index file backups");
		}
		
		// This commit sits outside the try, so the cleared rebuild_backup is saved even when
		// checkpoint handling fails.
		journalProps.commitChanges(AdminRecord_.createInstance());
	}

	@Override
	public final void onAfterRebuildFailure() {
		OtherUserContext superUserCtx = OtherUserContext.forUser(ji.atoms().getSuperUser());
		PropStore journalProps = ji.getJournalDataInterpreter().getPropStoreForReadWrite(superUserCtx);
		PropStore serverProps = ServerAdmin.getServerDataInterpreter().getPropStoreForReadWrite(superUserCtx);
		// Records the archive, if there is one, for restoreIfNecessary and clears the server's
		// "rebuild" flag.
		SimpleProperties.saveString(journalProps, "rebuild_backup", backupFile == null ? null : backupFile.getPath());
		SimpleProperties.saveBoolean(serverProps, "rebuild", false);
		journalProps.commitChanges(AdminRecord_.createInstance());
		serverProps.commitChanges(null);
	}

	@Override
	public final void restoreIfNecessary() {
		try {
			restoreBackupFilesFromArchive();
		}
		catch(Exception e) {
			Debug.logSevere(e, "Failed to restore backup index files");
		}
	}

	private final void restoreBackupFilesFromArchive() {
		PropStore journalProps = ji.getJournalDataInterpreter().getPropStoreForReadWrite(OtherUserContext.forUser(ji.atoms().getSuperUser()));
		String backupFilePath = SimpleProperties.loadString(journalProps, "rebuild_backup", null);
		// When no archive path is recorded, there is nothing to restore.
		if(backupFilePath == null) {
			return;
		}
		backupFile = new File(backupFilePath);
		String dbpath = ji.getPath();
		try {
			// A path that is recorded but points to a missing archive falls into the catch below,
			// which prints manual unzip instructions.
			if(!backupFile.exists()) {
				throw new FileNotFoundException("The index backup archive file " + backupFile + " does not seem to exist.");
			}
			Debug.err.println("Restoring previous index files.");
			CompressionUtil.unzip(backupFile, journalDir);
			// The property is removed only after a successful unzip, so a failed restore keeps the
			// path for another attempt. The finally block commits either outcome.
			journalProps.removeProperty("rebuild_backup");
			try (dbfile d = new dbfile(dbpath)) {
				// A locked database is treated as dirty and unlocked after the restore.
				// Try-with-resources closes the handle.
				if (d.isLocked()) {
					Debug.err.println("Clearing dirty bit.");
					d.unlockDb();
				}
			}
		}
		catch (Exception e) {
			Debug.logFatal(e, "TeamPage encountered an error while restoring your previous index files.");
			Debug.err.println("Please unzip " + backupFile);
			Debug.err.println(" in the journal directory and then try starting the service again.");
			return;
		}
		finally {
			journalProps.commitChanges(AdminRecord_.createInstance());
		}
	}
	
	private final TsiDbFileJournalInfo ji;

	/**
	 * These are the files captured by onBeforeRebuild, zipped again as the checkpoint on success.
	 */
	private volatile File[] metaFiles;

	private final File journalDir;

	/**
	 * This holds the dated archive from onBeforeRebuild, or the path reloaded by
	 * restoreBackupFilesFromArchive. It is null when archiving returned no file.
	 */
	private volatile File backupFile;

}

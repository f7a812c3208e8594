package tsi.admin;

import com.bralatix.sdk.CannotInitializeException;
import com.bralatix.sdk.util.JavaFileUtil;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.journal.atom.data.JournalDataInterpreter;
import core.traction.journal.record.EntryRecord;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.LabelGroupRecord;
import core.traction.journal.record.LabelRecord;
import core.traction.journal.record.ProjectRecord;
import core.traction.journal.record.ReclassificationRecord;
import core.traction.journal.record.UserRecord;
import core.traction.journal.record.log.RecordLogJarReader;
import core.traction.journal.record.log.RecordLogJarWriter;
import core.traction.journal.record.log.RecordLogProcessor;
import core.traction.journal.record.log.RecordLogStats;
import core.traction.journal.record.processor.ProcessorFactory;
import core.traction.journal.record.processor.RecordProcessor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import tsi.atom.TsiDbAtomFactory;
import tsi.journal.TsiDbMeta;
import tsi.journal.dbfile;
import tsi.tsiDb;

/**
 * A journal whose data are the records of the record-log jars (*-xml.jar) in its directory.
 * Selecting it for the process replays them, in name order, into its data; a write appends a jar
 * named append-NNNNNN-xml.jar, and those are replayed after the others, in number order.
 */
public final class TsiDbFileJournalInfo implements TsiDbJournalInfo {

	public static final String RECORD_LOG_SUFFIX = "-xml.jar", APPEND_PREFIX = "append-";

	/**
	 * Writes the records as one record-log jar, prefix-xml.jar, into the directory, and returns it.
	 */
	public static final File writeRecordLog(File dir, String prefix, List<? extends JournalRecord> records) throws IOException {
		final RecordLogStats total = new RecordLogStats();
		for (JournalRecord r : records) total.countType(r.getType());
		PrintWriter log = Debug.records;
		RecordLogJarWriter w = new RecordLogJarWriter(dir, prefix, 1000, new RecordLogJarWriter.BatchTracker() {
			@Override
			public void onEndBatch(File xmlDataFile, PrintWriter log) {
				Debug.records.println("Wrote ", xmlDataFile);
			}

			@Override
			public RecordLogStats getTotal() {
				return total;
			}
		});
		w.setLog(log);
		w.setupOutputDirectory();
		for (JournalRecord r : records) w.addRecord(r, true, log);
		w.saveCurrentRecordBatch(log);
		w.jar(true);
		return w.getJarFile();
	}

	private final String name, displayName;

	private final File directory;

	private final TsiDbMeta meta = new TsiDbMeta(this);

	private final TsiDbAtomFactory atoms = new TsiDbAtomFactory(meta);

	private final ProcessorFactory<TsiDbJournalInfo> processors = new ProcessorFactory<TsiDbJournalInfo>();

	private final TsiDbAdminFactory admin = new TsiDbAdminFactory(this);

	private boolean loaded;

	public TsiDbFileJournalInfo(String name, String displayName, File directory) {
		this.name = name;
		this.displayName = displayName;
		this.directory = directory;
		processors.register(ProjectRecord.class, (r, out, jreq) -> apply(() -> meta.apply(r)));
		processors.register(UserRecord.class, (r, out, jreq) -> apply(() -> meta.apply(r)));
		processors.register(LabelGroupRecord.class, (r, out, jreq) -> apply(() -> meta.apply(r)));
		processors.register(LabelRecord.class, (r, out, jreq) -> apply(() -> meta.apply(r)));
		processors.register(EntryRecord.class, (r, out, jreq) -> apply(() -> meta.apply(r)));
		processors.register(ReclassificationRecord.class, (r, out, jreq) -> apply(() -> meta.apply(r)));
	}

	private RecordProcessor.Result apply(Supplier<String> application) {
		try {
			return RecordProcessor.Result.ok(application.get());
		} catch (IllegalArgumentException e) {
			Debug.logWarning("A record of the journal " + name + " was not applied: " + e.getMessage());
			return RecordProcessor.Result.fatal(e);
		}
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public File getDirectory() {
		return directory;
	}

	/** The old file store of the journal's attachments: its directory's "attachments". */
	@Override
	public File getAttachmentsDirectory() {
		return new File(directory, "attachments");
	}

	@Override
	public String getPath() {
		return directory.getPath();
	}

	@Override
	public TsiDbAtomFactory atoms() {
		return atoms;
	}

	@Override
	public TsiDbMeta meta() {
		return meta;
	}

	@Override
	public ProcessorFactory<TsiDbJournalInfo> processors() {
		return processors;
	}

	/** The journal's properties are kept in journal.properties in its directory. */
	@Override
	public JournalDataInterpreter getJournalDataInterpreter() {
		return new JournalDataInterpreter(new File(directory, "journal.properties"));
	}

	/**
	 * Makes this the journal of the process, then loads its records (once).
	 */
	@Override
	public synchronized void selectForProcess() {
		Engine.journal = this;
		Engine.admin = admin;
		Engine.atoms = atoms;
		Engine.meta = meta;
		Engine.processors = processors;
		tsiDb.Meta = meta;
		tsiDb.iodriver = new dbfile(getPath());
		if (!loaded) {
			JavaFileUtil.checkAndCreateDir(directory, "journal directory", CannotInitializeException.class);
			// index files a failed rebuild left are replaced by their backup (which clears the dirty bit)
			new MetaFilesBackup(this).restoreIfNecessary();
			lock(tsiDb.iodriver);
			for (File log : getRecordLogs()) {
				RecordLogJarReader reader;
				try {
					reader = new RecordLogJarReader(log);
				} catch (RuntimeException e) {
					throw new CannotInitializeException("Unable to read the records of the journal " + displayName + " in " + log + ": " + e.getMessage());
				}
				new Replay(reader).doProcessRecords(Debug.records, false);
			}
			loaded = true;
			Debug.logInfo("Journal " + displayName + ": " + meta.getProjects().size() + " projects, "
				+ meta.getUsers().size() + " users, " + meta.getEntries().size() + " entry versions and reclassifications.");
		}
	}

	/**
	 * Locks the journal for this process until it ends. A lock left by another server (running,
	 * or not shut down cleanly) stops the start, unless -ignoreLockFile is given.
	 */
	private void lock(dbfile db) {
		synchronized (lockedByThisProcess) {
			if (!lockedByThisProcess.add(getPath())) return;
			try {
				if (db.isLocked() && !Engine.startup.getArguments().ignorelockfile) {
					throw new CannotInitializeException("The journal " + displayName + " in " + directory
						+ " is locked by another server, or its server did not shut down cleanly."
						+ " If no other server uses it, start with -ignoreLockFile.");
				}
				db.lockDb();
			} catch (IOException | CannotInitializeException e) {
				lockedByThisProcess.remove(getPath());
				throw e instanceof CannotInitializeException ? (CannotInitializeException) e : new CannotInitializeException(e);
			}
		}
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				db.unlockDb();
			} catch (IOException e) {
				// the next start reports the lock
			}
		}, "journal unlock"));
	}

	private static final Set<String> lockedByThisProcess = new HashSet<String>();

	/** The record logs of the directory in the order they are replayed. */
	public List<File> getRecordLogs() {
		File[] all = directory.listFiles((d, n) -> n.endsWith(RECORD_LOG_SUFFIX));
		List<File> ret = new ArrayList<File>();
		if (all == null) return ret;
		Arrays.sort(all);
		for (File f : all) {
			if (!f.getName().startsWith(APPEND_PREFIX)) ret.add(f);
		}
		for (File f : all) {
			if (f.getName().startsWith(APPEND_PREFIX)) ret.add(f);
		}
		return ret;
	}

	/**
	 * Writes the record as a new record log of the journal and applies it. A record that cannot be
	 * applied is not kept, and its IllegalArgumentException is thrown.
	 */
	public synchronized void submit(JournalRecord rec) throws IOException {
		int n = 1;
		while (new File(directory, String.format(APPEND_PREFIX + "%06d" + RECORD_LOG_SUFFIX, n)).exists()) n++;
		File log = writeRecordLog(directory, String.format(APPEND_PREFIX + "%06d", n), List.of(rec));
		RecordProcessor.Result r = processors.processRecord(rec, Debug.records, null);
		if (r.hadFatalException()) {
			log.delete();
			throw (IllegalArgumentException) r.getFatalException();
		}
	}

	@Override
	public boolean containsURL(String url) {
		if (url == null || !url.startsWith("/")) return false;
		Path p = Engine.config.getFileOrHomeDirectoryRelativeFile(JavaFileUtil.platformSpecificPath(url.substring(1))).toPath().toAbsolutePath().normalize();
		return p.startsWith(directory.toPath().toAbsolutePath().normalize());
	}

	@Override
	public String toString() {
		return displayName;
	}

	/**
	 * Replays one record log into the journal.
	 */
	private final class Replay extends RecordLogProcessor {

		private final String location;

		Replay(RecordLogJarReader log) {
			super(log);
			location = log.getLocation();
		}

		@Override
		protected void onBeforeProcess() {
			Debug.records.println("Loading the records of ", location);
		}

		@Override
		protected void onProcessComplete() {
			Debug.records.println("Loaded ", getProgressStats().getLogicalRecordCount(), " records of ", location);
		}
	}
}

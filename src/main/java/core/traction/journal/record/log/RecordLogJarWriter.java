package core.traction.journal.record.log;

import com.bralatix.sdk.util.CompressionUtil;
import com.bralatix.sdk.util.IOUtil;
import com.bralatix.sdk.util.JavaFileUtil;
import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.Records;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Encapsulates the writing of batches of JournalRecords to a provided jar
 * file.
 * <p>
 * After instantiation, caller should use the methods below, writing records
 * until they're all out, knowing that each call may throw an IOException, in
 * addition to any RuntimeExceptions.
 * <pre>
 * setupOutputDirectory()
 * 
 * one or more calls to addRecord(...)
 * 
 * saveCurrentRecordBatchIfNecessary()
 * saveCurrentRecordBatch()
 * 
 * jar(true|false) -- optionally removing intermediate XML files.
 * </pre>
 * <p>
 * The RecordLogJarWriter has a callback {@link BatchTracker} interface that is
 * exercised when a save occurs. This class only has notion of a batch number.
 */
public final class RecordLogJarWriter {
	
	private final String fileNamePrefix;
	
	/** File being written */
	private File jarFile;
	
	/** List of pending records */
	private final List<JournalRecord> currentRecords = new ArrayList<JournalRecord>();
	
	/**
	 * Batch numbers start at 1 and name their files. After three saves this is 4, and getFileCount
	 * returns 3.
	 */
	private int currentBatch = 1;
	
	private final File xmlOutputDirectory;
	
	private final int recordsPerBatch;
	
	/** Stats file and XML data files written to the directory. */
	private final ArrayList<File> xmlFiles = new ArrayList<File>();
	
	/** Callback notified when a batch is saved */
	private final BatchTracker tracker;
	
	/** Log used when writing the stats file */
	private PrintWriter log;
	
	/** Reserved during initial setup and written when jarring */
	private File statsFile;
	
	public RecordLogJarWriter(File _xmlOutputDirectory, String prefix, int _recordsPerBatch,
		BatchTracker _tracker
	) {
		xmlOutputDirectory = _xmlOutputDirectory;
		fileNamePrefix = prefix;
		recordsPerBatch = _recordsPerBatch;
		tracker = _tracker;
	}
	
	/** Add one record to the current batch, possibly saving the batch first. */
	public void addRecord(JournalRecord rec, boolean okayToEndBatch, PrintWriter log)
		throws IOException {
		// Passing false lets a batch grow past recordsPerBatch so that related records stay in the
		// same file.
		records(okayToEndBatch, log).add(rec);
	}
	
	/**
	 * Call before first use to make sure the directory exists, and set up for
	 * writing XML batches of JournalRecords out.
	 */
	public void setupOutputDirectory() throws IOException {
		JavaFileUtil.checkAndCreateDir(xmlOutputDirectory, "XML output directory", IOException.class);
		
		// reserve a stats file first, outside of regular file namespace
		statsFile = getNextStatsFile();
		// Listed first so the stats file becomes the first jar entry, the only place
		// RecordLogJarReader looks for stats.
		xmlFiles.add(statsFile);
		
		jarFile = new File(xmlOutputDirectory, fileNamePrefix + "-xml.jar");
	}
	
	private static final String pad6Digits(int i) {
		// pad6Digits(42) gives "000042", so batch 42 is written as "prefix-000042.xml". Numbers
		// above six digits are not cut short.
		return StringUtils.leftPad(String.valueOf(i), 6, '0');
	}
	
	/**
	 * Saves the accumulated JournalRecords if allowed and the batch is full,
	 * then returns the current accumulation for the next record to be added.
	 * <p>
	 * <b>okayToEndBatch</b> must be false when in the middle of copying a list
	 * of JournalRecords to keep them in the same batch.
	 */
	private final List<JournalRecord> records(boolean okayToEndBatch, PrintWriter log)
		throws IOException {
		
		if (okayToEndBatch) {
			// Checked before the add, so a full batch is saved and the new record starts the next
			// one.
			if (currentRecords.size() >= recordsPerBatch) saveCurrentRecordBatch(log);
		}
		
		return currentRecords;
	}
	
	/** @see #saveCurrentRecordBatch(PrintWriter) */
	public final void saveCurrentRecordBatchIfNecessary(PrintWriter log) throws IOException {
		if (currentRecords.size() >= recordsPerBatch) saveCurrentRecordBatch(log);
	}
	
	/**
	 * Flush the current batch of JournalRecords to the filesystem as XML.
	 * Does NOT check if the current size exceeds the configured size.
	 */
	public final void saveCurrentRecordBatch(PrintWriter log) throws IOException {
		
		int size = currentRecords.size();
		// An empty batch writes no file, keeps the batch number and does not notify the tracker.
		if (size == 0) return;
		
		// write records out to a new file
		File curFile = getNextFile();
		Records.xml.save(new Records(currentRecords), curFile, log);
		IOUtil.flush(log);
		
		// store it for jar creation later
		xmlFiles.add(curFile);
		
		// clear out the queue for the next batch of records and update the
		// current batch number
		currentBatch++;
		currentRecords.clear();
		
		tracker.onEndBatch(curFile, log);
	}
	
	/** The next file where the next set of JournalRecords lives. */
	private File getNextFile() {
		return new File(xmlOutputDirectory, getFileName(fileNamePrefix, currentBatch));
	}
	
	private static final String getFileName(String fileNamePrefix, int n) {
		return fileNamePrefix + "-" + pad6Digits(n) + ".xml";
	}
	
	private String getStatsFilePrefix() {
		return fileNamePrefix + "-stats";
	}
	
	public static final boolean isStatsFile(String fileName) {
		// Any name containing "-stats-" counts, such as "prefix-stats-000001.xml", so data file
		// names must not contain it.
		if (fileName.contains("-stats-")) return true;
		return false;
	}
	
	private File getNextStatsFile() {
		
		// pick the first stats file name that doesn't exist yet
		String statsPrefix = getStatsFilePrefix();
		// Earlier stats files in the directory are not overwritten. The number is raised until a
		// free name is found, for example "-stats-000002".
		int n = 1;
		File nextStatsFile = new File(xmlOutputDirectory, getFileName(statsPrefix, n));
		while (nextStatsFile.exists())
			nextStatsFile = new File(xmlOutputDirectory, getFileName(statsPrefix, ++n));
		return nextStatsFile;
	}
	
	/**
	 * Writes the stats file and jars all files, optionally deleting the
	 * intermediate files.
	 */
	public void jar(boolean deleteIntermediate) throws IOException {
		
		// The size is taken after setup has already listed the stats file. writeStats adds nothing
		// to the list, and the same array is reused for deletion.
		File[] fArray = new File[xmlFiles.size()];
		
		// Stats must exist on disk before jarring. A failure to write them is only logged, and
		// jarring continues.
		writeStats();
		
		Debug.records.println("Jarring xmlFiles: " + xmlFiles.size());
		// Unsaved records are not included, so saveCurrentRecordBatch must be called first.
		CompressionUtil.jar(xmlFiles.toArray(fArray), jarFile);
		
		if (deleteIntermediate) {
			JavaFileUtil.delete(fArray);
		}
	}
	
	public int getFileCount() {
		return currentBatch - 1;
	}
	
	public int getCurrentBatchNumber() {
		return currentBatch;
	}
	
	public File getJarFile() {
		return jarFile;
	}
	
	public void setLog(PrintWriter log) {
		this.log = log;
	}
	
	public final String debugRecs() {
		StringBuilder sb = new StringBuilder();
		for (JournalRecord r : currentRecords) {
			sb.append('\n');
			sb.append(r);
		}
		return sb.toString();
	}
	
	public final JournalRecord lastRecordInBatch() {
		int sz = currentRecords.size();
		if (sz == 0) return null;
		return currentRecords.get(sz - 1);
	}
	
	/**
	 * Callback notified when a batch is saved, and supplying the total stats.
	 */
	public interface BatchTracker {
		
		/** A batch has been saved to the file name. It is an XML data file. */
		void onEndBatch(File xmlDataFile, PrintWriter log);
		
		/** The total data tracked as {@link RecordLogStats} */
		RecordLogStats getTotal();
	}
	
	/**
	 * Logs to the writer given to setLog, not to the per-call logs.
	 */
	private void writeStats() {
		try {
			RecordLogStats.xml.save(tracker.getTotal(), statsFile, log);
		} catch (IOException e) {
			e.printStackTrace(log);
		}
	}
}

/*
 * Reads JournalRecords one at a time out of a jar whose entries are XML record batches, which may
 * be preceded by a stats entry and a reader data entry. The constructor opens the stream and reads
 * ahead one record into next. next() hands that record back, then findNext() fetches the following
 * one, moving on to the next non-empty batch entry when the current batch runs out. Every read
 * uses the single jar stream, so entries are visited strictly in order and never revisited.
 */
package core.traction.journal.record.log;

import com.bralatix.sdk.util.UnmarshallingJarInputStream;
import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.Records;
import core.traction.util.journal.TsiDbReader;
import core.traction.util.journal.TsiDbReaderData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.jar.JarEntry;

/**
 * Encapsulates an iterator of JournalRecords from a provided JarFile. 
 */
public final class RecordLogJarReader extends RecordLog {
	
	private final File jarFile;
	
	private final UnmarshallingJarInputStream jis;
	
	private Iterator<JournalRecord> currentBatch;
	
	private JournalRecord next;
	
	private RecordLogStats stats;
	
	private TsiDbReaderData readerData;
	
	public RecordLogJarReader(String jarFilePath) {
		this(new File(jarFilePath));
	}
	
	/**
	 * Throws RuntimeException for a missing file, for a directory, or for a failure while opening
	 * or reading ahead. In the last case the stream is closed before the exception is rethrown.
	 */
	public RecordLogJarReader(File jarFile) {
		this.jarFile = jarFile;
		
		if (!jarFile.exists()) throw new RuntimeException("The file '" + jarFile.getPath()
		    + "' does not exist!");
		
		if (jarFile.isDirectory()) throw new RuntimeException("The file '" + jarFile.getPath()
		    + "' is a directory!");
		
		try {
			this.jis = new UnmarshallingJarInputStream(Files.newInputStream(jarFile.toPath()));
			
			findFirst();
		} catch (IOException ioe) {
			Debug.log.println("Unexpected problem initializing a JAR input stream for '"
				+ jarFile.getPath() + "':");
			ioe.printStackTrace(Debug.log);
			close();
			throw new RuntimeException(ioe);
		} catch (RuntimeException e) {
			close();
			throw e;
		}
	}
	
	/**
	 * Walks forward from the stream's current entry. It returns true with currentBatch set once an
	 * entry yields at least one record, and false at the end of the jar. Directories, entries that
	 * fail to deserialize and empty batches are passed over. Any exception is logged and rethrown
	 * unchecked.
	 */
	private final boolean findNextNonEmptyBatch() {
		try {
			for (JarEntry entry = jis.getNextJarEntry(); entry != null; entry = jis.getNextJarEntry()) {
				// skip stats and data files (usually first entries)
				if (entryWasStats(entry) || entryWasData(entry)) continue;
				
				if (entryContainedBatch(entry)) return true;
			}
			return false;
		} catch (Exception e) {
			Debug.log.println("Unexpected problem finding the next non-empty record batch in "
				+ "the JAR file '" + jarFile.getPath() + "':");
			e.printStackTrace(Debug.log);
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			else throw new RuntimeException(e);
		}
	}
	
	/**
	 * Only the first entry seen can be taken as stats. On that first call, stats becomes either
	 * the loaded file or an empty instance, so every later call returns false at once. For
	 * example, the order stats, data, batch loads the stats. The order batch, stats leaves stats
	 * empty, and the stats entry is then handled as a batch candidate.
	 */
	private final boolean entryWasStats(JarEntry entry) {
		if (stats != null) return false;
		
		if (!RecordLogJarWriter.isStatsFile(entry.getName())) {
			stats = RecordLogStats.emptyInstance();
			return false;
		}
		
		stats = RecordLogStats.xml.load(new InputStreamReader(new BufferedInputStream(jis),
			StandardCharsets.UTF_8), Debug.log);
		return true;
	}
	
	/**
	 * Follows the same one-shot rule as entryWasStats, applied to the first entry not taken as
	 * stats. Because findNextNonEmptyBatch uses ||, this check is not run on an entry already
	 * consumed as stats.
	 */
	private final boolean entryWasData(JarEntry entry) {
		if (readerData != null) return false;
		
		if (!TsiDbReader.isDataFile(entry.getName())) {
			readerData = new TsiDbReaderData();
			return false;
		}
		
		readerData = TsiDbReaderData.xml.load(new InputStreamReader(
			new BufferedInputStream(jis), StandardCharsets.UTF_8), Debug.log);
		return true;
	}
	
	private final boolean entryContainedBatch(JarEntry entry) {
		if (entry.isDirectory()) return false;
		
		Records records = getRecords(entry);
		if (records == null) {
			Debug.log.println("There was a problem deserializing the Records in "
				+ entry.getName() + " in the file " + jarFile.getPath());
			return false;
		}
		
		Iterator<JournalRecord> candidate = records.iterator();
		if (candidate.hasNext()) {
			this.currentBatch = candidate;
			return true;
		}
		
		return false;
	}
	
	private final Records getRecords(JarEntry entry) {
		// reads the current entry from the shared jar stream
		return Records.xml.load(new InputStreamReader(new BufferedInputStream(jis),
			StandardCharsets.UTF_8), Debug.log);
	}
	
	private final void findFirst() {
		if (findNextNonEmptyBatch()) next = currentBatch.next();
	}
	
	private final void findNext() {
		// is there more data in this batch?
		if (currentBatch.hasNext()) {
			next = currentBatch.next();
			return;
		}
		
		// move forward to the next non-empty batch
		if (findNextNonEmptyBatch()) {
			next = currentBatch.next();
			return;
		}
		
		// that's it
		next = null;
	}
	
	@Override
	public final void close() {
		// the stream is null when opening it failed
		if (jis != null) jis.reallyClose();
	}
	
	@Override
	public final boolean hasNext() {
		// next is the read-ahead record, and it is null once the jar is exhausted.
		return next != null;
	}
	
	@Override
	public final JournalRecord next() {
		JournalRecord ret = next;
		findNext();
		return ret;
	}
	
	/**
	 * Null only if the jar had no entries at all; otherwise it is set during the constructor's
	 * read-ahead.
	 */
	@Override
	public final RecordLogStats getStats() {
		return stats;
	}
	
	@Override
	public final String getLocation() {
		return jarFile.getPath();
	}
}

/*
 * Drives a RecordLog through the journal's record processors, tracking progress against the totals
 * the log reported. The two-argument doProcessRecords runs a ResumeData task in the current thread
 * as the super user. Its execute passes a copy of the context's default journal request to
 * resumeProcess, which calls the three-argument doProcessRecords. That method prints the totals,
 * then calls onBeforeProcess, processAll and onProcessComplete in that order. processAll closes
 * the source in a finally block.
 */
package core.traction.journal.record.log;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.util.IOUtil;
import com.bralatix.sdk.util.RequestTask;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.journal.admin.JournalInfo;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.processor.RecordProcessor;
import core.traction.util.task.RequestTaskService;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import tsi.admin.ServerAdmin;
import tsi.sdk.JournalRequest_;

/**
 * Processes all {@link JournalRecord}s from a source.
 */
public abstract class RecordLogProcessor {
	
	private final RecordLog recordSource;
	
	private final RecordLogStats recordsStats, progressStats;
	
	public RecordLogProcessor(RecordLog recordSource) {
		this.recordSource = recordSource;
		// Taken once, here. With RecordLogJarReader, the constructor has already read ahead, so a
		// leading stats entry has been loaded by this point.
		this.recordsStats = recordSource.getStats();
		this.progressStats = new RecordLogStats();
	}
	
	public String getPercentRecordProcessingComplete() {
		return getPercentRecordProcessingComplete(recordsStats, progressStats);
	}
	
	/**
	 * The percent pattern multiplies by 100 and keeps up to two decimals. For example, 250 done of
	 * 1000 gives "25% Complete - 250 / 1000", and 1 of 3 gives 33.33 percent. The plain counts use
	 * the default locale's grouping.
	 */
	public static String getPercentRecordProcessingComplete(RecordLogStats recordsStats,
		RecordLogStats progressStats
	) {
		
		// if total isn't populated, we don't know, just bail
		if (recordsStats.isEmpty()) return "Unknown";
		
		// same deal if nothing started yet
		if (progressStats.getLogicalRecordCount() == 0) return "Not yet started";
		
		NumberFormat pctFmt = new DecimalFormat("#.##%");
		
		int numDone = progressStats.getLogicalRecordCount();
		int numTotal = recordsStats.getLogicalRecordCount();
		
		return pctFmt.format((double) numDone / numTotal) + " Complete - "
			+ NumberFormat.getNumberInstance().format(numDone) + " / "
			+ NumberFormat.getNumberInstance().format(numTotal);
	}
	
	public final RecordLogStats getRecordsStats() {
		return recordsStats;
	}
	
	public final RecordLogStats getProgressStats() {
		return progressStats;
	}
	
	/** Initiate a record processing request */
	public final void doProcessRecords(final PrintWriter out, final boolean stopOnFatalError) {
		makeProcessRequest(out, stopOnFatalError);
	}
	
	/** Called by the RequestTask */
	public final void doProcessRecords(PrintWriter out, boolean stopOnFatalError,
		final JournalRequest_ jreq
	) {
		
		// Totals are printed only when the log supplied them.
		if (!getRecordsStats().isEmpty()) out.println(getRecordsStats());
		
		onBeforeProcess();
		
		// now the meat
		processAll(out, jreq, stopOnFatalError);
		
		// Skipped if processAll throws, though the source has still been closed by then.
		onProcessComplete();
	}
	
	/** Called before any records are processed. */
	protected abstract void onBeforeProcess();
	
	private final void processAll(PrintWriter out, JournalRequest_ jreq, boolean stopOnFatalError) {
		
		JournalInfo<?> journalInfo = ServerAdmin.getJournalInfo();
		
		try {
			while (recordSource.hasNext()) {
				JournalRecord obj = recordSource.next();
				// Prints the count from before this record is tallied, which makes it a 1-based
				// position.
				out.println((getProgressStats().getLogicalRecordCount() + 1) + ". Processing " + obj);
				
				RecordProcessor.Result result =
					processRecord(journalInfo, obj, out, jreq);
				
				getProgressStats().countType(obj.getType());
				out.println("Result: " + result);
				
				// A fatal result ends the loop after the record has been counted and its result
				// printed. The progress line and the flush for that record are skipped.
				if (stopOnFatalError && result.hadFatalException()) {
					break;
				}
				
				// Progress is reported whenever the count is a multiple of 100, and output is
				// flushed at every multiple of 5, such as after records 5, 10 and 15.
				if (getProgressStats().getLogicalRecordCount() % 100 == 0) {
					out.println("Progress: " + getPercentRecordProcessingComplete());
				}
				
				if (getProgressStats().getLogicalRecordCount() % 5 == 0) {
					IOUtil.flush(out);
				}
			}
		} finally {
			IOUtil.close(recordSource);
		}
	}
	
	protected abstract void onProcessComplete();
	
	protected final RecordProcessor.Result processRecord(JournalInfo<?> journalInfo, Object record,
		PrintWriter out, JournalRequest_ jreq
	) {
		return journalInfo.processors().processRecord(record, out, jreq);
	}
	
	/** Runs a ResumeData task in the current thread as the super user */
	private final void makeProcessRequest(final PrintWriter _out, final boolean _stopOnFatalError) {
		RequestTaskService.runInCurrentThreadAsUser(new ResumeData(_out, _stopOnFatalError),
			Engine.atoms.getSuperUser(), "/traction/recproc");
	}
	
	/**
	 * Called from the RequestTask with a copy of the context's default journal request.
	 */
	public void resumeProcess(JournalRequest_ jreq, ResumeData data) {
		doProcessRecords(data.out, data.stopOnFatalError, jreq);
	}
	
	private final class ResumeData implements RequestTask {
		
		private final PrintWriter out;
		
		private final boolean stopOnFatalError;
		
		public ResumeData(PrintWriter _out, boolean _stopOnFatalError) {
			out = _out;
			stopOnFatalError = _stopOnFatalError;
		}
		
		@Override
		public final void execute(Context context) {
			// Processing gets the request object returned by copy(), not the context's default
			// request itself.
			resumeProcess((JournalRequest_) context.getDefaultJournalRequest().copy(), this);
		}
		
		@Override
		public final void onError(Exception e) {
			// If logging itself fails, the original exception's stack trace is printed to standard
			// error instead.
			try {
				Debug.logSevere(e, "Failed to make a recursive request to continue record"
					+ " processing");
			} catch (Exception x) {
				e.printStackTrace();
			}
		}
		
		@Override
		public final String getId() {
			return "recordproc";
		}
	}
}

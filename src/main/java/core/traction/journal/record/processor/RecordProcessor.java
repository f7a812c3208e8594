package core.traction.journal.record.processor;

import core.traction.journal.record.JournalRecord;

import java.io.PrintWriter;

import tsi.sdk.JournalRequest_;

/**
 * Applies one kind of record to a journal.
 */
public interface RecordProcessor<R extends JournalRecord> {

	/** Applies the record; a failure is returned as a fatal result, not thrown. */
	Result process(R record, PrintWriter out, JournalRequest_ jreq);

	/**
	 * What processing one record did.
	 */
	final class Result {

		public static final Result ok(String what) {
			return new Result(what, null);
		}

		public static final Result fatal(Exception e) {
			return new Result(null, e);
		}

		private final String what;

		private final Exception fatalException;

		private Result(String what, Exception fatalException) {
			this.what = what;
			this.fatalException = fatalException;
		}

		public boolean hadFatalException() {
			return fatalException != null;
		}

		public Exception getFatalException() {
			return fatalException;
		}

		@Override
		public String toString() {
			return fatalException == null ? "OK, " + what : "FAILED, " + fatalException.getMessage();
		}
	}
}

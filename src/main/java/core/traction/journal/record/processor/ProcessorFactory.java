package core.traction.journal.record.processor;

import core.traction.journal.admin.JournalInfo;
import core.traction.journal.record.JournalRecord;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import tsi.sdk.JournalRequest_;

/**
 * The record processors of a journal, by record class.
 */
public class ProcessorFactory<J extends JournalInfo<J>> {

	private final Map<Class<?>, RecordProcessor<?>> processors = new HashMap<Class<?>, RecordProcessor<?>>();

	public final <R extends JournalRecord> void register(Class<R> type, RecordProcessor<R> processor) {
		processors.put(type, processor);
	}

	/**
	 * Applies the record with the processor of its class. A record without one, or whose processor
	 * throws, gives a fatal result.
	 */
	@SuppressWarnings("unchecked")
	public final RecordProcessor.Result processRecord(Object record, PrintWriter out, JournalRequest_ jreq) {
		RecordProcessor<JournalRecord> p = (RecordProcessor<JournalRecord>) processors.get(record.getClass());
		if (p == null) return RecordProcessor.Result.fatal(new IllegalArgumentException("No processor for " + record));
		try {
			return p.process((JournalRecord) record, out, jreq);
		} catch (RuntimeException e) {
			return RecordProcessor.Result.fatal(e);
		}
	}
}

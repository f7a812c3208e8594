package tsi;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import tsi.sdk.JournalRequest_;
import tsi.sdk.RawResultSet;

/**
 * The full-text index of the file journal: the words of the entries' titles and items, in an
 * ftsearchcore. A search gives the records that have every word asked for.
 */
final class ftindex implements ftwrapper {

	private final ftsearchcore core;

	ftindex(String fname, boolean new_idx) throws IOException {
		core = new ftsearchcore(fname, new_idx);
		core.checkIndex();
	}

	@Override
	public String name() {
		return core.name();
	}

	@Override
	public synchronized void add(JournalRequest_ jreq, entry entry) throws IOException {
		for (Map.Entry<String, Integer> w : words(entry).entrySet()) {
			core.addHit(w.getKey(), entry.getFqid(), w.getValue());
		}
	}

	@Override
	public synchronized void remove(JournalRequest_ jreq, entry entry) throws IOException {
		for (String w : words(entry).keySet()) {
			core.removeHits(w, entry.getFqid());
		}
	}

	@Override
	public synchronized void flush(final boolean reset) throws IOException {
		core.flush(reset);
	}

	@Override
	public synchronized void clear() {
		core.clear();
	}

	/** The index works under its lock, so holding the lock once means it is idle. */
	@Override
	public synchronized void waitForIdle() {
	}

	@Override
	public ftsearch getFtsearch() {
		return core;
	}

	/** The indexed words of the record, with how often each occurs. */
	private Map<String, Integer> words(entry e) {
		Map<String, Integer> ret = new LinkedHashMap<String, Integer>();
		StringBuilder text = new StringBuilder();
		if (e.getTitle() != null) text.append(e.getTitle());
		for (String item : e.getItems()) text.append(' ').append(item);
		for (String w : text.toString().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
			if (core.isIndexed(w)) ret.merge(w, 1, Integer::sum);
		}
		return ret;
	}

	/**
	 * The records having every word of the query; a word ending in * stands for the words starting
	 * with it. Words the index leaves out (stop words, single letters) are not looked for.
	 */
	synchronized RawResultSet search(String query) throws IOException {
		RawResultSet ret = null;
		for (String term : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
			boolean prefix = term.endsWith("*");
			String word = term.replaceAll("[^\\p{L}\\p{N}]", "");
			if (word.isEmpty() || (!prefix && !core.isIndexed(word))) continue;
			Vector<hit_data> v = new Vector<hit_data>();
			if (prefix) core.wordStartsWith(v, word);
			else core.wordAdd(v, word);
			Set<Long> fqids = new HashSet<Long>();
			for (hit_data hd : v) fqids.addAll(core.getFqids(hd));
			RawResultSet one = new RawResultSet(fqids, term);
			ret = ret == null ? one : ret.getIntersectionWith(one);
		}
		return ret == null ? new RawResultSet(new HashSet<Long>(), query) : ret;
	}
}

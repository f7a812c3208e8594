package tsi;

import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import tsi.eval.StopList;

/**
 * A full-text search index: words, each with its hits (the records it is in).
 */
abstract class ftsearch {

	/** The hits of the words, a block per word id. */
	idxout wordindex;

	/** The words whose hits changed since the last flush. */
	Hashtable<String,wordinfo> dirtyVec = new Hashtable<String,wordinfo>();

	public abstract String name();

	/** Loads the index if it is not loaded yet. */
	public abstract void checkIndex() throws IOException;

	abstract wordinfo find(String search) throws IOException;

	abstract wordinfo addword(String wd) throws IOException;

	abstract void updateinternaltable(wordinfo wi, hitinfo hi) throws IOException;

	public abstract void wordStartsWith(Vector<hit_data> v, String search);

	public abstract void wordHas(Vector<hit_data> v, String search);

	public abstract void wordAdd(Vector<hit_data> v, String search);

	public abstract void flush(boolean reset) throws IOException;

	public abstract void clear();

	/** Words of two characters or more that are not stop words are indexed. */
	public boolean isIndexed(String word) {
		return word != null && word.trim().length() >= 2 && !StopList.isStopWord(word.trim().toLowerCase());
	}

	/** Adds a hit of the (lowercase) word. */
	synchronized void addHit(String word, long fqid, int count) throws IOException {
		wordinfo wi = find(word);
		if (wi == null) wi = addword(word);
		updateinternaltable(wi, new hitinfo(fqid, count));
		markDirty(wi);
	}

	/** Removes the hits of the word in the record. */
	synchronized void removeHits(String word, long fqid) throws IOException {
		wordinfo wi = find(word);
		if (wi == null) return;
		if (wi.data == null) wordindex.read(wi.id, wi);
		for (Iterator<hitinfo> it = wi.data.iterator(); it.hasNext();) {
			if (it.next().fqid == fqid) it.remove();
		}
		markDirty(wi);
	}

	/** The records a searched word is in. */
	synchronized Set<Long> getFqids(hit_data hd) throws IOException {
		Set<Long> ret = new HashSet<Long>();
		if (hd.wi == null) return ret;
		if (hd.wi.data == null) wordindex.read(hd.wi.id, hd.wi);
		for (hitinfo hi : hd.wi.data) ret.add(hi.fqid);
		return ret;
	}

	private void markDirty(wordinfo wi) {
		wi.dirty = true;
		dirtyVec.put(wi.str, wi);
	}
}

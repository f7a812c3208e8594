package tsi;

import java.util.Vector;

/**
 * A word of the full-text index: its id (its block in the word index) and, once read or changed,
 * its hits.
 */
class wordinfo {

	final String str;

	final int id;

	/** The hits, or null when not read from the word index yet. */
	Vector<hitinfo> data;

	/** Whether the hits changed since they were written. */
	boolean dirty;

	wordinfo(String str, int id) {
		this.str = str;
		this.id = id;
	}
}

package tsi;

/**
 * A word a search looks for: the indexed word, or (for a word the index lacks) its string alone.
 */
class hit_data {

	final String word;

	/** The word's entry in the index, or null when it has none. */
	final wordinfo wi;

	hit_data(wordinfo wi) {
		this.word = wi.str;
		this.wi = wi;
	}

	hit_data(String word) {
		this.word = word;
		this.wi = null;
	}
}

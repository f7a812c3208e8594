package core.traction.journal;

/**
 * The in-memory data of a journal, built from its records: entries, their versions and grammars.
 * The type parameters are the journal info, entry, entry data, id, name and atom factory types.
 */
public interface Meta<J, E, D, T, N, A> {

	/** Drops what is cached beside the data itself. */
	void clearCaches();
}

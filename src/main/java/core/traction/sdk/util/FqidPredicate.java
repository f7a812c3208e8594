package core.traction.sdk.util;

/**
 * A test on the fqids of journal records, such as membership in a search result.
 */
public abstract class FqidPredicate {

	public abstract boolean test(long fqid);
}

package tsi.sdk.admin;

/**
 * Stands for one administrative change: a commit of changed properties belongs to one.
 */
public final class AdminRecord_ {

	public static final AdminRecord_ createInstance() {
		return new AdminRecord_();
	}

	private AdminRecord_() {}
}

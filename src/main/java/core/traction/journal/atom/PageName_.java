package core.traction.journal.atom;

import com.bralatix.sdk.PageName;

/**
 * A page name (an entry's name) of the current journal.
 */
public abstract class PageName_ implements PageName {

	@Override
	public abstract String getName();

	public abstract String getCurrentName();

	public abstract String getDisplayName();

	public abstract String getStatusDisplayName();

	public abstract String getLocalId();
}

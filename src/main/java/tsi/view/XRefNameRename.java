/*
 * Records a rename from an old to a new page name. The new name becomes the base class name, so
 * sorting and visibility checks use it, while the old name is kept for display.
 */
package tsi.view;

import com.bralatix.sdk.util.TextFormat;

import core.traction.journal.atom.PageName_;

import tsi.entry;
import tsi.sdk.JournalRequest_;

public final class XRefNameRename extends XRefNameOp
{
	private final PageName_ oldPageName;

	/**
	 * Lets the base constructor derive the target from the naming entry.
	 */
	public XRefNameRename(entry centerMsg, long namingEntry, PageName_ oldPageName, PageName_ newPageName)
	{
		super(centerMsg, "rename", namingEntry, newPageName);
		this.oldPageName = oldPageName;
	}

	public XRefNameRename(entry centerMsg, long namingEntry, long target, PageName_ oldPageName, PageName_ newPageName)
	{
		super(centerMsg, "rename", namingEntry, target, newPageName);
		this.oldPageName = oldPageName;
	}

	@Override
	protected final Description loadDescription(JournalRequest_ jreq, TextFormat format)
	{
		StringBuilder ret = new StringBuilder();
		ret.append(getNameDisplay(oldPageName, jreq, format, false));
		// Plain text gets an ASCII arrow, and every other format gets the HTML arrow entity.
		if(TextFormat.TEXT_ONLY == format)
			ret.append(" -> ");
		else
			ret.append(" &rarr; ");
		ret.append(getNameDisplay(name,        jreq, format, false));
		return new Description(ret.toString());
	}

	public final PageName_ getOldName()
	{
		return oldPageName;
	}
}

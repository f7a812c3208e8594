/*
 * Records a page name removed by a naming entry and renders it as that name prefixed with a minus
 * sign.
 */
package tsi.view;

import com.bralatix.sdk.util.TextFormat;

import core.traction.journal.atom.PageName_;

import tsi.entry;
import tsi.sdk.JournalRequest_;

/**
 * a name remove
 *
 */
public final class XRefNameRemove extends XRefNameOp
{
	public XRefNameRemove(entry centerMsg, long namingEntry, PageName_ name)
	{
		// A target of -1 makes isAssigned false and getTarget return null.
		super(centerMsg, "remove", namingEntry, -1L, name);
	}

	@Override
	protected final Description loadDescription(JournalRequest_ jreq, TextFormat format)
	{
		return new Description("-"+getNameDisplay(name, jreq, format, false));
	}
}

/*
 * Records a page name added by a naming entry and renders it as that name prefixed with a plus
 * sign.
 */
package tsi.view;

import com.bralatix.sdk.util.TextFormat;

import core.traction.journal.atom.PageName_;

import tsi.entry;
import tsi.sdk.JournalRequest_;

/**
 * a name added
 *
 */
public final class XRefNameAdd extends XRefNameOp
{
	public XRefNameAdd(entry namingMsg, long namingEntryFqid, PageName_ name)
	{
		// The base constructor derives the target from the naming entry through findOriginal.
		super(namingMsg, "add", namingEntryFqid, name);
	}

	@Override
	protected final Description loadDescription(JournalRequest_ jreq, TextFormat format)
	{
		return new Description("+"+getNameDisplay(name, jreq, format, false));
	}
}

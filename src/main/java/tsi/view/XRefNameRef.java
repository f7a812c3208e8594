package tsi.view;

import com.bralatix.sdk.i18n;
import com.bralatix.sdk.util.TextFormat;

import core.traction.journal.atom.PageName_;

import java.text.MessageFormat;

import tsi.entry;
import tsi.sdk.JournalRequest_;

/**
 * A name added that is not current name.
 * We show this as a note in the preview that the referenced page
 * can at least be reached by this name
 *
 */
public final class XRefNameRef extends XRefNameOp
{
	private final String centerTitle;

	/**
	 * name is other than current name of target
	 */
	public XRefNameRef(entry centerMsg, int type, String centerTitle, long referenceTarget, PageName_ name)
	{
		// This constructor resolves referenceTarget through findOriginal. The verb and type set by
		// init are then overwritten here.
		super(centerMsg, "reference", referenceTarget, name);
		verb = -7;
		this.type = type;
		this.centerTitle = centerTitle;
	}

	@Override
	protected final Description loadDescription(JournalRequest_ jreq, TextFormat format)
	{
		Description targetDescription = super.loadDescription(jreq, format);

		String currentName = name.getDisplayName();
		String compareDesc;
		// Type 3 compares against the center title; every other type compares against the target's
		// own description.
		if(type == THIS_OBJECT)
			compareDesc = centerTitle;
		else
			compareDesc = targetDescription.get();		
		// With no display name, or one equal to the compared text, the plain description is
		// returned unchanged.
		if(null == currentName || currentName.equals(compareDesc))
			return targetDescription;

		StringBuilder ret = new StringBuilder();
		ret.append(targetDescription.get());
		ret.append(" (");
		
		String nameDisplayFmt = format.getFormattedOutput(i18n.core("xref_via_alternative_name"));
		// say that we wrap to the current name
		ret.append(MessageFormat.format(nameDisplayFmt, getNameDisplay(name, jreq, format, true)));
		
		ret.append(')');
		return new Description(ret.toString(), false);
	}
}

package tsi.view;

import com.bralatix.sdk.EntryOutOfRangeException;
import com.bralatix.sdk.PageName;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.util.HtmlUtil;
import com.bralatix.sdk.util.TextFormat;

import core.traction.Engine;
import core.traction.journal.atom.PageName_;

import tsi.entry;
import tsi.sdk.JournalRequest_;
import tsi.tsiDb;

/**
 * something to do with page naming
 *
 * we derive from XRef and not XRefPage because
 * names get added for non-existing as well as existing target pages
 *
 *
 *
 */
public class XRefNameOp extends XRef
{
	/**
	 * the pageName target that is added/removed
	 */
	protected PageName_ name;

	/**
	 * The fqid of the target. Note that can be the
	 * 'real' target of the name in case of name aliases
	 * onwhich names are added for nonexisting pages.
	 * Thats only possible if the target, which is the history id
	 * is fixed already and dosn't canhge anymore. The real fqid
	 * can change if the prime version chnages from sandbox to clearspace
	 * to clearspace subspace. Thats also why the old page name will be
	 * visualized while pointing to the current parts of the alias history.
	 * (all parts that where not yet garbage collected.)
	 * The targetFqid will be used for visualization listing of names in the center focus.
	 */
	protected long target;

	protected String action;

	/**
	 * @param previewMsg previewMsg must have the target as centerfocus
	 */
	public XRefNameOp(entry previewMsg, String action, long namingEntry, PageName_ name)
	{
		super(previewMsg);
		this.action = action;
		// Start from the naming entry itself, so that if resolution fails that entry remains the
		// target.
		long target = namingEntry;
		try
		{
			// Map the naming entry to its original. The second constructor skips this step and
			// takes the target as given.
			target = tsiDb.Meta.findOriginal(target);
		}
		catch (EntryOutOfRangeException exc)
		{
			// there must have been a projection change on the entry
			// just leave the entry; non cloned target
		}
		init(namingEntry, target, name);
	}

	/**
	 * @param centerMsg the name is natch added to this msg (and will become the target)
	 * @param namingEntry naming transaction
	 */
	public XRefNameOp(entry centerMsg, String action, long namingEntry, long target, PageName_ name)
	{
		super(centerMsg);
		this.action = action;
		init(namingEntry, target, name);
	}

	private void init(long namingEntry, long target, PageName_ name)
	{
		// Subclasses that need a different verb or type overwrite these values after the super
		// constructor returns.
		verb = -13;
		showFqid = namingEntry;
		type = THIS_OBJECT;
		this.name = name;
		this.target = target;
		initDate();
	}

	@Override
	public boolean isVisibleToUser(JournalRequest_ jreq, short curProjId, boolean canReadCurProj)
	{
		// even on referenced pages we hide all names the user
		// has not see privilegues on
		return jreq.ctx.security().checkSeeNameQ(name) && super.isVisibleToUser(jreq, curProjId, canReadCurProj);
	}

	/**
	 * The parameter shadows the field, so callers choose which name to render. In HTML the text is
	 * wrapped in a link to the name's history. Other formats get only the formatted text.
	 */
	public final String getNameDisplay(PageName_ name, JournalRequest_ jreq, TextFormat format, boolean warpToCurrent)
	{
		StringBuilder sb = new StringBuilder();
		// there might be direct jump targets to these anchors!
		if(TextFormat.HTML == format)
		{
			sb.append("<a href=\"");
			sb.append(HtmlUtil.getTagAttributeValue(jreq.ctx.getUrlspec().getUrlgen().pageNameHistory(name)));
			// we prefer xref popups over xref newwindows which is now default
			if("xrefs".equals(jreq.ctx.getUrlspec().getType()))
			{
				// This closes the href value and opens a target attribute. The following append
				// supplies the closing quote, so the two appends must stay in this order.
				sb.append("\" target=\"framexrefs");
			}
			// we look up the current name whenever we handle pagenames:
			sb.append("\" class=\"");
			sb.append(HtmlUtil.getLiteralText(name.getStatusDisplayName()));
			sb.append("\">");
			// begin title-span:
			// its worth knowing the ids:
			// "relatedNames_1:PAGE.2f8911c4-111b-1000-f4e4-917bb259aafa"
			// "title_1:PAGE.2f8911c4-111b-1000-f4e4-917bb259aafa"
			sb.append("<span title=\"[").append(name.getLocalId()).append("]\">");
			// on more note:
			// the class is at the a -element becase
			// we have to a span to give a full clickable title
		}
		
		// True shows the name's current text; false shows the text as stored in this name.
		if(warpToCurrent)
			sb.append(format.getFormattedOutput(name.getCurrentName()));
		else
			sb.append(format.getFormattedOutput(name.getName()));
		
		if(TextFormat.HTML == format)
		{
			sb.append("</span></a>");
		}
		return sb.toString();
	}

	public long getTargetFqid()
	{
		return target;
	}

	public TractionId getTarget()
	{
		// -1 means no target is assigned, as passed by removals.
		if (target == -1)
			return null;
		// A preview of the target stands in for it, so its id is returned before falling back to
		// the engine lookup.
		if(centerMsg != null && centerMsg.isPreviewFor(target))
			return centerMsg.getTractionId();
		return Engine.atoms.getEntryId(target);
	}

	/**
	 * returns false if the target for a name is restored blank
	 * @see #target
	 */
	public boolean isAssigned()
	{
		return target != -1;
	}

	public PageName getName()
	{
		return name;
	}

	/**
	 * Compares by name, case insensitive.
	 */
	@Override
	public int compareTo(XRef other)
	{
		// The inherited order wins. Names only break ties, and only between two XRefNameOp
		// instances.
		int ret = super.compareTo(other);
		if (ret != 0)
			return ret;
		if (!(other instanceof XRefNameOp))
			return ret;
		PageName_ oname = ((XRefNameOp) other).name;
		// A missing name object sorts first, but a missing name string sorts last.
		if (name == null)
		{
			if (oname == null)
				ret = 0;
			else
				ret = -1;
		}
		else
		{
			if (oname == null)
				ret = 1;
			else
			{
				String namestr = name.getName();
				String onamestr = oname.getName();
				if (namestr == null)
					ret = onamestr == null ? 0 : 1;
				else if (onamestr == null)
					ret = -1;
				else
					ret = String.CASE_INSENSITIVE_ORDER.compare(namestr, onamestr);
			}
		}
		// Equal names are ordered by action, so an add and a remove of one name stay distinct.
		if (ret == 0)
			ret = String.CASE_INSENSITIVE_ORDER.compare(action, ((XRefNameOp) other).action);
		return ret;
	}

	@Override
	public String toString()
	{
		return getClass().getName()+": "+name.getName()+" dt="+dt+"\n";
	}
}

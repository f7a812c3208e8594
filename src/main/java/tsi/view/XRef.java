/*
 * Base of a cross-reference between entries: each instance names an entry to show (showFqid,
 * showItemId), an optional target entry (objectFqid, objectItemId), a type, a verb and a date.
 * compareTo orders references by date, then verb, type, shown fqid, shown item id and target item
 * id. Author, traction id and title are read from the current journal info. The exception is the
 * entry held in centerMsg, which supplies its own author, and also its preview id when it is a
 * preview. Subclasses fill these fields, and dt must be set, as initDate does, before compareTo
 * dereferences it.
 */
package tsi.view;

import com.bralatix.sdk.EntryOutOfRangeException;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionRuntimeException;
import com.bralatix.sdk.User;
import com.bralatix.sdk.i18n;
import com.bralatix.sdk.util.TextFormat;
import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.atom.User_;
import core.traction.sdk.security.PermissionsTestModerationMode;
import core.traction.sdk.security.ReadEntryPermission;
import core.traction.sdk.security.ReadEntryPermissionStatus;

import java.util.Date;
import java.util.EnumMap;

import tsi.admin.TsiDbAdminFactory;
import tsi.admin.TsiDbJournalInfo;
import tsi.atom.TsiDbAtomFactory;
import tsi.atom.TsiDbTractionId;
import tsi.entry;
import tsi.sdk.Entry_;
import tsi.sdk.JournalRequest_;
import tsi.tsiDb;
import tsi.util.TsiComparable;

abstract public class XRef extends TsiComparable<XRef> {
	public static final String IMG_THIS_SUBJECT = "/images/circlealpha.gif";

	public static final String IMG_THIS_OBJECT = "/images/circlealphahollow.gif";

	public static final String IMG_SUM_BEGIN = "/images/circlealphaArrow1.gif";

	public static final String IMG_SUM_END = "/images/circlealphaArrow2.gif";

	public Date dt;

	protected long showFqid;

	/**
	 * Title text plus a draft flag; getFull wraps the title in the localized draft format, and get
	 * returns the bare title.
	 */
	static public final class Description {
		private final String title;
		private final boolean draft;
		Description(String title){ this(title, false); }
		Description(String title, boolean draft){
			this.title = title;
			this.draft = draft;
		}
		
		/**
		 * @return title, formatted as a draft title for draft entries
		 */
		public final String getFull(){
			if(draft){
				return i18n.core("draft_article_title", new String[]{title});
			}else{
				return title;
			}
		}

		public final String get(){
			return title;
		}
	}

	protected static final TsiDbJournalInfo journalInfo(){ return TsiDbAdminFactory.getCurrentTsiDbJournalInfo(); }

	protected static final TsiDbAtomFactory atoms(){ return TsiDbAdminFactory.getCurrentTsiDbJournalInfo().atoms(); }

	public static final int THIS = 1;

	public static final int THIS_SUBJECT = 2;

	public static final int THIS_OBJECT = 3;

	/**
	 * A value of -1 means there is no target entry, and getTargetId then returns null.
	 */
	protected long objectFqid = -1;

	protected int objectItemId = -1;

	protected int showItemId = -1;

	protected int type;

	protected int column = -1;

	protected int verb = 0;

	/**
	 * Per-format cache filled lazily by getDescription, so a format's description is reused once
	 * it has loaded.
	 */
	private final EnumMap<TextFormat, Description> description = new EnumMap<TextFormat, Description>(TextFormat.class);

	private String entryname = null;

	private String url = null;

	/**
	 * Entry being viewed or previewed; it may be null, and author and getTractionId test for that
	 * before use.
	 */
	protected final entry centerMsg;

	public XRef(entry previewMsg) {
		this.centerMsg = previewMsg;
	}

	@Override
	public String toString() {
		return "ref: dt=" + dt + "   verb=" + verb + "   showid=" + showFqid + "   type=" + type + "   column=" + column;
	}

	/**
	 * Example: with equal dates and verbs, THIS_SUBJECT (2) against THIS_OBJECT (3) returns -1, so
	 * the subject sorts first.
	 */
	@Override
	public int compareTo(XRef xo) {
		// COMPARE DATES
		if (dt.after(xo.dt)) {
			return 1;
		} else if (dt.before(xo.dt)) {
			return -1;
		}

		// COMPARE VERBS
		if(verb > xo.verb){
		    return 1;
		}else if(verb < xo.verb){
		    return -1;
		}
		
		// COMPARE TYPES
		if(type > xo.type){
		    return 1;
		}else if(type < xo.type){
		    return -1;
		}
		
		if (showFqid > xo.showFqid) {
			return 1;
		} else if (showFqid < xo.showFqid) {
			return -1;
		}

		if (showItemId > xo.showItemId) {
			return 1;
		} else if (showItemId < xo.showItemId) {
			return -1;
		}

		return Integer.compare(objectItemId, xo.objectItemId);
	}

	public void initDate() {
		// Reads the date from journal metadata using the project and record ids split out of
		// showFqid, so showFqid must be set first.
		dt = tsiDb.Meta.getEntryDate(entry.projid(showFqid), entry.recid(showFqid));
	}

	final public User_ author() {

		// When we're previewing an entry, the author can be found in its
		// metamsg.

		if ((centerMsg != null) && (showFqid() == centerMsg.getFqid())) {
			// This branch matches on fqid alone, so the center message's author id is used even
			// when it is not flagged as a preview.
			return atoms().getUser(centerMsg.getAuthorId());

		}

		// Otherwise the author can be found in Meta.

		try {
			return atoms().getUser(tsiDb.Meta.getAuthor(showFqid()));
		} catch (EntryOutOfRangeException e) {
			// The checked out-of-range error is rethrown unchecked, so author, getAuthor and
			// getAuthorName can throw TractionRuntimeException.
			throw new TractionRuntimeException(e);
		}

	}

	final public User getAuthor() {
		return this.author();
	}

	public Date getDate() {
		return dt;
	}

	public final TsiDbTractionId getTractionId() {

		long useFqid = showFqid();

		// Only a previewed center entry gets a preview id carrying its preview info; any other
		// entry gets a regular id built from the same fqid, sub id and 3.
		if ((centerMsg != null) && centerMsg.isPreview() && (centerMsg.getFqid() == useFqid)) {
			return atoms().getPreviewId(useFqid, this.showSubId(), 3, centerMsg.getTractionId().getPreviewInfo());
		}

		return atoms().getId(useFqid, this.showSubId(), 3);

	}

	public TractionId getTargetId() {
		if (this.objectFqid == -1) {
			return null;
		} else {
			return atoms().getId(objectFqid, objectItemId, 3);
		}
	}

	public long getFqid() {
		return showFqid();
	}

	public String getAuthorName() {
		return this.author().getName();
	}

	public int count() {
		return 1;
	}

	public int column() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int type() {
		return type;
	}

	public int verb() {
		return verb;
	}

	public boolean isPositive() {
		return true;
	}

	public String getImage() {
		if (type == THIS_SUBJECT) {
			return IMG_THIS_SUBJECT;
		} else {
			return IMG_THIS_OBJECT;
		}
	}

	public long showFqid() {
		return showFqid;
	}

	public final int showSubId() {
		// A stored item id of 0 is reported as -1, the same as the default; other values pass
		// through unchanged.
		return this.notZero(showItemId);
	}

	public final int objid() {
		return this.notZero(objectItemId);
	}

	// ============ INTERNAL IMPLEMENTATION ========================//

	private final int notZero(int num) {
		return (num == 0) ? -1 : num;
	}

	public boolean isVisibleToUser(JournalRequest_ jreq, short curProjId, boolean canReadCurProj) {
		ReadEntryPermissionStatus perm = ReadEntryPermission.checkEntryVisibleToUser(showFqid(), true, jreq.ctx.security(), curProjId, canReadCurProj,
				PermissionsTestModerationMode.PERMISSION);
		Debug.xref.println(this.showFqid(), " is visible to user: ", perm);
		boolean ret = perm.isAllowed();

		// A reference of type THIS, or one with a negative verb, skips this step. Otherwise the
		// verb is used as a label name id to find the project whose labels must also be readable.
		if (ret && (this.verb >= 0) && (this.type != tsi.view.XRef.THIS)) {
			// Entry permission checked; the labels of the verb's project
			// must be readable too.
			ret = jreq.ctx.security().checkReadLabelsQ(atoms().getProject(atoms().projectIdFromLabelNameId(this.verb)));
		}

		Debug.xref.println("Xref.isVisibleToUser: ", this, " => ", ret);
		return ret;
	}

	public String getURL(URLgen gen) {
		// The URL is built once and cached, so a different generator passed on a later call is
		// ignored.
		if (url == null) {
			url = gen.rsNavigate(getEntryName());
		}
		return url;
	}

	public String getEntryName() {
		if (entryname == null) {
			// The name is the project's symbol followed by the record number; for example, symbol
			// X and record 12 give X12.
			entryname = tsiDb.Meta.findSymbol(0, 0, entry.projid(showFqid)) + entry.recid(showFqid);
		}
		return entryname;
	}

	public final Description getDescription(JournalRequest_ jreq, TextFormat format) {
		return description.computeIfAbsent(format, f -> loadDescription(jreq, f));
	}

	protected Description loadDescription(JournalRequest_ jreq, TextFormat format) {
		try {
			entry msg = Entry_.getEntry(showFqid, getReadFlags(), jreq);
			Entry_ entry = Entry_.createInstance(journalInfo(), atoms().getEntryId(showFqid), msg, jreq);
			// The title is rendered in the requested format, while the draft flag comes from the
			// raw entry msg.
			return new Description(entry.getTitleItem().getContent(format), msg.isDraft());
		} catch (EntryOutOfRangeException e) {
				// An out-of-range entry yields a non-draft placeholder title, which is cached like
				// any other description.
				return new Description("(description unavailable)", false);
		}
	}

	// read flags 2, plus 1 unless the verb is -3
	private final int getReadFlags() {
		// Example: verb -3 gives flags 2, and any other verb, such as 0, gives 3.
		int readflags = 2;
		if (verb != -3) {
			readflags |= 1;
		}
		return readflags;
	}
}

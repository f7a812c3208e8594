/*
 * Ties an item renderer to one item of one entry and answers its questions about the item id,
 * entry, request and context from the values fixed at construction. Titles of referenced entries
 * come from the context's journal, read through the title request that ItemRenderer derives from
 * this renderer's request.
 */
package core.traction.journal.content.token;

import com.bralatix.sdk.CJournalRequest;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.ModerationMode;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.token.TokenRendererSet;
import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.EntryInfo;
import core.traction.sdk.security.PermissionsTestModerationMode;

/**
 * Renders one item of an entry for a context. With no renderer set given, the journal request's
 * set is used ("html" without a request).
 */
public final class EntryItemRenderer extends ItemRenderer {

	private final Context context;
	private final CJournalRequest jrequest;
	private final EntryInfo<?, ?, ?, ?, ?, ?, ?> entry;
	private final int itemId;

	public EntryItemRenderer(Context context, CJournalRequest jrequest, EntryInfo<?, ?, ?, ?, ?, ?, ?> entry, int itemId,
			TokenRendererSet renderer) {
		super(renderer);
		this.context = context;
		this.jrequest = jrequest;
		this.entry = entry;
		this.itemId = itemId;
	}

	/**
	 * Entries are read as the context's permissions allow, as getEntryTitle checks them.
	 */
	@Override
	public ModerationMode getModerationMode(Project forProject) {
		return PermissionsTestModerationMode.PERMISSION;
	}

	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	protected EntryInfo<?, ?, ?, ?, ?, ?, ?> getEntryInfo() {
		return entry;
	}

	@Override
	protected String getTitle_(TractionId entid) {
		try {
			// An id with no entry gives a null title rather than an exception.
			Entry ent = context.getJournal().getExactEntry(entid, getTitleRendererJournalRequest(jrequest));
			return ent == null ? null : ent.getTitle();
		}
		catch (Exception e) {
			Debug.logWarning(Debug.render, e, "Cannot read the title of " + entid);
			return null;
		}
	}

	@Override
	public CJournalRequest getJournalRequest() {
		return jrequest;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public String toString() {
		// Relies on the entry's own toString to identify which entry the item belongs to.
		return "EntryItemRenderer[item " + itemId + " of " + entry + "]";
	}
}

/*
 * Builds a cross-reference from a grammar relation between a source entry and a DO entry, choosing
 * which end to show relative to the center entry or update head. The other end becomes the target,
 * type records the center's side, and verb is derived from the grammar verb. compareTo separates
 * self-referencing grammars from the rest, ordering such a mixed pair by date alone.
 */
package tsi.view;

import com.bralatix.sdk.util.log.Debug;

import tsi.AbstractGrammar;
import tsi.admin.TsiDbAdminFactory;
import tsi.entry;
import tsi.journal.TsiDbMeta;

class XRefGrammar extends XRef {
	protected AbstractGrammar<?> g;

	public AbstractGrammar<?> g() {
		return g;
	}

	@Override
	public String toString() {
		return "dt=" + dt + "   g=" + g + "   showid=" + showFqid + "   type=" + type + "   column=" + column;
	}

	boolean ismine = true;

	public boolean isMine() {
		return ismine;
	}

	public XRefGrammar(AbstractGrammar<?> g, long center, long update_head, entry previewMsg) {
		super(previewMsg);
		this.g = g;

		// When the center is the source, the DO end is shown as subject; a grammar whose source
		// and DO are the same entry is shown as object instead.
		if (center == g.getSourceFqid()) {
			if (g.getSourceFqid() == g.getDOFqid()) {
				this.showFqid = g.getSourceFqid();
				this.showItemId = g.getSourceItemId();
				this.objectFqid = g.getDOFqid();
				this.objectItemId = g.getDOItemId();
				this.type = tsi.view.XRef.THIS_OBJECT;
			} else {
				this.showFqid = g.getDOFqid();
				this.showItemId = g.getDOItemId();
				this.objectFqid = g.getSourceFqid();
				this.objectItemId = g.getSourceItemId();
				this.type = tsi.view.XRef.THIS_SUBJECT;
			}
		} else if (center == g.getDOFqid()) {
			this.showFqid = g.getSourceFqid();
			this.showItemId = g.getSourceItemId();
			this.objectFqid = g.getDOFqid();
			this.objectItemId = g.getDOItemId();
			this.type = tsi.view.XRef.THIS_OBJECT;
		} else if (update_head == meta().getOriginal(g.getDOFqid())) {
			this.showFqid = g.getSourceFqid();
			this.showItemId = g.getSourceItemId();
			this.objectFqid = g.getDOFqid();
			this.objectItemId = g.getDOItemId();
			this.type = tsi.view.XRef.THIS_OBJECT;
		} else if (update_head == meta().getOriginal(g.getSourceFqid())) {
			this.showFqid = g.getDOFqid();
			this.showItemId = g.getDOItemId();
			this.objectFqid = g.getSourceFqid();
			this.objectItemId = g.getSourceItemId();
			this.type = tsi.view.XRef.THIS_SUBJECT;
		} else {
			this.showFqid = g.getDOFqid();
			this.showItemId = g.getDOItemId();
			this.objectFqid = g.getSourceFqid();
			this.objectItemId = g.getSourceItemId();
			this.type = tsi.view.XRef.THIS_SUBJECT;
			// No end relates to the center or update head; the reference is still built but is
			// marked as not mine.
			this.ismine = false;
			Debug.xref.println("We're tossing: ", g);
		}

		this.initDate();

		// verb 5 carries its reference type in misc
		if (g.getVerb() == 5) {
			this.verb = g.getMisc();
		} else {
			this.verb = -g.getVerb();
		}

	}

	@Override
	public int compareTo(XRef xo) {
		XRefGrammar xog = null;
		if (xo instanceof tsi.view.XRefGrammar) {
			xog = (tsi.view.XRefGrammar) xo;
		}

		// if this grammar refers to its own entry
		if (this.g.getSourceFqid() == this.g.getDOFqid()) {
			if ((xog != null) && (xog.g.getSourceFqid() == xog.g.getDOFqid())) {
				// and the other does too, then use parent sorting
				return super.compareTo(xo);
			} else {
				// compare on date only, never equal
				return this.dt.after(xo.dt) ? 1 : -1;
			}
		}

		// we don't refer to our own entry, but the other does: the mirror of the case above
		if ((xog != null) && (xog.g.getSourceFqid() == xog.g.getDOFqid())) {
			// Equal dates give 1 here and -1 in the mirrored case above, so such a mixed pair
			// never compares as equal.
			return this.dt.before(xo.dt) ? -1 : 1;
		}

		// neither refers to its own entry, so compare in the normal rules
		return super.compareTo(xo);
	}

	protected static final TsiDbMeta meta(){ return TsiDbAdminFactory.getCurrentTsiDbJournalInfo().meta(); }
}

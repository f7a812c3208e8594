package tsi.view;

import com.bralatix.sdk.util.TextFormat;

import core.traction.Engine;
import core.traction.journal.atom.LabelName_;

import java.util.Vector;

import tsi.AbstractGrammar;
import tsi.entry;
import tsi.sdk.JournalRequest_;

/**
 * A reclassification of an entry: the grammars of one reclassification record, each adding
 * (verb 1) or removing a label (its id in misc) of an item. It is described by the labels it
 * adds ("+") and removes ("-") that the reader may read.
 */
public class XRefRecat extends XRefGrammar {
	private final Vector<AbstractGrammar<?>> grammars;

	/**
	 * @param grammars the record's grammars, at least one; the first places the reference
	 */
	public XRefRecat(Vector<AbstractGrammar<?>> grammars, long center, long update_head, entry previewMsg) {
		super(grammars.get(0), center, update_head, previewMsg);
		this.grammars = grammars;
	}

	public Vector<AbstractGrammar<?>> getGrammars() {
		return grammars;
	}

	@Override
	protected Description loadDescription(JournalRequest_ jreq, TextFormat format) {
		StringBuilder sb = new StringBuilder();
		for (AbstractGrammar<?> g : grammars) {
			LabelName_ label = Engine.atoms.getLabelName(g.getMisc());
			if (label != null && label.isValid() && jreq.ctx.security().checkReadLabelQ(label)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(g.getVerb() == 1 ? '+' : '-').append(format.getFormattedOutput(label.getRapidSelectorFormat()));
			}
		}
		return new Description(sb.toString(), false);
	}
}

package tsi.view;

import com.bralatix.sdk.util.TextFormat;

import tsi.AbstractGrammar;
import tsi.entry;
import tsi.sdk.JournalRequest_;

/**
 * A grammar that turns a status of an entry on or off (lock, hide); it is described by its
 * operation followed by the entry's title.
 */
public abstract class XRefStatusToggleOp extends XRefGrammar {
	/**
	 * True when the status is turned on, false when it is turned off.
	 */
	protected final boolean on;

	public XRefStatusToggleOp(AbstractGrammar<?> g, long center, long update_head, entry previewMsg, boolean on) {
		super(g, center, update_head, previewMsg);
		this.on = on;
	}

	protected abstract String getOperationName();

	@Override
	protected Description loadDescription(JournalRequest_ jreq, TextFormat format) {
		Description target = super.loadDescription(jreq, format);
		return new Description(format.getFormattedOutput(getOperationName()) + " " + target.get(), false);
	}
}

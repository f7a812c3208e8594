/*
 * Status toggle reference for locking; its operation label is the localized "locks" when on is
 * true and "unlocks" otherwise.
 */
package tsi.view;

import com.bralatix.sdk.i18n;

import tsi.AbstractGrammar;
import tsi.entry;

public class XRefLock extends tsi.view.XRefStatusToggleOp {
	public XRefLock(AbstractGrammar<?> g, long center, long update_head, entry previewMsg, boolean on) {
		super(g, center, update_head, previewMsg, on);
	}

	@Override
	protected String getOperationName() {
		if (on) {
			return i18n.core("locks");
		} else {
			return i18n.core("unlocks");
		}
	}
}

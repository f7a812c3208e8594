package tsi.view;

import com.bralatix.sdk.i18n;

import tsi.AbstractGrammar;
import tsi.entry;

//hiding and showing apply to the exact entry version, so
//XRefHide extends the XRefExactVersionStatusToggleOp rather than XRefStatusToggleOp
public class XRefHide extends tsi.view.XRefExactVersionStatusToggleOp {
	public XRefHide(AbstractGrammar<?> g, long center, long update_head, entry previewMsg, boolean on) {
		super(g, center, update_head, previewMsg, on);
	}

	@Override
	protected String getOperationName() {
		// Hiding and showing share this class and differ only by the on flag; visibility is
		// checked against the exact entry version.
		if (on) {
			return i18n.core("hides");
		} else {
			return i18n.core("shows");
		}
	}
}

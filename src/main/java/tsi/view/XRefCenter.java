package tsi.view;

import tsi.entry;

/**
 * This is the xref for the center node.  It's a structural place-holder
 * that holds center node's ref, but it is special so that other classes
 * can know that it applies to the center, and not another node.
 */
public class XRefCenter extends XRef {
	public XRefCenter(long center, entry previewMsg) {
		super(previewMsg);

		// Type THIS makes isVisibleToUser skip the label check. The date is loaded here, after
		// showFqid is set.
		this.showFqid = center;
		this.type = tsi.view.XRef.THIS;
		this.initDate();
	}
}

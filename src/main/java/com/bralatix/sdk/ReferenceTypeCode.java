package com.bralatix.sdk;

/**
 * The kinds of references an entry has, each with its type bit. References of the kinds
 * CENTER, MANUAL, RECLASSIFICATION and TYPED are significant; the status toggles and name
 * changes are not.
 */
public enum ReferenceTypeCode {
	CENTER(0x1), LOCK(0x2), HIDE(0x4), MANUAL(0x8), NAME(0x10), RECLASSIFICATION(0x20), TYPED(0x80);

	private final int type;

	ReferenceTypeCode(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}

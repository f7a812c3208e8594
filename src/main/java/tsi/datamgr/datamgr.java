package tsi.datamgr;

import java.nio.ByteBuffer;

/**
 * The bytes of one block of an index: a cursor a handler puts its values to, or gets them from, in
 * order (big-endian; a long takes 8 bytes, an int 4).
 */
public final class datamgr {

	private ByteBuffer buf;

	datamgr(int capacity) {
		buf = ByteBuffer.allocate(Math.max(capacity, 16));
	}

	datamgr(byte[] data) {
		buf = ByteBuffer.wrap(data);
	}

	public void putLong(long v) {
		ensure(8);
		buf.putLong(v);
	}

	public void putInt(int v) {
		ensure(4);
		buf.putInt(v);
	}

	public long getLong() {
		return buf.getLong();
	}

	public int getInt() {
		return buf.getInt();
	}

	/** The number of bytes put so far. */
	int length() {
		return buf.position();
	}

	byte[] array() {
		return buf.array();
	}

	private void ensure(int n) {
		if (buf.remaining() >= n) return;
		ByteBuffer bigger = ByteBuffer.allocate(Math.max(buf.capacity() * 2, buf.position() + n));
		buf.flip();
		bigger.put(buf);
		buf = bigger;
	}
}

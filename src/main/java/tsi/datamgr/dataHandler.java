package tsi.datamgr;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import tsi.journal.dbfile;

/**
 * A block index on disk: per key a block of values, kept in name.data; name.map holds where each
 * key's block is (key, offset, count of values, capacity in values). A block grows by moving to a
 * new, larger extent at the end of the data file. Subclasses say how many bytes a value takes and
 * how a block's values are written and read.
 */
public abstract class dataHandler<T> {

	private static final int MAP_RECORD = 8 + 8 + 4 + 4;

	private final int version;

	private final File mapFile, dataFile;

	private final int initialCapacity, growth;

	private final Map<Long, long[]> map = new HashMap<Long, long[]>();

	private boolean dirty;

	/**
	 * Opens (with newIdx: creates empty) the index name of the database. The version is written at
	 * the head of the map file; a file of another version must be rebuilt. A new block has room for
	 * at least initialCapacity values, and growth more than it needs.
	 */
	protected dataHandler(dbfile db, int version, String name, boolean newIdx, boolean create, int initialCapacity, int growth) throws IOException {
		this.version = version;
		this.mapFile = new File(db.construct_dbpath(name, ".map"));
		this.dataFile = new File(db.construct_dbpath(name, ".data"));
		this.initialCapacity = initialCapacity;
		this.growth = growth;
		if (newIdx || (create && !mapFile.exists())) {
			try (RandomAccessFile d = new RandomAccessFile(dataFile, "rw")) {
				d.setLength(0);
			}
			dirty = true;
			flush();
			return;
		}
		try (RandomAccessFile m = new RandomAccessFile(mapFile, "r")) {
			if (m.length() < 4 || m.readInt() != version) {
				throw new IOException("The index " + mapFile + " is not of version " + version + ": rebuild the indices");
			}
			long n = (m.length() - 4) / MAP_RECORD;
			for (long i = 0; i < n; i++) {
				map.put(m.readLong(), new long[] {m.readLong(), m.readInt(), m.readInt()});
			}
		}
	}

	/** The bytes one value of a block takes. */
	public abstract int computeBlockSize();

	public abstract void writeBlock(datamgr dm, int num, T o) throws IOException;

	public abstract void readBlock(datamgr dm, int num, T o) throws IOException;

	/** Reads the key's block into o; a key with none reads as a block of no values. */
	public synchronized void read(long key, T o) throws IOException {
		long[] slot = map.get(key);
		if (slot == null || slot[1] == 0) {
			readBlock(new datamgr(new byte[0]), 0, o);
			return;
		}
		byte[] data = new byte[(int) slot[1] * computeBlockSize()];
		try (RandomAccessFile d = new RandomAccessFile(dataFile, "r")) {
			d.seek(slot[0]);
			d.readFully(data);
		}
		readBlock(new datamgr(data), (int) slot[1], o);
	}

	/**
	 * Writes num values of o (sz bytes each) as the key's block. A block that does not fit its extent,
	 * or any with reset, gets a new extent.
	 */
	public synchronized void write(long key, int num, int sz, T o, boolean reset) throws IOException {
		datamgr dm = new datamgr(num * sz);
		writeBlock(dm, num, o);
		int count = dm.length() / sz;
		long[] slot = map.get(key);
		try (RandomAccessFile d = new RandomAccessFile(dataFile, "rw")) {
			if (slot == null || reset || slot[2] < count) {
				slot = new long[] {d.length(), 0, Math.max(count, initialCapacity) + growth};
				d.setLength(slot[0] + slot[2] * sz);
				map.put(key, slot);
			}
			d.seek(slot[0]);
			d.write(dm.array(), 0, count * sz);
		}
		slot[1] = count;
		dirty = true;
	}

	/** Saves the map of the blocks, if it changed. */
	public synchronized void flush() throws IOException {
		if (!dirty) return;
		try (RandomAccessFile m = new RandomAccessFile(mapFile, "rw")) {
			m.setLength(0);
			byte[] all = new byte[4 + map.size() * MAP_RECORD];
			ByteBuffer b = ByteBuffer.wrap(all).putInt(version);
			for (Map.Entry<Long, long[]> e : map.entrySet()) {
				b.putLong(e.getKey()).putLong(e.getValue()[0]).putInt((int) e.getValue()[1]).putInt((int) e.getValue()[2]);
			}
			m.write(all);
		}
		dirty = false;
	}
}

package tsi;

import java.io.IOException;
import java.util.Vector;

import tsi.datamgr.dataHandler;
import tsi.datamgr.datamgr;

/**
 * The hits of the full-text index's words, a block per word id: for each hit its fqid and count.
 */
class idxout extends dataHandler<wordinfo> {

	idxout(String fname, boolean new_idx) throws IOException {
		super(tsiDb.iodriver, 2, fname, new_idx, true, 4, 4);
	}

	@Override
	public int computeBlockSize() {
		return(12); // fqid and count
	}

	@Override
	public void writeBlock(datamgr dm, int num, wordinfo wi) throws IOException {
		for (int i = 0; i < num; i++) {
			hitinfo hi = wi.data.get(i);
			dm.putLong(hi.fqid);
			dm.putInt(hi.count);
		}
	}

	@Override
	public void readBlock(datamgr dm, int num, wordinfo wi) throws IOException {
		if (wi.data == null) wi.data = new Vector<hitinfo>();
		for (int i = 0; i < num; i++) {
			wi.data.addElement(new hitinfo(dm.getLong(), dm.getInt()));
		}
	}
}

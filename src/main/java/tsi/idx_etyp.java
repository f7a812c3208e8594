/*
 * Stores each key's list of fqids through the dataHandler base as consecutive 8-byte longs,
 * writing the first num list elements and reading num values back.
 */
package tsi;

import java.io.IOException;
import java.util.List;

import tsi.datamgr.dataHandler;
import tsi.datamgr.datamgr;

/**
 * This indexer maps a key to a list of fqids.
 */
class idx_etyp extends dataHandler<List<Long>> {

  idx_etyp(String str, boolean new_idx) throws IOException {
    super(tsiDb.iodriver, 2, str, new_idx, true, 50, 10);
  }

  @Override
  public int computeBlockSize() {
    return(8); // 8 bytes exactly per fqid
  }

  @Override
  public void writeBlock(datamgr dm, int num, List<Long> o) throws IOException {
    for (int i = 0; i < num; i++) {
      dm.putLong(o.get(i));
    }
  }

  @Override
  public void readBlock(datamgr dm, int num, List<Long> o) throws IOException {
    for (int i = 0; i < num; i++) {
      // Read values are appended after anything already in the list.
      o.add(Long.valueOf(dm.getLong()));
    }
  }

};

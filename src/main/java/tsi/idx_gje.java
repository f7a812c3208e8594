package tsi;

import java.io.IOException;
import java.util.List;

import tsi.datamgr.dataHandler;
import tsi.datamgr.datamgr;

/**
 * An index of journal entries, stored by fqid and resolved through the meta
 * when read.
 *
 */
class idx_gje extends dataHandler<List<journal_entry>> {

  meta thismeta;

  idx_gje(String str, meta m, boolean new_idx) throws IOException {
    super(tsiDb.iodriver, 2, str, new_idx, true, 4, 4);
    thismeta = m;
  }

  @Override
  public int computeBlockSize() {
    return(8); // 8 bytes exactly per fqid
  }

  @Override
  public void writeBlock(datamgr dm, int num, List<journal_entry> v) throws IOException {
    for (int i = 0; i < num; i++) {
      journal_entry je = v.get(i);
      // Only the fqid is stored.
      dm.putLong(je.fqid);
    }
  }

  @Override
  public void readBlock(datamgr dm, int num, List<journal_entry> v) throws IOException {
    for (int i = 0; i < num; i++) {
      // Each entry is rebuilt through the meta on read, so the caller gets whatever the meta
      // currently holds for that fqid.
      v.add(thismeta.getJournalEntry(dm.getLong()));
    }
  }
};

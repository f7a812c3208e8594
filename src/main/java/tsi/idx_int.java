package tsi;

import java.io.IOException;
import java.util.ArrayList;

import tsi.datamgr.dataHandler;
import tsi.datamgr.datamgr;

/**
 * An index whose blocks are int arrays, passed as the first element of an
 * ArrayList.
 *
 *
 */
class idx_int extends dataHandler {

  idx_int(String str, boolean new_idx) throws IOException {
    super(tsiDb.iodriver, 2, str, new_idx, true, 1000, 10);
  }

  @Override
  public int computeBlockSize() {
    return(4); // 4 bytes exactly per entry
  }

  @Override
  public void writeBlock(datamgr dm, int num, Object o) throws IOException {
    // The block's int array travels as element 0 of the list.
    ArrayList<int[]> v = (ArrayList<int[]>)o;

    int[] warray = v.get(0);
    // The whole array is written and num is ignored. Its length must equal the num used when
    // reading; for example, 3 ints take 12 bytes.
    for (int i = 0; i < warray.length; i++) {
      dm.putInt(warray[i]);
    }
  }

  @Override
  public void readBlock(datamgr dm, int num, Object o) throws IOException {
    ArrayList<int[]> v = (ArrayList<int[]>)o;
    final int[] rarray = new int[num];
    // Replaces element 0, so the list must already hold one element.
    v.set(0, rarray);
    for (int i = 0; i < num; i++) {
      rarray[i] = dm.getInt();
    }
  }
};

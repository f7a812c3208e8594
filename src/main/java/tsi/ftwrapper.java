package tsi;

import java.io.IOException;

import tsi.sdk.JournalRequest_;

/**
 * An interface to a fulltext engine.
 */
public interface ftwrapper {
  public String name();

  /**
   * Add a Record to the Full Text Index.
   * @param jreq the Journal Request
   * @param entry the entry to add
   * @throws IOException if a disk change failed
   */
  void add(JournalRequest_ jreq, entry entry) throws IOException;

  /**
   * Remove a Record from the Full Text Index.
   */
  void remove(JournalRequest_ jreq, entry entry) throws IOException;

  /**
   * Saves the Full Text Index to disk.
   */
  void flush(final boolean reset) throws IOException;

  /**
   * Resets this index.
   */
  void clear();

  /** Make the caller wait until the index is idle */
  void waitForIdle();

  ftsearch getFtsearch();
}

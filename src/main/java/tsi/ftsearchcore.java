package tsi;

import com.bralatix.sdk.util.BufferedRandomAccessFile;
import com.bralatix.sdk.util.log.Debug;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * an in-memory fulltext search index
 *
 */
class ftsearchcore extends ftsearch {


  final static String WORD_EXT = ".idx";
  private Hashtable<String,wordinfo> word_table;
  private final String                 idxFilename;
  private final File                   idxFile;

  /**
   * creates the table on startup
   */
  public ftsearchcore(String fname, boolean new_idx) throws IOException {
    // Null means the word table is not loaded yet. checkIndex relies on this to load it only once.
    word_table = null;
    idxFilename = tsiDb.iodriver.construct_dbpath(fname, WORD_EXT);
    idxFile = new File(idxFilename);
    if (new_idx) {
      /*
       * A rebuild was requested: remove any existing file and create it again.
       */
      idxFile.delete();
      createIndexFile();
    } else {
      /*
       * No rebuild was requested. If the file doesn't exist, create it.
       */
      if (!idxFile.exists()) {
        createIndexFile();
        wordindex = new idxout(fname, true);
        return;
      }

      // otherwise start out by filling the wordTable
      checkIndex();
    }
    wordindex = new idxout(fname, new_idx);
    dirtyVec = new Hashtable<String,wordinfo>();
  }

  /**
   * Creates the FT index file.
   */
  private final void createIndexFile() throws IOException {
    // Opening in rw mode creates the empty file. The handle is closed straight away.
    try (BufferedRandomAccessFile fd = createBraf(true)) {
      Debug.logInfo("Created index file " + idxFile + ".");
    }
  }

  /**
   * Open the index file as a BRAF.
   *
   * @param rw
   *          Boolean, true if we want a writable File
   * @return BufferedRandomAccessFile
   * @throws IOException
   *           if the file could not be opened
   */
  private final BufferedRandomAccessFile createBraf(final boolean rw) throws IOException {
    if (rw) {
      return new BufferedRandomAccessFile(idxFile, "rw");
    } else {
      return new BufferedRandomAccessFile(idxFile, "r");
    }
  }

  @Override
  public String name() {
    return("memory-based");
  }

  /**
   * Load the saved word/id table into memory, once. The hit data of each word
   * is loaded later when it is needed.
   */
  @Override
  public synchronized void checkIndex () throws IOException  {
    if (word_table != null) {
      return;
    }
    word_table = new Hashtable<String,wordinfo>();
    int numVal;
    String str;
    try (BufferedRandomAccessFile fd = createBraf(false)) {
      while (true) {
        str = fd.readUTF();
        numVal = fd.readInt();
        wordinfo wi = new wordinfo(str, numVal);
            word_table.put(str, wi);
      }
    } catch (EOFException e) {
      // end of the file reached
    }
  }

  @Override
  wordinfo find(String search) throws IOException {
    // Returns null for an unknown word. Its hit data is not read here.
    wordinfo wi = word_table.get(search);
    if (wi == null) {
            return(null);
    } else {
            return(wi);
    }
  }

  @Override
  synchronized wordinfo addword(String wd) throws IOException {
    // The id is the table size at insertion, so words get ids 0, 1, 2 in the order they were
    // added. Each word must be added only once.
    wordinfo wi = new wordinfo(wd, word_table.size());
    wi.data = new Vector<hitinfo>();
    word_table.put(wi.str, wi);

    // Appending in the same order as the ids makes a reload produce the same word-to-id mapping.
    try (BufferedRandomAccessFile fd = createBraf(true)) {

      // append the word and its id at the end of the file
      fd.seek(fd.length());
      fd.writeUTF(wi.str);
      fd.writeInt(wi.id);
    }

    return(wi);
  }

  @Override
  void updateinternaltable(wordinfo wi, hitinfo hi) throws IOException {
      // Hits are read from disk on first use, so hits already stored are kept before the new one
      // is appended.
      if (wi.data == null) {
        // read the hits from the disk.
        wordindex.read(wi.id, wi);
      }

      // and add the hitinfo to the vector
      wi.data.addElement(hi);
  }

  // pass in a vector and a search string and this function fills it with
  // hit_data objects for each word starting with the search string.
  @Override
  public void wordStartsWith(Vector<hit_data>v, String search) {
    // The search term is lowercased before the case-sensitive prefix match.
    search = search.toLowerCase();
    Enumeration<wordinfo> en = word_table.elements ();
    wordinfo wi;
    while (en.hasMoreElements ()) {
      wi = en.nextElement ();
      if (wi.str.startsWith (search)) {
            v.addElement (new hit_data (wi));
      }
    }
  }

  @Override
  public void wordHas(Vector<hit_data>v, String search) {
    search = search.toLowerCase();
    Enumeration<wordinfo> en = word_table.elements ();
    wordinfo wi;
    while (en.hasMoreElements ()) {
      wi = en.nextElement ();
      if (wi.str.contains(search)) {
            v.addElement (new hit_data (wi));
      }
    }
  }

  // pass it a vector and this function fills it with a single hit data
  @Override
  public void wordAdd(Vector<hit_data>v, String search) {
    // A term that is not indexed adds nothing. An unknown indexed term still adds a hit_data built
    // from the string.
    if  (!isIndexed (search)) return;

    search = search.toLowerCase();
    wordinfo wi;
    if ((wi = word_table.get(search)) != null) {
      v.addElement(new hit_data (wi));
    } else {
      v.addElement(new hit_data (search));
    }
  }

  /**
   * Writes the hits of all dirty words to the word index and drops them from
   * memory.
   */
  @Override
  public synchronized void flush(final boolean reset) throws IOException  {
    // Only dirty words are written. Their hits are then released from memory and are read back
    // from disk the next time they are updated.
    int num, sz = wordindex.computeBlockSize();
    wordinfo wi;
    Enumeration<wordinfo> en = dirtyVec.elements();
    while (en.hasMoreElements()) {
      wi = en.nextElement();
      if (wi.dirty == false) {
        continue;
      }

      // derive the number of hits from the vector
      num = wi.data.size();

      wordindex.write(wi.id, num, sz, wi, reset);
      wi.dirty = false;
      wi.data = null; // release the hits once written

    }
    dirtyVec.clear();
    wordindex.flush();
  }

  @Override
  synchronized public void clear() {
    // Does nothing if the table was never loaded. A failed flush is only logged.
    if (word_table == null) {
      return;
    }
    try {
      flush(true);
    } catch (IOException e) {
      Debug.logWarning(e, "FT search flush on on clear failed");
    }
  }
}

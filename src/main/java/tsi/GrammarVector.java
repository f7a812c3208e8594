package tsi;

import com.bralatix.sdk.util.cache.CacheableObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

/**
 * convenience wrapper for a list of grammars
 */
public class GrammarVector implements CacheableObject {
  public Vector<AbstractGrammar>grammars_;

  /**
   * An IOException while loading is thrown on as an UncheckedIOException.
   */
  public GrammarVector(long fqid, boolean all) {
    grammars_ = new Vector<AbstractGrammar>();
    try {
      tsiDb.Meta.findGrammarsRecords(fqid, grammars_, all);
    }catch (IOException e) { throw new UncheckedIOException(e); }
  }

  public Vector<AbstractGrammar>getGrammars(){
    return(grammars_);
  }


  /**
   * Return the estimated number of bytes used by this object.
   */
  @Override
  public long bytesize() {
    // This estimates 22 bytes per element, so 10 grammars count as 220. A null list counts as 0.
    return(grammars_==null?0:grammars_.size() * 22); // for the Vector Object with size() elements.
  }

}

/*
 * Concrete grammar type whose copy, equality, hashing and ordering all rest on AbstractGrammar
 * helpers: equals uses isSame, hashCode mixes verb, source fqid and direct-object fqid, and
 * compareTo uses compareToGrammar.
 */
package tsi;

import java.util.Objects;

/**
 * Represents a grammatical construction.
 *
 */
final class grammar extends AbstractGrammar<grammar> implements Comparable<grammar> {

  grammar(long s, short StringId, short Verb, long Do, short DoId, int DoState) {
    super(s, StringId, Verb, Do, DoId, DoState);
  }

  grammar(AbstractGrammar<?> og) {
    super(og);
  }

  @Override
  public final grammar copy() {
    return new grammar(this);
  }

  @Override
  public final boolean equals(final Object o) {
    if (o instanceof grammar) {
      return isSame((grammar)o);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return Objects.hash(getVerb(), getSourceFqid(), getDOFqid());
  }

  @Override
  public final int compareTo(final grammar msg) {
    return compareToGrammar(msg);
  }

}

package tsi.util;

/**
 * An element with its score; higher scores sort first.
 */
public class TsiScoredEntry<T> extends TsiComparable<TsiScoredEntry<T>>
{
    public int score;
    public T element;

    public TsiScoredEntry(int score, T element)
        { this.score = score; this.element = element; }
    public int compareTo(TsiScoredEntry<T> o)
        { return Integer.compare(o.score, this.score); }
}

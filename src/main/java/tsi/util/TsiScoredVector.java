package tsi.util;

/**
 * Scored elements, highest score first; equal scores are all kept.
 */
public class TsiScoredVector<T> extends TsiSortedVector<TsiScoredEntry<T>>
{
    public TsiScoredVector(int initial_size)
        { super(true, initial_size); }
}

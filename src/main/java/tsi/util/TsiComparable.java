package tsi.util;

/**
 * An element of a TsiSortedVector, ordered by compareTo.
 */
public abstract class TsiComparable<T> implements Comparable<T>
{
    @Override
    public abstract int compareTo(T o);
}

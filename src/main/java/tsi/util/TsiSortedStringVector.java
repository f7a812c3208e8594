package tsi.util;

import java.util.ArrayList;
import java.util.List;

/**
 * This version of the TsiSortedVector accepts String objects
 * instead of TsiComparables.  Consequently, the data() method
 * will return an ArrayList of String objects.
 */
public class TsiSortedStringVector extends TsiSortedVector<TsiStringComparable>
{
    /** @param duplicates specifies whether to store duplicate entries */
    public TsiSortedStringVector( boolean duplicates, int initial_size )
        { super( duplicates, initial_size ); }
    
    /**
     * @param duplicates specifies whether to store duplicate entries
     * @param vector_to_convert specifies the vector that should be converted
     *   into a sorted vector
     * @param is_sorted not used; every string is inserted in sort order
     * */
    public TsiSortedStringVector(boolean duplicates, List<String> vector_to_convert, boolean is_sorted)
    {
        // Capacity leaves 20% headroom over the input size, e.g. 10 strings reserve 12 slots; an
        // empty list reserves 0.
        super(duplicates, (int)(vector_to_convert.size() * 1.2));

        for (int i = 0, sz = vector_to_convert.size(); i < sz; i ++){
            // Each string is stored with its upper-cased form as the sort key, so "abc" and "ABC"
            // compare equal; with duplicates off only the first one met is kept.
            final String s = vector_to_convert.get(i);
            // two wraps - one for display value, another for case-insensitive compare value           
            insert(new TsiStringComparable(s, s.toUpperCase()));
        }
    }

    /** 
     * Extracts the String equivalent of each TsiComparable object in the data store.
     * @return an ArrayList of String objects
     */
    @Override
    public ArrayList data()
    {
        // Builds a new list of the display strings on every call, so changing the result never
        // changes the vector.
        java.util.ArrayList<String> ret_data = new java.util.ArrayList<String>();
        for (int i = 0, sz = size(); i < sz; i ++)
            ret_data.add(stringAt(i));
        return ret_data;
    }
    
    /** 
     * Extracts the String equivalent of each TsiComparable object in the data store.
     * @return an ArrayList of String objects
     */
    public ArrayList<String> strings()
    {
        java.util.ArrayList<String> ret_data = new java.util.ArrayList<String>();
        for (int i = 0, sz = size(); i < sz; i ++)
            ret_data.add(stringAt(i));
        return ret_data;
    }
    
    /** @return the String value of the data store's element at the specified index */
    public String stringAt(int index)
        { return elementAt(index).value; }
    
    /**
     * All String overloads upper-case their argument to build the key, so a null string throws
     * NullPointerException here.
     */
    public Iterator insert(String str)
        { return insert(new TsiStringComparable(str, str.toUpperCase())); } 
    
    public boolean remove(String str)
        { return remove(new TsiStringComparable(str, str.toUpperCase())); }
    
    public Iterator search(String str)
        { return search(new TsiStringComparable(str, str.toUpperCase())); }
    
    public Iterator search(String str, Iterator start)
        { return search(new TsiStringComparable(str, str.toUpperCase()), start); }
    
    protected Iterator search(TsiSearchComparator<TsiStringComparable> comparator, String str)
        { return(search(comparator, new TsiStringComparable(str, str.toUpperCase()))); }

    public Iterator search(
        TsiSearchComparator<TsiStringComparable> comparator, String str, Iterator start)
            { return (search(comparator, new TsiStringComparable(str, str.toUpperCase()), start)); }

    protected Iterator search(
        TsiSearchComparator<TsiStringComparable> comparator, TsiStringComparable str)
            { return search(comparator, str, 0); }

    /**
     * A null start iterator means the search begins at index 0.
     */
    public Iterator search(
        TsiSearchComparator<TsiStringComparable> comparator, TsiStringComparable str, Iterator start)
            { return search(comparator, str, start == null ? 0 : start.index); }

    /**
     * Linear scan from start_index that stops at the first element the comparator does not rank
     * below str; only an exact 0 from the comparator gives a valid iterator.
     */
    protected Iterator search(
        TsiSearchComparator<TsiStringComparable> comparator, TsiStringComparable str, int start_index)
            {
    
        if (isEmpty())  // nothing to do
            return new Iterator();

        // val starts at 1 so that a start at or past the end finds nothing.
        int i = start_index, val = 1;

        // find the first record that matches the pattern
        for ( ; i < size() && (val = comparator.compare(data.get(i), str)) < 0; i ++)
            ; // do nothing
        if (val != 0)
            return new Iterator();
        else return new Iterator(i);
    }
}

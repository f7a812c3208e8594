package tsi.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A sorted set of objects.
 * <i>Sorted sets</i> represent lists of data which have been sorted
 * according to the elements' compareTo() order.  Elements are inserted into
 * sorted sets according to that order, and can be searched
 * in order to find if they match a given element.  The main searching
 * operation of interest is the search() method, which finds the element
 * which compares equal to the given one.
 *
 * Iterating through a sorted set is accomplished through a
 * {@link tsi.util.TsiSortedVector.Iterator <tt>vector iterator</tt>}
 * which is designed to be similar to an STL iterator.
 * The iterator refers to an individual element in the the vector;
 * the begin() and end() methods return iterators which reference the
 * first and last elements in the vector, respectively.  If an iterator
 * is invalid, it does not reference any element in the vector.  A next()
 * method allows the iterator to advance through the vector.
 *
 * In order to maintain the sort order of the vector, iterators should not
 * be manipulated directly by any user of the vector, except for find
 * operations.  Users should not directly modify the current value of an
 * iterator, but should retrieve iterators through the search,
 * {@link #insert(TsiComparable) insert}, {@link #begin() begin}, and 
 * {@link #end() end} operations.
 *
 * Care shoul be exercised in interpreting the value of
 * {@link tsi.util.TsiSortedVector.Iterator#isValid() <tt>index</tt> },
 * especially if an iterator has
 * been saved between operations, since positions on the vector may change
 * as elements are added or removed from and below that position.
 * <p>
 * Sorted sets can be used in the following ways.<p>
 * <dl><dd>
 * Inserting elements to the sorted set using the 
 * {@link #insert( tsi.util.TsiComparable ) <tt>insert</tt> } method.
 * <br>
 * Searching sorted set elements using
 * {@link #search( tsi.util.TsiComparable ) <tt>search</tt> } method.
 * 
 * </dd><dd>
 * Iterating forwards through all elements in a sorted set:
 * <PRE>
 * for (Iterator i=sortedSet.begin(); i.isValid(); i.next())
 *     {
 *         TsiComparable element = i.current();
 *         ...
 *     }
 * </PRE>
 * </dd><dd>
 * Iterating backwards through all elements in a sorted set:
 * <PRE>
 * for (Iterator i=sortedSet.end(); i.isValid(); i.prev())
 *     {
 *         TsiComparable element = i.current();
 *         ...
 *     }
 * </PRE>
 * </dd><dd>
 * Finding a specific element in a sorted set:
 * <PRE>
 * TsiComparable element = ...;
 * i = sortedSet.search(element);
 * if (i.isValid())
 *     found!
 * else
 *     not found!
 * </PRE>
 * </dd></dl>
 */
public class TsiSortedVector<T extends TsiComparable<T>>
{
    /**
     * Kept in ascending compare() order at all times; search and insert rely on it. With
     * duplicates off, no two elements compare equal.
     */
    protected ArrayList<T> data;
    private boolean storeDuplicates_ = false;
    
    public static final boolean NO_DUPLICATES = false;

    public ArrayList<T> data()
        { return data; }

    /** 
     * Initializes the sort criteria used by the sorted set.
     * @param allow_duplicates specifies whether to store duplicate elements
     * @param initialCapacity the initial allocated size; the underlying data structure (ArrayList) would expand beyond this size as needed
     * */
    public TsiSortedVector( boolean allow_duplicates, int initialCapacity )
        {
        data = new ArrayList<T>( initialCapacity );
        storeDuplicates_ = allow_duplicates;
        }

    /**
     * Copy constructor for instantiating a new vector as a clone of an existing vector.
     */
    public TsiSortedVector(TsiSortedVector<T> orig)
        {
        final int sz = orig.size();
        // Elements are shared with orig and only the list is new. The duplicates flag is taken
        // from orig.
        data = new ArrayList<T>(sz);
        storeDuplicates_ = orig.storeDuplicates_;
        for (int i = 0; i < sz; i++)
            data.add(orig.data.get(i));
        }

    /**
     * Constructs a sorted vector from a regular vector.
     * @param allow_duplicates specifies whether to store duplicate elements
     * @param vector_to_convert specifies the vector that should be converted
     *        into a sorted set
     * @param is_sorted if true, fast-tracks the sort operation by assuming
     *        that the incoming vector_to_convert is already sorted
     * */
    
    public TsiSortedVector( boolean allow_duplicates, List<T> vector_to_convert, boolean is_sorted )
    {
        storeDuplicates_ = allow_duplicates;
        int sz = vector_to_convert.size();

        // if already known to be sorted, we can copy them as they are
        // else, each one has to be inserted in order
        if ( is_sorted )
            {
            // The input is trusted to be sorted: order and duplicates are not checked, so unsorted
            // input breaks search and insert, and duplicates stay even when allow_duplicates is
            // false.
            data = new ArrayList<T>( sz );

            data.addAll(vector_to_convert);
            }
        else
            {
            data = new ArrayList<T>( sz );

            // Each insert scans linearly, so converting n unsorted elements costs up to n*n/2
            // compares.
            for ( T t : vector_to_convert )
                insert( t );
            }
    }
    

    // Data element manipulators
    
    /**
     * Returns the index of the specified object or -1 if it isn't here.
     * @see #search(TsiComparable)
     */
    public int indexOf(T obj)
        { return indexOf(obj, 0); }

    /**
     * Returns the index of the specified object or -1 if it isn't here.
     * @see #search(TsiComparable)
     */
    public int indexOf(T obj, int start)
        { Iterator i = search(obj, start); return (i.isValid ? i.index : -1); }
    
    /**
     * An index outside 0..size()-1 throws IndexOutOfBoundsException.
     */
    public T elementAt(int index)
        { return data.get(index); }

    protected void removeElementAt(int index)
        { data.remove(index); }
    
    /** Returns last element in the collection or null if there is none. */
    public T lastElement()
        {
        if (size() > 0)
            return data.get(data.size() - 1);
        else return null;
        }

    protected void removeAllElements()
        { data.clear(); }

    /**
     * Each element of src goes through insert, so this vector's own duplicate rule applies.
     */
    public void addElements(TsiSortedVector<T> src)
    {
        int sz = src.size();
        for (int i = 0; i < sz; i++)
            insert(src.elementAt(i));
    }
    
    public int size()
        { return data.size(); }

    public boolean isEmpty()
        { return data.isEmpty(); }

    // Search and Iteration access methods
    
    /** Returns an iterator to the first element of the collection. */
    public Iterator begin()
        { return size() > 0 ? new Iterator(0) : new Iterator(); }
    
    /** Returns an iterator to the last element of the collection. */
    public Iterator end()
        { return size() > 0 ? new Iterator(size() - 1) : new Iterator(); }
    
    /**
     * Search and insert order by this method, so a subclass that overrides it changes the sort
     * order they rely on.
     */
    protected int compare(T x, T y){
        return x.compareTo(y);
    }
    
    /**
     * Generates an unsorted collection of elements from a portion of the
     * collection according to a scoring operator.  Elements are scored
     * from the start of the collection until the scorer returns a negative
     * score; every element with a positive score is stored in the result.
     * 
     * @param scorer the scorer used to compare the criterion with the set
     *               elements
     * @param obj the criterion object (i.e., the object passed to the
     *                 scorer)
     * @return the element objects matching the criterion, and their scores
     */
    public TsiScoredVector<T> genScoreList(TsiScorer<T> scorer, T obj)
        { return genScoreList(scorer, obj, 0); }

    /**
     * Generates an unsorted collection of elements from a portion of the
     * collection according to a scoring operator.  Elements are scored
     * from the given position until the scorer returns a negative
     * score; every element with a positive score is stored in the result.
     * 
     * @param scorer the scorer used to compare the criterion with the set
     *               elements
     * @param obj the criterion object (i.e., the object passed to the
     *                 scorer)
     * @param start the beginning iterator for searching the collection
     * @return the element objects matching the criterion, and their scores
     */
    public TsiScoredVector<T> genScoreList(TsiScorer<T> scorer, T obj, Iterator start)
        { return genScoreList(scorer, obj, start == null ? 0 : start.index); }

    /**
     * Scores zero are skipped but the scan goes on; the first negative score ends it. Scores 3, 0,
     * 2, -1, 5 keep the entries scored 3 and 2, and the 5 is never reached.
     */
    protected TsiScoredVector<T> genScoreList(
        TsiScorer<T> scorer, T obj, int start_index)
    {
        TsiScoredVector<T> uscored_vec = new TsiScoredVector<T>(4);
    
        int i = start_index, val = 0;
        // walk until the first record that scores negative
        for ( ; i < size() && (val = scorer.score(data.get(i), obj)) >= 0; i ++)
            {
            // insert the positively scored element into the scored vector
            if (val > 0)
                {
                TsiScoredEntry<T> se = new TsiScoredEntry<T>(val, data.get(i));
                uscored_vec.insert(se);
                }
            }
        return uscored_vec;
    }
    
    public Iterator search(T obj)
        { return search(obj, 0); }

    public Iterator search(T obj, Iterator start)
        { return search(obj, start == null ? 0 : start.index); }

    /**
     * Stops at the first element not below obj, so the match found is the first equal one at or
     * after start_index. The result is invalid when every element is smaller or the first element
     * not below obj is larger.
     */
    protected Iterator search(T obj, int start_index)
        {
        if (isEmpty())  // nothing to do
            return new Iterator();

        // val starts at 1 so that a start at or past the end finds nothing.
        int i = start_index, val = 1;

        // find the first record that matches the pattern
        for ( ; i < size() && (val = compare(data.get(i), obj)) < 0; i ++)
            ; // do nothing
        // return an invalid iterator to indicate that we didn't find the search criteria
        if (val != 0)
            return new Iterator();
        else return new Iterator(i);
        }

    public Iterator insert(T obj)
        {
        // val starts at 1 so that an empty vector is never treated as holding a duplicate.
        int i = 0, val = 1, sz = size();
        for ( ; i < sz && (val = compare(data.get(i), obj)) < 0; i ++)
            ; // do nothing
        // don't insert duplicates
        if (! storeDuplicates_ && val == 0)
            return new Iterator(i);
        else {
            // With duplicates allowed, a new element goes before existing equal ones. Inserting 3
            // into [1,3,5] returns index 1 and shifts the old 3 to index 2. When a duplicate is
            // rejected, the iterator points at the element already there.
            if (i == sz)
                data.add(obj);
            else data.add(i, obj);
        }

        return new Iterator(i);
        }

    /**
     * Removes the first element matching the provided search criteria.
     */
    protected boolean remove(T obj)
        {
        // Only the first equal element is removed, and every later index shifts down by one.
        Iterator i = search(obj);
        if (! i.isValid())  // nothing to do
            return false;
        data.remove(i.index);
        return true;
        }


    /**
     * This is a <i>node-like</i> abstraction of an element iteration
     * over a vector.
     * This iterator can be used either to iterate through a sorted set
     * or to find a specific element in the set.
     */
    public class Iterator
        {
        /**
         * A plain position. Inserts and removes at or below it shift elements, so a saved iterator
         * can end up on a different element.
         */
        protected int index;
        protected boolean isValid;

        /**
         * An invalid iterator keeps index 0.
         */
        protected Iterator() {isValid=false;}
        protected Iterator(int start_index)
            { index = start_index; isValid = true; }

        public boolean isValid()
            { return isValid; }
        /** Points to the first element in the collection
         *  without checking to see if there is a first element. */
        public void begin()
            { index = 0; }
        /** Points to the last element in the collection
         *  without checking to see if there is a last element. */
        public void end()
            { index = size() - 1; }
        /** Moves to previous element, returns false, if there is none and invalidates this iterator. */
        public boolean prev()
            {
            // At the first element this leaves index unchanged and invalidates the iterator.
            // Neither prev nor next ever sets isValid back to true.
            if (index > 0)
                { index --; return true; }
            else
                { isValid = false; return false; }
            }
        /** Moves to next element, returns false, if there is none and invalidates this iterator. */
        public boolean next()
            {
            if (index < size() - 1)
                { index ++; return true; }
            else
                { isValid = false; return false; }
            }
            
        /**
         * Returns null for an invalid iterator.
         */
        public T current()
            { return isValid == true ? data.get(index) : null; }

        /**
         * Only valid iterators can be printed, since an invalid one has no current element.
         */
        @Override
        public String toString()
            { return current().toString(); }
        }

    @Override
    public String toString()
        {
        StringBuilder ret = new StringBuilder();
        // Two elements print as "{ [2]: ", a line for each element, then " }"; an empty vector
        // prints "{ [0]: <empty> }".
        ret.append("{ [").append(size()).append("]: ");
        
        Iterator it = begin();
        if (! it.isValid())
            ret.append("<empty>");
        else
            {
            for (ret.append("\n"); it.isValid(); it.next())
                ret.append(it).append("\n");
            }
        
        ret.append(" }");
        return ret.toString();
        }
    
    /** Returns an iterator over an unmodifiable view of the internal list */
    public final java.util.Iterator<T> javaIterator(){
        // Removing through this iterator throws UnsupportedOperationException, and changing the
        // vector while iterating makes the iterator fail fast.
        return Collections.unmodifiableList(data).iterator();
    }
}

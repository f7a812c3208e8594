/*
 * Pairs a display string with a separate comparison key; ordering uses only the key, while
 * toString returns the display value.
 */
package tsi.util;

class TsiStringComparable extends TsiComparable<TsiStringComparable>
{
    public String value = null;
    protected String compare = null;

    public TsiStringComparable(String value, String compare)
        { this.value = value; this.compare = compare; }
    public int compareTo(TsiStringComparable o)
        { return this.compare.compareTo(o.compare); }
    public String toString()
        { return value; }
}

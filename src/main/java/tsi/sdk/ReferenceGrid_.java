package tsi.sdk;

/**
 * The references of an entry laid out as columns of rows; empty cells are null. Every column has
 * the same length.
 */
public class ReferenceGrid_ {

    public final Reference_[][] grid;

    public ReferenceGrid_(Reference_[][] grid) {
        this.grid = grid;
    }
}

package tsi.sdk;

import com.bralatix.sdk.Reference;
import com.bralatix.sdk.iter.AbstractReferenceIterator;
import com.bralatix.sdk.iter.ReferenceIterator;

/**
 * Iterates over all non-null references of a reference grid, starting from
 * the last cell and moving backwards.
 */
public class ReferenceAllIterator_ extends AbstractReferenceIterator {

    protected Reference_[][] grid_;

    /**
     * nextX_ of -1 means the iteration is exhausted.
     */
    protected int nextX_ = -1, nextY_ = -1;

    public ReferenceAllIterator_(ReferenceGrid_ grid) {
        this (grid.grid);
    }

    private ReferenceAllIterator_(Reference_[][] grid_) {
        super();
        this.grid_ = grid_;
        this.reset();
    }

    @Override
    public boolean hasNext() {
        return nextX_ != -1;
    }

    @Override
    public Reference nextReference() {
        Reference ret = null;
        if (hasNext()) {
            // Returns the current cell and then advances; returns null once exhausted.
            ret = grid_[nextX_][nextY_];
            // nextY_ - 1 may be -1, which skips the inner loop and moves on to the previous
            // column.
            findNextIndex(nextX_, nextY_ - 1);
        }
        return ret;
    }

    /**
     * The copy shares the grid and restarts from the last cell rather than the current position.
     */
    @Override
    public ReferenceIterator copy() {
        // impossible to get clone not supported because we are implementing it
        return new ReferenceAllIterator_(this.grid_);
    }

    @Override
    public void reset() {
        if (this.grid_.length > 0) {
            // The grid must be rectangular, because every column uses grid_[0].length. An empty
            // grid, or one with empty columns, ends exhausted.
            findNextIndex(grid_.length - 1, grid_[0].length - 1);
        } else {
            nextX_ = -1;
        }
    }

    /**
     * Scans backwards from (lastX, nextY) inclusive, with the first index in the outer loop. A
     * full 2x2 grid visits [1][1], [1][0], [0][1], [0][0].
     */
    protected void findNextIndex(int lastX, int nextY) {
        for (int ii = lastX; ii >= 0; ii--) {
            for (int jj = nextY; jj >= 0; jj--) {
                if (grid_[ii][jj] != null) {
                    nextX_ = ii;
                    nextY_ = jj;
                    return;
                }
            }

            // Reset it back to the top of the next column.
            nextY = grid_[0].length - 1;
        }
        nextX_ = -1;
        nextY_ = -1;
    }

    @Override
    public Reference next() {
        return nextReference();
    }

}

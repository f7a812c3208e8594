package tsi.sdk;

import com.bralatix.sdk.Reference;
import com.bralatix.sdk.iter.ReferenceIterator;

/**
 * Implementation of an iterator that only iterates over the references that are
 * "significant."
 */
public class ReferenceAllSignificantIterator_ extends ReferenceAllIterator_ {

    public ReferenceAllSignificantIterator_(ReferenceGrid_ grid) {
        super(grid);
    }

    /**
     * Like the superclass's copy, but significant only.
     */
    @Override
    public ReferenceIterator copy() {
        return new ReferenceAllSignificantIterator_(new ReferenceGrid_(grid_));
    }

    /**
     * The superclass constructor's reset already calls this override. That works because it only
     * reads inherited fields.
     */
    @Override
    protected void findNextIndex(int lastX, int nextY) {
        Reference cur = null;
        for (int ii = lastX; ii >= 0; ii--) {
            for (int jj = nextY; jj >= 0; jj--) {
                cur = grid_[ii][jj];
                if (cur != null) {
                    // Every non-null cell must have a non-null type.
                    int type = cur.getType().getType();
                    // mask of the reference type bits counted as significant
                    if ((type & 0x21e9) != 0) {
                        nextX_ = ii;
                        nextY_ = jj;
                        return;
                    }
                }
            }

            // Reset it back to the top of the next column.
            nextY = grid_[0].length - 1;
        }
        nextX_ = -1;
        nextY_ = -1;
    }

}

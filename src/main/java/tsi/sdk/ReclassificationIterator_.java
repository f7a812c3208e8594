/*
 * Iterates reclassifications by wrapping a ReferenceIterator and turning each reference it yields
 * into a Reclassification_ that shares this iterator's journal request. hasNext and reset delegate
 * to the wrapped iterator, so position lives only there. getUrl walks a copy of the iterator and
 * builds a rapid selector spec from the entry names, leaving out the centre entry.
 */
package tsi.sdk;

import com.bralatix.sdk.Reclassification;
import com.bralatix.sdk.Reference;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionUrlGenerator;
import com.bralatix.sdk.iter.AbstractReferenceIterator;
import com.bralatix.sdk.iter.ReclassificationIterator;
import com.bralatix.sdk.iter.ReferenceIterator;

import core.traction.journal.atom.TractionId_;

/**
 * Implementation of ReclassificationIterator (which is pretty much just an
 * iterator of {@link Reclassification_} objects).
 */
public class ReclassificationIterator_ extends AbstractReferenceIterator
        implements ReclassificationIterator {

    private final JournalRequest_ jreq;

    /**
     * The fqid that getUrl leaves out of the generated spec.
     */
    private final long centerFqid;

    private final ReferenceIterator refs;

    public ReclassificationIterator_(long centerfqid, ReferenceIterator refs,
            JournalRequest_ jreq) {
        super();
        this.centerFqid = centerfqid;
        this.refs = refs;
        this.jreq = jreq;
        // Rewinds the iterator that was passed in, so a new instance starts at its first reference
        // even if the caller had already advanced it.
        this.reset();
    }

    @Override
    public final Reclassification nextReclassification() {
        // No copy is made; the cast requires the wrapped iterator to yield Reference_ objects.
        return new Reclassification_(
                (Reference_) this.refs.nextReference(),
                this.jreq);
    }

    /**
     * The new instance wraps refs.copy(), and its constructor resets that copy, so it starts from
     * the first reference whatever this iterator's position is.
     */
    @Override
    public ReclassificationIterator copy() {
        // impossible to throw clonenotsupport since we're implementing 'clone'
        // by explicit instantiation.

        return new ReclassificationIterator_(centerFqid, refs.copy(), jreq);
    }

    @Override
    public final boolean hasNext() {
        return this.refs.hasNext();
    }

    @Override
    public final Reference nextReference() {
        return this.nextReclassification();
    }

    @Override
    public final void reset() {
        this.refs.reset();
    }

    @Override
    public final Reclassification next() {
        return this.nextReclassification();
    }

    @Override
    public String getUrl(TractionUrlGenerator urlgen,
            TractionId leadEntry) {

        StringBuilder rs;

        if (leadEntry != null) {
            rs = new StringBuilder(leadEntry.getName());
        } else {
            rs = new StringBuilder();
        }

        // Construct a rapid selector spec from the current set.
        ReclassificationIterator copy = copy();
        // Iterating a copy leaves this iterator's position unchanged.
        while (copy.hasNext()) {
            TractionId_ next = (TractionId_) copy.nextReference()
                    .getTractionId();
            // With lead entry x and references named p, the centre entry and q, the spec is "x p
            // q". With no lead entry it starts with a space: " p q".
            if (next.fqid() != centerFqid) {
                rs.append(" ").append(next.getName());
            }
        }

        return urlgen.rapidSelector(
                rs.toString());
    }

}

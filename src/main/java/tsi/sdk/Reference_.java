/*
 * Adapts one XRef to the SDK Reference interface, passing most questions straight to it and using
 * the request for the context and for rendering descriptions. The type code is picked by the
 * xref's class, and subject and object are swapped by the xref's direction.
 */
package tsi.sdk;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.Reference;
import com.bralatix.sdk.ReferenceType;
import com.bralatix.sdk.ReferenceTypeCode;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionUrlGenerator;
import com.bralatix.sdk.User;
import com.bralatix.sdk.util.TextFormat;

import java.util.Date;

import tsi.view.XRef;
import tsi.view.XRefCenter;
import tsi.view.XRefHide;
import tsi.view.XRefLock;
import tsi.view.XRefManual;
import tsi.view.XRefNameOp;
import tsi.view.XRefRecat;

/**
 * A reference of an entry as the SDK shows it: one cross-reference read for a request.
 */
public class Reference_ implements Reference {

    private final XRef xref;

    private final JournalRequest_ jreq;

    public Reference_(XRef xref, JournalRequest_ jreq) {
        this.xref = xref;
        this.jreq = jreq;
    }

    /**
     * The cross-reference behind this reference, as the given kind.
     */
    public final <X extends XRef> X getXRef(Class<X> c) {
        // Throws ClassCastException when the xref is not of the given kind.
        return c.cast(xref);
    }

    @Override
    public final Context getContext() {
        return jreq.ctx;
    }

    @Override
    public final String getURL(TractionUrlGenerator urlgen) {
        // The link is a rapid selector for the referenced entry's name, built by the caller's URL
        // generator.
        return urlgen.rapidSelector(xref.getEntryName());
    }

    @Override
    public final String getTypeName() {
        // The name comes from ReferenceType_, which lowercases the code's name, so CENTER gives
        // "center".
        return getType().getName();
    }

    @Override
    public final ReferenceType getType() {
        return ReferenceType_.forCode(getTypeCode());
    }

    @Override
    public final ReferenceTypeCode getTypeCode() {
        // The tests run in order and the first match wins; an xref of none of the six kinds is
        // TYPED.
        if (xref instanceof XRefCenter) {
            return ReferenceTypeCode.CENTER;
        } else if (xref instanceof XRefLock) {
            return ReferenceTypeCode.LOCK;
        } else if (xref instanceof XRefHide) {
            return ReferenceTypeCode.HIDE;
        } else if (xref instanceof XRefManual) {
            return ReferenceTypeCode.MANUAL;
        } else if (xref instanceof XRefNameOp) {
            return ReferenceTypeCode.NAME;
        } else if (xref instanceof XRefRecat) {
            return ReferenceTypeCode.RECLASSIFICATION;
        }
        return ReferenceTypeCode.TYPED;
    }

    @Override
    public final boolean isPositive() {
        return xref.isPositive();
    }

    @Override
    public final Date getDate() {
        return xref.getDate();
    }

    @Override
    public final User getAuthor() {
        return xref.getAuthor();
    }

    @Override
    public final String getDescription() {
        // Both descriptions render the same xref through the request and differ only in text
        // format; getFull takes the full form.
        return xref.getDescription(jreq, TextFormat.TEXT_ONLY).getFull();
    }

    @Override
    public final String getHtmlDescription() {
        return xref.getDescription(jreq, TextFormat.HTML).getFull();
    }

    /**
     * Where the center is the subject (THIS_SUBJECT), the shown entry is the object.
     */
    @Override
    public final TractionId getSubjectId() {
        return (xref.type() == XRef.THIS_SUBJECT) ? xref.getTargetId() : xref.getTractionId();
    }

    @Override
    public final TractionId getObjectId() {
        // Mirrors getSubjectId, so for any direction the subject and object ids are the two ids in
        // opposite roles.
        return (xref.type() == XRef.THIS_SUBJECT) ? xref.getTractionId() : xref.getTargetId();
    }

    @Override
    public final TractionId getTractionId() {
        return xref.getTractionId();
    }

    @Override
    public final TractionId getTargetId() {
        return xref.getTargetId();
    }

    @Override
    public final int getDirection() {
        // The raw type() value, the same one compared with THIS_SUBJECT above.
        return xref.type();
    }
}

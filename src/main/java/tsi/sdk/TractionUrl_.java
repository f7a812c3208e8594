/*
 * Reads the project, record and other properties of a view URL from a context's URLspec, and turns
 * the project and record into an entry id through the engine's atoms.
 */
package tsi.sdk;

import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionUrl;

import core.traction.Engine;
import core.traction.journal.atom.TractionId_;

import org.apache.commons.lang3.StringUtils;

import tsi.rs.RsProjectEntryID;
import tsi.view.URLspec;

/**
 * A view URL of a context, read from its URLspec.
 */
public class TractionUrl_ implements TractionUrl {

    private final Context_ ctx;

    private final URLspec urlspec;

    public TractionUrl_(Context_ ctx, URLspec urlspec) {
        this.ctx = ctx;
        this.urlspec = urlspec;
    }

    public final URLspec getUrlspec() {
        return urlspec;
    }

    @Override
    public final String getProj() {
        return urlspec.getProj();
    }

    @Override
    public final String getRec() {
        return urlspec.getProperty("rec");
    }

    @Override
    public final TractionId getEntry() {
        String rec = getRec();
        // Both must be present, and rec must be all digits and at most nine long, so
        // Integer.parseInt cannot overflow: "123" passes, while "-5" and "1234567890" give null.
        if (getProj() == null || rec == null || !StringUtils.isNumeric(rec) || rec.length() > 9) {
            return null;
        }
        TractionId_ id = Engine.atoms.getId(new RsProjectEntryID(getProj(), Integer.parseInt(rec)));
        // An id the atoms cannot resolve to a valid one is reported as no entry.
        return (id != null && id.isValid()) ? id : null;
    }

    @Override
    public final String getProperty(String name) {
        return urlspec.getProperty(name);
    }

    @Override
    public final String[] getPropertyNames() {
        return urlspec.getPropertyNames();
    }
}

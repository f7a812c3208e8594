/*
 * Serves a read-only progress page for an index rebuild and answers HEAD, GET and POST the same
 * way. process returns a 503 error page when the running server's type does not report a rebuild.
 * Otherwise it asks the journal manager for progress and sends it as an HTML info page, or a 404
 * error page when no progress object is available.
 */
package core.traction.util.bootstrap;

import com.bralatix.sdk.AbstractTractionHttpServlet;
import com.bralatix.sdk.MessageException;

import core.traction.Engine;
import core.traction.journal.admin.RebuildIndicesProgress;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public final class RebuildProgressServlet 
        extends AbstractTractionHttpServlet {
    
    @Override
    protected final void doHead(final HttpServletRequest req, final HttpServletResponse res)
            throws ServletException, IOException {
        process(req, res);
    }
    
    @Override
    protected final void doGet(final HttpServletRequest req, final HttpServletResponse res)
            throws ServletException, IOException {
        process(req, res);
    }
    
    @Override
    protected final void doPost(final HttpServletRequest req, final HttpServletResponse res)
            throws ServletException, IOException {
        process(req, res);
    }
    
    private final void process(final HttpServletRequest req, final HttpServletResponse res)
            throws IOException, ServletException {
        // The early return means the journal manager is never queried when the server is not in a
        // rebuild mode.
        if (! Engine.traction.getType().isRebuild()) {
            sendStandardErrorPage(req, res, new IllegalStateException("There is no rebuild indices operation taking place."), HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return;
        } 
        
        final RebuildIndicesProgress progress = Engine.admin.getJournalManager().getRebuildIndicesProgress();
        // A null progress gets 404 rather than 503, separating a missing progress object from a
        // server that is not rebuilding.
        if(progress == null){
            sendStandardErrorPage(req, res, new MessageException("Unable to retrieve rebuild indices progress information."), HttpServletResponse.SC_NOT_FOUND);
        }else{
            sendStandardInfoPage(req, res, "Rebuild Indices Progress", progress.toHtmlString());
        }
    }

}

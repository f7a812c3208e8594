/*
 * Serves the view that the type parameter names: the view factory builds it, it is given a context
 * for this request, and then it generates; an unknown type answers 404 and other failures go to
 * the shared error handler.
 */
package core.traction.server;

import com.bralatix.sdk.AbstractTractionHttpServlet;
import com.bralatix.sdk.view.TractionView;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tsi.auth.AuthException;
import tsi.config.ConfigurationManager;
import tsi.sdk.ContextFactory;

/**
 * Answers a request with the configured view its "type" parameter names, made for the user who
 * logged in.
 */
public class ViewServlet extends AbstractTractionHttpServlet {
    private static final long serialVersionUID = 4418862301177455702L;

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
        try {
            final TractionView view = ConfigurationManager.getViewFactory().createView(req.getParameter("type"));
            if (view == null) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "No view " + req.getParameter("type"));
                return;
            }
            // createWithNoRedirect builds the request's context before generate runs; an
            // AuthException raised while building it is turned into a redirect by the catch below.
            view.setContext(ContextFactory.createWithNoRedirect(req, res));
            view.generate();
        } catch (AuthException e) {
            e.sendRedirect(req, res);
        } catch (Exception e) {
            RequestHandlingUtil.handleError(req, res, e);
        }
    }
}

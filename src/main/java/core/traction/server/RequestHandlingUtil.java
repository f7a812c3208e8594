/*
 * Turns a failed request's exception into a response: a completed view gets nothing more, an auth
 * exception redirects, and the rest map to a status code and a small HTML error page carrying the
 * escaped message.
 */
package core.traction.server;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.MessageException;
import com.bralatix.sdk.file.FileVersionNotFoundException;
import com.bralatix.sdk.util.log.Debug;
import com.bralatix.sdk.view.ViewCompleteException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.text.StringEscapeUtils;

import tsi.auth.AuthException;

/**
 * Answers a request whose handling failed: with the status the failure means and its message.
 */
public final class RequestHandlingUtil {

    public static final void handleError(HttpServletRequest req, HttpServletResponse res, Exception e) throws IOException {
        if (e instanceof ViewCompleteException) return;
        if (e instanceof AuthException a) {
            a.sendRedirect(req, res);
            return;
        }
        final int status;
        if (e instanceof FileVersionNotFoundException) status = HttpServletResponse.SC_NOT_FOUND;
        else if (e instanceof AuthenticationException) status = HttpServletResponse.SC_FORBIDDEN;
        else if (e instanceof MessageException) status = HttpServletResponse.SC_BAD_REQUEST;
        else status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        if (status == HttpServletResponse.SC_INTERNAL_SERVER_ERROR) Debug.logError(e, "Request " + req.getRequestURI() + " failed");
        // Once a response is committed its status and body can no longer be replaced, so it is
        // left as it is; a 500 has still been logged above.
        if (res.isCommitted()) return;
        // A null message falls back to the simple class name, such as NullPointerException.
        final String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        // reset drops any partial body and headers so the error page is the whole output.
        res.reset();
        res.setStatus(status);
        res.setContentType("text/html; charset=UTF-8");
        res.getWriter().write("<html><head><title>Error</title></head><body><h1>Error</h1>" + StringEscapeUtils.escapeHtml4(message) + "</body></html>");
    }

    private RequestHandlingUtil() {
    }
}

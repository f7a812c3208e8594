/*
 * Handles a GET by clearing every server cache through ServerAdmin and then writing a fixed HTML
 * completion page; the request itself is never read.
 */
package tsi;

import com.bralatix.sdk.AbstractTractionHttpServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tsi.admin.ServerAdmin;

public class ClearCachesServlet extends AbstractTractionHttpServlet {

	private static final long serialVersionUID = -1220491640256483265L;

	@Override protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		// Clearing runs before any output, so the Done page only appears once clearing has
		// returned.
		ServerAdmin.clearAllCaches();
		resp.getWriter().write("<html><head><title>Clear Caches</title></head><body><h1>Done.</h1></body></html>");
	}

}

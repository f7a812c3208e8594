package com.bralatix.sdk;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Base of the server's servlets, with the standard error and information pages.
 */
@SuppressWarnings("serial")
public abstract class AbstractTractionHttpServlet extends HttpServlet {

	/**
	 * Answers with the given status and a page showing the exception's message.
	 */
	protected final void sendStandardErrorPage(final HttpServletRequest req, final HttpServletResponse res, final Exception e, final int status) throws IOException {
		final String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
		sendPage(res, status, "Error", StringEscapeUtils.escapeHtml4(message));
	}

	/**
	 * Answers 200 with a page of the given title and HTML body.
	 */
	protected final void sendStandardInfoPage(final HttpServletRequest req, final HttpServletResponse res, final String title, final String html) throws IOException {
		sendPage(res, HttpServletResponse.SC_OK, title, html);
	}

	private static void sendPage(final HttpServletResponse res, final int status, final String title, final String html) throws IOException {
		res.setStatus(status);
		res.setContentType("text/html; charset=UTF-8");
		res.setHeader("Cache-Control", "no-cache");
		res.getWriter().write("<html><head><title>" + StringEscapeUtils.escapeHtml4(title) + "</title></head><body><h1>"
				+ StringEscapeUtils.escapeHtml4(title) + "</h1>" + html + "</body></html>");
	}
}

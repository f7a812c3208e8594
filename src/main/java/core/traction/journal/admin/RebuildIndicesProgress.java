package core.traction.journal.admin;

import org.apache.commons.text.StringEscapeUtils;

/**
 * How far a rebuild of the indices has come: the current phase and the items done of its total.
 */
public final class RebuildIndicesProgress {

	private volatile String phase = "Starting";
	private volatile long done = 0;
	private volatile long total = 0;

	/**
	 * Starts a phase of the given number of items.
	 */
	public final synchronized void startPhase(final String phase, final long total) {
		this.phase = phase;
		this.total = total;
		this.done = 0;
	}

	public final synchronized void setDone(final long done) {
		this.done = done;
	}

	public final synchronized String toHtmlString() {
		final StringBuilder ret = new StringBuilder("<p>").append(StringEscapeUtils.escapeHtml4(phase)).append(": ")
				.append(done).append(" of ").append(total);
		if (total > 0) {
			ret.append(" (").append(done * 100 / total).append("%)");
		}
		return ret.append("</p>").toString();
	}
}

package tsi.admin;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

/**
 * The installed license file as one load found it. No verification key ships with the server, so
 * an installed file is read but never verified, and every license reports a problem.
 */
public final class CLicenseInfo {

	/** The home-relative path of the installed license file. */
	public static final String LICENSE_FILE_PATH = "lib/Traction.lic";

	private enum State {
		NOT_INSTALLED, UNREADABLE, NOT_VERIFIED
	}

	public static CLicenseInfo loadCurrent() {
		File file = Engine.config.getMappedSystemFile(LICENSE_FILE_PATH);
		if(!file.exists()) {
			return new CLicenseInfo(file, null, State.NOT_INSTALLED, "No license is installed: " + file.getPath() + " does not exist.");
		}
		try {
			return new CLicenseInfo(file, Files.readAllBytes(file.toPath()), State.NOT_VERIFIED, "The license in " + file.getPath() + " cannot be verified.");
		}
		catch(IOException e) {
			return new CLicenseInfo(file, null, State.UNREADABLE, "The license file " + file.getPath() + " cannot be read: " + e);
		}
	}

	private CLicenseInfo(File file, byte[] content, State state, String problem) {
		this.file = file;
		this.content = content;
		this.state = state;
		this.problem = problem;
	}

	private final File file;

	/** The file's bytes, or null when there is none to read. */
	private final byte[] content;

	private final State state;

	private final String problem;

	/**
	 * The same license: the same file holding the same bytes.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof CLicenseInfo o && file.equals(o.file) && Arrays.equals(content, o.content);
	}

	@Override
	public int hashCode() {
		return file.hashCode() * 31 + Arrays.hashCode(content);
	}

	public boolean isInSameState(CLicenseInfo other) {
		return state == other.state;
	}

	public String getLicenseSummary(String lineSeparator) {
		String ret = "License file: " + file.getPath();
		if(content != null) {
			ret += lineSeparator + "Size: " + content.length + " bytes" + lineSeparator + "Modified: " + new Date(file.lastModified());
		}
		return ret;
	}

	/**
	 * @return what keeps the license from being in force
	 */
	public String getProblemDescription() {
		return problem;
	}
}

package com.bralatix;

import core.traction.Engine;

/**
 * What kind of program this process runs and where it runs it.
 */
public final class Environment {

	public static final Environment createInstance() {
		return new Environment();
	}

	private volatile boolean serverProgram = false;

	private Environment() {}

	/**
	 * Called by the server's start; any other program using the server's classes is auxiliary.
	 */
	public final void setRunningServerProgram() {
		serverProgram = true;
	}

	public final boolean isRunningAuxiliaryProgram() {
		return !serverProgram;
	}

	/**
	 * True when the home directory is not a server directory: it holds no "config" directory.
	 */
	public final boolean isRunningOutsideTeamPageServerDirectory() {
		return !Engine.config.getMappedSystemFile("config").isDirectory();
	}
}

package tsi.admin;

import com.bralatix.sdk.CannotInitializeException;
import com.bralatix.sdk.config.CacheType;
import com.bralatix.sdk.util.log.Debug;

import com.google.common.eventbus.EventBus;

import core.traction.Engine;
import core.traction.journal.admin.JournalInfo;
import core.traction.journal.atom.data.ServerData;
import core.traction.journal.atom.data.ServerDataInterpreter;
import core.traction.util.shutdown.ShutdownManager;

import java.util.EnumSet;

import tsi.config.ConfigurationManager;

/**
 * The server's administration: its data (Traction.properties in the home directory), its current
 * journal, its caches and its event bus.
 */
public final class ServerAdmin {

	public static final String SERVER_DATA_FILE_NAME = "Traction.properties";

	/**
	 * Server-wide events; listeners register here.
	 */
	public static final EventBus events = new EventBus("server");

	private static volatile ServerData serverData;
	private static volatile ServerDataInterpreter serverDataInterpreter;

	/**
	 * (Re)reads the server data from the home directory.
	 */
	public static final synchronized void loadServerData() throws CannotInitializeException {
		serverData = ServerData.load(Engine.config.getMappedSystemFile(SERVER_DATA_FILE_NAME));
		serverDataInterpreter = new ServerDataInterpreter(serverData);
	}

	/**
	 * The server data, read on first use when the start has not read it.
	 */
	public static final synchronized ServerData getServerData() {
		if (serverData == null) {
			loadServerData();
		}
		return serverData;
	}

	public static final ServerDataInterpreter getServerDataInterpreter() {
		getServerData();
		return serverDataInterpreter;
	}

	/**
	 * Tells the console why the server cannot start, and that a rebuild may help when it may.
	 */
	public static final void cannotInitialize(final String message, final boolean suggestRebuild) {
		Debug.err.println("The server cannot start: " + message);
		if (suggestRebuild) {
			Debug.err.println("Rebuilding the journal's indices may fix this: start the server with -rebuild, or set rebuild=true in "
					+ SERVER_DATA_FILE_NAME + ".");
		}
		Debug.err.flush();
	}

	public static final boolean hasCurrentJournal() {
		final DbList dbList = DbList.getInstance();
		return dbList != null && dbList.hasCurrent();
	}

	/**
	 * The current journal of this process; the no-journal info when there is none.
	 */
	public static final JournalInfo<?> getJournalInfo() {
		final JournalInfo<?> journal = Engine.journal;
		return journal == null ? NoJournalInfo.getInstance() : journal;
	}

	/**
	 * Clears every cache of the server by resetting every cache type of the configuration.
	 */
	public static final void clearAllCaches() {
		ConfigurationManager.resetFactories(EnumSet.allOf(CacheType.class));
		events.post(new core.traction.event.CachesClearedEvent(EnumSet.allOf(CacheType.class)));
	}

	/**
	 * Shuts down with the restart exit code.
	 */
	public static final void restart(final boolean fromShutdownHook) {
		Engine.shutdown.shutdown(fromShutdownHook, ShutdownManager.EXIT_CODE_RESTART);
	}

	private ServerAdmin() {}
}

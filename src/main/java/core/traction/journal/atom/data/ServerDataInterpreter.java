package core.traction.journal.atom.data;

import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.props.PropStore;
import com.bralatix.sdk.props.SimpleProperties;

import core.traction.sdk.UserContext;
import core.traction.server.WebServer;

/**
 * Reads and writes the server data's values by what they mean.
 */
public final class ServerDataInterpreter {

	public static final int DEFAULT_PORT = 8080;
	public static final long DEFAULT_FULLTEXT_INDEXER_INTERVAL_SECONDS = 60;

	private final ServerData data;

	public ServerDataInterpreter(final ServerData data) {
		this.data = data;
	}

	/**
	 * A store for changing the server data as the given user; its changes are written on commit.
	 */
	public final PropStore getPropStoreForReadWrite(final UserContext ctx) {
		return data.openForReadWrite();
	}

	/**
	 * The web connector's port.
	 */
	public final int getPort() {
		return SimpleProperties.loadInt(data.getProperties(), "port", DEFAULT_PORT);
	}

	/**
	 * True when the server data asks for a rebuild of the indices at the next start.
	 */
	public final boolean isRebuildConfigured() {
		return SimpleProperties.loadBoolean(data.getProperties(), "rebuild", false);
	}

	/**
	 * The server data's values as they are read (the code gives the defaults where it reads them).
	 */
	public final GetProperty getPropertiesWithDefaults() {
		return data.getProperties();
	}

	/**
	 * The URL of the WebDAV repository: the key webdav_url, else this server's own /db on the port
	 * the web server listens on.
	 */
	public final String getWebdavURL() {
		final String url = data.getProperties().getProperty("webdav_url");
		if (url != null) return url;
		final int port = WebServer.getPort();
		return "http://localhost:" + (port == -1 ? getPort() : port) + "/db";
	}

	public final long getFulltextIndexerIntervalSeconds() {
		return SimpleProperties.loadInt(data.getProperties(), "fulltext_indexer_interval", (int) DEFAULT_FULLTEXT_INDEXER_INTERVAL_SECONDS);
	}

	/**
	 * True when the previous run was a rebuild server (read by -exitAfterRebuild).
	 */
	public final boolean wasRebuiltOnLastRun() {
		return SimpleProperties.loadBoolean(data.getProperties(), "rebuilt_on_last_run", false);
	}

	public final void setRebuiltOnLastRun(final boolean rebuilt) {
		if (rebuilt == wasRebuiltOnLastRun()) return;
		final PropStore store = data.openForReadWrite();
		SimpleProperties.saveBoolean(store, "rebuilt_on_last_run", rebuilt);
		store.commitChanges(null);
	}
}

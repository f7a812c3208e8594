package tsi.admin;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.props.SimpleProperties;

import core.traction.Engine;
import core.traction.journal.admin.JournalInfo;

import java.io.PrintWriter;

import tsi.config.JournalConfig;

/**
 * The configuration of a file journal: "directory", its directory (relative to the home), and
 * optionally "displayname".
 */
public final class TsiDbFileJournalConfig extends JournalConfig<TsiDbJournalInfo> {

	public static final String PROP_DIRECTORY = "directory", PROP_DISPLAY_NAME = "displayname";

	/** True (invalid) when no directory is given. */
	@Override
	public boolean validateConfiguration(Configuration config, PrintWriter errorStream) {
		return requireNonEmptyProperty(PROP_DIRECTORY, config, errorStream);
	}

	@Override
	public TsiDbJournalInfo getJournalInfo(JournalInfo.Mode mode) {
		return new TsiDbFileJournalInfo(getName(),
			SimpleProperties.loadString(getConfiguration(), PROP_DISPLAY_NAME, getName()),
			Engine.config.getFileOrHomeDirectoryRelativeFile(SimpleProperties.loadString(getConfiguration(), PROP_DIRECTORY)));
	}
}

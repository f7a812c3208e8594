package tsi.eval;

import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import tsi.config.ConfigurationManager;
import tsi.config.ConfigurationSearchScope;

/**
 * The words left out of evaluation: those of misc/stoplist.txt in the configuration directory that
 * the last ConfigurationManager init chose (one a line, lowercase; lines starting with # are
 * comments). The full-text index does not index them.
 */
public final class StopList {

	private static volatile Set<String> words = Collections.emptySet();

	/**
	 * Loads the stop words of the configuration (none when there is no stop list).
	 */
	public static final void init() {
		final Set<String> ret = new HashSet<String>();
		final File misc = ConfigurationManager.getMiscDirectory(ConfigurationManager.getConfigDir());
		final File f = Engine.config.findFile(new File(misc, "stoplist.txt").getPath(), ConfigurationSearchScope.HOME_AND_ROOT);
		if (f != null) {
			try {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					line = line.trim().toLowerCase(Locale.ROOT);
					if (!line.isEmpty() && !line.startsWith("#")) ret.add(line);
				}
			} catch (IOException e) {
				Debug.logWarning(e, "Unable to read the stop list " + f);
			}
		}
		words = ret;
	}

	/** Whether the (lowercase) word is a stop word. */
	public static final boolean isStopWord(final String word) {
		return words.contains(word);
	}

	private StopList() {
	}
}

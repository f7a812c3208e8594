package tsi.config;

import com.bralatix.sdk.props.NativeTypeConversion;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.journal.content.token.JaxoParserAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Where the content parser reads its configuration: the configuration directory chosen at init.
 */
public final class ParserConfiguration {

	private static volatile String configurationDirectoryPath;

	public static final void init(String configurationDirectoryPath) {
		ParserConfiguration.configurationDirectoryPath = configurationDirectoryPath;
		parser = null;
	}

	public static final String SUBDIR = "parser";

	private static volatile JaxoParserAdapter parser;

	/**
	 * The entry-markup parser of the configuration directory, made on first use after each init:
	 * <config>/parser/parser.properties names the element definition file ("odt", relative to that
	 * folder) and the elements that make items ("itemize", comma-separated). Null when that cannot
	 * be read.
	 */
	public static final synchronized JaxoParserAdapter getParser() {
		if (parser == null && configurationDirectoryPath != null) {
			File dir = Engine.config.getFileOrHomeDirectoryRelativeFile(configurationDirectoryPath + File.separator + SUBDIR);
			Properties props = new Properties();
			try (InputStream in = new FileInputStream(new File(dir, "parser.properties"))) {
				props.load(in);
			}
			catch (IOException e) {
				Debug.logError(e, "Cannot read the parser configuration in " + dir);
				return null;
			}
			Set<String> itemize = new LinkedHashSet<String>();
			NativeTypeConversion.stringToList(props.getProperty("itemize"), itemize);
			parser = JaxoParserAdapter.createInstance(new File(dir, props.getProperty("odt", "entry.odt")).getPath(), itemize);
			if (Engine.atoms != null)
				JaxoParserAdapter.initProjects();
		}
		return parser;
	}

	private ParserConfiguration() {
	}
}

package tsi.config;

import com.bralatix.sdk.FormParser;
import com.bralatix.sdk.form.StandardFormParser;
import com.bralatix.sdk.util.log.Debug;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The form parsers: one FormParserConfig per .properties file of the configuration's
 * "formparsers" directory, whose "class" property names the FormParser class.
 */
public final class FormParserFactory extends AbstractConfiguredElementFactory {

	public static final String FORM_PARSERS_DIR = "formparsers";

	private final Map<String, FormParserConfig> name2config = new HashMap<String, FormParserConfig>();

	public final void init(String configurationDirectoryPath) {
		// The "class" property names the FormParser class, so it does not choose the element's.
		loader().createConfiguredElements(configurationDirectoryPath + File.separator + FORM_PARSERS_DIR, ConfigurationFile.PROPERTIES,
				SimplestInstanceParameters.createInstance(true, null, FormParserConfig.class, FormParserConfig.class, Debug.formparser), name2config);
	}

	/**
	 * A new parser of the configured name; the standard parser for null or an unknown name.
	 */
	public final FormParser getFormParser(String name) {
		final FormParserConfig config = name == null ? null : name2config.get(name);
		if (config == null) {
			return new StandardFormParser();
		}
		return config.createFormParser(this);
	}
}

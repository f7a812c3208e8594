package tsi.config;

import com.bralatix.sdk.config.TransformerFactory;
import com.bralatix.sdk.util.Transformer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The text transformers: one per .properties file of the configuration's "transformers"
 * directory, whose "class" property names the Transformer class.
 */
public final class TransformerFactory_ extends AbstractConfiguredElementFactory implements TransformerFactory {

	public static final String TRANSFORMERS_DIR = "transformers";

	private final Map<String, Transformer> name2transformer = new HashMap<String, Transformer>();

	public final void init(String configurationDirectoryPath) {
		loader().createConfiguredElements(configurationDirectoryPath + File.separator + TRANSFORMERS_DIR, Transformer.class, null, name2transformer);
	}

	/**
	 * @return the transformer, or null if none has that name
	 */
	public final Transformer getTransformer(String name) {
		return name == null ? null : name2transformer.get(name);
	}
}

package tsi.config;

import com.bralatix.sdk.ConfigurationException;
import com.bralatix.sdk.config.ViewFactory;
import com.bralatix.sdk.view.TractionView;

import core.traction.Engine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The configured views: one per .properties file of the configuration's "views" directory, whose
 * name is the view's and whose "class" property names its TractionView class.
 */
public final class ViewFactory_ implements ViewFactory {

	public static final String VIEWS_DIR = "views";

	private final Map<String, String> name2class = new HashMap<String, String>();

	public final void init(String configurationDirectoryPath) {
		for (Map.Entry<String, LoadedProperties> e : Engine.config.loadPropertiesFiles(configurationDirectoryPath + File.separator + VIEWS_DIR).entrySet()) {
			final String className = e.getValue().getProperties().getProperty("class");
			if (className != null) name2class.put(e.getKey(), className);
		}
	}

	/**
	 * A new view of that name for one request, or null when no view has the name.
	 */
	public final TractionView createView(String name) {
		final String className = name == null ? null : name2class.get(name);
		if (className == null) return null;
		try {
			return (TractionView) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new ConfigurationException("The view " + name + " cannot be made from " + className, e);
		}
	}
}

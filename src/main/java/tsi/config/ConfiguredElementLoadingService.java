package tsi.config;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.ConfigurationException;
import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Makes objects from configurations: the class the configuration names (or a default), made with
 * its no-argument constructor; a ConfiguredElement is validated, then given the configuration.
 */
public final class ConfiguredElementLoadingService {

	/**
	 * One element per .properties file of the directory (relative to the home), put into elements
	 * under the file's name. A file that fails is reported and left out; the others still load.
	 */
	public final <T> void createConfiguredElements(String directoryPath, Class<T> type, Class<? extends T> defaultClass, Map<String, ? super T> elements) {
		createConfiguredElements(directoryPath, ConfigurationFile.PROPERTIES, type, defaultClass, elements);
	}

	/**
	 * The same for the files with the extension.
	 */
	final <T> void createConfiguredElements(String directoryPath, ConfigurationFile.Extension extension, Class<T> type, Class<? extends T> defaultClass, Map<String, ? super T> elements) {
		createConfiguredElements(directoryPath, extension, SimplestInstanceParameters.withDefaultOptions(type, defaultClass), elements);
	}

	/**
	 * The same with the given parameters; with no class property, every element is of the
	 * default class.
	 */
	final <T> void createConfiguredElements(String directoryPath, ConfigurationFile.Extension extension, InstanceParameters<T> params, Map<String, ? super T> elements) {
		for (Map.Entry<String, LoadedProperties> e : Engine.config.loadConfigurationFiles(directoryPath, extension).entrySet()) {
			final LoadedProperties loaded = e.getValue();
			try {
				final T element = createConfiguredElement(loaded.getName(), loaded.getProperties(), NormalConfigurationCreator.withNoDefaults(), params);
				if (element != null) {
					elements.put(e.getKey(), element);
				}
			} catch (RuntimeException | LinkageError bad) {
				report(loaded.getProperties().getProperty(SpecialConfigurationProperty.PATH, e.getKey()), bad.toString());
			}
		}
	}

	public final <T> T createConfiguredElement(String name, Properties properties, ConfigurationCreator creator, InstanceParameters<T> params) {
		final String path = SpecialConfigurationProperty.getPath(properties);
		final Configuration config = creator.createConfiguration(name, properties, path == null ? null : new File(path));
		return createConfiguredElement(config, params);
	}

	/**
	 * @return the configured instance, or null if its validation rejects the configuration (the
	 * errors are reported)
	 * @throws ConfigurationException if no class can be had or instantiated
	 */
	public final <T> T createConfiguredElement(Configuration config, InstanceParameters<T> params) {
		Class<? extends T> cls = loadRequiredValidatedInstanceClass(config, params.getClassPropertyName(), params.getType(), params.getDefaultClass());
		if (cls == null) {
			cls = params.getType();
		}
		if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
			throw new ConfigurationException("No " + params.getClassPropertyName() + " for a " + params.getType().getSimpleName() + " in " + config + ".");
		}
		final T instance;
		try {
			instance = cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ConfigurationException("Cannot instantiate " + cls.getName() + " for " + config + ": " + e, e);
		}
		if (instance instanceof ConfiguredElement element) {
			if (params.shouldValidate()) {
				final StringWriter errors = new StringWriter();
				if (element.validateConfiguration(config, new PrintWriter(errors, true))) {
					report(config.getPath() == null ? config.getName() : config.getPath(), "rejected: " + errors.toString().trim());
					return null;
				}
			}
			element.setConfiguration(config);
		}
		params.getDebugChannel().println("Created ", instance, " from ", config);
		return instance;
	}

	/**
	 * @return the class named by the property, or defaultClass if the property is not set
	 * @throws ConfigurationException if the named class does not exist or is no subtype of type
	 */
	public final <T> Class<? extends T> loadRequiredValidatedInstanceClass(Configuration config, String classProperty, Class<T> type, Class<? extends T> defaultClass) throws ConfigurationException {
		final String className = classProperty == null ? null : config.getProperty(classProperty);
		if (StringUtils.isBlank(className)) {
			return defaultClass;
		}
		final Class<?> cls;
		try {
			cls = Class.forName(className.trim());
		} catch (ClassNotFoundException | LinkageError e) {
			throw new ConfigurationException("Class " + className + " not found for " + config + ".", e);
		}
		if (!type.isAssignableFrom(cls)) {
			throw new ConfigurationException("Class " + className + " is not a " + type.getName() + " in " + config + ".");
		}
		return cls.asSubclass(type);
	}

	private static final void report(String file, String problem) {
		Debug.logWarning("Configuration " + file + " not loaded: " + problem);
	}
}

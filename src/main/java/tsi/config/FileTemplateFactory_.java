package tsi.config;

import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.config.FileTemplateFactory;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.util.log.Debug;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file templates: one FileTemplate_ per .template file of the configuration's "templates"
 * directory, named after the file; the files they generate go to the "generated" directory.
 */
public final class FileTemplateFactory_ extends AbstractConfiguredElementFactory implements FileTemplateFactory {

	public static final String TEMPLATES_DIR = "templates";

	public static final String GENERATED_DIR = "generated";

	/**
	 * A generated file with selectable (browsable) false is left out when a request requires
	 * selectable (browsable) files.
	 */
	public static final String PROP_SELECTABLE = "selectable";

	public static final String PROP_BROWSABLE = "browsable";

	/**
	 * Which generated files to get, and as what.
	 */
	public interface Request<T> {

		String getGeneratedFileDirectoryPath();

		String getExtension();

		Class<T> getType();

		Class<? extends T> getDefaultClass();

		boolean shouldSort();

		boolean requireSelectable();

		boolean requireBrowsable();
	}

	/**
	 * The files of one directory and extension, sorted by name, selectable and browsable ones only.
	 */
	public static class SimpleDefaultFilterRequest<T> implements Request<T> {

		private final String generatedFileDirectoryPath;

		private final String extension;

		private final Class<T> type;

		private final Class<? extends T> defaultClass;

		public SimpleDefaultFilterRequest(String generatedFileDirectoryPath, String extension, String templateDirectoryPath, Class<T> type, Class<? extends T> defaultClass) {
			this.generatedFileDirectoryPath = generatedFileDirectoryPath;
			this.extension = extension;
			this.type = type;
			this.defaultClass = defaultClass;
		}

		@Override
		public String getGeneratedFileDirectoryPath() {
			return generatedFileDirectoryPath;
		}

		@Override
		public String getExtension() {
			return extension;
		}

		@Override
		public Class<T> getType() {
			return type;
		}

		@Override
		public Class<? extends T> getDefaultClass() {
			return defaultClass;
		}

		@Override
		public boolean shouldSort() {
			return true;
		}

		@Override
		public boolean requireSelectable() {
			return true;
		}

		@Override
		public boolean requireBrowsable() {
			return true;
		}
	}

	private final Map<String, FileTemplate_> name2template = new LinkedHashMap<String, FileTemplate_>();

	/** Content hashes of the generated files as last written, by path. */
	private final Map<String, String> path2hash = new ConcurrentHashMap<String, String>();

	public final void init(String configurationDirectoryPath) {
		final String templateDirectoryPath = configurationDirectoryPath + File.separator + TEMPLATES_DIR;
		loader().createConfiguredElements(templateDirectoryPath, ConfigurationFile.TEMPLATE, FileTemplate_.class, FileTemplate_.class, name2template);
		for (FileTemplate_ template : name2template.values()) {
			template.setTemplateDirectory(templateDirectoryPath);
			template.setGeneratedFileDirectoryPath(configurationDirectoryPath + File.separator + GENERATED_DIR);
		}
	}

	/**
	 * @return the template, or null if none has that name
	 */
	public final FileTemplate_ getFileTemplate(String name) {
		return name2template.get(name);
	}

	/**
	 * The request's generated files, each made an element of the request's type.
	 */
	public final <T extends ConfiguredElement> List<T> getFiles(Request<T> request) {
		final Map<String, T> name2file = new HashMap<String, T>();
		loader().createConfiguredElements(request.getGeneratedFileDirectoryPath(), new ConfigurationFile.Extension(request.getExtension()), request.getType(), request.getDefaultClass(), name2file);
		final List<T> ret = new ArrayList<T>();
		for (T file : name2file.values()) {
			if (request.requireSelectable() && !SimpleProperties.loadBoolean(file.getConfiguration(), PROP_SELECTABLE, true)) {
				continue;
			}
			if (request.requireBrowsable() && !SimpleProperties.loadBoolean(file.getConfiguration(), PROP_BROWSABLE, true)) {
				continue;
			}
			ret.add(file);
		}
		if (request.shouldSort()) {
			ret.sort(Comparator.comparing(ConfiguredElement::getName));
		}
		return ret;
	}

	/**
	 * The generated file of that name, or null if there is none.
	 */
	public final ConfiguredElement getFile(String generatedFileDirectoryPath, String name, String dotExtension, String templateDirectoryPath) {
		final Request<ConfigFile> request = new SimpleDefaultFilterRequest<ConfigFile>(generatedFileDirectoryPath, dotExtension, templateDirectoryPath, ConfigFile.class, ConfigFile.class) {

			@Override
			public final boolean shouldSort() {
				return false;
			}

			@Override
			public final boolean requireSelectable() {
				return false;
			}

			@Override
			public final boolean requireBrowsable() {
				return false;
			}
		};
		for (ConfigFile file : getFiles(request)) {
			if (name.equals(file.getName())) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Records the hash of the file's content as written.
	 */
	public final void storeHash(File file) {
		try {
			final byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
			path2hash.put(file.getPath(), HexFormat.of().formatHex(digest));
		} catch (IOException | NoSuchAlgorithmException e) {
			Debug.logWarning(Debug.file, e, "Cannot hash " + file);
		}
	}

	public final FileTemplateFactory getSdkFileTemplateFactory() {
		return this;
	}
}

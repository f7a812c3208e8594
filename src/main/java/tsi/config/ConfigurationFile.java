package tsi.config;

import com.bralatix.sdk.util.JavaFileUtil;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Objects;

/**
 * This class represents the name of and location on disk of a configuration
 * file: the folder it lives in, its name without extension, and its extension.
 */
public final class ConfigurationFile {
	/**
	 * Shared instances. isPropertiesFormat compares against these two by value, not identity.
	 */
	public static final Extension PROPERTIES = new Extension("properties");
	public static final Extension TEMPLATE = new Extension("template");

	/**
	 * The file extension encapsulated so we can validate the
	 * extension.
	 */
	public final static class Extension {

		// The file extension w/o a period
		private final String extension;

		/**
		 * A path with no extension counts as properties. For example, "app" gives PROPERTIES and
		 * "app.xml" gives "xml".
		 */
		public final static Extension get(String filePath) {
			String ext = JavaFileUtil.getExtension(filePath, null);
			if (ext == null) {
				return PROPERTIES;
			}
			return new Extension(ext);
		}

		public Extension(String extension) {
			assert extension != null;

			// One leading period is dropped, so ".xml" and "xml" give equal extensions.
			this.extension = extension.startsWith(".") ?
				extension.substring(1) :
				extension;
		}

		/**
		 * Appends the extension to fileName w/ a period as appropriate
		 */
		public final String append(String filepath) {
			return filepath + "." + this.extension;
		}

		/**
		 * Returns true iff the passed file-path matches the extension
		 */
		public final boolean matches(String filepath) {
			// The period is required, so "xproperties" does not match "properties". Matching is
			// case-sensitive.
			return filepath.endsWith("." + this.extension);
		}

		public final String getExtension() {
			return this.extension;
		}

		public final boolean isPropertiesFormat() {
			return (TEMPLATE.equals(this) || PROPERTIES.equals(this));
		}

		@Override
		public int hashCode() {
			return this.extension.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj instanceof Extension) {
				Extension ext = (Extension)obj;
				// Case-sensitive: "XML" and "xml" are different extensions.
				return this.extension.equals(ext.extension);
			}
			return false;
		}

		@Override
		public final String toString() {
			return this.extension;
		}
	}

	// The name of the file *without* any extension
	private final String name;

	// The extension
	private final Extension extension;

	// The folder we're located in
	private final ConfigurationFolder parent;


	public ConfigurationFile(ConfigurationFolder parent, String name, Extension extension) {
		this.parent = parent;
		this.name = name;
		this.extension = extension;
	}

	public ConfigurationFile(String file) {
		// Forward slashes become the platform separator. The path needs a folder part, because the
		// parent folder asserts a non-null path. For example, "config/a.template" gives name "a",
		// extension "template" and folder "config".
		Path path = FileSystems.getDefault().getPath(file.replace("/", File.separator));
		String name = path.getFileName().toString();
		this.name = JavaFileUtil.stripExtension(name);
		this.extension = Extension.get(name);
		this.parent = new ConfigurationFolder(path.getParent(), this.extension);
	}

	@Override
	public final int hashCode() {
		return Objects.hash(this.extension, this.name, this.parent);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof ConfigurationFile) {
			ConfigurationFile other = (ConfigurationFile)obj;
			return (
				Objects.equals(this.extension, other.extension) &&
				Objects.equals(this.name, other.name) &&
				Objects.equals(this.parent, other.parent)
			);
		}
		return false;
	}

	public final ConfigurationFolder getFolder() {
		return this.parent;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return this.name;
	}

	public final boolean hasParent(ConfigurationFolder folder) {
		// Folder equality looks only at the path, so a folder holding a different extension still
		// counts as the parent.
		return this.parent.equals(folder);
	}

	/**
	 * Resolves the path based on the parent's path, the name and the extension
	 * @return the Path for this file
	 */
	public final Path getPath() {
		// For example, folder "config", name "a" and extension "properties" resolve to
		// config/a.properties.
		return this.parent.getPath().resolve(this.extension.append(this.name));
	}
}

/*
 * Directory path paired with the extension its files use; getFile returns a ConfigurationFile with
 * this folder as parent and the folder's extension. Equality and hashing use only the path, so
 * folders on one path with different extensions are equal.
 */
package tsi.config;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Path;

import tsi.config.ConfigurationFile.Extension;

public class ConfigurationFolder {
	private final Path path;
	private final Extension extension;

	public ConfigurationFolder(Path path, Extension extension) {
		assert path != null;

		this.path = path;
		this.extension = extension;
	}

	public ConfigurationFolder(String path, Extension extension) {
		// Forward slashes become the platform separator before parsing, so "config/misc" also
		// resolves on Windows.
		this(FileSystems.getDefault().getPath(path.replace("/", File.separator)), extension);
	}

	/**
	 * @return the path
	 */
	public Path getPath() {
		return this.path;
	}

	public Extension getExtension() {
		return this.extension;
	}

	public ConfigurationFile getFile(String name) {
		return new ConfigurationFile(this, name, this.extension);
	}

	@Override
	public String toString() {
		return "ConfigurationFolder for "+this.path;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ConfigurationFolder) {
			ConfigurationFolder other = (ConfigurationFolder)obj;
			return (this.path.equals(other.path));
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.path.hashCode();
	}
}

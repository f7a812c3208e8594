package tsi.config;

import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

/**
 * A temporary server home for configuration tests; the working directory is the home again after
 * each test.
 */
public final class ConfigHome extends TemporaryFolder {

	public void write(String path, String content) throws IOException {
		File f = new File(getRoot(), path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), content);
	}

	/**
	 * Makes the directory the home and loads its configuration; returns what was reported on
	 * Debug.err meanwhile.
	 */
	public String load(File home) {
		Engine.config.setHomeDirectory(home);
		StringWriter err = new StringWriter();
		PrintWriter old = Debug.err;
		Debug.err = new PrintWriter(err, true);
		try {
			ConfigurationManager.initStandard();
		} finally {
			Debug.err = old;
		}
		return err.toString();
	}

	public String load() {
		return load(getRoot());
	}

	@Override
	protected void after() {
		Engine.config.setHomeDirectory(new File("."));
		super.after();
	}
}

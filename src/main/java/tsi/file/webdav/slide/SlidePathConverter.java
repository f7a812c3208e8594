package tsi.file.webdav.slide;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns file paths into repository paths. A converter's main reads paths, one a line, from
 * standard input and prints their repository paths.
 */
public abstract class SlidePathConverter {

	protected abstract String getConvertedPath(String path, MessageDigest md5);

	/** The repository path of the file path, given a fresh MD5 digest to work with. */
	public final String convert(String path) {
		try {
			return getConvertedPath(path, MessageDigest.getInstance("MD5"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("MD5 is missing", e);
		}
	}

	/** Runs the converter named by the first argument (a class name) over standard input. */
	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		SlidePathConverter converter = (SlidePathConverter) Class.forName(args.length > 0 ? args[0] : FilePath2SlidePath.class.getName())
				.getDeclaredConstructor().newInstance();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) System.out.println(converter.convert(line));
	}
}

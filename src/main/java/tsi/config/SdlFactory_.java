package tsi.config;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.sdl.SdlEvaluator;
import com.bralatix.sdk.sdl.SdlFactory;
import com.bralatix.sdk.sdl.Tag;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDL templates: a spec names a file under the configuration's "sdl" directory. No SDL tag is
 * implemented, so a template evaluates to its text, and any markup in it (a '[' followed by a
 * letter or '/', up to the next ']') is kept as error text, which makes the evaluator invalid.
 * Parsed templates are kept until the factory is replaced.
 */
public final class SdlFactory_ implements SdlFactory {

	public static final String SDL_DIR = "sdl";

	private final String configurationDirectoryPath;

	private final Map<String, Optional<Tag>> spec2tag = new ConcurrentHashMap<String, Optional<Tag>>();

	public SdlFactory_(String configurationDirectoryPath) {
		this.configurationDirectoryPath = configurationDirectoryPath;
	}

	public static final boolean hasErrorTextDescendant(Tag tag) {
		if (tag.isErrorText()) {
			return true;
		}
		for (Tag child : tag.getChildren()) {
			if (hasErrorTextDescendant(child)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final SdlEvaluator createSdlEvaluator(Context context, String spec) {
		return new SdlEvaluator_(context, getTemplate(spec));
	}

	/**
	 * @return the parsed template, or null if spec names no readable file
	 */
	final Tag getTemplate(String spec) {
		if (spec == null) {
			return null;
		}
		return spec2tag.computeIfAbsent(spec, this::loadTemplate).orElse(null);
	}

	private final Optional<Tag> loadTemplate(String spec) {
		final File file = Engine.config.findFile(configurationDirectoryPath + File.separator + SDL_DIR + File.separator + spec, ConfigurationSearchScope.HOME_AND_ROOT);
		if (file == null || !file.isFile()) {
			Debug.sdl.println("No SDL template ", spec);
			return Optional.empty();
		}
		try {
			return Optional.of(parse(Files.readString(file.toPath(), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			Debug.logError(e, "Cannot read SDL template " + file);
			return Optional.empty();
		}
	}

	static final Tag parse(String text) {
		final List<Tag> tags = new ArrayList<Tag>();
		int textStart = 0;
		int i = 0;
		while ((i = text.indexOf('[', i)) != -1) {
			final int end = text.indexOf(']', i);
			if (end == -1 || i + 1 >= text.length() || !(Character.isLetter(text.charAt(i + 1)) || text.charAt(i + 1) == '/')) {
				i++;
				continue;
			}
			if (textStart < i) {
				tags.add(new Tag(text.substring(textStart, i), false));
			}
			tags.add(new Tag(text.substring(i, end + 1), true));
			i = textStart = end + 1;
		}
		if (textStart < text.length()) {
			tags.add(new Tag(text.substring(textStart), false));
		}
		return new Tag(tags);
	}
}

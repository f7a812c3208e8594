/*
 * Generates configuration files from an SDL template and reads their settings back. Setting values
 * go into the evaluator's scope and into a "template_data" map, and the rendered output goes to a
 * file or writer. Generated file names end in a three-digit serial number, and the next free
 * number comes from scanning the generated directory and the same path under each plugin root.
 * getTemplateSettings parses the block between "{{" and "}}" of a generated file. It decodes
 * values when that block's __et entry is "properties". recompile re-renders every file whose
 * recorded template is this one, then stores its hash through the factory.
 */
package tsi.config;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.ConfigurationException;
import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.TractionRuntimeException;
import com.bralatix.sdk.file.TempFile;
import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.props.NativeTypeConversion;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.sdl.Scope;
import com.bralatix.sdk.sdl.SdlEvaluator;
import com.bralatix.sdk.util.JavaFileUtil;
import com.bralatix.sdk.util.PropertiesUtil;
import com.bralatix.sdk.util.SingleThreadPrintWriter;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import org.apache.commons.lang3.StringUtils;

import tsi.file.CacheableFile;

public class FileTemplate_ extends ConfiguredElement {
	
	public static final String PROP_FILE_EXTENSION = "file_extension";

	public static final String PROP_SDL = "sdl";

	public static final String PROP_SETTINGS = "settings";

	public static final String PROP_CONTROLS = "controls";

	public static final String PROP_COLLECTIONS = "collections";

	/**
	 * Key under which save records the encoding technique in the template data, and which
	 * usesPropertiesEncoding(Map) reads back from parsed settings.
	 */
	public static final String __ENCODING_TECHNIQUE = "__et";
	
	/**
	 * Serial numbers are exactly three decimal digits, so 000 to 999.
	 */
	private static final int SERIAL_NUMBER_DIGITS = 3;
	
	/**
	 * Recognises names ending in three digits followed by "." plus the extension and turns the
	 * digits into an int. Subclasses decide where the digits sit.
	 */
	private static abstract class AbstractFileNameToSerialNumber implements ToIntFunction<String>, Predicate<String>
	{
		protected final String suffix;
		
		protected static final int [] getSerialNumberDigits( String str, int start )
		{
			final int [] digits = new int[SERIAL_NUMBER_DIGITS];
			// Digits are stored in reverse: the last character read lands at index 0, so index i
			// holds the 10^i place, which applyAsInt depends on.
			int nextDigitIndex = 2;
			// Callers check the name length first, so start + 3 never runs past the string.
			for ( int i = start, end = i + SERIAL_NUMBER_DIGITS ; i < end ; i++ ) {
				final int nextDigit = getNextDigit( str.charAt( i ) );
				if (nextDigit == -1) {
					// One non-digit among the three rejects the whole name, e.g. "0x1".
					return null;
				}
				digits[nextDigitIndex--] = nextDigit;
			}
			return digits;
		}
		
		/**
		 * Same scan as getSerialNumberDigits, without building the array.
		 */
		protected static final boolean hasSerialNumberDigits( String str, int start )
		{
			for ( int i = start, end = i + SERIAL_NUMBER_DIGITS ; i < end ; i++ ) {
				final int nextDigit = getNextDigit( str.charAt( i ) );
				if (nextDigit == -1) {
					return false;
				}
			}
			return true;
		}
		
		/**
		 * Only the ASCII characters 0 to 9 give a value; every other character gives -1.
		 */
		protected static final int getNextDigit( char digit )
		{
			switch ( digit )
			{
				case '0' :
					return 0;
				case '1' :
					return 1;
				case '2' :
					return 2;
				case '3' :
					return 3;
				case '4' :
					return 4;
				case '5' :
					return 5;
				case '6' :
					return 6;
				case '7' :
					return 7;
				case '8' :
					return 8;
				case '9' :
					return 9;
				default :
					break;
			}
			return -1;
		}
		
		private AbstractFileNameToSerialNumber( String extension )
		{
			// The suffix includes the dot, so extension "xml" gives ".xml".
			suffix = '.' + extension;
		}
		
		@Override
		public final int applyAsInt( String fileName )
		{
			final int[] digits = getSerialNumberDigits( fileName );
			if ( digits == null ) {
				return -1;
			}
			// Worked example: "report042.xml" yields digits {2,4,0}, so the result is 1*2 + 10*4 +
			// 100*0 = 42. Non-matching names return -1, which never raises a maximum that starts
			// at 0.
			int tens = 1;
			int result = 0;
			for (int i = 0 ; i < SERIAL_NUMBER_DIGITS ; i++ ) {
				result += tens * digits[i];
				tens *= 10;
			}
			return result;
		}
				
		@Override
		public final boolean test( String fileName )
		{
			// Checks the shape only, without computing the number.
			return hasSerialNumberDigits( fileName );
		}
		
		protected abstract int[] getSerialNumberDigits( String fileName );
		
		protected abstract boolean hasSerialNumberDigits( String fileName );

	}
	/**
	 * Requires exactly name + NNN + "." + extension. With "report" and "xml" it accepts
	 * "report007.xml" but rejects "myreport007.xml" and "report07.xml".
	 */
	private static final class FullFileNameToSerialNumber extends AbstractFileNameToSerialNumber
	{
		private final int fullLength;
		
		private final String prefix;
		
		private final int prefixLen;
		
		private FullFileNameToSerialNumber(String name, String extension)
		{
			super( extension );
			prefix = name;
			prefixLen = StringUtils.length(name);
			// The name is non-null here because getFileNameToSerialNumber builds this class only
			// when a name is given.
			fullLength = name.length() + SERIAL_NUMBER_DIGITS + suffix.length();
		}
		
		@Override
		public final String toString()
		{
			return "Matching: " + prefix + "[NNN]" + suffix;
		}

		@Override
		protected final int[] getSerialNumberDigits( String fileName )
		{
			if ( !isBasicMatch( fileName ) ) {
				return null;
			}
			return getSerialNumberDigits( fileName, prefixLen );
		}

		@Override
		protected final boolean hasSerialNumberDigits( String fileName )
		{
			if ( !isBasicMatch( fileName ) ) {
				return false;
			}
			return hasSerialNumberDigits( fileName, prefixLen );
		}
		
		private final boolean isBasicMatch( String fileName )
		{
			// The exact length pins the digits to the three characters between prefix and suffix.
			if ( StringUtils.length(fileName) == fullLength && fileName.startsWith( prefix ) && fileName.endsWith( suffix ) ) {
				return true;
			}
			return false;
		}
	}
	/**
	 * Accepts any name ending in NNN + "." + extension that has at least one character before the
	 * digits.
	 */
	private static final class ExtensionOnlyFileNameToSerialNumber extends AbstractFileNameToSerialNumber
	{
		private final int suffixLength;
		private final int minLength;
		
		private ExtensionOnlyFileNameToSerialNumber(String extension)
		{
			super( extension );
			suffixLength = this.suffix.length();
			// For ".xml" this gives 8, so "a001.xml" is the shortest match and "001.xml" is
			// rejected.
			minLength = suffixLength + SERIAL_NUMBER_DIGITS + 1;
		}
		
		@Override
		public final String toString()
		{
			return "Matching: *[NNN]" + suffix;
		}

		@Override
		protected final int[] getSerialNumberDigits( String fileName )
		{
			final int digitsEndIndex = getSerialNumberDigitsCandidatesEnd( fileName );
			if (digitsEndIndex == -1) {
				return null;
			}
			return getSerialNumberDigits( fileName, digitsEndIndex - SERIAL_NUMBER_DIGITS );
		}

		@Override
		protected final boolean hasSerialNumberDigits( String fileName )
		{
			final int digitsEndIndex = getSerialNumberDigitsCandidatesEnd( fileName );
			if (digitsEndIndex == -1) {
				return false;
			}
			return hasSerialNumberDigits( fileName, digitsEndIndex - SERIAL_NUMBER_DIGITS );
		}
		
		private final int getSerialNumberDigitsCandidatesEnd( String fileName )
		{
			final int nameLength = StringUtils.length(fileName);
			if ( nameLength >= minLength && fileName.endsWith( suffix ) ) {
				// Index just past the digits: for "a001.xml" this is 4, so the digits start at 1.
				return nameLength - suffixLength;
			}
			return -1;
		}
	}
	
	/**
	 * These four factories return the same matcher, typed as a function or a predicate. The
	 * ForExtension and ExtensionMatcher forms pass a null name, so any base name matches.
	 */
	public static final ToIntFunction<String> getGeneratedElementFileNameToSerialNumber(String name, String extension)
	{
		return getFileNameToSerialNumber(name, extension);
	}
	
	public static final Predicate<String> getGeneratedElementFileNameMatcher(String name, String extension)
	{
		return getFileNameToSerialNumber(name, extension);
	}
	
	public static final ToIntFunction<String> getGeneratedElementFileNameToSerialNumberForExtension(String extension)
	{
		return getFileNameToSerialNumber(null, extension);
	}
	
	public static final Predicate<String> getGeneratedElementFileNameExtensionMatcher(String extension)
	{
		return getFileNameToSerialNumber(null, extension);
	}
	
	private static final AbstractFileNameToSerialNumber getFileNameToSerialNumber(String name, String extension)
	{
		// Null permitted for name.
		Objects.requireNonNull(extension, "extension");
		// A null name selects suffix-only matching.
		if (name == null) {
			return new ExtensionOnlyFileNameToSerialNumber(extension);
		}
		else {
			return new FullFileNameToSerialNumber(name, extension);
		}
	}
	
	/**
	 * Returns a path relative to the caller's directory path, with the serial number one above the
	 * highest found locally or under any plugin root.
	 */
	private static final String getNextGeneratedFilePath( String generatedFileDirectoryPath, String name, String extension, boolean createContainingDirectory )
	{
		// "999" only gives getMappedSystemFile a file path whose parent is the mapped directory;
		// the file name itself is discarded.
		final String filePath = generatedFileDirectoryPath + File.separator + name + "999." + extension;
		final File generatedFileDirectory = Engine.config.getMappedSystemFile( filePath ).getParentFile();
		if (createContainingDirectory && !generatedFileDirectory.exists()) {
			try {
				// mkdirs can return false when the folder appeared meanwhile, so existence is
				// checked again before failing.
				if (!generatedFileDirectory.mkdirs() && !generatedFileDirectory.exists()) {
					throw new TractionRuntimeException( "Failed to create required " + generatedFileDirectory + " folder." );
				}
			}
			catch (SecurityException e) {
				Debug.logError( e, "Can't create " + generatedFileDirectory + " for generated files" );
				throw new TractionRuntimeException( "Failed to create required " + generatedFileDirectory + " folder." );
			}
		}
		
		final ToIntFunction<String> fileName2serialNumber = getGeneratedElementFileNameToSerialNumber(name, extension);
		// Starting from 0 means a directory with no matching files produces 001.
		int maxSerialNumber = getMaxSerialNumber( 0, generatedFileDirectory, fileName2serialNumber );
		
		final List<File> pluginRoots = ConfigurationUtils.getPluginRoots();
		for (File pluginRoot: pluginRoots) {
			// Plugin directories use the unmapped relative path under each root. A missing one
			// lists as null and leaves the maximum unchanged.
			maxSerialNumber = getMaxSerialNumber( maxSerialNumber, new File( pluginRoot, generatedFileDirectoryPath ), fileName2serialNumber );
		}
		// Pads to three digits: a maximum of 42 gives "043". After 999 no number is left.
		if (maxSerialNumber >= 999) {
			throw new TractionRuntimeException( "No serial number is left for " + name + "NNN." + extension + " in " + generatedFileDirectory + "." );
		}
		final String serialNumberDigitsStr = StringUtils.leftPad( String.valueOf( maxSerialNumber + 1 ), SERIAL_NUMBER_DIGITS, '0' );
		// For example "gen", "report" and "xml" with a maximum of 42 give "gen/report043.xml",
		// using File.separator.
		return generatedFileDirectoryPath + File.separator + name + serialNumberDigitsStr + "." + extension;
	}
	
	private static final int getMaxSerialNumber( int currentMaxSerialNumber, File dir, final ToIntFunction<String> fileName2serialNumber )
	{
		// File.list returns null when dir is not a directory or can't be read.
		return getMaxSerialNumber( currentMaxSerialNumber, dir.list(), fileName2serialNumber );
	}
	
	@VisibleForTesting
	static final int getMaxSerialNumber( int currentMaxSerialNumber, String [] fileNames, final ToIntFunction<String> fileName2serialNumber )
	{
		if ( fileNames == null ) {
			return currentMaxSerialNumber;
		}
		for ( String fileName: fileNames ) {
			final int valNNN = fileName2serialNumber.applyAsInt( fileName );
			if (currentMaxSerialNumber < valNNN) {
				currentMaxSerialNumber = valNNN;
			}
		}
		return currentMaxSerialNumber;
	}

	public static final boolean usesPropertiesEncoding( Map<String, String> settingValues ) {
		return usesPropertiesEncoding( settingValues.get( __ENCODING_TECHNIQUE ) );
	}
	
	public static final boolean usesPropertiesEncoding( String encodingTechnique ) {
		// Case-sensitive match; null or any other technique means no properties encoding.
		if ( "properties".equals( encodingTechnique ) ) {
			return true;
		}
		return false;
	}

	/**
	 * The technique comes from the parsed map itself, so values are decoded only when the block
	 * carries __et set to "properties".
	 */
	public static final Map<String,String> getTemplateSettings(String path) {
		String templateSettingsSerialization = getTemplateSettingsSerialization(path);
		if (StringUtils.isBlank(templateSettingsSerialization)) {
			// A blank path, an unreadable file or missing braces all end here with an empty map.
			return ImmutableMap.of();
		}
		Map<String, String> settingValues = new HashMap<>();
		NativeTypeConversion.string2map(templateSettingsSerialization, settingValues);
		boolean usePropertiesEncoding = usesPropertiesEncoding(settingValues);
		ImmutableMap.Builder<String,String> imm = ImmutableMap.builder();
		for (Map.Entry<String,String> e : settingValues.entrySet()) {
			String key = e.getKey();
			String value = e.getValue();
			if (usePropertiesEncoding) {
				value = decodePropertyValue(key, value, path);
			}
			// Keys and values are interned, so equal strings from many loaded files share one
			// instance.
			imm.put(key.intern(), value.intern());
		}
		settingValues = imm.build();
		return settingValues;
	}

	private static final String getTemplateSettingsSerialization(String path) {
		String fileContent = getFileContent(path);
		// Uses the first "{{" and the last "}}", so "x{{a=1}}y" gives "a=1" and the block may
		// itself contain "}}".
		int open = fileContent.indexOf("{{");
		if (open == -1) {
			return "";
		}
		open += 2;
		int close = fileContent.lastIndexOf("}}");
		if (close == -1) {
			return "";
		}
		return fileContent.substring(open, close);
	}

	private static final String getFileContent(String path) {
		if (StringUtils.isBlank(path)) {
			return "";
		}
		try {
			// Read errors are logged and treated as empty content, which gives empty settings.
			return getUtfContents(path);
		}
		catch (IOException e) {
			Debug.logError(e, "Unexpected error attempting to read the template settings from the file " + path);
			return "";
		}
	}
	
	private static final String decodePropertyValue(String key, String value, String path) {
		try {
			return PropertiesUtil.decodeFromPropertiesFile(value);
		}
		catch (RuntimeException dre) {
			Debug.logWarning("There was an error decoding the setting value [" + key + "=" + value + "] from the file " + path + ". This could be fixed by editing the file and correcting this name/value pair's encoding.");
			// A value that fails to decode is kept raw instead of failing the whole load.
			return value;
		}
	}

	private static final String getUtfContents(String path) throws IOException {
		// An existing temp file for the path takes precedence over the file on disk.
		final TempFile tempFile = Engine.files.getExistingTempFile(path);
		if ( tempFile != null ) {
			return tempFile.readString(StandardCharsets.UTF_8);
		}
		return Files.readString(new File(path).toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Both directories are set after construction; until then they are null, and the path helpers
	 * concatenate the text "null".
	 */
	protected volatile String generatedFileDirectoryPath = null;

	protected volatile String templateDirectoryPath = null;

	public String getGeneratedFileDirectoryPath() {
		return generatedFileDirectoryPath;
	}

	public void setGeneratedFileDirectoryPath(String generatedFileDirectoryPath) {
		this.generatedFileDirectoryPath = generatedFileDirectoryPath;
	}

	public String getTemplateDirectoryPath() {
		return templateDirectoryPath;
	}

	public void setTemplateDirectory(String templateDirectoryPath) {
		this.templateDirectoryPath = templateDirectoryPath;
	}

	public String getExtension() {
		// Defaults to "properties" when unset.
		return SimpleProperties.loadString(getConfiguration(), PROP_FILE_EXTENSION, "properties");
	}

	public String getSdlTemplate() {
		// No default: a null here makes getSdlEvaluator throw ConfigurationException.
		return SimpleProperties.loadString(getConfiguration(), PROP_SDL, null);
	}

	public String getSettings() {
		return SimpleProperties.loadString(getConfiguration(), PROP_SETTINGS);
	}

	public String getControls() {
		return SimpleProperties.loadString(getConfiguration(), PROP_CONTROLS);
	}

	public String getCollections() {
		return SimpleProperties.loadString(getConfiguration(), PROP_COLLECTIONS);
	}

	@Override
	public String getPath() {
		// Template directory "tpl" and name "report" give "tpl/report.template", with
		// File.separator.
		return templateDirectoryPath + File.separator + getName() + ".template";
	}

	public String getElementPath(String name) {
		return generatedFileDirectoryPath + File.separator + name + "." + getExtension();
	}

	public File getElementFile(String name) {
		// Looks the file up with ConfigurationSearchScope.HOME_AND_ROOT, unlike
		// getNextGeneratedFile, which maps the path directly.
		return Engine.config.findFile(getElementPath(name), ConfigurationSearchScope.HOME_AND_ROOT);
	}

	@Override
	public Map<String, String> getSettingValues()
	{
		return null;
	}

	public String getNextGeneratedFilePath( String inDirectory )
	{
		// The "file_name" property overrides the element name as the file base. The containing
		// directory is created only when this template comes from a plugin.
		return getNextGeneratedFilePath(
				inDirectory,
				SimpleProperties.loadString(getConfiguration(), "file_name", getName()),
				getExtension(),
				isFromPlugin());
	}
	
	public String getNextGeneratedFilePath()
	{
		return getNextGeneratedFilePath( generatedFileDirectoryPath );
	}

	public File getNextGeneratedFile()
	{
		return Engine.config.getMappedSystemFile( getNextGeneratedFilePath() );
	}

	/**
	 * Lists every ConfigFile of this extension in the generated directory, with sorting and the
	 * selectable and browsable requirements switched off.
	 */
	private final FileTemplateFactory_.Request<ConfigFile> getRecompileRequest() {
		return new FileTemplateFactory_.SimpleDefaultFilterRequest<ConfigFile>(
				getGeneratedFileDirectoryPath(),
				getExtension(),
				getTemplateDirectoryPath(),
				ConfigFile.class,
				ConfigFile.class) {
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
	}

	public void recompile( Context context, FileTemplateFactory_ factory ) throws IOException
	{
		// The hash is stored after the rewrite so it matches the new contents. Files made from
		// other templates aren't rewritten, but their hash is still stored.
		for (ConfiguredElement each: factory.getFiles( getRecompileRequest() ) ) {
			recompile( context, each );
			factory.storeHash( new File( each.getPath() ) );
		}
	}

	public void recompile( Context context, FileTemplateFactory_ factory, File file ) throws IOException
	{
		String name = file.getName();
		// The extension length plus its dot is cut by length alone. "a001.properties" with
		// "properties" gives "a001", while a name of 11 characters or fewer stays whole.
		int extlen = getExtension().length() + 1;
		if ( name.length() > extlen ) {
			name = name.substring( 0, name.length() - extlen );
		}
		final ConfiguredElement compiled = factory.getFile(
				getGeneratedFileDirectoryPath(),
				name,
				"." + getExtension(),
				getTemplateDirectoryPath());
		// If the factory finds no element for that name, nothing is rewritten or hashed.
		if (compiled != null) {
			recompile( context, compiled );
			factory.storeHash( new File( compiled.getPath() ) );
		}
	}

	private void recompile( Context context, ConfiguredElement element ) throws IOException
	{
		final String template = element.getTemplateName();
		// Only elements whose recorded template name equals this template's name are regenerated,
		// each from its own setting values.
		if ( getName().equals( template ) )
		{
			save( context, new File( element.getPath() ),
					SimpleProperties.asGetProperty( element.getSettingValues() ) );
		}
	}

	public void save( Context context, File generatedFile, GetProperty values ) throws IOException {
		save( context, generatedFile, values, false );
	}
	public void save( Context context, File generatedFile, GetProperty values, boolean useLocalStore ) throws IOException {
		// The evaluator is built before the file is opened, so a missing or invalid SDL spec
		// throws without truncating the existing file.
		final SdlEvaluator eval = getSdlEvaluator(context);
		try ( PrintWriter out = JavaFileUtil.getBufferedUtf8PrintWriter( generatedFile ) ) {
			save( eval, out, values, useLocalStore );
		}
		// Runs only after the writer has closed without error, dropping cached copies so they are
		// read again.
		CacheableFile.expire(generatedFile);
	}
	
	public void save(Context context, Writer out, GetProperty values) throws IOException {
		// The caller keeps ownership of out; it is flushed but not closed.
		save( context, out, values, false );
	}

	public void save(Context context, Writer out, GetProperty values, boolean useLocalStore) throws IOException {
		save( getSdlEvaluator(context), out, values, useLocalStore );
	}
	
	private final SdlEvaluator getSdlEvaluator(Context context) throws ConfigurationException {
		String templateSpec = getSdlTemplate();
		if (templateSpec == null) {
			throw new ConfigurationException("No template file specification for " + getPath() + ".");
		}
		final SdlEvaluator eval = context.getSdlFactory().createSdlEvaluator( context, templateSpec );
		if (!eval.isValid()) {
			throw new ConfigurationException("Error in evaluating " + getPath() + ". Could not find an SDL template matching " + templateSpec );
		}
		return eval;
	}

	private final void save( SdlEvaluator eval, final Writer out, final GetProperty values, boolean useLocalStore) throws IOException
	{
		// Reuse an existing PrintWriter; wrap any other Writer.
		final PrintWriter pw;
		if (out instanceof PrintWriter) {
			pw = (PrintWriter) out;
		}
		else {
			// The wrapper is never closed; the final flush pushes its output into out.
			pw = SingleThreadPrintWriter.createInstance(out);
		}
		save( eval, pw, values, useLocalStore);
	}
	
	/**
	 * Fills the evaluator's scope with each value and a "template_data" map, then renders the SDL
	 * into out.
	 */
	private final void save(SdlEvaluator eval, final PrintWriter out, final GetProperty values, boolean useLocalStore) throws IOException
	{
		final Scope scope = eval.getScope();
		final HashSet<String> encoding_exceptions = new HashSet<>();
		SimpleProperties.loadList( getConfiguration(), "encoding_exceptions", encoding_exceptions, 1 );
		final String encodingTechnique = SimpleProperties.loadString( getConfiguration(), "encoding_technique" );
		final boolean usePropertiesEncoding = usesPropertiesEncoding( encodingTechnique );

		GetProperty saveValues = values;
		// useLocalStore narrows the values to values.getLocals(); any failure there falls back to
		// the whole store with a warning.
		if (useLocalStore) {
			try {
				saveValues = values.getLocals();
			}
			catch (Exception e) {
				Debug.logWarning(Debug.file, e, "Unexpected problem attempting to retrieve a local store as a GetProperty2 (using whole store instead)");
			}
		}
		
		HashMap<String, String> data = new HashMap<>();
		String [] keys = saveValues.getPropertyNames();
		for ( String key : keys )
		{
			String val = saveValues.getProperty( key );
			// Null values are skipped entirely, reaching neither data nor scope.
			if ( val != null )
			{
				final String dataval;
				final String scopeval;
				if ( usePropertiesEncoding )
				{
					// data always holds the encoded form, matching the decoding that
					// getTemplateSettings applies when __et is "properties".
					dataval = PropertiesUtil.encodeForPropertiesFile( val, false );
					// Keys listed as encoding exceptions keep their raw value in the scope.
					if (encoding_exceptions.contains( key ))
					{
						scopeval = val;
					}
					else
					{
						scopeval = dataval;
					}
				}
				else
				{
					dataval = val;
					scopeval = val;
				}

				data.put( key, dataval );
				scope.setVariable( key, scopeval );
			}
		}
		// Added after the loop, so these entries replace any same-named values; an unset technique
		// is stored as null.
		data.put( __ENCODING_TECHNIQUE, encodingTechnique );
		data.put( "__template", getName() );
		// Runs after __et and __template are added, so it sees the whole map.
		SpecialConfigurationProperty.removeNormalMetaDataProperties( data );
		SimpleProperties.saveMap( scope, "template_data", data );
		// rawvalues always gets the full, unencoded values, even when useLocalStore narrowed
		// saveValues.
		scope.setVariable( "rawvalues", values );
		eval.eval( out );
		// Needed because a wrapping writer may buffer and is never closed.
		out.flush();
	}

	@Override
	public boolean validateConfiguration(Configuration config, PrintWriter errorStream) {
		return false;
	}

}

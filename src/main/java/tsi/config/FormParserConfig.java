/*
 * A configuration element that resolves a FormParser class from its "class" property when the
 * configuration is set, and creates parser instances from that configuration. Two elements compare
 * equal when they resolve to the same class. When creating a parser fails, a replacement comes
 * from the factory, except when the configured class is StandardFormParser.
 */
package tsi.config;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.ConfigurationException;
import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.FormParser;
import com.bralatix.sdk.form.StandardFormParser;
import com.bralatix.sdk.util.log.Debug;

import java.io.PrintWriter;
import java.util.Objects;

public final class FormParserConfig extends ConfiguredElement {
	
	/**
	 * Names the same "class" property and FormParser type that getFormParserClass checks.
	 */
	public static final InstanceParameters<FormParser> FORM_PARSER_CREATION_PARAMS = SimplestInstanceParameters.createInstance(
			true, "class", FormParser.class, null, Debug.formparser);
	
	/**
	 * Null until setConfiguration succeeds; written there and read by equals, hashCode, toString
	 * and createFormParser.
	 */
	public volatile Class<? extends FormParser> fpClass;
	
	private static final ConfiguredElementLoadingService elementLoader() {
		return AbstractConfiguredElementFactory.defaultLoader();
	}
	
	private static final Class<? extends FormParser> getFormParserClass(Configuration config) throws ConfigurationException {
		Class<? extends FormParser> fpClass = elementLoader()
				.loadRequiredValidatedInstanceClass(config, "class", FormParser.class, null);
		// A missing or invalid class is turned into a ConfigurationException, so callers never get
		// null.
		if(fpClass == null) {
			throw new ConfigurationException("Missing or invalid class.");
		}
		return fpClass;
	}
	
	private static final boolean hasValidFormParserClass(Configuration testConfig, PrintWriter errorStream) {
		try {
			getFormParserClass(testConfig);
			return true;
		}
		catch (ConfigurationException e) {
			errorStream.println("Failed to load a valid FormParser from " + testConfig + ": " + e);
			return false;
		}
	}

	@Override
	public final boolean equals(Object other)
	{
		// Only the resolved class is compared, so configurations differing in other properties
		// still count as equal.
		if (other instanceof FormParserConfig) {
			FormParserConfig otherConfig = (FormParserConfig)other;
			if (Objects.equals(fpClass, otherConfig.fpClass)) {
				return true;
			}
			return false;
		}
		return false;
	}
		
	@Override
	public final int hashCode()
	{
		// Follows equals, so only the class counts. Requires setConfiguration to have run; a null
		// fpClass throws NullPointerException here.
		return 7 * fpClass.hashCode();
	}
		
	@Override
	public final String toString()
	{
		return super.toString() + ":" + fpClass;
	}

	@Override
	public final boolean validateConfiguration(Configuration testConfig, PrintWriter errorStream) {
		if (hasValidFormParserClass(testConfig, errorStream)) {
			return false;
		}
		return true;
	}
	
	@Override
	public final void setConfiguration(Configuration config) {
		// The base configuration is replaced first; if the class then fails to resolve, the
		// exception propagates and fpClass keeps its previous value.
		super.setConfiguration( config );
		this.fpClass = getFormParserClass(config);
	}
	
	public final FormParser createFormParser( FormParserFactory factory )
	{
		try {
			return elementLoader().createConfiguredElement(getConfiguration(), FORM_PARSER_CREATION_PARAMS);
		}
		catch (Exception e)
		{
			// With StandardFormParser itself configured, failure raises an Error. Any other class
			// is logged and replaced by the factory's parser for a null name.
			if ( StandardFormParser.class.equals( fpClass ))
			{
				throw new Error("Can't retrieve FormParser or replacement StandardFormParser.", e );
			}
			else
			{
				Debug.logError(e, "Failed to create FormParser " + fpClass);
				return factory.getFormParser( (String)null );
			}
		}
	}
}

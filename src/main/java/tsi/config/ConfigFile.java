/*
 * Configured element that, when given a configuration, swaps in one built from its template
 * settings with the normal metadata properties copied in. With no template settings the base
 * configuration is used as is, and validateConfiguration returns false for any input.
 */
package tsi.config;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.ConfiguredElement;
import com.tractionsoftware.commons.util.CollectionsUtil;

import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigFile extends ConfiguredElement {

	private static final Configuration createConfigurationWithTemplateSettings(Configuration baseConfig) {
		Map<String, String> templateConfigProps = baseConfig.getTemplateSettings();
		if (CollectionsUtil.isNullOrEmpty(templateConfigProps)) {
			return baseConfig;
		}
		// The LinkedHashMap constructor copies the entries, so the metadata merge writes into this
		// copy and not into the map the base configuration returned.
		templateConfigProps = new LinkedHashMap<String, String>(templateConfigProps);
		SpecialConfigurationProperty.copyNormalMetaDataProperties(baseConfig, templateConfigProps);
		return new Configuration_(baseConfig.getName(), templateConfigProps, baseConfig.getPath());
	}

	@Override
	public final void setConfiguration(Configuration config) {
		super.setConfiguration(createConfigurationWithTemplateSettings(config));
	}

	@Override
	public final boolean validateConfiguration(Configuration config, PrintWriter errorStream) {
		return false;
	}
}

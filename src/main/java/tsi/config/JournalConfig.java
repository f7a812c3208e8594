package tsi.config;

import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.props.SimpleProperties;

import core.traction.journal.admin.JournalInfo;

/**
 * The configuration of one journal, read from settings/config/journals/<name>.properties: its
 * name is the file's name, its type alias the "type" property, and its journal info is made by the
 * journal type's subclass, named by the "class" property.
 */
public abstract class JournalConfig<J extends JournalInfo<J>> extends ConfiguredElement {

	public static final String PROP_TYPE = "type";

	/**
	 * The journal this configuration describes, for looking at (INSPECTION) or for use (USE).
	 */
	public abstract J getJournalInfo(JournalInfo.Mode mode);

	public String getTypeAlias() {
		return SimpleProperties.loadString(getConfiguration(), PROP_TYPE);
	}
}

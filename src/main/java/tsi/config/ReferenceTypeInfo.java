/*
 * Configured element for one reference type that reads its active and passive verb names and a
 * comment-eligibility flag from its configuration. asDisplayProperties exposes the verbs and
 * description through ReferenceType_.DisplayProperties.
 */
package tsi.config;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.props.SimpleProperties;

import java.io.PrintWriter;

import tsi.sdk.ReferenceType_;

public final class ReferenceTypeInfo extends ConfiguredElement {

	/**
	 * Each getter reads from the enclosing element at call time, so the adapter reflects the
	 * current configuration and not a snapshot.
	 */
	private final class DisplayPropertiesAdapter implements ReferenceType_.DisplayProperties {

		@Override
		public final String getActiveVoiceVerb () {

			return ReferenceTypeInfo.this.getActiveName();
		}

		@Override
		public final String getPassiveVoiceVerb () {

			return ReferenceTypeInfo.this.getPassiveName();
		}

		@Override
		public final String getDescription () {

			return ReferenceTypeInfo.this.getDescription();
		}
	}

	public static final String PROP_NAME_ACTIVE = "active";

	public static final String PROP_NAME_PASSIVE = "passive";

	public static final String PROP_NAME_ELIGIBLE_FOR_COMMENT = "eligible_for_comment";

	public ReferenceTypeInfo () {
	}

	@Override
	public final void setConfiguration (Configuration config) {

		super.setConfiguration(config);
	}

	@Override
	public final boolean validateConfiguration (Configuration config, PrintWriter errorStream) {

		// Always returns false and writes nothing to errorStream.
		return false;
	}

	public final String getActiveName () {

		// A null default, so this returns null when "active" is not configured.
		return getActiveName(null);
	}

	public final String getPassiveName () {

		// A null default, so this returns null when "passive" is not configured.
		return getPassiveName(null);
	}

	public final String getActiveName (String defval) {

		return SimpleProperties.loadString(getConfiguration(), PROP_NAME_ACTIVE, defval);
	}

	public final String getPassiveName (String defval) {

		return SimpleProperties.loadString(getConfiguration(), PROP_NAME_PASSIVE, defval);
	}
	
	public boolean isEligibleForDisplayingAsComment () {
	    
	    // Defaults to true when "eligible_for_comment" is absent.
	    return SimpleProperties.loadBoolean(getConfiguration(), PROP_NAME_ELIGIBLE_FOR_COMMENT, true);
	}

	public final ReferenceType_.DisplayProperties asDisplayProperties () {

		// Returns a new adapter each call; the adapters hold no state of their own.
		return new DisplayPropertiesAdapter();
	}

}

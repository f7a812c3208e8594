package tsi.config;

import com.bralatix.sdk.util.log.Debug;

/**
 * How the loader makes an instance from a configuration.
 */
public interface InstanceParameters<T> {

	/**
	 * Whether a ConfiguredElement is checked with validateConfiguration before it is configured.
	 */
	boolean shouldValidate();

	/**
	 * The property naming the class to instantiate.
	 */
	String getClassPropertyName();

	Class<T> getType();

	/**
	 * The class used when the configuration names none; may be null.
	 */
	Class<? extends T> getDefaultClass();

	Debug.Channel getDebugChannel();
}

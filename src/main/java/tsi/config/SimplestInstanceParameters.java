/*
 * Immutable InstanceParameters, made only through three static factories, that tell the loader
 * whether to validate, which property names the class, which class to fall back on and where to
 * log.
 */
package tsi.config;

import com.bralatix.sdk.util.log.Debug;

public final class SimplestInstanceParameters<T> implements InstanceParameters<T> {

	public static final String DEFAULT_CLASS_PROPERTY = "class";

	/**
	 * The full form, storing each argument as given; ListenerConfig, for one, passes "notifyusers"
	 * as the class property with NotifySubscribedUsers as the default class.
	 */
	public static final <T> InstanceParameters<T> createInstance(boolean validate, String classProperty, Class<T> type, Class<? extends T> defaultClass, Debug.Channel channel) {
		return new SimplestInstanceParameters<T>(validate, classProperty, type, defaultClass, channel);
	}

	/**
	 * Validates and reads the class from the "class" property, with no default class, so the
	 * configuration itself must name a class.
	 */
	public static final <T> InstanceParameters<T> createInstance(Class<T> type, Debug.Channel channel) {
		return createInstance(true, DEFAULT_CLASS_PROPERTY, type, null, channel);
	}

	/**
	 * Like the form above, but with a default class and the setup debug channel.
	 */
	public static final <T> InstanceParameters<T> withDefaultOptions(Class<T> type, Class<? extends T> defaultClass) {
		return createInstance(true, DEFAULT_CLASS_PROPERTY, type, defaultClass, Debug.setup);
	}

	private final boolean validate;

	private final String classProperty;

	private final Class<T> type;

	private final Class<? extends T> defaultClass;

	private final Debug.Channel channel;

	private SimplestInstanceParameters(boolean validate, String classProperty, Class<T> type, Class<? extends T> defaultClass, Debug.Channel channel) {
		this.validate = validate;
		this.classProperty = classProperty;
		this.type = type;
		this.defaultClass = defaultClass;
		this.channel = channel;
	}

	@Override
	public final boolean shouldValidate() {
		return validate;
	}

	@Override
	public final String getClassPropertyName() {
		return classProperty;
	}

	@Override
	public final Class<T> getType() {
		return type;
	}

	@Override
	public final Class<? extends T> getDefaultClass() {
		return defaultClass;
	}

	@Override
	public final Debug.Channel getDebugChannel() {
		return channel;
	}
}

package com.bralatix.sdk.sdl;

import com.bralatix.sdk.props.GetProperty;

/**
 * The variables a template is evaluated with. A scope sees the variables of the scopes it was
 * created from.
 */
public interface Scope {

	/**
	 * @return the value set here or in an enclosing scope, or null
	 */
	Object getVariable(String name);

	void setVariable(String name, Object value);

	/**
	 * Sets the variable in the outermost enclosing scope, so every scope of the evaluation sees it.
	 */
	void setGlobalVariable(String name, Object value);

	/**
	 * Sets one variable per property.
	 */
	default void putAllProperties(GetProperty props) {
		for (String name : props.getPropertyNames()) {
			setVariable(name, props.getProperty(name));
		}
	}

	/**
	 * A scope enclosed by this one, for evaluating tag.
	 */
	Scope create(Tag tag);
}

/*
 * Chains scopes: each reads its own variables first and then asks its parent. Global variables are
 * written into the root scope at the top of the chain.
 */
package tsi.sdk.sdl;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.sdl.Scope;
import com.bralatix.sdk.sdl.Tag;

import java.util.HashMap;
import java.util.Map;

/**
 * The scope a context evaluates a template in. Variables not set here are looked up in the
 * enclosing scope.
 */
public class GlobalScope_ implements Scope {

	private final Scope parent;

	private final Context context;

	private final Map<String, Object> variables = new HashMap<>();

	public GlobalScope_(Scope parent, Context context, Tag tag) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public synchronized Object getVariable(String name) {
		// Uses containsKey rather than a null test, so a variable set to null here hides the
		// parent's value of that name.
		if (variables.containsKey(name)) {
			return variables.get(name);
		}
		return parent == null ? null : parent.getVariable(name);
	}

	@Override
	public synchronized void setVariable(String name, Object value) {
		variables.put(name, value);
	}

	@Override
	public void setGlobalVariable(String name, Object value) {
		// Recurses up the parents until one has none, and that root scope stores the value.
		if (parent == null) {
			setVariable(name, value);
		} else {
			parent.setGlobalVariable(name, value);
		}
	}

	@Override
	public Scope create(Tag tag) {
		return new GlobalScope_(this, context, tag);
	}
}

/*
 * Evaluates one SDL tag within a context, holding a variable scope that is created lazily from the
 * context's current scope or replaced explicitly. The setVariable methods write into that scope,
 * and the eval methods render the tag against it as a string or to a writer or stream. Variables
 * set before a scope is replaced are lost with the old scope.
 */
package tsi.config;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.TractionOutputStream;
import com.bralatix.sdk.TractionWriter;
import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.sdl.Scope;
import com.bralatix.sdk.sdl.SdlEvaluator;
import com.bralatix.sdk.sdl.Tag;
import com.bralatix.sdk.util.log.Debug;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import tsi.sdk.sdl.GlobalScope_;

public final class SdlEvaluator_ implements SdlEvaluator {

	private final Context context;

	private final Tag tag;

	private Scope scope;

	public SdlEvaluator_ (Context context, Tag tag) {

		this.context = context;
		this.tag = tag;
	}
	
	@Override
    public final String toString () {

	    return "SdlEvaluator_ for " + tag;
	}
	
	@Override
	public final boolean isValid () {

		// A null tag or one with an error-text descendant counts as invalid; eval is not guarded
		// by this check.
		if (tag == null) {
			return false;
		}

		if (SdlFactory_.hasErrorTextDescendant(tag)) {
			return false;
		}

		return true;
	}

	@Override
	public final Scope getScope () {

		// Created on first use from whatever scope is current in the context at that moment, and
		// then reused.
		if (scope == null) {
		    scope = context.getCurrentScope().create(tag);
		}
		return scope;
	}
	
	@Override
	public Scope newScope () {
	    // The new global scope has a null first argument and replaces any earlier scope together
	    // with its variables.
	    Scope ret = new GlobalScope_(null, context, tag);
	    setScope(ret);
	    return ret;
	}

	@Override
	public final void setScope (Scope scope) {

		this.scope = scope;
	}

	@Override
	public final void setVariable (String name, Object value) {

		getScope().setVariable(name, value);
	}

	@Override
	public final void setVariables (GetProperty props) {

		getScope().putAllProperties(props);
	}

	@Override
	public final void setVariables (Map<String, ?> variables) {
		Scope scope = getScope();
		for (Map.Entry<String, ?> entry : variables.entrySet()) {
			scope.setVariable(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public final void setVariables (String[] names, Object[] values) {
		Scope scope = getScope();
		// Names and values are paired by index, so values must be at least as long as names or an
		// ArrayIndexOutOfBoundsException is thrown part-way through.
		for (int i = 0; i < names.length; i++) {
			scope.setVariable(names[i], values[i]);
		}
	}

	@Override
	public final String eval () {

		try {
			return tag.getEvalResult(getScope());
		} catch (IOException e) {
			// The string form logs an IOException and returns an empty string, while the writer
			// and stream forms below propagate it.
			Debug.logWarning(Debug.sdl, e, toString() + "eval failed");
			return "";
		}
	}

	@Override
	public final void eval (PrintWriter pw) throws IOException {

		tag.eval(getScope(), pw);
	}

	@Override
	public final void eval (TractionWriter out) throws IOException {

		tag.eval(getScope(), out);
	}

	@Override
	public final void eval (TractionOutputStream out) throws IOException {

		tag.eval(getScope(), out);
	}

	
}

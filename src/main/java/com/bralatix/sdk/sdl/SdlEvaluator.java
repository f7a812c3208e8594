package com.bralatix.sdk.sdl;

import com.bralatix.sdk.TractionOutputStream;
import com.bralatix.sdk.TractionWriter;
import com.bralatix.sdk.props.GetProperty;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Evaluates one template with the variables set on its scope.
 */
public interface SdlEvaluator {

	/**
	 * @return false if there is no template or it holds markup that cannot be evaluated
	 */
	boolean isValid();

	Scope getScope();

	/**
	 * Replaces the scope with a fresh one.
	 */
	Scope newScope();

	void setScope(Scope scope);

	void setVariable(String name, Object value);

	void setVariables(GetProperty props);

	void setVariables(Map<String, ?> variables);

	void setVariables(String[] names, Object[] values);

	String eval();

	void eval(PrintWriter pw) throws IOException;

	void eval(TractionWriter out) throws IOException;

	void eval(TractionOutputStream out) throws IOException;

	/**
	 * Evaluates for the variables the template sets, dropping its output.
	 */
	default void evalIgoringOutput() throws IOException {
		eval(new PrintWriter(Writer.nullWriter()));
	}
}

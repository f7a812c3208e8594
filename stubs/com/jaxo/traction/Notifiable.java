/*
 * Stands for com.jaxo.traction.Notifiable of the content parser library (com.jaxo.traction), which
 * no registry serves: the parse-event callback, written from what its callers need.
 */
package com.jaxo.traction;

import java.util.Map;

/**
 * Receives the events of one parse, in document order. Text is passed as it is in the input, so
 * escaped for HTML.
 */
public interface Notifiable {

	/**
	 * A new item begins: at an itemizing element (element and its attributes), or at content
	 * outside any itemizing element (element null).
	 */
	void startItem(String element, Map<String, String> attributes);

	void endItem();

	/**
	 * An element of the element definitions opens; empty elements get no endElement.
	 */
	void startElement(String name, Map<String, String> attributes, boolean empty);

	void endElement(String name);

	void text(String text);

	/**
	 * A reference to an entry, a project of the EntryReference table followed by a record number
	 * ("Blog12"); its text is also passed to text.
	 */
	void entryReference(String project, int number);
}

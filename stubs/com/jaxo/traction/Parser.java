/*
 * Stands for com.jaxo.traction.Parser of the content parser library (com.jaxo.traction), which no
 * registry serves: a small working parser of entry markup (an HTML subset), written from what
 * core.traction.journal.content.token.JaxoParserAdapter and its callers need.
 */
package com.jaxo.traction;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses markup into items, elements and text for a Notifiable. The element definition file
 * names the elements the markup may use, one per line ("name", or "name EMPTY" for an element
 * without content; '#' starts a comment). A tag of any other element is text. Not thread-safe.
 */
public final class Parser {

	private static final Pattern TAG = Pattern.compile(
		"<(/?)([A-Za-z][A-Za-z0-9]*)((?:\\s+[^\\s=/>]+(?:\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]+))?)*)\\s*(/?)>|<!--.*?-->",
		Pattern.DOTALL);
	private static final Pattern ATTRIBUTE = Pattern.compile(
		"([^\\s=/>]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+)))?");

	private final PrintWriter debug;
	private final Set<String> elements = new HashSet<String>();
	private final Set<String> emptyElements = new HashSet<String>();
	private final Set<String> itemizeElements = new HashSet<String>();

	private Notifiable notifiable;
	private boolean inItem;
	private String itemElement;
	private Deque<String> open;

	/**
	 * Reads the element definition file at odtFilePath in the given encoding.
	 */
	public Parser(PrintWriter debug, String odtFilePath, String encoding) {
		this.debug = debug;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new java.io.FileInputStream(odtFilePath), encoding))) {
			String line;
			while ((line = in.readLine()) != null) {
				int hash = line.indexOf('#');
				String[] words = (hash < 0 ? line : line.substring(0, hash)).trim().toLowerCase().split("\\s+");
				if (words[0].isEmpty())
					continue;
				elements.add(words[0]);
				if (words.length > 1 && "empty".equals(words[1]))
					emptyElements.add(words[0]);
			}
		}
		catch (IOException e) {
			throw new IllegalArgumentException("Cannot read element definitions " + odtFilePath, e);
		}
	}

	/**
	 * Each element of that name, where it is not inside another item's element, makes an item of
	 * its own.
	 */
	public void itemizeElement(String name) {
		itemizeElements.add(name.toLowerCase());
	}

	public void parse(InputStream input, Notifiable notifiable, String charset) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		input.transferTo(bytes);
		String markup = bytes.toString(charset);
		this.notifiable = notifiable;
		this.inItem = false;
		this.itemElement = null;
		this.open = new ArrayDeque<String>();
		try {
			Matcher m = TAG.matcher(markup);
			int at = 0;
			while (m.find()) {
				text(markup.substring(at, m.start()));
				at = m.end();
				if (m.group(2) == null)
					continue; // a comment
				String name = m.group(2).toLowerCase();
				if (!elements.contains(name))
					text(escape(m.group()));
				else if (m.group(1).isEmpty())
					startTag(name, attributes(m.group(3)), !m.group(4).isEmpty() || emptyElements.contains(name));
				else
					endTag(name);
			}
			text(markup.substring(at));
			while (!open.isEmpty())
				endTag(open.peek());
			if (inItem)
				notifiable.endItem();
		}
		finally {
			this.notifiable = null;
			this.open = null;
		}
	}

	private final void startTag(String name, Map<String, String> attributes, boolean empty) {
		if (itemElement == null && itemizeElements.contains(name)) {
			if (inItem)
				notifiable.endItem();
			notifiable.startItem(name, attributes);
			inItem = true;
			if (!empty)
				itemElement = name;
			else {
				notifiable.endItem();
				inItem = false;
			}
			return;
		}
		startItemIfNone();
		notifiable.startElement(name, attributes, empty);
		if (!empty)
			open.push(name);
	}

	private final void endTag(String name) {
		if (open.contains(name)) {
			String closed;
			do {
				closed = open.pop();
				notifiable.endElement(closed);
			} while (!closed.equals(name));
		}
		else if (name.equals(itemElement)) {
			while (!open.isEmpty())
				notifiable.endElement(open.pop());
			notifiable.endItem();
			inItem = false;
			itemElement = null;
		}
		else if (debug != null) {
			debug.println("Parser: ignoring unmatched </" + name + ">");
		}
	}

	/**
	 * Text outside an item starts one unless it is only blanks.
	 */
	private final void text(String text) {
		if (text.isEmpty() || (!inItem && text.isBlank()))
			return;
		startItemIfNone();
		Pattern refs = EntryReference.getPattern();
		if (refs != null) {
			Matcher m = refs.matcher(text);
			while (m.find())
				notifiable.entryReference(m.group(1), Integer.parseInt(m.group(2)));
		}
		notifiable.text(text.replace("<", "&lt;").replace(">", "&gt;"));
	}

	private final void startItemIfNone() {
		if (!inItem) {
			notifiable.startItem(null, new LinkedHashMap<String, String>());
			inItem = true;
		}
	}

	private static final Map<String, String> attributes(String text) {
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find()) {
			String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			attrs.put(m.group(1).toLowerCase(), value == null ? m.group(1) : value);
		}
		return attrs;
	}

	private static final String escape(String tag) {
		return tag.replace("<", "&lt;").replace(">", "&gt;");
	}
}

package com.bralatix.sdk.util;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.validation.Schema;

/**
 * Reads and writes one JAXB-bound type as XML. The context covers the given packages (each with
 * its jaxb.index) and is created on first use.
 */
public final class JAXBCodec<T> {

	/** @param packages colon-separated package names; schema, when given, validates what is read */
	public static final <T> JAXBCodec<T> forPackagesAndSchema(String packages, Schema schema) {
		return new JAXBCodec<T>(packages, schema);
	}

	private final String packages;

	private final Schema schema;

	private volatile JAXBContext context;

	private JAXBCodec(String packages, Schema schema) {
		this.packages = packages;
		this.schema = schema;
	}

	private JAXBContext context() throws JAXBException {
		if (context == null) {
			synchronized (this) {
				if (context == null) context = JAXBContext.newInstance(packages, JAXBCodec.class.getClassLoader());
			}
		}
		return context;
	}

	/** Returns null when the XML cannot be read, after logging why to the log (when given). */
	@SuppressWarnings("unchecked")
	public T load(Reader in, PrintWriter log) {
		try {
			Unmarshaller u = context().createUnmarshaller();
			if (schema != null) u.setSchema(schema);
			return (T) u.unmarshal(in);
		} catch (Exception e) {
			if (log != null) {
				log.println("Unable to read XML of " + packages + ":");
				e.printStackTrace(log);
			}
			return null;
		}
	}

	public void save(T obj, Writer out) throws IOException {
		try {
			Marshaller m = context().createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			m.marshal(obj, out);
		} catch (JAXBException e) {
			throw new IOException(e);
		}
	}

	/** Writes the object as UTF-8 XML to the file; the log is for the caller's messages. */
	public void save(T obj, File file, PrintWriter log) throws IOException {
		try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			save(obj, out);
		}
	}
}

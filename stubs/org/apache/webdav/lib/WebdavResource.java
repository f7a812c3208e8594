/*
 * Stands for org.apache.webdav.lib.WebdavResource of the forked WebDAV client library, which no
 * registry serves (slide-webdavlib 2.1 has another API): own code on java.net.http with only the
 * members the project calls. A resource is read with PROPFIND (all properties) and keeps them.
 */
package org.apache.webdav.lib;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.webdav.lib.methods.WebdavRequestResult;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebdavResource {
	private static final String DAV = "DAV:";
	private static final String XML = "text/xml; charset=UTF-8";
	private static final String ALLPROP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><D:propfind xmlns:D=\"DAV:\"><D:allprop/></D:propfind>";

	/** Reads a resource with PROPFIND depth 0; a resource the server does not have answers exists() false. */
	public static WebdavResource createInstanceInitialized(WebdavClient client, URI uri) throws WebdavException {
		WebdavResource resource = new WebdavResource(client, uri);
		List<Element> responses = resource.multistatus("PROPFIND", "0", ALLPROP);
		if (responses != null && !responses.isEmpty()) resource.read(responses.get(0));
		return resource;
	}

	private final WebdavClient client;
	private URI uri;
	private boolean exists;
	private boolean collection;
	private final Map<String, String> properties = new LinkedHashMap<>();
	private LockDiscoveryProperty lockDiscovery;

	private WebdavResource(WebdavClient client, URI uri) {
		this.client = client;
		this.uri = uri;
	}

	public URI getURI() {
		return uri;
	}

	/** Where the resource is asked for from now on. */
	public void setURI(URI uri) {
		this.uri = uri;
	}

	public boolean exists() {
		return exists;
	}

	public boolean isCollection() {
		return collection;
	}

	/** Every property read, by local name, with its text. */
	public Map<String, String> getProperties() {
		return Collections.unmodifiableMap(properties);
	}

	public String getGetContentType() {
		return properties.get("getcontenttype");
	}

	/** Milliseconds since the epoch, 0 when unknown. */
	public long getGetLastModified() {
		String value = properties.get("getlastmodified");
		if (value == null) return 0;
		try {
			return ZonedDateTime.parse(value, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
		} catch (DateTimeParseException e) {
			return 0;
		}
	}

	/** The length in bytes, 0 when unknown. */
	public long getGetContentLength() {
		String value = properties.get("getcontentlength");
		if (value == null) return 0;
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public LockDiscoveryProperty getLockDiscovery() {
		return lockDiscovery;
	}

	/** The members of this collection, read with PROPFIND depth 1. */
	public List<WebdavResource> listWebdavResources() throws WebdavException {
		List<WebdavResource> children = new ArrayList<>();
		List<Element> responses = multistatus("PROPFIND", "1", ALLPROP);
		if (responses == null) throw new WebdavException("Not found: " + uri);
		for (Element response : responses) {
			URI child = hrefOf(response);
			if (samePath(child, uri)) continue;
			WebdavResource r = new WebdavResource(client, child);
			r.read(response);
			children.add(r);
		}
		return children;
	}

	/**
	 * REPORT DAV:version-tree with the given DAV: properties: one resource per version, in the
	 * server's order.
	 */
	public List<WebdavResource> reportMethod(List<String> properties, int depth) throws WebdavException {
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><D:version-tree xmlns:D=\"DAV:\"><D:prop>");
		for (String p : properties) body.append("<D:").append(p).append("/>");
		body.append("</D:prop></D:version-tree>");
		List<Element> responses = multistatus("REPORT", String.valueOf(depth), body.toString());
		if (responses == null) throw new WebdavException("Not found: " + uri);
		List<WebdavResource> versions = new ArrayList<>();
		for (Element response : responses) {
			// A report the resource does not support comes back as a propstat with an error status.
			List<Element> propstats = childrenNamed(response, "propstat");
			if (!propstats.isEmpty() && propstats.stream().noneMatch(p -> hasStatus(p, 200))) {
				throw new WebdavException("REPORT " + uri + " refused");
			}
			WebdavResource r = new WebdavResource(client, hrefOf(response));
			r.read(response);
			r.exists = true;
			versions.add(r);
		}
		return versions;
	}

	/** GET: the content, open until the result is closed. */
	public WebdavRequestResult<InputStream> getMethod() throws WebdavException {
		HttpResponse<InputStream> response = client.send("GET", uri, null, null, HttpRequest.BodyPublishers.noBody());
		InputStream body = response.body();
		if (response.statusCode() != 200) {
			closeQuietly(body);
			throw new WebdavException("GET " + uri + ": " + response.statusCode());
		}
		return new WebdavRequestResult<>(body, body);
	}

	/** PUT: stores the content as this resource (a new version of an existing one). */
	public void putMethod(InputStream content, String contentType) throws WebdavException {
		expect("PUT", client.send("PUT", uri, null, contentType, HttpRequest.BodyPublishers.ofInputStream(() -> content)), 200, 201, 204);
	}

	/** MKCOL: creates this resource as a collection. */
	public void mkcolMethod() throws WebdavException {
		expect("MKCOL", client.send("MKCOL", uri, null, null, HttpRequest.BodyPublishers.noBody()), 201);
	}

	private void expect(String method, HttpResponse<InputStream> response, int... ok) throws WebdavException {
		closeQuietly(response.body());
		for (int status : ok) if (response.statusCode() == status) return;
		throw new WebdavException(method + " " + uri + ": " + response.statusCode());
	}

	/** The responses of a 207 answer, or null for 404. */
	private List<Element> multistatus(String method, String depth, String body) throws WebdavException {
		HttpResponse<InputStream> response = client.send(method, uri, depth, XML, HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
		try (InputStream in = response.body()) {
			if (response.statusCode() == 404) return null;
			if (response.statusCode() != 207) throw new WebdavException(method + " " + uri + ": " + response.statusCode());
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(in.readAllBytes()));
			return childrenNamed(doc.getDocumentElement(), "response");
		} catch (WebdavException e) {
			throw e;
		} catch (Exception e) {
			throw new WebdavException(method + " " + uri + " failed", e);
		}
	}

	/** Takes the properties of the 200 propstat of a response; a collection's URI ends with "/". */
	private void read(Element response) {
		exists = true;
		readProperties(response);
		if (collection && !uri.getRawPath().endsWith("/")) uri = URI.create(uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath() + "/");
	}

	private void readProperties(Element response) {
		for (Element propstat : childrenNamed(response, "propstat")) {
			if (!hasStatus(propstat, 200)) continue;
			for (Element prop : childrenNamed(propstat, "prop")) {
				for (Node n = prop.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (!(n instanceof Element e)) continue;
					properties.put(e.getLocalName(), e.getTextContent().trim());
					if (!DAV.equals(e.getNamespaceURI())) continue;
					if ("resourcetype".equals(e.getLocalName())) collection = e.getElementsByTagNameNS(DAV, "collection").getLength() > 0;
					if ("lockdiscovery".equals(e.getLocalName())) lockDiscovery = new LockDiscoveryProperty(e);
				}
			}
		}
	}

	private boolean hasStatus(Element parent, int code) {
		List<Element> status = childrenNamed(parent, "status");
		// A response without a status of its own reports per propstat.
		return status.isEmpty() || status.get(0).getTextContent().trim().contains(" " + code + " ");
	}

	private URI hrefOf(Element response) throws WebdavException {
		String href = childrenNamed(response, "href").get(0).getTextContent().trim();
		try {
			return uri.resolve(new URI(href));
		} catch (URISyntaxException e) {
			try {
				return uri.resolve(new URI(null, null, href, null));
			} catch (URISyntaxException x) {
				throw new WebdavException("Bad href " + href, x);
			}
		}
	}

	private static boolean samePath(URI a, URI b) {
		return strip(a).equals(strip(b));
	}

	private static String strip(URI u) {
		String p = u.getPath();
		return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private static List<Element> childrenNamed(Element parent, String localName) {
		List<Element> found = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element e && DAV.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName())) found.add(e);
		}
		return found;
	}

	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			// nothing more to read from it
		}
	}

	@Override
	public String toString() {
		return uri.toString();
	}
}

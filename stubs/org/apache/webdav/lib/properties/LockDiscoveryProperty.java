/*
 * Stands for org.apache.webdav.lib.properties.LockDiscoveryProperty of the forked WebDAV client
 * library, which no registry serves: the DAV:lockdiscovery property of a resource.
 */
package org.apache.webdav.lib.properties;

import java.util.ArrayList;
import java.util.List;

import org.apache.webdav.lib.Lock;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LockDiscoveryProperty {
	private static final String DAV = "DAV:";

	private final List<Lock> activeLocks;

	/** Reads the DAV:activelock children of a DAV:lockdiscovery element. */
	public LockDiscoveryProperty(Element lockdiscovery) {
		List<Lock> locks = new ArrayList<>();
		for (Node n = lockdiscovery.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element active) || !DAV.equals(active.getNamespaceURI()) || !"activelock".equals(active.getLocalName())) continue;
			// Write is the only lock type WebDAV defines; anything else counts as another type.
			locks.add(new Lock(active.getElementsByTagNameNS(DAV, "write").getLength() > 0 ? Lock.TYPE_WRITE : -1));
		}
		this.activeLocks = List.copyOf(locks);
	}

	public List<Lock> getActiveLocks() {
		return activeLocks;
	}
}

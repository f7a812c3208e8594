/*
 * An empty interface with no type parameters, returned by AdminFactory.getAclManager.
 */
package core.traction.journal.admin.acl;

public interface AclManager {
}

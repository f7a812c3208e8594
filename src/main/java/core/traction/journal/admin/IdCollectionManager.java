/*
 * An empty interface for id collection managers, typed by user.
 */
package core.traction.journal.admin;

import core.traction.journal.atom.User_;

public interface IdCollectionManager<U extends User_> {
}

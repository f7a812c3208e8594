/*
 * An empty interface for profile pictures, typed by user.
 */
package core.traction.journal.admin;

import core.traction.journal.atom.User_;

public interface ProfilePictureManager<U extends User_> {
}

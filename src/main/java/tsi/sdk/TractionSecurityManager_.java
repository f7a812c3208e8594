package tsi.sdk;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionSecurityManager;

import core.traction.journal.atom.LabelName_;
import core.traction.journal.atom.PageName_;
import core.traction.journal.atom.Project_;
import core.traction.journal.atom.User_;
import core.traction.sdk.security.PermissionsTestModerationMode;

import tsi.atom.TsiDbUser;

/**
 * The permissions of a user: a super user may do everything; another user may read and
 * reclassify in the projects the user's record names.
 */
public class TractionSecurityManager_ implements TractionSecurityManager {

	private final User_ user;

	public TractionSecurityManager_(User_ user) {
		this.user = user;
	}

	@Override
	public final boolean checkReadQ(Project project) {
		return allowed(project, false);
	}

	/** Access to a project is the right to read it. */
	public final boolean checkAccessQ(Project project) {
		return allowed(project, false);
	}

	/** Read permission on the id's project; only permissions count in the file journal. */
	public final boolean checkReadQ(TractionId id, PermissionsTestModerationMode mode) {
		return id != null && allowed(id.getProject(), false);
	}

	public final boolean checkReadLabelsQ(Project_ project) {
		return allowed(project, false);
	}

	public final boolean checkReadLabelQ(LabelName_ labelName) {
		return labelName != null && allowed(labelName.getProject(), false);
	}

	@Override
	public final boolean checkReclassifyQ(LabelName labelName) {
		return labelName != null && allowed(labelName.getProject(), true);
	}

	@Override
	public final void checkReclassifyX(LabelName labelName) throws AuthenticationException {
		if (!checkReclassifyQ(labelName)) {
			throw new AuthenticationException(user.getName() + " may not reclassify with " + labelName + ".");
		}
	}

	private boolean allowed(Project project, boolean reclassify) {
		if (!user.isValid() || project == null || !project.isValid()) return false;
		if (user.isSuperUser()) return true;
		if (!(user instanceof TsiDbUser)) return false;
		TsiDbUser u = (TsiDbUser) user;
		return reclassify ? u.mayReclassify(project.getName()) : u.mayRead(project.getName());
	}

	/** Page names are seen by every valid user. */
	public final boolean checkSeeNameQ(PageName_ name) {
		return user.isValid();
	}

	/**
	 * Repository files: a valid user may use them, except that the attachments of a project
	 * (under /db/attachments/<project>/) need read permission on the project.
	 */
	public final void checkFileX(String path, com.bralatix.sdk.admin.Permission permission) throws AuthenticationException {
		if (!user.isValid()) throw new AuthenticationException("No access to " + path + ".");
		if (user.isSuperUser()) return;
		final String attachments = "/db/attachments/";
		if (!path.startsWith(attachments) || path.length() == attachments.length()) return;
		String project = path.substring(attachments.length());
		if (project.indexOf('/') != -1) project = project.substring(0, project.indexOf('/'));
		if (!(user instanceof TsiDbUser) || !((TsiDbUser) user).mayRead(project)) {
			throw new AuthenticationException(user.getName() + " may not " + permission + " " + path + ".");
		}
	}

	/** Server setup is for super users; without a user who logged in, the user is to log in. */
	public final void checkServerAdminX() throws tsi.auth.AuthException, AuthenticationException {
		if (!user.isValid()) throw new tsi.auth.AuthException("Please log in.");
		if (!user.isSuperUser()) throw new AuthenticationException(user.getName() + " may not change the server setup.");
	}

	/** A user who logged in holds the permission; otherwise the user is to log in. */
	public final void checkPermissionX(com.bralatix.sdk.admin.Permission permission) throws tsi.auth.AuthException, AuthenticationException {
		if (!user.isValid()) throw new tsi.auth.AuthException("Please log in.");
	}
}

package core.traction.sdk.security;

import core.traction.Engine;
import core.traction.journal.atom.Project_;
import core.traction.journal.atom.TractionId_;

import tsi.entry;
import tsi.sdk.TractionSecurityManager_;

/**
 * Whether a user may read an entry: read permission on its project.
 */
public final class ReadEntryPermission {

	private ReadEntryPermission() {
	}

	/**
	 * @param anyVersion false when the exact version fqid names must exist
	 * @param curProjId the project the caller already checked, with canReadCurProj its answer
	 */
	public static ReadEntryPermissionStatus checkEntryVisibleToUser(long fqid, boolean anyVersion, TractionSecurityManager_ security,
			short curProjId, boolean canReadCurProj, PermissionsTestModerationMode mode) {
		if (!anyVersion) {
			TractionId_ id = Engine.atoms.getEntryId(fqid);
			if (id == null || !id.isValid()) {
				return ReadEntryPermissionStatus.NO_SUCH_ENTRY;
			}
		}
		short projid = entry.projid(fqid);
		boolean allowed;
		if (projid == curProjId) {
			allowed = canReadCurProj;
		} else {
			Project_ project = Engine.atoms.getProject(projid);
			allowed = project != null && project.isValid() && security.checkReadQ(project);
		}
		return allowed ? ReadEntryPermissionStatus.ALLOWED : ReadEntryPermissionStatus.NO_READ_PERMISSION;
	}
}

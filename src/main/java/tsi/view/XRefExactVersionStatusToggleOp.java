package tsi.view;

import com.bralatix.sdk.util.log.Debug;

import core.traction.sdk.security.PermissionsTestModerationMode;
import core.traction.sdk.security.ReadEntryPermission;
import core.traction.sdk.security.ReadEntryPermissionStatus;

import tsi.AbstractGrammar;
import tsi.entry;
import tsi.sdk.JournalRequest_;

//a status toggle xref that matches the exact entry version, as 
//opposed to a status toggle that applies to all versions of an 
//entry (as does Xref lock)

public abstract class XRefExactVersionStatusToggleOp extends tsi.view.XRefStatusToggleOp {
	public XRefExactVersionStatusToggleOp(AbstractGrammar<?> g, long center, long update_head, entry previewMsg, boolean on) {
		super(g, center, update_head, previewMsg, on);
	}

	@Override
	public boolean isVisibleToUser(JournalRequest_ jreq, short curProjId, boolean canReadCurProj) {
		//check the specific entry version of this xref
		long checkFqid = this.type() == tsi.view.XRef.THIS_OBJECT ? this.objectFqid : this.showFqid();

		// For THIS_OBJECT the target version is checked, otherwise the shown one, and this check
		// passes false where the base class passes true.
		ReadEntryPermissionStatus perm = ReadEntryPermission.checkEntryVisibleToUser(checkFqid, false, jreq.ctx.security(), curProjId, canReadCurProj,
				PermissionsTestModerationMode.PERMISSION);
		boolean ret = perm.isAllowed();
		Debug.xref.println("XRefExactVersionStatusToggleOp.isVisibleToUser(): ", this, " = ", ret);
		if (!ret) {
			return false;
		}

		// The base check on the shown entry still runs, so both checks must pass.
		return super.isVisibleToUser(jreq, curProjId, canReadCurProj);

	}

}

package tsi.sdk;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.SdkFactory;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.edit.NewSingleReclassify;

import core.traction.Engine;
import core.traction.journal.atom.Project_;

import tsi.atom.TsiDbProject;

/**
 * Creates the SDK objects of the current journal.
 */
public final class SdkFactory_ implements SdkFactory {

	private static final SdkFactory_ instance = new SdkFactory_();

	public static final SdkFactory_ getUniversalInstance() {
		return instance;
	}

	private SdkFactory_() {}

	/** The project of that name or id when the context's user may read it, else an invalid one. */
	@Override
	public Project createProject(Context ctx, String name) {
		Project_ p = Engine.atoms == null ? null : Engine.atoms.getProjectFromIdOrName(name);
		if (p == null || !p.isValid() || !((Context_) ctx).security().checkReadQ(p)) return TsiDbProject.invalid(name);
		return p;
	}

	@Override
	public NewSingleReclassify createNewSingleReclassify(TractionId id, Context ctx) {
		return new NewSingleReclassify_((Context_) ctx, id);
	}
}

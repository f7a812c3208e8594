/*
 * A text/plain view that validates the version repository, running either the content checker or
 * the metadata checker as chosen by the "mode" URL parameter.
 */
package tsi.file.webdav.slide;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.view.TractionView;
import com.bralatix.sdk.view.ViewCompleteException;
import com.tractionsoftware.commons.util.ObjectsUtil;

import java.io.IOException;

import util.webdav.SlideRepositoryChecker;
import util.webdav.chkcontent;
import util.webdav.chkmetadata;

/**
 * View for validating the version management repository.
 *
 */
public final class CheckSlideRepository extends TractionView {

	private static enum Mode {
		CONTENT,
		METADATA,
	}

	@Override
	public final void generate() throws IOException {
		final SlideRepositoryChecker checker;
		try {
			checker = getChecker();
		} catch (final AuthenticationException e) {
			e.bail(context);
			throw new ViewCompleteException();
		}
		// Set before run, so all checker output goes out as plain text.
		context.getResponse().setContentType("text/plain");
		checker.run();
	}

	@Override
	public final int getVolumeIndex() {
		return 0;
	}

	private final SlideRepositoryChecker getChecker() throws AuthenticationException {
		switch (getMode()) {
			case CONTENT:
				return chkcontent.forView(context);
			case METADATA:
			default:
				return chkmetadata.forView(context);
		}
	}

	/**
	 * METADATA is passed as the fallback, matching the switch's default branch.
	 */
	private final Mode getMode() {
		return ObjectsUtil.enumFromString(
				Mode.class,
				context.getUrl().getParameter("mode"),
				Mode.METADATA);
	}
}

package tsi.admin;

public interface IndicesBackup {
	/**
	 * Every hook does nothing, so callers can run the rebuild hooks unconditionally when no backup
	 * is wanted.
	 */
	final IndicesBackup NO_OP = new IndicesBackup() {
		@Override
		public final void onBeforeRebuild() {};
		@Override
		public final void onAfterRebuildSuccess() {};
		@Override
		public final void onAfterRebuildFailure() {};
		@Override
		public final void restoreIfNecessary()  {};
	};

	/**
	 * Action to run before rebuild.
	 */
	void onBeforeRebuild();
	
	/**
	 * Action to run after rebuild is successful.
	 */
	void onAfterRebuildSuccess();
	
	/**
	 * Action to run after rebuild attempt failure.
	 */
	void onAfterRebuildFailure();
	
	/**
	 * Restores backup if backup is expected to be restored, or does nothing.
	 */
	void restoreIfNecessary();

}

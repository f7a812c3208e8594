package core.traction.util.bootstrap;

public enum TractionServerType {
    NORMAL(false),
    INDICES_REBUILD_CONFIGURED(true),
    INDICES_REBUILD_REQUESTED(true),
    TEST_INDICES_REBUILD_REQUESTED(true);
    
    private final boolean rebuild;
    
    private TractionServerType(final boolean rebuild) {
        this.rebuild = rebuild;
    }
    
    /**
     * True for the servers that rebuild the current journal's indices.
     */
    public final boolean isRebuild() {
        return rebuild;
    }
}

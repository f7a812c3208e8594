/*
 * One shared thread that, once started, wakes every 300 seconds and, when the stats channel is
 * enabled, logs heap use and the active thread count.
 */
package core.traction.server.background;

import com.bralatix.sdk.util.log.Debug;

import java.util.Date;

/**
 * Writes the server's memory and thread figures to the "stats" debug channel every few minutes.
 */
public final class StatsThread extends BackgroundCyclicThread {

    private static final long INTERVAL_SECS = 300;

    private static final StatsThread instance = new StatsThread();

    public static final StatsThread getInstance() {
        return instance;
    }

    private StatsThread() {
        super("stats");
    }

    /**
     * Starts the thread once; later calls do nothing.
     */
    @Override
    public final synchronized void start() {
        // A thread may be started only once; checking for the NEW state makes repeat calls do
        // nothing instead of throwing IllegalThreadStateException.
        if (getState() == State.NEW) {
            super.start();
        }
    }

    @Override
    protected final long getCycleIntervalSecs() {
        return INTERVAL_SECS;
    }

    @Override
    protected final boolean shouldRunACycle() {
        return Debug.stats.enabled();
    }

    @Override
    protected final void doACycle(final Date cycleRunTime) {
        final Runtime rt = Runtime.getRuntime();
        // Used memory is total minus free; for example, 512 MB total and 128 MB free gives 393216
        // KB.
        Debug.stats.println(cycleRunTime, ": memory used ", (rt.totalMemory() - rt.freeMemory()) / 1024, " KB of ",
                rt.maxMemory() / 1024, " KB; threads ", Thread.activeCount());
    }
}

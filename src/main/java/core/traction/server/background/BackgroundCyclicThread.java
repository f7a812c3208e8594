package core.traction.server.background;

import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.util.Date;

/**
 * A daemon thread that, every interval, runs a cycle of work when there is work to do, until the
 * server shuts down.
 */
public abstract class BackgroundCyclicThread extends Thread {

    protected BackgroundCyclicThread(final String name) {
        super(name);
        setDaemon(true);
    }

    protected abstract long getCycleIntervalSecs();

    protected abstract boolean shouldRunACycle();

    protected abstract void doACycle(Date cycleRunTime);

    @Override
    public final void run() {
        while (!Engine.shutdown.isShuttingDown()) {
            try {
                Thread.sleep(Math.max(1, getCycleIntervalSecs()) * 1000);
            } catch (final InterruptedException e) {
                return;
            }
            try {
                if (!Engine.shutdown.isShuttingDown() && shouldRunACycle()) {
                    doACycle(new Date());
                }
            } catch (final RuntimeException e) {
                Debug.logError(e, "The background thread " + getName() + " failed in a cycle");
            }
        }
    }
}

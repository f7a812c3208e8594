package core.traction.util.shutdown;

import com.bralatix.sdk.ServerShuttingDownException;
import com.bralatix.sdk.util.OperationRegistration;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.server.WebServer;
import core.traction.util.bootstrap.ArgumentInterpreter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntConsumer;

/**
 * Ends the server: the exit code (3 restart, 2 shutdown, -1 error), the keypress before exit, the
 * shutdown hook, the console's "quit" command, and the operations that a shutdown waits for.
 */
public final class ShutdownManager {

    public static final int EXIT_CODE_RESTART = 3;
    public static final int EXIT_CODE_SHUTDOWN = 2;
    public static final int EXIT_CODE_ERROR = -1;

    private static final long OPERATIONS_WAIT_MILLIS = 30000;
    private static final long HEARTBEAT_TIMEOUT_MILLIS = 60000;

    private static final ShutdownManager instance = new ShutdownManager();

    public static final ShutdownManager getInstance() {
        return instance;
    }

    private volatile int exitCode = EXIT_CODE_SHUTDOWN;
    private volatile IntConsumer exitAction = System::exit;
    private final AtomicBoolean shuttingDown = new AtomicBoolean(false);
    private final AtomicBoolean hookInstalled = new AtomicBoolean(false);
    private final OperationsTracker tracker = new OperationsTracker();

    private volatile Thread consoleThread;
    private volatile boolean exitMonitorOn = false;
    private volatile boolean consoleAtEnd = false;
    private volatile CountDownLatch keypress = new CountDownLatch(1);
    private volatile long lastHeartbeat = System.currentTimeMillis();

    private ShutdownManager() {}

    public final void setExitCode(final int exitCode) {
        this.exitCode = exitCode;
    }

    /**
     * What ends the process with an exit code; System.exit unless replaced (by tests, which must not
     * end their JVM).
     */
    public final void setExitAction(final IntConsumer exitAction) {
        this.exitAction = exitAction;
    }

    public final boolean isShuttingDown() {
        return shuttingDown.get();
    }

    /**
     * Waits for a line on the console unless -noExitKeypress or -winservice was given (the end of
     * the input counts as a key), then shuts down with the stored exit code.
     */
    public final void exitTractionAfterKeypress() {
        final ArgumentInterpreter args = Engine.startup.getArguments();
        if (args.requireExitKeypress && !args.winservice) {
            final CountDownLatch latch = new CountDownLatch(1);
            keypress = latch;
            Debug.err.println("Press Enter to exit.");
            Debug.err.flush();
            startConsoleReader();
            if (!consoleAtEnd) {
                try {
                    latch.await();
                } catch (final InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        shutdown(false);
    }

    /**
     * Shuts down with the stored exit code.
     */
    public final void shutdown(final boolean fromShutdownHook) {
        shutdown(fromShutdownHook, exitCode);
    }

    /**
     * Stops the web server once the registered operations are done (or after a while), flushes the
     * logs and, unless called from the shutdown hook (the JVM is ending anyway), exits with the code.
     * A second call while one is under way does nothing.
     */
    public final void shutdown(final boolean fromShutdownHook, final int exitCode) {
        this.exitCode = exitCode;
        if (!shuttingDown.compareAndSet(false, true)) {
            return;
        }
        if (fromShutdownHook) {
            stopAndExit(true, exitCode);
            return;
        }
        // A thread that keeps the JVM alive: once the web server's threads have stopped, the
        // caller may be the last thread, and a daemon at that.
        final Thread stopper = new Thread(() -> stopAndExit(false, exitCode), "shutdown");
        stopper.setDaemon(false);
        stopper.start();
        try {
            stopper.join();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void stopAndExit(final boolean fromShutdownHook, final int exitCode) {
        try {
            Debug.log.println("The server is shutting down.");
            tracker.awaitNoOperations(OPERATIONS_WAIT_MILLIS);
            WebServer.stop();
            if (exitCode == EXIT_CODE_RESTART && !Engine.startup.getArguments().restart) {
                Debug.err.println("The server must now be started again (run it with -restart for a wrapper to do it).");
            }
            Debug.log.flush();
            Debug.err.flush();
            if (!fromShutdownHook) {
                exitAction.accept(exitCode);
            }
        } finally {
            // Only reached when the exit action returns, which System.exit never does.
            shuttingDown.set(false);
        }
    }

    /**
     * Makes the end of the JVM (Ctrl-C, a kill) shut the server down in order.
     */
    public final void setupShutdownHook() {
        if (hookInstalled.compareAndSet(false, true)) {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> shutdown(true), "shutdown hook"));
        }
    }

    /**
     * Reads the console: "quit" shuts down with exit code 2; the end of the input does not. With
     * -restart and -heartbeat, the wrapper's "heartbeat" lines must keep coming, or the server exits.
     */
    public final void startExitMonitor() {
        exitMonitorOn = true;
        startConsoleReader();
        final ArgumentInterpreter args = Engine.startup.getArguments();
        if (args.restart && args.heartbeat) {
            lastHeartbeat = System.currentTimeMillis();
            final Thread watchdog = new Thread(() -> {
                while (!isShuttingDown()) {
                    try {
                        Thread.sleep(HEARTBEAT_TIMEOUT_MILLIS / 6);
                    } catch (final InterruptedException e) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastHeartbeat > HEARTBEAT_TIMEOUT_MILLIS) {
                        Debug.err.println("No heartbeat from the wrapper process. The server is shutting down.");
                        shutdown(false, EXIT_CODE_SHUTDOWN);
                        return;
                    }
                }
            }, "heartbeat monitor");
            watchdog.setDaemon(true);
            watchdog.start();
        }
    }

    private synchronized void startConsoleReader() {
        if (consoleThread != null && consoleThread.isAlive()) {
            return;
        }
        consoleAtEnd = false;
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));
        consoleThread = new Thread(() -> readConsole(in), "console");
        consoleThread.setDaemon(true);
        consoleThread.start();
    }

    private void readConsole(final BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                keypress.countDown();
                final String command = line.trim();
                if ("heartbeat".equalsIgnoreCase(command)) {
                    lastHeartbeat = System.currentTimeMillis();
                } else if (exitMonitorOn && "quit".equalsIgnoreCase(command)) {
                    Debug.err.println("Quit requested on the console.");
                    shutdown(false, EXIT_CODE_SHUTDOWN);
                }
            }
        } catch (final IOException e) {
            Debug.logWarning(e, "The console can no longer be read");
        } finally {
            consoleAtEnd = true;
            keypress.countDown();
        }
    }

    public final OperationsTracker getOperationsTracker() {
        return tracker;
    }

    /**
     * Counts the operations in progress that a shutdown should wait for, and refuses new ones once
     * the shutdown has begun.
     */
    public final class OperationsTracker {

        private final OperationType indexUpdate = new OperationType("index update");
        private final OperationType criticalBackgroundTasks = new OperationType("critical background task");
        private final AtomicInteger active = new AtomicInteger();

        private OperationsTracker() {}

        public final OperationType indexUpdate() {
            return indexUpdate;
        }

        public final OperationType criticalBackgroundTasks() {
            return criticalBackgroundTasks;
        }

        private void awaitNoOperations(final long maxMillis) {
            final long end = System.currentTimeMillis() + maxMillis;
            synchronized (active) {
                while (active.get() > 0 && System.currentTimeMillis() < end) {
                    try {
                        active.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (final InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                if (active.get() > 0) {
                    Debug.logWarning(active.get() + " operations were still running at shutdown.");
                }
            }
        }

        public final class OperationType {

            private final String kind;

            private OperationType(final String kind) {
                this.kind = kind;
            }

            /**
             * Registers an operation; close the registration when it is done.
             *
             * @throws ServerShuttingDownException when the server is shutting down
             */
            public final OperationRegistration getOperationRegistration(final String description) throws ServerShuttingDownException {
                synchronized (active) {
                    if (isShuttingDown()) {
                        throw new ServerShuttingDownException("The server is shutting down; refused the " + kind + " " + description + ".");
                    }
                    active.incrementAndGet();
                }
                final AtomicBoolean closed = new AtomicBoolean(false);
                return () -> {
                    if (closed.compareAndSet(false, true)) {
                        synchronized (active) {
                            active.decrementAndGet();
                            active.notifyAll();
                        }
                    }
                };
            }
        }
    }
}

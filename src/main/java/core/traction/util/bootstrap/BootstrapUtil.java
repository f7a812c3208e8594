/*
 * Startup helpers for reporting fatal initialization errors and ending the process, plus
 * conveniences for a superuser context and the default time zone. Failures are normalized by
 * cannotInitializeException, which the shared TestResultHandler uses to throw.
 * handleFatalInitException reports a CannotInitializeException, logs, sets the error exit code and
 * then exits after a keypress, in that order. Both logging helpers fall back to System.err while
 * Debug.err is still null.
 */
package core.traction.util.bootstrap;

import com.bralatix.sdk.CannotInitializeException;
import com.bralatix.sdk.util.DateUtil;
import com.bralatix.sdk.util.TestResultHandler;
import com.bralatix.sdk.util.log.Debug;
import com.tractionsoftware.commons.util.ThreadsUtil;

import core.traction.Engine;
import core.traction.journal.atom.data.UserDataInterpreter;
import core.traction.sdk.OtherUserContext;
import core.traction.util.shutdown.ShutdownManager;

import org.apache.commons.lang3.exception.ExceptionUtils;

import tsi.admin.ServerAdmin;
import tsi.atom.TsiDbUser;

public final class BootstrapUtil {
    /**
     * Lets checks such as ArgumentInterpreter.checkValidX abort startup by throwing on failure;
     * success does nothing.
     */
    public static final TestResultHandler NO_OP_ON_SUCCESS_CANNOT_INITIALIZE_EXCEPTION_ON_FAILURE = new TestResultHandler() {
        @Override
        public final void onSuccess() {
        }
        
        @Override
        public final void onFailure(final Exception e) {
            throw cannotInitializeException(e);
        }
    };
    
    public static final void handleFatalInitException(final Exception e) {
        if (e instanceof CannotInitializeException) {
            final CannotInitializeException cannotInitializeException = (CannotInitializeException) e;
            // Only a CannotInitializeException carries the suggest-rebuild flag, so other
            // exceptions skip this report and are only logged and exited on.
            ServerAdmin.cannotInitialize(
                    cannotInitializeException.getMessage(),
                    cannotInitializeException.getSuggestRebuild());
        }
        
        logInitException(e);
        
        // The exit code is set before exitTractionAfterKeypress is called, the same order
        // RebuildIndicesTractionServer uses on a failed requested rebuild.
        Engine.shutdown.setExitCode(ShutdownManager.EXIT_CODE_ERROR);
        Engine.shutdown.exitTractionAfterKeypress();
    }
    
    public static final void logInitException(final Exception e) {
        // the log may not be initialized yet
        if (Debug.err == null) {
            System.err.println("There was a problem preparing to run this TeamPage server:");
            e.printStackTrace(System.err);
            System.err.flush();
        } else {
            Debug.logFatal(e, "There was a problem preparing to run this TeamPage server");
            Debug.err.flush();
        }
        
        // this sleep helps prevent us from falling through because
        // the error message did not have time to spool
        ThreadsUtil.tryToSleep(1000);
    }
    
    /**
     * Prints the exception's message with the Debug.err object (if {@code null},
     * prints to stderr) and exits after the user presses a key, so the message
     * can be seen. The caller will need to return or throw.
     */
    public static final void logErrorAndExit(final Exception e) {
        // Prints only the message, with no stack trace, unlike logInitException.
        if (Debug.err == null) {
            System.err.println(e.getMessage());
        } else {
            Debug.err.println(e.getMessage());
        }
        Engine.shutdown.exitTractionAfterKeypress();
    }
    
    public static final OtherUserContext getSuperUserContext() {
        return OtherUserContext.forUser(TsiDbUser.superuser());
    }
    
    public static final CannotInitializeException cannotInitializeException(final Throwable e) {
        if (e instanceof CannotInitializeException) {
            return (CannotInitializeException) e;
        } else {
            // Unwraps to the deepest cause. For example, a RuntimeException wrapping an
            // IOException recurses with the IOException; that exception's root cause is null or
            // itself, so a new CannotInitializeException wraps the IOException. A
            // CannotInitializeException is returned unchanged only when it is e itself or the
            // deepest cause, not when it sits mid-chain.
            final Throwable rootCause = ExceptionUtils.getRootCause(e);
            return rootCause == null || rootCause == e
                    ? new CannotInitializeException(e)
                    : cannotInitializeException(rootCause);
        }
    }
    
    public static final boolean setUserDefaultTimeZone() {
        // Reads the time zone from the user-defaults data and returns DateUtil's result unchanged.
        return DateUtil.setDefaultTimeZone(UserDataInterpreter.getInstanceForUserDefaults().getTimeZone());
    }
    
}

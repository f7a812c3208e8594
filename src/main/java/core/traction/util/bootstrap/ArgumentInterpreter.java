/*
 * Turns the server's command-line array into public fields. createInstance walks the arguments
 * once: any argument starting with -debug is handled before lowercasing, and every other argument
 * is matched against a string switch. In that switch, flag options set a boolean and value options
 * consume the following array element. Problems do not stop the scan; they only set
 * hadUnrecognizedOrInvalidArguments, which checkValidX later turns into a success or failure
 * report on a TestResultHandler. Debug levels are collected during the scan and joined only after
 * the loop, so debuglevel is final only once createInstance returns. printUsage writes help text
 * and does not depend on any instance.
 */
package core.traction.util.bootstrap;

import com.bralatix.sdk.util.SingleThreadPrintWriter;
import com.bralatix.sdk.util.TestResultHandler;
import com.bralatix.sdk.util.log.Debug;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Interprets the server's command line arguments and turns them into flags and values that
 * are easier to work with than an array of String objects.
 * </p>
 * 
 * <p>
 * Arguments are matched case-insensitively. Unknown arguments, and arguments missing their
 * value, are recorded in {@link #hadUnrecognizedOrInvalidArguments}.
 * </p>
 */
public final class ArgumentInterpreter {
    /**
     * Creates an instance with every option at its default value.
     */
    public static final ArgumentInterpreter createDefaultInstance() {
        // Runs no parsing, so every field keeps its declared initializer;
        // hadUnrecognizedOrInvalidArguments stays false and checkValidX reports success.
        return new ArgumentInterpreter();
    }
    
    /**
     * Creates an instance for the given arguments that writes its messages to
     * {@link Debug#log}.
     */
    public static ArgumentInterpreter createInstanceForTesting(final String[] args) {
        // Routes both the normal writer and the error writer to the same Debug.log, so messages
        // such as the -p notice and deprecation notices land in that log.
        return createInstance(args, Debug.log, Debug.log);
    }
    
    /**
     * Creates the instance that will recognize and act upon the given arguments.
     */
    public static ArgumentInterpreter createInstance(final String[] args) {
        // Wraps System.out and System.err in writers using the platform default charset, then
        // delegates to the three-argument overload.
        return createInstance(
                args,
                SingleThreadPrintWriter.createInstance(System.out, Charset.defaultCharset()),
                SingleThreadPrintWriter.createInstance(System.err, Charset.defaultCharset()));
    }
    
    /**
     * Scans args left to right with a manually advanced index, so value-taking options can skip
     * past their value. For example, {"-t", "5", "-rebuild"} sets throttles to "5" while handling
     * i=0 to 1, then sets rebuild at i=2. A repeated value option overwrites the earlier value,
     * since each case assigns its field. A null args array fails with a NullPointerException at
     * args.length.
     */
    public static ArgumentInterpreter createInstance(final String[] args,
                                                     final PrintWriter out,
                                                     final PrintWriter err) {
        final ArgumentInterpreter ret = new ArgumentInterpreter();
        // The count is read once; the loop advances i itself inside value cases, so i + 1 < argc
        // is the test that a value exists.
        final int argc = args.length;
        
        // Each -debug=<levels> argument adds its text here, so repeats accumulate instead of
        // overwriting; -debug=a -debug=b,c yields "a,b,c" after the loop.
        final List<String> debugLevels = new ArrayList<>();
        for (int i = 0; i < argc; i++) {
            
            // The prefix is tested on the original string, so it must be typed in lowercase. Any
            // argument beginning with -debug is consumed here and never reaches the switch:
            // -debugging has 'g' at index 6, so it takes the else branch and only sets debug.
            if (args[i].startsWith("-debug")) {
                
                // A level is kept only when '=' is at index 6 and at least one character follows
                // it: -debug=all gives "all" and -debug=x gives "x", while a bare -debug just sets
                // debug.
                if (args[i].length() > 7 && args[i].charAt(6) == '=') {
                    ret.debug = true;
                    debugLevels.add(args[i].substring(7));
                    continue;
                } else {
                    // Covers a bare -debug, -debug= with nothing after the '=', and any other
                    // -debug prefix. debuglevel is recomputed from debugLevels after the loop, so
                    // levels from other -debug=... arguments still survive.
                    ret.debug = true;
                    ret.debuglevel = null;
                    continue;
                }
            }
            
            // Lowercasing makes the switch case-insensitive, so -noExitKeypress and
            // -NOEXITKEYPRESS both match "-noexitkeypress".
            final String arg = args[i].toLowerCase();
            
            switch (arg) {
                case "-p": {
                    // it's no longer possible to specify a different port on the command line
                    if (i + 1 < argc) {
                        // Consuming the value keeps it from being read as an argument of its own;
                        // otherwise -p 9000 would also flag "9000" as unrecognized.
                        i++;
                        err.println(
                                "The -p command line argument for specifying a custom port is "
                                        + "no longer supported. Ignoring -p " + args[i]);
                    } else {
                        // Reached when -p is the last argument, so there is no value to skip.
                        ret.hadUnrecognizedOrInvalidArguments = true;
                    }
                }
                    break;
                
                // all throttle settings are stored as given in a single field
                case "-t": {
                    // Only the existence of a following element is checked, not its content: -t
                    // -rebuild stores "-rebuild" in throttles and leaves rebuild false. The same
                    // holds for every value option.
                    if (i + 1 < argc) {
                        i++;
                        // Stored unparsed; the field holds exactly one string however many
                        // settings it contains.
                        ret.throttles = args[i];
                    } else {
                        ret.hadUnrecognizedOrInvalidArguments = true;
                    }
                }
                    break;
                
                case "-ver":
                    ret.verify = true;
                    break;
                
                case "-rebuild":
                    ret.rebuild = true;
                    break;
                
                case "-checkrebuild":
                    ret.testRebuild = true;
                    break;
        
                case "-exitafterrebuild":
                    ret.exitAfterRebuild = true;
                    break;
                
                case "-ignorebadgrammars":
                    ret.ignoreBadGrammars = true;
                    break;
                
                case "-noexitkeypress":
                    ret.requireExitKeypress = false;
                    break;
                
                case "-ignorelockfile":
                    ret.ignorelockfile = true;
                    break;
                
                // accepted but ignored
                case "-ignored":
                    break;
                
                case "-restart":
                    ret.restart = true;
                    break;
                
                case "-winservice":
                    ret.winservice = true;
                    break;
                
                case "-heartbeat":
                    ret.heartbeat = true;
                    break;
                
                case "-import":
                    if (i + 1 < argc) {
                        i++;
                        // The path is kept as given; no existence check happens here.
                        ret.mboximport = args[i];
                    } else {
                        ret.hadUnrecognizedOrInvalidArguments = true;
                    }
                    break;
                
                case "-proj":
                    if (i + 1 < argc) {
                        i++;
                        // As with the other value options, a later -proj replaces an earlier one.
                        ret.proj = args[i];
                    } else {
                        ret.hadUnrecognizedOrInvalidArguments = true;
                    }
                    break;
                
                // admin personal store stuff (TODO: make these cleaner)
                case "-ximportkey":
                    // Only the x-prefixed spellings set these admin flags; the plain spellings
                    // fall through to deprecated() further down and change nothing.
                    ret.importkey = true;
                    break;
                
                case "-ximportcacert":
                    ret.importcacert = true;
                    break;
                
                case "-ximporttrustcert":
                    ret.importtrustcert = true;
                    break;
                
                case "-xcertreq":
                    ret.certreq = true;
                    break;
                
                case "-xgenkey":
                    ret.genkey = true;
                    break;
                
                // The singular and plural spellings set the same flag, as do the long and short
                // remove spellings below.
                case "-xlistcacert":
                case "-xlistcacerts":
                    ret.listcacerts = true;
                    break;
                
                case "-xremovecacert":
                case "-xremcacert":
                    ret.removecacert = true;
                    break;
                
                case "-xlisttrustcert":
                case "-xlisttrustcerts":
                    ret.listtrustcerts = true;
                    break;
                
                case "-xremovetrustcert":
                case "-xremtrustcert":
                    ret.removetrustcert = true;
                    break;
                
                // -alias, -cert, -cacert and -key each take the next element as-is. No pairing
                // with the x-prefixed flags is checked here, so a value can be present without any
                // flag that uses it.
                case "-alias":
                    if (i + 1 < argc) {
                        i++;
                        ret.alias = args[i];
                    } else {
                        ret.hadUnrecognizedOrInvalidArguments = true;
                    }
                    break;
                
                case "-cert":
                    if (i + 1 < argc) {
                        i++;
                        ret.cert = args[i];
                    } else {
                        ret.hadUnrecognizedOrInvalidArguments = true;
                    }
                    break;
                
                case "-cacert":
                    if (i + 1 < argc) {
                        i++;
                        ret.cacert = args[i];
                    } else {
                        ret.hadUnrecognizedOrInvalidArguments = true;
                    }
                    break;
                    
                case "-key":
                    if (i + 1 < argc) {
                        i++;
                        ret.key = args[i];
                    } else {
                        ret.hadUnrecognizedOrInvalidArguments = true;
                    }
                    break;
                
                case "-xhashpwd":
                    ret.hashpwd = true;
                    break;
                
                case "-disableemail":
                    ret.disableEmail = true;
                    break;
                
                case "-migrate2webdav":
                    ret.migrate2webdav = true;
                    break;
                
                case "-fixr31acls":
                    ret.fixR31acls = true;
                    break;
                
                case "-forceftrebuild":
                    ret.forceftrebuild = true;
                    break;
                
                case "-junit":
                    ret.junit = true;
                    break;
                
                case "-dev":
                    ret.dev = true;
                    break;

                // deprecated, log a message, but otherwise ignore
                case "-importkey":                         
                case "-importcacert":                         
                case "-importtrustcert":                         
                case "-certreq":                         
                case "-genkey":                         
                case "-listcacert":                         
                case "-listcacerts":                         
                case "-removecacert":                         
                case "-remcacert":                         
                case "-listtrustcert":                         
                case "-listtrustcerts":                         
                case "-removetrustcert":                         
                case "-remtrustcert":                         
                case "-hashpwd":                         
                    // Passes the original, un-lowercased argument so the message echoes what was
                    // typed. These options neither change a field nor mark the arguments invalid.
                    deprecated(args[i], err);             
                    break;

                // override the default home directory
                case "-home":
                case "-serverhome":
                case "-serverhomedirectory":
                    // All three spellings share one field and the last one given wins; -home a
                    // -serverhome b leaves "b".
                    if (i + 1 < argc) {
                        i++;
                        ret.serverHomeDirectory = args[i];
                    } else {
                        ret.hadUnrecognizedOrInvalidArguments = true;
                    }
                    break;
                    
                // skip the automatic creation of a community license
                case "-noautomaticlicensecreation":
                    ret.noAutomaticLicenseCreation = true;
                    break;

                // anything else is invalid
                default:
                    // Marks the result but keeps scanning, so every later argument is still
                    // interpreted. A stray value such as "foo" after a flag option also lands
                    // here.
                    ret.hadUnrecognizedOrInvalidArguments = true;
                    break;

            }
        }
        
        // An empty list means no -debug argument carried a level, which leaves debuglevel null
        // even when debug is true.
        if (debugLevels.isEmpty()) {
            ret.debuglevel = null;
        } else {
            ret.debuglevel = String.join(",", debugLevels);
        }
        
        return ret;
    }
    
    /**
     * Deprecated arguments are written out to the console log with an explicit "ignoring" message,
     * but no other action is taken.
     */
    private static void deprecated(final String arg, final PrintWriter err) {
        err.println("Ignoring deprecated option: " + arg);
    }
    
    /**
     * Wraps the stream with the given charset and delegates; the writer overload flushes at the
     * end.
     */
    public static final void printUsage(final PrintStream stream, final Charset charset) {
        printUsage(SingleThreadPrintWriter.createInstance(stream, charset));
    }
    
    public static final void printUsage(final PrintWriter out) {

        // Covers only some of the parsed options. Mixed-case spellings such as -ignoreBadGrammars
        // are accepted because parsing lowercases arguments.
        out.println("  [ -rebuild ]");
        out.println("    Rebuild the current journal's metadata indices before starting.");
        
        out.println("  [ -restart ]");
        out.println("    Enable the restart feature. Exit code 3=restart, 2=shutdown, -1=error.");
        out.println();
        
        out.println("  [ -ignoreBadGrammars ]");
        out.println("    Ignores any invalid semantic relationships encountered in the");
        out.println("    course of a journal index rebuild operation.");
        out.println();
        
        out.println("  [ -heartbeat ]");
        out.println("    Request and listen for a \"heartbeat\" to be generated by a");
        out.println("    wrapper process, and automatically exit if it cannot be detected");
        out.println("    for a long enough interval. This argument requires the -restart");
        out.println("    argument in order to have any effect.");
        out.println();
        
        out.println("  [ -disableEmail ]");
        out.println("    Disable TeamPage's mailbox reading feature.");
        out.println();
        
        out.println("  [ -migrate2webdav ]");
        out.println("    Migrate a journal using an old attachment store to use a");
        out.println("    WebDAV-compatible store.");
        out.println();
        
        out.println("  [ -noExitKeypress ]");
        out.println("    Do not require a keypress to acknowlege any messages the");
        out.println("    server writes to the console on shutdown.");
        out.println();
        out.println();
        
        out.println("  [ -debug=<module><,module>... ]");
        out.println("    Write the given types of debug logging messages to the console. Use -debug=all for all.");
        out.println();
        
        out.println("  [ -home <path> ]");
        out.println("    Use the given path as the home directory. This is required for");
        out.println("    environments in which multiple TeamPage servers are to be run");
        out.println("    from the same installation, but is not otherwise necessary");
        out.println("    or advised.");
        out.println();
        
        out.println("  [ -noAutomaticLicenseCreation ]");
        out.println("    Skip automatic creation of community license type on startup");
        out.println("    when no license is installed.");
        out.println();
        
        out.println("  [ -forceFTRebuild ]");
        out.println("    Forces the current journal's fulltext indices to be rebuilt.");
        out.println();
        
        out.println("  [ -ignoreLockFile ]");
        out.println("    Skips the lockfile check for the currently selected journal.");
        out.println("    This option should only be used in certain situations. Running");
        out.println("    two TeamPage servers against the same TSI DB file-based journal");
        out.println("    will lead to data loss or corruption.");
        out.println();
        
        out.println("  [ -exitAfterRebuild ]");
        out.println("    When restarting, if a rebuild has been performed on the previous");
        out.println("    server run, exit immediately at the point when a rebuild would");
        out.println("    have been performed (if one had been requested).");
        out.println();
        
        // The stream overload creates a wrapper writer the caller never sees, so flushing here is
        // what pushes the text out to the stream.
        out.flush();
    }


    /**
     * Raw text following -t, or null when -t was not given.
     */
    public String throttles = null;
    public boolean verify = false;
    public boolean rebuild = false;
    public boolean testRebuild = false;
    public boolean exitAfterRebuild = false;
    public boolean ignoreBadGrammars = false;
    /**
     * Defaults to true; -noexitkeypress is the one option that turns a default-true field off.
     */
    public boolean requireExitKeypress = true;

    public boolean restart = false;
    public boolean winservice = false;
    public boolean heartbeat = false;
    public boolean ignorelockfile = false;

    public String mboximport = null;    // mbox file to import

    public String proj = null;
    /**
     * Comma-joined levels from every -debug=<level> argument, or null. It is never empty, since
     * each collected level has at least one character.
     */
    public String debuglevel = null;

    // set by any -debug argument; the requested types, if any, are in debuglevel
    public boolean debug = false;

    // admin personal store stuff (TODO: make these cleaner)
    public boolean importkey = false;
    public String cert = null;
    public String key = null;
    public boolean importcacert = false;
    public boolean importtrustcert = false;
    
    public boolean removecacert = false;
    public boolean removetrustcert = false;    
    public String alias = null;
    public String cacert = null;
    
    public boolean listcacerts = false;
    public boolean listtrustcerts = false;    
    public boolean genkey = false;
    public boolean certreq = false;

    public boolean disableEmail = false;
    public boolean migrate2webdav = false;
    public boolean fixR31acls = false;

    public boolean hashpwd = false;
    
    public boolean forceftrebuild = false;
    public boolean junit = false;
    
    /**
     * Set by the default case and by any value option that appears as the last argument;
     * checkValidX turns it into a failure report.
     */
    public boolean hadUnrecognizedOrInvalidArguments = false;
    public boolean dev = false;
    
    public String serverHomeDirectory = null;
    /**
     * Has no initializer, so it starts at Java's default of false like the other flags.
     */
    public boolean noAutomaticLicenseCreation;
    
    /**
     * If this method finds that there was at least one argument that was not
     * recognized or was invalid, a test result failure is reported to the
     * given {@code handler}. Otherwise, a test result success is reported.
     * 
     * @param handler must be non-null.
     */
    public final void checkValidX(final TestResultHandler handler) {
        // The failure is a new IllegalArgumentException without a message. With BootstrapUtil's
        // NO_OP_ON_SUCCESS_CANNOT_INITIALIZE_EXCEPTION_ON_FAILURE handler, it comes back out as a
        // thrown CannotInitializeException wrapping it.
        if (hadUnrecognizedOrInvalidArguments) {
            handler.onFailure(new IllegalArgumentException());
        } else {
            handler.onSuccess();
        }
    }
    
}

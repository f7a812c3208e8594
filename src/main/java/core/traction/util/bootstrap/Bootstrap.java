package core.traction.util.bootstrap;

import core.traction.Engine;

/**
 * The program's start: {@code java -jar server.jar [options]}.
 */
public final class Bootstrap {
    
    public static void main(final String[] argv) {
        // Parsing touches nothing but the console writers, so it comes before Engine is loaded.
        final ArgumentInterpreter args = ArgumentInterpreter.createInstance(argv);
        try {
            Engine.startup.start(args);
        } catch (final Exception e) {
            BootstrapUtil.handleFatalInitException(e);
        }
    }
    
    private Bootstrap() {}
}

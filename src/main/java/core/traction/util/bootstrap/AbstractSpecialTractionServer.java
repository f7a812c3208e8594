package core.traction.util.bootstrap;

/**
 * A server run for a special task instead of normal operation; its web server only reports on
 * that task.
 */
public abstract class AbstractSpecialTractionServer 
        extends AbstractWebBasedTractionServer {
}

package core.traction.journal.admin;

/**
 * Manages the server's own data, which does not belong to any journal.
 */
public interface ServerManager {
}

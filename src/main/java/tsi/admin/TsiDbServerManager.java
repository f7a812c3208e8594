package tsi.admin;

import core.traction.journal.admin.ServerManager;

/**
 * Manages the server's own data for the server (ServerAdmin holds that data).
 */
public final class TsiDbServerManager implements ServerManager {
}

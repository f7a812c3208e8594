package com.bralatix.xmlrpc;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.Context;

import core.traction.Engine;
import core.traction.journal.atom.User_;

import java.util.HashMap;

import tsi.sdk.Context_;
import tsi.view.URLgen;
import tsi.view.URLspec;

/**
 * Opens the context of an XML-RPC call for the user whose credentials it carries.
 */
public final class XmlRpcConnector {

    XmlRpcConnector() {
    }

    /**
     * @param env the call's environment (see tsi.xmlrpc); its base URL roots the context's URLs
     * @param credentials "username:password", split at the first colon
     * @return the context of the user, to be closed by the caller
     * @throws AuthenticationException when the credentials are not an active user's
     */
    public Context createContext(HashMap env, String credentials) throws AuthenticationException {
        int colon = credentials.indexOf(':');
        User_ user = Engine.atoms.getUserByName(credentials.substring(0, colon));
        if (!user.isValid() || !user.isActive() || !user.checkPassword(credentials.substring(colon + 1))) {
            throw new AuthenticationException("Invalid username or password.");
        }
        Object base = env.get(tsi.xmlrpc.ENV_BASE_URL);
        return Context_.forUser(user, new URLspec(new URLgen(base == null ? "" : base.toString())));
    }
}

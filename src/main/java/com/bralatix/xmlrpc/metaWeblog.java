package com.bralatix.xmlrpc;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.TractionId;

import org.apache.xmlrpc.XmlRpcException;

/**
 * The base of the blog API handlers (mt): a blog is a project, a post is an entry named by its id
 * ("Blog12"), and every call carries the user's name and password.
 */
public class metaWeblog {

    private static final XmlRpcConnector connector = new XmlRpcConnector();

    /**
     * Opens the contexts of the calls.
     */
    protected XmlRpcConnector xmlRpcConnector() {
        return connector;
    }

    /**
     * The entry id a post id names. Not strict, a post id naming no entry gives null; strict, it
     * is fault 4.
     */
    protected TractionId parseid(Context context, String postid, boolean strict) throws XmlRpcException {
        TractionId id = (postid == null) ? null : context.getRapidSelector().parseTractionId(postid);
        if (id == null && strict) {
            throw new XmlRpcException(4, postid + " is not a valid post id.");
        }
        return id;
    }
}

/*
 * Exposes post categories over XML-RPC: it lists a project's active labels, reads the labels on a
 * post, and adds labels to a post. Each method opens a Context from the caller's credentials in a
 * try-with-resources block, so the context is closed on every exit. Any failure reaches the client
 * as an XmlRpcException with code 4. Category ids are label names in rapid selector format: the
 * two read methods emit that format, and setPostCategories parses the same strings back against
 * the post's project.
 */
package com.bralatix.xmlrpc;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.Journal;
import com.bralatix.sdk.LabelGroup;
import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.SdkFactory;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.edit.NewSingleReclassify;
import com.bralatix.sdk.iter.LabelIterator;
import com.bralatix.sdk.iter.LabelNameIterator;
import com.bralatix.sdk.util.log.Debug;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

public class mt extends metaWeblog {

    public mt() {
    }

    /**
     * Called via a remote method call in the <b>MovableType</b> API to get
     * the full category list associated with the blog.
     */
    public Vector getCategoryList(HashMap env, String blogid, String username, String password) throws XmlRpcException {
        Debug.xmlrpc.println("mt.getCategoryList:");
        // The credentials are joined as "username:password" into a single string for the
        // connector.
        try (Context context = xmlRpcConnector().createContext(env, username + ":" + password)) {
            SdkFactory sdk = context.getSdkFactory();
            Project proj = sdk.createProject(context, blogid);
            // The exception thrown here is caught by the handler below and thrown again with the
            // same code 4 and message.
            if (!proj.isValid()) {
                throw new XmlRpcException(4, blogid + " is not a valid project name.");
            }
            Vector<Hashtable<String,String>> response = new Vector<>();
            LabelGroup[] groups = proj.getLabelGroups(context);
            for (int i = 0; i < groups.length; i++) {
                // Label groups named "response" are skipped, and every active label of each other
                // group becomes one category. For example, a "status" group with two active labels
                // plus a "response" group yields two entries.
                if (!"response".equals(groups[i].getName())) {
                    LabelNameIterator iter = groups[i].getLabels().getActive();
                    while (iter.hasNext()) {
                        LabelName cur = iter.nextLabelName();
                        Hashtable<String,String> hash = new Hashtable<>();
                        // The rapid selector format is what setPostCategories later parses back
                        // into a LabelName.
                        hash.put("categoryId", cur.getRapidSelectorFormat());
                        hash.put("categoryName", cur.getLocalName());
                        response.add(hash);
                    }
                }
            }
            return response;
        } catch (Exception e) {
            if (Debug.xmlrpc.enabled()) {
                e.printStackTrace(Debug.xmlrpc);
            }
            throw new XmlRpcException(4, e.getMessage());
        }
    }

    public Vector getPostCategories(HashMap env, String postid, String username, String password) throws XmlRpcException {
        Debug.xmlrpc.println("mt.getPostCategories :");
        try (Context context = xmlRpcConnector().createContext(env, username + ":" + password)) {
            Journal journal = context.getJournal();
            // The id is resolved in the caller's context before the entry is fetched.
            TractionId id = parseid(context, postid, true);
            Entry e = journal.getEntry(id, context.getDefaultJournalRequest());
            // The current version is read only when the entry has updates and the requested id is
            // not its original id. If the id names the original, the entry is used as fetched.
            if (e.hasUpdates() && !id.equals(e.getOriginalId())) {
                e = e.getCurrentVersion(context.getDefaultJournalRequest());
            }
            Vector<Hashtable<String,String>> response = new Vector<>();
            // Only the normal labels of the entry's title item are reported.
            LabelIterator iter = e.getTitleItem().getLabels().getNormal();
            boolean isPrimarySet = false;
            while (iter.hasNext()) {
                Hashtable<String,String> hash = new Hashtable<>();
                LabelName cur = iter.nextLabel().getLabelName();
                hash.put("categoryId", cur.getRapidSelectorFormat());
                hash.put("categoryName", cur.getLocalName());
                // Only the first label is marked primary. Three labels give "true", "false",
                // "false"; a post with no labels gives an empty vector.
                hash.put("isPrimary", isPrimarySet ? "false" : "true");
                Debug.xmlrpc.println("mt.getPostCategories (categoryId):   ", cur.getRapidSelectorFormat());
                Debug.xmlrpc.println("mt.getPostCategories (categoryName): ", cur.getLocalName());
                Debug.xmlrpc.println("mt.getPostCategories (isPrimary):    ", isPrimarySet ? "false" : "true");
                isPrimarySet = true;
                response.add(hash);
            }
            return response;
        } catch (Exception e) {
            if (Debug.xmlrpc.enabled()) {
                e.printStackTrace(Debug.xmlrpc);
            }
            throw new XmlRpcException(4, e.getMessage());
        }
    }

    /**
     * Adds one label for each categoryId to a single reclassification of the post, submits it, and
     * returns true. Any failure surfaces as code 4 instead of false.
     */
    public boolean setPostCategories(HashMap env, String postid, String username, String password, Vector categories) throws XmlRpcException {
        Debug.xmlrpc.println("mt.setPostCategories:");
        try (Context context = xmlRpcConnector().createContext(env, username + ":" + password)) {
            Debug.xmlrpc.println("mt.setPostCategories: checkpoint 1");
            Journal journal = context.getJournal();
            SdkFactory sdk = context.getSdkFactory();
            Debug.xmlrpc.println("mt.setPostCategories: checkpoint 2");
            TractionId id = parseid(context, postid, true);
            Entry e = journal.getEntry(id, context.getDefaultJournalRequest());
            // Uses the same version rule as getPostCategories, so the reclassification targets the
            // current version when one applies.
            if (e.hasUpdates() && !id.equals(e.getOriginalId())) {
                e = e.getCurrentVersion(context.getDefaultJournalRequest());
            }
            // Category ids are parsed relative to the project of the requested id.
            Project proj = id.getProject();
            Debug.xmlrpc.println("mt.setPostCategories: checkpoint 3");
            NewSingleReclassify reclassification = sdk.createNewSingleReclassify(e.getTractionId(), context);
            Debug.xmlrpc.println("mt.setPostCategories: checkpoint 4");
            for (int i = 0; i < categories.size(); i++) {
                // Each element must be a Hashtable. Any other type throws ClassCastException,
                // which becomes code 4, while null elements are skipped.
                Hashtable h = (Hashtable) categories.elementAt(i);
                Debug.xmlrpc.println("mt.setPostCategories: checkpoint 4a");
                if (h != null) {
                    Debug.xmlrpc.println("mt.setPostCategories: checkpoint 4b");
                    String labelId = (String) h.get("categoryId");
                    Debug.xmlrpc.println("mt.setPostCategories: checkpoint 4c");
                    Debug.xmlrpc.println("mt.setPostCategories: Adding category ", labelId, " in project ", proj);
                    LabelName labelName = context.getRapidSelector().parseLabelName(labelId, proj);
                    Debug.xmlrpc.println("mt.setPostCategories: checkpoint 4d");
                    Debug.xmlrpc.println("mt.setPostCategories: Created LabelName ", labelName);
                    // Every label is added with the same first argument, 0.
                    reclassification.add(0, labelName);
                    Debug.xmlrpc.println("mt.setPostCategories: checkpoint 4e");
                }
            }
            Debug.xmlrpc.println("mt.setPostCategories: checkpoint 5");
            // Submission happens once, after the loop, so an empty or all-null category list still
            // submits a reclassification.
            TractionId newId = reclassification.submit();
            Debug.log.println("Successfully posted reclassification " + newId +
                    " received via MovableType interface as " + context.getUser().getName() + ".");
            Debug.xmlrpc.println("mt.setPostCategories: checkpoint 6");
            return true;
        } catch (Exception e) {
            if (Debug.xmlrpc.enabled()) {
                e.printStackTrace(Debug.xmlrpc);
            }
            throw new XmlRpcException(4, e.getMessage());
        }
    }
}

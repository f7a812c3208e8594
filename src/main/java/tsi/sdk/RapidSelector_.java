package tsi.sdk;

import com.bralatix.sdk.CTractionUrl;
import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.LabelType;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.RapidSelector;
import com.bralatix.sdk.ReferenceType;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionUrl;
import com.bralatix.sdk.UnrecognizedLabelException;
import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.props.NativeTypeConversion;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.util.log.Debug;
import com.bralatix.sdk.util.meter.Meter;
import com.tractionsoftware.commons.util.CollectionsUtil;

import core.traction.Engine;
import core.traction.journal.atom.LabelName_;
import core.traction.journal.atom.Project_;
import core.traction.journal.atom.TractionId_;
import core.traction.sdk.UserContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

import tsi.rs.RsBadLabelException;
import tsi.rs.RsException;
import tsi.rs.RsProcessor;
import tsi.rs.RsProjectEntryID;
import tsi.rs.RsProjectTypeValue;
import tsi.rs.RsResponse;
import tsi.rs.RsResponseEntry;
import tsi.rs.RsToken;
import tsi.rs.RsUnrecognizedException;
import tsi.view.URLspec;

/**
 * Implementation of the various types of rapid selector lookups. The
 * implementation of these methods leverages the core lookup functionality.
 */
public class RapidSelector_ implements RapidSelector {

    /**
     * Context whose urlspec resolves the instance lookups; the static methods take their URLspec
     * as a parameter instead.
     */
    private final Context_ ctx_;

    /**
     * Parse a single label name. Throws an {@link UnrecognizedLabelException}
     * if the lookup fails or yields a blank label.
     * <p>
     * Note that the URL that is passed in does not have to be absolute or
     * valid, if a current project is provided.
     */
    public static final LabelName_ parse_label_name(String spec,
            Project currentProject, URLspec url, int opts)
            throws UnrecognizedLabelException {
        // Attempt to parse the label.  Only the top-ranked match is used.
        if (url == null) {
            // A null url becomes an empty spec, so the lookup always gets a URLspec. Without a
            // current project, nothing else sets a project on it.
            url = new URLspec();
        }
        // The project is set on a copy rather than on the passed spec. For parseLabelName the
        // passed spec is the context's own urlspec.
        if (currentProject != null) {
            url = url.copy();
            url.setProj(currentProject.getName());
        }
        // Timing ends in the finally block, so failed lookups are metered too.
        long startTime = Meter.rsParseLabelNames.start();
        try {
            // Only the top-ranked entry is read, so ambiguous alternatives are ignored here.
            RsResponseEntry entry = RsProcessor.lookup(spec, url, 2, opts).getResult();
            // Retrieve the result.
            if (entry == null || entry.value == null) {
                // A null entry or a null value is reported as a failed lookup of the whole spec.
                throw new RsUnrecognizedException("Lookup failed", false, spec, spec);
            }
            RsProjectTypeValue ptv = entry.value;
            // A null, empty or whitespace-only value is rejected rather than turned into a label.
            if (StringUtils.isBlank(ptv.value)) {
                throw new RsBadLabelException(spec);
            }

            // With a current project the name resolves through it, and it must then be a Project_
            // or the cast fails.
            if (currentProject == null) {
                return Engine.atoms.getLabelName(null, ptv);
            } else {
                return ((Project_) currentProject).getLabelName(ptv);
            }
        } catch (RsException err) {
            // Only the message survives the conversion; the original exception is not attached.
            throw new UnrecognizedLabelException(err.getMessage());
        } finally {
            Meter.rsParseLabelNames.end(startTime);
        }
    }
    
    /**
     * Builds a fresh spec that carries only the user context, then applies the usual project
     * augmentation.
     */
    public static final LabelName[] parseLabelNames_(UserContext ctx, String rapidSelectorString,
            Project currentProject) throws UnrecognizedLabelException {
        
        URLspec urlspec = new URLspec();
        urlspec.setUserContext(ctx);
        
        return parseLabelNames(urlspec, rapidSelectorString, currentProject);
    }
    
    /**
     * With a current project, its name always replaces the spec's project. Without one, a spec
     * lacking a project gets "*". Otherwise the same instance is returned. A copy is made whenever
     * something changes.
     */
    private static final URLspec getUrlForLabelNamesLookup(URLspec url, Project currentProject) {
        if (currentProject == null) {
            if (url.getProj() == null) {
                url = url.copy();
              url.setProj("*");
            }
        } else {
            url = url.copy();
            url.setProj(currentProject.getName());
        }
        
        return url;
    }

    /**
     * Get all label names that can be derived from the rapid selector string. 
     */
    public static final LabelName[] parseLabelNames(URLspec url, String rapidSelectorString,
            Project currentProject) throws UnrecognizedLabelException {
        
        // augment input, if needed
        
        url = getUrlForLabelNamesLookup(url, currentProject);
        
        // Only the lookup is timed; the conversion to label names below is not.
        long startTime = Meter.rsParseLabelNames.start();
        RsResponse rs;
        try {
            rs = RsProcessor.lookup(rapidSelectorString, url, 2, RsProcessor.LABELS);
        }
        catch (RsException err) {
            // The selector is appended to the message, so a failure on "foo" reads "<message>
            // [foo]".
            throw new UnrecognizedLabelException(err.getMessage()+" ["+rapidSelectorString+"]");
        }
        finally {
            Meter.rsParseLabelNames.end(startTime);
        }

        // Retrieve the result.
        RsResponseEntry rs_ = rs.getResult();
        // A lookup with no top-ranked result yields an empty array, not an exception.
        return getLabelNamesFromPtvs(rs_, currentProject);
    }

    /**
     * Gets an array of all the valid {@link LabelName} names that could be
     * identified from the values of the lookup result.
     */
    private static final LabelName[] getLabelNamesFromPtvs(RsResponseEntry rs_, Project currentProject) {
        // Null input gives an empty array.
        if ((rs_ == null) || (rs_.values == null)) return new LabelName[]{};
        
        List<LabelName> arr = new ArrayList<LabelName>();
        Enumeration<RsProjectTypeValue> values = rs_.values.elements();
        while (values.hasMoreElements()) {
            RsProjectTypeValue val = values.nextElement();
            
            // Null or invalid names are dropped, so the array can be shorter than the values, or
            // empty.
            addValidLabelName(val, currentProject, arr);
        }
        
        LabelName[] ret = new LabelName[arr.size()];
        arr.toArray(ret);
        return ret;
    }

    /**
     * Appends to results in call order. Nothing is added when resolution gives null or an invalid
     * name.
     */
    private static final void addValidLabelName(RsProjectTypeValue ptv, Project currentProject, Collection<LabelName> results) {
        // Attempt to convert the entry into a fully-qualified label name.
        LabelName ln;
        if (currentProject == null) {
            ln = Engine.atoms.getLabelName(null, ptv);
        } else {
            ln = ((Project_) currentProject).getLabelName(ptv);
        }

        // If this label name is valid, then add it to the collection.
        if ((ln != null) && ln.isValid()) {
            results.add(ln);
        }
    }
    
    /**
     * Finds the label names for the rapid selector string. When no single
     * result is ranked highest, all of the ambiguous possibilities are
     * collected and returned.
     */
    public final static LabelName[] findLabelNames(URLspec url, String rapidSelectorString,
            Project currentProject) throws UnrecognizedLabelException {

        // Unlike parseLabelNames, url is used exactly as given, with no project override and no
        // "*" default.
        long startTime = Meter.rsParseLabelNames.start();
        RsResponse rs;
        try {
            rs = RsProcessor.lookup(rapidSelectorString, url, 2, RsProcessor.LABELS);
        }
        catch (RsException err) {
            throw new UnrecognizedLabelException(err.getMessage()+" ["+rapidSelectorString+"]");
        }
        finally {
            Meter.rsParseLabelNames.end(startTime);
        }

        // Retrieve the result.
        RsResponseEntry rs_ = rs.getResult();
        // When one result ranks highest, only its values are used and the token ambiguities are
        // not read.
        if (rs_ != null) {
            return getLabelNamesFromPtvs(rs_, currentProject);
        }

        // The slow path for when the RS engine couldn't rank any single
        // label highest.  We find all the possibilities and return them.
        Enumeration<RsToken<?>> tokens = rs.getTokens();
        // Every ambiguity of every token is collected. A name that appears under several tokens is
        // added each time.
        List<LabelName> ret = new ArrayList<LabelName>();
        while (tokens.hasMoreElements()) {
            RsToken<?> t = tokens.nextElement();
            Enumeration<?> e = t.getAmbiguities();
            while (e.hasMoreElements()) {
                // Each ambiguity is assumed to be an RsProjectTypeValue.
                addValidLabelName((RsProjectTypeValue) e.nextElement(), currentProject, ret);
            }
        }

        LabelName[] answer = new LabelName[ret.size()];
        ret.toArray(answer);
        return answer;        
    }

    
    /**
     * Creates this object for the passed in context.
     */
    public RapidSelector_(Context_ ctx) {
        ctx_ = ctx;
    }

    /**
     * Attempt to process the passed in string as a reference type label. A
     * string without a colon is treated as a short response name; otherwise
     * the portion following the response label type is used.
     * <p>
     * If no reference type is found, the standard reference type for the
     * short name is tried; failing that, the original parse exception is
     * rethrown, or null is returned.
     */
    @Override
    public final ReferenceType parseReferenceType(String basicRapidSelectorString,
            Project currentProject) throws UnrecognizedLabelException {
        // rs is the result. re keeps a parse failure so it can be rethrown if the standard
        // fallback also finds nothing.
        ReferenceType rs = null;
        UnrecognizedLabelException re = null;
        String shortName;
    
        // Check for the occurrence of a ':'.  If the spec does not contain 
        // one then we treat the spec as a reference name.  If it does contain
        // the colon, then take the portion following ":response:".
        //   :project:response:rs
        int index;
        String match;
        // No colon at all means the whole string is the short name.
        if (basicRapidSelectorString.indexOf(':') == -1) {
            shortName = basicRapidSelectorString;
        } else {
            match = ":" + LabelType.RESPONSE.getName() + ":";
            index = basicRapidSelectorString.indexOf(match);
            if (index != -1) {
                shortName = basicRapidSelectorString.substring(index + match.length());
            } else {
                // A colon without the response marker leaves shortName null. The string is then
                // parsed as given and the standard-type fallback is skipped.
                shortName = null;
            }
        }
    
        // Now attempt to parse the passed in string as a label.
        String relLabel;
        if (shortName != null) {
            // A short name is rebuilt into a "::*"-prefixed relationship selector before parsing.
            relLabel = "::*" + ReferenceType.getRelationshipRapidSelectorFormat(null, shortName, false);
        } else {
            relLabel = basicRapidSelectorString;
        }
        try {
            LabelName_ ln = (LabelName_)parseLabelName(relLabel, currentProject);
            if ((ln != null) && ln.isValid()) {
                rs = ln.getReferenceType();
            }
        } catch (UnrecognizedLabelException nameEx) {
            // The failure is kept rather than thrown so the standard reference type can still be
            // tried.
            re = nameEx;
        }
    
        if ((rs == null) && (shortName != null)) {
            // The standard fallback only applies when a short name was derived.
            rs = Engine.atoms.getStandardReferenceType(shortName);
        }
    
        // Here, the fallback behavior is to throw the original exception.
        if ((rs == null) && (re != null)) {
            // This is thrown only when both attempts failed. A valid label with no reference type
            // and no standard match returns null without an exception.
            throw re;
        }
    
        return rs;
    }

    /**
     * Parse a single label name, resolved against this context's URL.
     */
    @Override
    public final LabelName parseLabelName(String rapidSelectorString, Project currentProject)
            throws UnrecognizedLabelException {
        URLspec url = this.ctx_.urlspec;
        // Uses the same option value, 256, as the static parseLabelNames lookup.
        return parse_label_name(rapidSelectorString, currentProject, url, RsProcessor.LABELS);
    }

    /**
     * Get all label names that can be derived from the rapid selector string.
     * <p>
     * The response is a parsed list of label names.
     */
    @Override
    public final LabelName[] parseLabelNames(String rapidSelectorString,
            Project currentProject) throws UnrecognizedLabelException {
        URLspec url = this.ctx_.urlspec;
        return parseLabelNames(url, rapidSelectorString, currentProject);
    }

    /**
     * Extract any Traction IDs embedded into the string. Returns an empty
     * array if none are found or the lookup fails.
     */
    @Override
    public final TractionId[] extractTractionIds(String rapidSelectorString

    , CTractionUrl url) {
        TractionId[] ret = null;

        // url must be a TractionUrl_.
        URLspec urlspec = ((TractionUrl_) url).getUrlspec();

        RsResponse rs;
        try {
            // The method declares no checked exceptions, so lookup failures surface as
            // RuntimeException and end up as the empty array below.
            rs = RsProcessor.lookup(rapidSelectorString, urlspec, 2, 1610612735);
            RsResponseEntry entry = rs.getResult();
            if (entry != null) {
                Vector<?> misc = entry.misc;
                // A result without misc entries gives an empty array.
                int num = (misc != null) ? misc.size() : 0;
                ret = new TractionId[num];
                for (int ii = 0; ii < num; ii++) {
                    // Each misc element is assumed to be an RsProjectEntryID.
                    RsProjectEntryID eid = (RsProjectEntryID) misc.get(ii);
                    ret[ii] = Engine.atoms.getId(eid);
                }
            }
        } catch (RuntimeException err) {
            // Just suppress this one...
        }

        // A missing result or a suppressed failure gives an empty array, never null.
        return (ret != null ? ret : new TractionId[]{});
    }

    @Override
    public final TractionId parseTractionId(String tokens) {
        // Only the first id is kept; null when none parsed.
        TractionId[] ids = parseTractionIds(tokens);
        return (ids.length > 0 ? ids[0] : null);
    }

    @Override
    public final TractionId[] parseTractionIds(String rapidSelector) {
        return parseTractionIds(ctx_.urlspec, rapidSelector);
    }

    public final static TractionId[] parseTractionIds(URLspec urlspec, String idListSpec) {
        List<TractionId> ret = parseTractionIdsFromRsProjectEntryIdList(urlspec, idListSpec);
        return ret.toArray(new TractionId[ret.size()]);
    }

    public final static List<TractionId> parseTractionIdsFromRsProjectEntryIdList(URLspec urlspec, String idListSpec) {
        List<RsProjectEntryID> recs = loadRsProjectEntryIdList(idListSpec, urlspec);
        // Blank specs and empty lists arrive as null here and become an empty list.
        if (recs == null) return new ArrayList<TractionId>(0);
        
        ArrayList<TractionId> keep = new ArrayList<TractionId>(recs.size());
        for (RsProjectEntryID rsId : recs) {
            TractionId_ cur = Engine.atoms.getId(rsId);
            // Ids that resolve but are not valid are dropped.
            if (cur.isValid()) {
                keep.add(cur);
            }
        }
        return keep;
    }

    public static final List<RsProjectEntryID> loadRsProjectEntryIdList(GetProperty props, String key, URLspec urlspec) {
        List<String> specs = SimpleProperties.loadList(props, key);
        return loadRsProjectEntryIdList(specs, urlspec);
    }

    /**
     * Returns null if the spec is blank.
     */
    public static List<RsProjectEntryID> loadRsProjectEntryIdList(String idListSpec, URLspec urlspec) {
        // Returns null for a blank spec, so callers must check for null before iterating.
        if (StringUtils.isBlank(idListSpec)) return null;
        List<String> idStrList = new ArrayList<String>();
        NativeTypeConversion.stringToList(idListSpec, idStrList);
        return loadRsProjectEntryIdList(idStrList, urlspec);
    }

    public static final List<RsProjectEntryID> loadRsProjectEntryIdList(Collection<String> entries, URLspec urlspec) {
        long meter = Meter.rsParseTractionIds.start();
        try {
            return loadRsProjectEntryIdList_(entries, urlspec);
        } finally {
            Meter.rsParseTractionIds.end(meter);
        }
    }

    private static final List<RsProjectEntryID> loadRsProjectEntryIdList_(
            Collection<String> entries,
            URLspec urlspec) {
        // Returns null, not an empty list, for a null or empty collection.
        if (CollectionsUtil.isNullOrEmpty(entries)) return null;

        // The result keeps the input order and omits every entry that failed, did not resolve, or
        // had no project.
        List<RsProjectEntryID> rsEntries = new ArrayList<RsProjectEntryID>();

        // as we resolve objects together, chain the project names we
        // see so entries with just a ID will be able to resolve
        URLspec workurl = urlspec.copy();

        // only return any entry that resolved
        for (String entrySpec : entries) {
            try {
                RsResponseEntry r = RsProcessor.lookup(entrySpec, workurl, 1, RsProcessor.ENTRY_IDS).getResult();
                if (r != null && r.object != null) {
                    if (r.object.projectName != null) {
                        rsEntries.add(r.object);
                        // Each resolved project becomes the default for the entries after it. An
                        // ID-only entry therefore resolves in the project of the last entry that
                        // named one, and reordering the input can change the result.
                        workurl.setProj(r.object.projectName);
                    } else {
                        // These entries are skipped, and the working project stays unchanged.
                        Debug.logWarning("loadRsProjectEntryIdList_: skipping entry ID that has no project: " + r.object);
                    }
                }
            }
            catch (Exception e) {
                // A failure on one entry is logged and the loop goes on to the next.
                Debug.rs.printStackTrace(e);
            }
        }
        return rsEntries;
    }


    /**
     * Resolves a navigation expression against the current URL. Returns null
     * if the lookup fails, is ambiguous or yields no URL.
     */
    @Override
    public final TractionUrl processNavigation(CTractionUrl currentUrl, String expression) {
        long meter = Meter.rsProcessNavigation.start();
        try {
            // A lookup failure returns null instead of propagating.
            RsResponse rs = RsProcessor.lookup(expression, ((TractionUrl_) currentUrl).getUrlspec(), 2, 104883040);
            return processNavigation(rs);
        }
        catch (RsException err) {
            return null;
        }
        finally {
            Meter.rsProcessNavigation.end(meter);
        }
    }

    private final TractionUrl_ processNavigation(RsResponse rs) {
        // Null or ambiguous responses give null rather than an arbitrary choice.
        if ((rs == null) || rs.areAmbiguities()) {
            return null;
        }

        RsResponseEntry e = rs.getResult();
        // A result without a urlspec gives null.
        if (e.urlspec != null) {
            return new TractionUrl_(ctx_, e.urlspec);
        }
        return null;
    }

    @Override
    public final String extractProjects(CTractionUrl currentUrl, String expression, Collection<String> projects) {
        // The expression comes back unchanged when the lookup returns nothing or fails. Otherwise
        // the response receives the caller's projects collection.
        try {
            RsResponse rs = RsProcessor.lookup(expression, ((TractionUrl_) currentUrl).getUrlspec(), 2, 104883040);

            if (rs == null) {
                return expression;
            }
            else {
                return rs.extractProjects(projects);
            }
        }
        catch (RsException err) {
            return expression;
        }
    }
}

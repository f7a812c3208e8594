/*
 * Represents one reclassification reference to an entry by wrapping a Reference_; every reference
 * property is delegated to it. The added and removed labels come from the XRefRecat grammars of
 * the reference, filtered by whether the journal request's context may read each label. They are
 * loaded once on first use and then cached. hasVisibleLabels uses the cache when it exists;
 * otherwise it scans the grammars without filling the cache. If loading the grammars fails, the
 * error is logged and the reclassification is treated as having no grammars.
 */
package tsi.sdk;

import com.google.common.collect.ImmutableList;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.Reclassification;
import com.bralatix.sdk.ReferenceType;
import com.bralatix.sdk.ReferenceTypeCode;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionUrlGenerator;
import com.bralatix.sdk.User;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.journal.atom.LabelName_;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import tsi.AbstractGrammar;
import tsi.view.XRefRecat;

/**
 * Represents one of the reclassification references to an entry.
 * <p>
 */
class Reclassification_ implements Reclassification {

    /**
     * a thin wrapper providing the {@link #added}/{@link #removed}
     * properties of a {@link Reclassification}.
     */
    private static class VisibleLabels {

        /**
         * Shared instance returned for null grammars. Both of its lists are empty.
         */
        static final VisibleLabels EMPTY = new VisibleLabels(ImmutableList.of(), ImmutableList.of()) {
            @Override
            public final boolean isEmpty() {
                return true;
            };
        };

        /**
         * Immutable lists, so callers of getAdded and getRemoved cannot change the cached labels.
         */
        public final ImmutableList<? extends LabelName> added;
        public final ImmutableList<? extends LabelName> removed;

        /**
         * Builds an instance from the grammars, keeping only the labels the
         * context may read; returns {@link #EMPTY} if there are no grammars.
         */
        static final VisibleLabels createInstance(Context_ ctx, Vector<AbstractGrammar<?>> grammars) {

            ImmutableList.Builder<LabelName_> added = ImmutableList.builder();
            ImmutableList.Builder<LabelName_> removed = ImmutableList.builder();

            // Only null grammars yield EMPTY. An empty vector yields a new instance whose two
            // lists are empty.
            if (grammars == null) return EMPTY;

            // A grammar whose verb is VERB_ADD goes to the added list; any other verb goes to
            // removed. Grammar order is kept within each list.
            for (AbstractGrammar<?> g : grammars) {
                // The grammar's misc value is the id used to look up the label name.
                int catid = g.getMisc();
                LabelName_ cur = Engine.atoms.getLabelName(catid);
                // Always check to see if the current context can view this label.
                if (ctx.security().checkReadLabelQ(cur)) {
                    (g.getVerb() == NewSingleReclassify_.VERB_ADD ? added : removed).add(cur);
                }
            }

            return new VisibleLabels(added.build(), removed.build());
        }

        private VisibleLabels(ImmutableList<? extends LabelName> added, ImmutableList<? extends LabelName> removed) {
            super();
            this.added = added;
            this.removed = removed;
        }

        public final List<? extends LabelName> getAdded() {
            return added;
        }

        public final List<? extends LabelName> getRemoved() {
            return removed;
        }

        public boolean isEmpty() {
            return (this.added.isEmpty() && this.removed.isEmpty());
        }

    }

    /**
     * Retrieves the reference holding the added and the removed labels
     */
    private final Reference_ ref;
    /**
     * Supplies the context used for the read checks, rather than the context of the wrapped
     * reference.
     */
    private final JournalRequest_ jreq;

    /**
     * cache the visible labels for multiple calls to {@link #getAdded()} and
     * {@link #getRemoved()}
     */
    private VisibleLabels visibleLabels;

    /**
     * Constructor that initialize the object.
     */
    public Reclassification_(Reference_ ref, JournalRequest_ jreq) {
        this.ref = ref;
        this.jreq = jreq;
    }

    /**
     * This returns the encompassing context for the intermediate object.
     */
    @Override
    public final Context getContext() {
        return this.ref.getContext();
    }

    @Override
    public List<? extends LabelName> getAdded() {
        // The first call to getAdded or getRemoved loads both lists at once; later calls reuse
        // them.
        return getVisibleLabels().getAdded();
    }

    @Override
    public List<? extends LabelName> getRemoved() {
        return getVisibleLabels().getRemoved();
    }

    @Override
    public final boolean hasVisibleLabels() {
        // Without a cache, the grammars are scanned without storing anything, so a later getAdded
        // still does its own load. For example, an unreadable added label followed by a readable
        // removed label gives true at the second grammar.
        return this.visibleLabels != null
                ? !this.visibleLabels.isEmpty()
                : this.hasVisibleLabelsImpl();
    }

    @Override
    public final String getURL(TractionUrlGenerator urlgen) {
        return this.ref.getURL(urlgen);
    }

    @Override
    public final String getTypeName() {
        return this.ref.getTypeName();
    }

    @Override
    public final ReferenceType getType() {
        return this.ref.getType();
    }

    @Override
    public final ReferenceTypeCode getTypeCode() {
        return this.ref.getTypeCode();
    }

    @Override
    public final boolean isPositive() {
        return this.ref.isPositive();
    }

    @Override
    public final Date getDate() {
        return this.ref.getDate();
    }

    @Override
    public final User getAuthor() {
        return this.ref.getAuthor();
    }

    @Override
    public final String getDescription() {
        return this.ref.getDescription();
    }

    @Override
    public final String getHtmlDescription() {
        return this.ref.getHtmlDescription();
    }

    @Override
    public final TractionId getSubjectId() {
        return this.ref.getSubjectId();
    }

    @Override
    public final TractionId getObjectId() {
        return this.ref.getObjectId();
    }

    @Override
    public final TractionId getTractionId() {
        return this.ref.getTractionId();
    }

    @Override
    public final TractionId getTargetId() {
        return this.ref.getTargetId();
    }

    @Override
    public final int getDirection() {
        return this.ref.getDirection();
    }

    @Override
    public final String toString() {
        return getTractionId().toString();
    }

    private final VisibleLabels getVisibleLabels() {
        // createInstance never returns null, so labels load at most once. Even a failed grammar
        // load caches EMPTY and is not retried.
        if (this.visibleLabels == null) {
            this.visibleLabels = this.loadLabels();
        }
        return this.visibleLabels;
    }

    private final VisibleLabels loadLabels() {
        return VisibleLabels.createInstance(this.jreq.ctx, getGrammars());
    }

    private final boolean hasVisibleLabelsImpl() {
        Vector<AbstractGrammar<?>> grammars = this.getGrammars();
        if (grammars != null) {
            for (AbstractGrammar<?> grammar : grammars) {
                // Same read check as createInstance, but the verb is ignored; the method returns
                // true at the first readable label.
                if (this.jreq.ctx.security().checkReadLabelQ(
                        Engine.atoms.getLabelName(
                                grammar.getMisc()))) {
                    return true;
                }
            }
        }
        return false;
    }

    private final Vector<AbstractGrammar<?>> getGrammars() {
        try {
            // Any exception is logged, and null is returned; both callers treat null as having no
            // grammars.
            return this.ref.getXRef(XRefRecat.class).getGrammars();
        } catch (Exception e) {
            Debug.logError(e, "Failed to load grammars from reclassification " + this.ref);
            return null;
        }
    }

}

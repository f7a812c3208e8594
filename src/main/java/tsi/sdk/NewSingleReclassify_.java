/*
 * Collects label changes in call order and turns them into grammar records only on submit. Submit
 * can succeed once: the flag is set before the write, so even a failed write leaves the instance
 * spent.
 */
package tsi.sdk;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.edit.AlreadySubmittedException;
import com.bralatix.sdk.edit.NewSingleReclassify;
import com.bralatix.sdk.edit.SubmitException;

import core.traction.journal.atom.LabelName_;
import core.traction.journal.atom.TractionId_;
import core.traction.journal.record.GrammarRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tsi.admin.TsiDbAdminFactory;

/**
 * A reclassification of one entry being prepared by a context's user. Submitting checks the
 * user's reclassify permission on every label and writes one reclassification record whose
 * grammars add (verb 1) or remove (verb 2) a label (misc) of an item of the entry.
 */
public class NewSingleReclassify_ implements NewSingleReclassify {

    static final short VERB_ADD = 1;

    static final short VERB_REMOVE = 2;

    private final Context_ ctx;

    private final TractionId target;

    /**
     * Index i of labels, verbs and items together describe one change; change appends to all
     * three, so their sizes stay equal.
     */
    private final List<LabelName> labels = new ArrayList<LabelName>();

    private final List<Short> verbs = new ArrayList<Short>();

    private final List<Integer> items = new ArrayList<Integer>();

    private boolean submitted;

    public NewSingleReclassify_(Context_ ctx, TractionId target) {
        this.ctx = ctx;
        this.target = target;
    }

    @Override
    public final void add(int item, LabelName labelName) {
        change(item, labelName, VERB_ADD);
    }

    @Override
    public final void remove(int item, LabelName labelName) {
        change(item, labelName, VERB_REMOVE);
    }

    private void change(int item, LabelName labelName, short verb) {
        items.add(item);
        labels.add(labelName);
        verbs.add(verb);
    }

    @Override
    public final synchronized TractionId submit() throws AuthenticationException, SubmitException {
        if (submitted) {
            throw new AlreadySubmittedException();
        }
        // A null target passes the cast and is rejected by the next test; a TractionId of another
        // class throws ClassCastException instead.
        TractionId_ id = (TractionId_) target;
        if (id == null || !id.isValid()) {
            throw new SubmitException("There is no entry " + target + " to reclassify.");
        }
        List<GrammarRecord> grammars = new ArrayList<GrammarRecord>(labels.size());
        for (int i = 0; i < labels.size(); i++) {
            LabelName labelName = labels.get(i);
            // A bad label or a missing permission throws before submitted is set, so nothing is
            // written and submit may be called again.
            if (labelName == null || !labelName.isValid()) {
                throw new SubmitException(labelName + " is not a valid label.");
            }
            ctx.getSecurityManager().checkReclassifyX(labelName);
            // The item number is narrowed with shortValue, so numbers above 32767 wrap; 40000
            // becomes -25536.
            grammars.add(new GrammarRecord(0L, (short) 0, verbs.get(i), id.fqid(), items.get(i).shortValue(), ((LabelName_) labelName).getId()));
        }
        // From here on a second call throws AlreadySubmittedException, also after a failed write.
        submitted = true;
        try {
            return TsiDbAdminFactory.getCurrentTsiDbJournalInfo().meta().submitReclassification(ctx.getUser(), id, grammars);
        } catch (IOException | IllegalArgumentException e) {
            throw new SubmitException("The reclassification of " + target + " could not be written.", e);
        }
    }
}

package core.traction.journal.admin;

import core.traction.journal.atom.LabelName_;

/**
 * An empty interface typed by its label name type.
 */
public interface LabelManager<M, L extends LabelName_> {
}

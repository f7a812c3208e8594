package core.traction.sdk;

import com.bralatix.sdk.Entry;

/**
 * Base of the SDK entries of a journal. The type parameters are the journal info, atom factory,
 * id, project, label name, user, name and journal request types.
 */
public abstract class AbstractEntry<J, A, T, P, L, U, N, R> implements Entry {
}

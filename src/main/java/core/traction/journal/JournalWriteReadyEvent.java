package core.traction.journal;

/**
 * Posted on ServerAdmin.events once the journal's indices are up to date at start, so the journal
 * is ready for writes.
 */
public final class JournalWriteReadyEvent {
}

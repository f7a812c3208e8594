/*
 * An attachment id wraps its entry's id and passes every lookup except the attachment number
 * through to that entry id.
 */
package core.traction.journal.atom;

/**
 * The id of an entry's attachment: the entry's id and the attachment's number within it.
 */
final class AttachmentId_ extends TractionId_ {
	private final TractionId_ entryId;
	private final int number;

	AttachmentId_(TractionId_ entryId, int number) {
		this.entryId = entryId;
		this.number = number;
	}

	@Override
	public long fqid() {
		// The number is not part of the fqid, so an attachment id has the same fqid as its entry.
		return entryId.fqid();
	}

	@Override
	public boolean isValid() {
		// A number of 0 or below is invalid, since getId treats 0 as an entry id.
		return entryId.isValid() && number > 0;
	}

	@Override
	public Project_ getProject() {
		return entryId.getProject();
	}

	@Override
	public String getName() {
		// For entry Blog12 and number 3, the name is Blog12/3.
		return entryId.getName() + "/" + number;
	}

	@Override
	public int getId() {
		return number;
	}

	@Override
	public TractionId_ getAttachmentId(int number) {
		// A sibling attachment is built from the entry id, so attachment ids never nest.
		return entryId.getAttachmentId(number);
	}

	@Override
	public TractionId_ getOriginal() {
		// Gives the same attachment number on the entry's first version.
		return entryId.getOriginal().getAttachmentId(number);
	}

	@Override
	public String toString() {
		return getName();
	}
}

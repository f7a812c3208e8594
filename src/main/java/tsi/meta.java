package tsi;

import com.bralatix.sdk.EntryOutOfRangeException;

import core.traction.journal.record.EntryRecord;
import core.traction.journal.record.GrammarRecord;
import core.traction.journal.record.LabelGroupRecord;
import core.traction.journal.record.LabelRecord;
import core.traction.journal.record.ProjectRecord;
import core.traction.journal.record.ReclassificationRecord;
import core.traction.journal.record.UserRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.Vector;

import tsi.atom.TsiDbLabelName;
import tsi.atom.TsiDbProject;
import tsi.atom.TsiDbUser;

/**
 * The data of a file journal in memory, built by applying its records in order: projects, users,
 * labels, entries with their versions, and the grammars of reclassifications.
 */
public class meta {

	private final Map<Integer, TsiDbProject> projects = new LinkedHashMap<Integer, TsiDbProject>();

	private final Map<Integer, TsiDbUser> users = new LinkedHashMap<Integer, TsiDbUser>();

	private final Map<Integer, TsiDbLabelName> labels = new HashMap<Integer, TsiDbLabelName>();

	private final TreeMap<Long, entry> entries = new TreeMap<Long, entry>();

	/** The versions of each entry by the fqid of its first version, in record order. */
	private final Map<Long, List<entry>> versions = new HashMap<Long, List<entry>>();

	private final List<grammar> grammars = new ArrayList<grammar>();

	protected meta() {}

	public synchronized String apply(ProjectRecord r) {
		if (r.id <= 0 || projects.containsKey(r.id)) throw new IllegalArgumentException("Bad or used project id " + r.id);
		projects.put(r.id, new TsiDbProject(r.id, r.name));
		return "project " + r.name;
	}

	public synchronized String apply(UserRecord r) {
		if (r.id <= 0 || users.containsKey(r.id)) throw new IllegalArgumentException("Bad or used user id " + r.id);
		users.put(r.id, new TsiDbUser(r.id, r.name, r.password, r.superuser, r.read, r.reclassify));
		return "user " + r.name;
	}

	public synchronized String apply(LabelGroupRecord r) {
		return "label group " + project(r.project).addLabelGroup(r.name).getName();
	}

	public synchronized String apply(LabelRecord r) {
		if (r.id <= 0 || labels.containsKey(r.id)) throw new IllegalArgumentException("Bad or used label id " + r.id);
		labels.put(r.id, TsiDbLabelName.create(r.id, project(r.project), r.group, r.name, !r.inactive));
		return "label " + labels.get(r.id);
	}

	public synchronized String apply(EntryRecord r) {
		long fqid = newFqid(r.project, r.recid);
		long original = r.original == 0 ? fqid : entry.fqid(r.project, r.original);
		if (original != fqid && !versions.containsKey(original)) throw new IllegalArgumentException("No entry " + r.original + " to be a version of");
		for (int id : r.labels) label(id);
		entry e = new entry(fqid, original, r.author, r.date, r.title, r.items, r.labels, false);
		entries.put(fqid, e);
		versions.computeIfAbsent(original, k -> new ArrayList<entry>()).add(e);
		return "entry " + projects.get(r.project) + r.recid;
	}

	public synchronized String apply(ReclassificationRecord r) {
		long fqid = newFqid(r.project, r.recid);
		List<grammar> add = new ArrayList<grammar>();
		for (GrammarRecord g : r.grammars) {
			if (!entries.containsKey(g.object)) throw new IllegalArgumentException("No entry " + g.object + " to reclassify");
			if (g.verb == 1 || g.verb == 2) label(g.misc);
			add.add(new grammar(fqid, g.sourceItem, g.verb, g.object, g.objectItem, g.misc));
		}
		entries.put(fqid, new entry(fqid, fqid, r.author, r.date, null, List.of(), List.of(), true));
		grammars.addAll(add);
		return "reclassification " + projects.get(r.project) + r.recid + ", " + add.size() + " grammars";
	}

	private TsiDbProject project(int id) {
		TsiDbProject p = projects.get(id);
		if (p == null) throw new IllegalArgumentException("No project " + id);
		return p;
	}

	private TsiDbLabelName label(int id) {
		TsiDbLabelName ln = labels.get(id);
		if (ln == null) throw new IllegalArgumentException("No label " + id);
		return ln;
	}

	private long newFqid(int projid, int recid) {
		project(projid);
		long fqid = entry.fqid(projid, recid);
		if (recid <= 0 || entries.containsKey(fqid)) throw new IllegalArgumentException("Bad or used record number " + recid);
		return fqid;
	}

	/** The record number the next record of the project gets. */
	public synchronized int nextRecid(int projid) {
		NavigableMap<Long, entry> of = entries.subMap(entry.fqid(projid, 0), true, entry.fqid(projid, Integer.MAX_VALUE), true);
		return of.isEmpty() ? 1 : entry.recid(of.lastKey()) + 1;
	}

	public synchronized TsiDbProject getProject(int id) {
		return projects.get(id);
	}

	public synchronized Collection<TsiDbProject> getProjects() {
		return new ArrayList<TsiDbProject>(projects.values());
	}

	public synchronized TsiDbUser getUser(int id) {
		return users.get(id);
	}

	public synchronized Collection<TsiDbUser> getUsers() {
		return new ArrayList<TsiDbUser>(users.values());
	}

	public synchronized TsiDbLabelName getLabel(int id) {
		return labels.get(id);
	}

	public synchronized entry getEntry(long fqid) {
		return entries.get(fqid);
	}

	public journal_entry getJournalEntry(long fqid) {
		return getEntry(fqid);
	}

	/** Every record with a record number (entry versions and reclassifications), by fqid. */
	public synchronized List<entry> getEntries() {
		return new ArrayList<entry>(entries.values());
	}

	/** The versions of the entry the fqid is a version of, first to last; empty when none. */
	public synchronized List<entry> getVersions(long fqid) {
		entry e = entries.get(fqid);
		List<entry> ret = e == null ? null : versions.get(e.getOriginal());
		return ret == null ? Collections.<entry>emptyList() : new ArrayList<entry>(ret);
	}

	/**
	 * The labels of an item of an entry version: those its record gave the title item, then the
	 * grammars that add (verb 1) or remove (verb 2) labels of that item, in record order.
	 */
	public synchronized List<TsiDbLabelName> getItemLabels(long fqid, int item) {
		entry e = entries.get(fqid);
		List<TsiDbLabelName> ret = new ArrayList<TsiDbLabelName>();
		if (e == null) return ret;
		if (item == 0) {
			for (int id : e.getLabelIds()) ret.add(labels.get(id));
		}
		for (grammar g : grammars) {
			if (g.getDOFqid() != fqid || g.getDOItemId() != item) continue;
			TsiDbLabelName ln = labels.get(g.getMisc());
			if (g.getVerb() == 1 && !ret.contains(ln)) ret.add(ln);
			else if (g.getVerb() == 2) ret.remove(ln);
		}
		return ret;
	}

	/**
	 * Adds the grammars whose source or object is the record; with all, those of every version
	 * of its entry.
	 */
	public synchronized void findGrammarsRecords(long fqid, Vector<AbstractGrammar> out, boolean all) throws IOException {
		List<Long> ids = new ArrayList<Long>();
		ids.add(fqid);
		if (all) {
			for (entry v : getVersions(fqid)) {
				if (v.getFqid() != fqid) ids.add(v.getFqid());
			}
		}
		for (grammar g : grammars) {
			if (ids.contains(g.getSourceFqid()) || ids.contains(g.getDOFqid())) out.add(g);
		}
	}

	private entry getExisting(long fqid) throws EntryOutOfRangeException {
		entry e = getEntry(fqid);
		if (e == null) throw new EntryOutOfRangeException("No record " + entry.projid(fqid) + "/" + entry.recid(fqid));
		return e;
	}

	/** The date of the record, or null when there is none. */
	public Date getEntryDate(short projid, int recid) {
		entry e = getEntry(entry.fqid(projid, recid));
		return e == null ? null : e.getDate();
	}

	public int getAuthor(long fqid) throws EntryOutOfRangeException {
		return getExisting(fqid).getAuthorId();
	}

	/** The fqid of the first version of the entry. */
	public long findOriginal(long fqid) throws EntryOutOfRangeException {
		return getExisting(fqid).getOriginal();
	}

	/**
	 * The rapid selector symbol of a project, its name: symbol and record number make an entry's
	 * id ("Blog12").
	 */
	public synchronized String findSymbol(int type, int sub, short projid) {
		TsiDbProject p = getProject(projid);
		return p == null ? String.valueOf(projid) : p.getName();
	}

	/** Whether entries of the journal are not in its full-text index yet. */
	public boolean needsFtUpdate() {
		indices ix = tsiDb.Indices;
		return ix != null && ix.needsFtUpdate(this);
	}
}

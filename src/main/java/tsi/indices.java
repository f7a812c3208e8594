package tsi;

import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.admin.RebuildIndicesException;
import core.traction.journal.admin.RebuildIndicesProgress;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.ReclassificationRecord;
import core.traction.journal.record.log.RecordLogJarReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import tsi.sdk.JournalRequest_;
import tsi.sdk.RawResultSet;

/**
 * The indices of the file journal, in its directory: which record numbers of each project they
 * hold (recids), the records of each entry type (etyp), the reclassifications naming each entry
 * (gje), and the full-text index of the entries' words with the records it holds (ftfqids).
 */
public final class indices {

	/** Entry types: a first version, a later version, a reclassification. */
	static final int ETYP_ENTRY = 1, ETYP_VERSION = 2, ETYP_RECLASSIFICATION = 3;

	private static final String[] NAMES = {"recids", "etyp", "gje", "ftfqids", "fulltext"};

	private final String prefix;

	final idx_int recids;

	final idx_etyp etyp;

	final idx_gje gje;

	final idx_etyp ftfqids;

	final ftindex ft;

	private final Set<Long> held = new HashSet<Long>(), ftHeld = new HashSet<Long>();

	/**
	 * Opens the indices whose files are named with the prefix; new_idx makes them all new and
	 * empty, new_ft the full-text index alone.
	 */
	indices(meta m, String prefix, boolean new_idx, boolean new_ft) throws IOException {
		this.prefix = prefix;
		recids = new idx_int(prefix + NAMES[0], new_idx);
		etyp = new idx_etyp(prefix + NAMES[1], new_idx);
		gje = new idx_gje(prefix + NAMES[2], m, new_idx);
		ftfqids = new idx_etyp(prefix + NAMES[3], new_idx || new_ft);
		ft = new ftindex(prefix + NAMES[4], new_idx || new_ft);
		for (tsi.atom.TsiDbProject p : m.getProjects()) {
			ArrayList<int[]> a = new ArrayList<int[]>();
			a.add(null);
			recids.read(p.getId(), a);
			for (int recid : a.get(0)) held.add(entry.fqid(p.getId(), recid));
		}
		List<Long> done = new ArrayList<Long>();
		ftfqids.read(0, done);
		ftHeld.addAll(done);
	}

	/** Deletes the files of the indices. */
	void delete() {
		for (String n : NAMES) {
			for (String ext : new String[] {".map", ".data", ftsearchcore.WORD_EXT}) {
				new File(tsiDb.iodriver.construct_dbpath(prefix + n, ext)).delete();
			}
		}
	}

	/** Adds the records of the meta the block indices lack; returns how many. */
	synchronized int updateBlocks(meta m, RebuildIndicesProgress progress) throws IOException {
		List<entry> add = new ArrayList<entry>();
		for (entry e : m.getEntries()) {
			if (!held.contains(e.getFqid())) add.add(e);
		}
		if (progress != null) progress.startPhase("Indexing the records", add.size());
		Map<Long, List<Long>> byType = new TreeMap<Long, List<Long>>();
		Map<Long, List<Integer>> byProject = new TreeMap<Long, List<Integer>>();
		Map<Long, List<journal_entry>> byObject = new TreeMap<Long, List<journal_entry>>();
		int n = 0;
		for (entry e : add) {
			long type = e.isReclassification() ? ETYP_RECLASSIFICATION : e.getOriginal() == e.getFqid() ? ETYP_ENTRY : ETYP_VERSION;
			byType.computeIfAbsent(type, k -> new ArrayList<Long>()).add(e.getFqid());
			byProject.computeIfAbsent((long) entry.projid(e.getFqid()), k -> new ArrayList<Integer>()).add(entry.recid(e.getFqid()));
			if (e.isReclassification()) {
				Vector<AbstractGrammar> gv = new Vector<AbstractGrammar>();
				m.findGrammarsRecords(e.getFqid(), gv, false);
				for (AbstractGrammar<?> g : gv) {
					if (g.getSourceFqid() == e.getFqid()) byObject.computeIfAbsent(g.getDOFqid(), k -> new ArrayList<journal_entry>()).add(e);
				}
			}
			if (progress != null) progress.setDone(++n);
		}
		for (Map.Entry<Long, List<Long>> t : byType.entrySet()) {
			List<Long> l = new ArrayList<Long>();
			etyp.read(t.getKey(), l);
			l.addAll(t.getValue());
			etyp.write(t.getKey(), l.size(), etyp.computeBlockSize(), l, false);
		}
		for (Map.Entry<Long, List<Integer>> p : byProject.entrySet()) {
			ArrayList<int[]> a = new ArrayList<int[]>();
			a.add(null);
			recids.read(p.getKey(), a);
			int[] old = a.get(0), all = new int[old.length + p.getValue().size()];
			System.arraycopy(old, 0, all, 0, old.length);
			for (int i = 0; i < p.getValue().size(); i++) all[old.length + i] = p.getValue().get(i);
			a.set(0, all);
			recids.write(p.getKey(), all.length, recids.computeBlockSize(), a, false);
		}
		for (Map.Entry<Long, List<journal_entry>> o : byObject.entrySet()) {
			List<journal_entry> l = new ArrayList<journal_entry>();
			gje.read(o.getKey(), l);
			l.addAll(o.getValue());
			gje.write(o.getKey(), l.size(), gje.computeBlockSize(), l, false);
		}
		etyp.flush();
		recids.flush();
		gje.flush();
		for (entry e : add) held.add(e.getFqid());
		return add.size();
	}

	/** Whether an entry version's words are not in the full-text index yet. */
	synchronized boolean needsFtUpdate(meta m) {
		for (entry e : m.getEntries()) {
			if (!e.isReclassification() && !ftHeld.contains(e.getFqid())) return true;
		}
		return false;
	}

	/**
	 * Adds the words of the entry versions the full-text index lacks; a later version's replace
	 * those of the version before it. Returns how many versions were added.
	 */
	synchronized int updateFulltext(meta m, JournalRequest_ jreq, RebuildIndicesProgress progress) throws IOException {
		List<entry> add = new ArrayList<entry>();
		for (entry e : m.getEntries()) {
			if (!e.isReclassification() && !ftHeld.contains(e.getFqid())) add.add(e);
		}
		if (progress != null) progress.startPhase("Indexing the words of the entries", add.size());
		int n = 0;
		for (entry e : add) {
			ft.add(jreq, e);
			List<entry> versions = m.getVersions(e.getFqid());
			int i = versions.indexOf(e);
			if (i > 0 && ftHeld.contains(versions.get(i - 1).getFqid())) ft.remove(jreq, versions.get(i - 1));
			ftHeld.add(e.getFqid());
			if (progress != null) progress.setDone(++n);
		}
		ft.flush(false);
		List<Long> l = new ArrayList<Long>(ftHeld);
		ftfqids.write(0, l.size(), ftfqids.computeBlockSize(), l, false);
		ftfqids.flush();
		return add.size();
	}

	/**
	 * Checks the grammars of the reclassifications in the record logs: one the journal could not
	 * apply (it names an entry or a label the journal lacks) fails the rebuild, unless they are to
	 * be ignored.
	 */
	static void checkGrammars(meta m, List<File> recordLogs, RebuildIndicesProgress progress, boolean ignoreBadGrammars) throws RebuildIndicesException {
		progress.startPhase("Checking the grammars", recordLogs.size());
		int n = 0;
		for (File log : recordLogs) {
			RecordLogJarReader r = new RecordLogJarReader(log);
			try {
				while (r.hasNext()) {
					JournalRecord rec = r.next();
					if (!(rec instanceof ReclassificationRecord)) continue;
					ReclassificationRecord rr = (ReclassificationRecord) rec;
					if (m.getEntry(entry.fqid(rr.project, rr.recid)) != null) continue;
					String msg = "The grammars of the reclassification " + rr.project + "/" + rr.recid + " in " + log.getName()
						+ " name an entry or label the journal lacks";
					if (!ignoreBadGrammars) throw new RebuildIndicesException(msg + " (start with -ignoreBadGrammars to leave them out).");
					Debug.logWarning(msg + "; left out.");
				}
			} finally {
				r.close();
			}
			progress.setDone(++n);
		}
	}

	synchronized RawResultSet search(String query) throws IOException {
		return ft.search(query);
	}
}

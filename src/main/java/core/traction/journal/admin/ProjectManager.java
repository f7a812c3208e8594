package core.traction.journal.admin;

import core.traction.journal.atom.Project_;

/**
 * An empty interface typed by its project type.
 */
public interface ProjectManager<M, P extends Project_> {
}

/*
 * Maps projects and users to file-name strings: a project keeps its name when every character lies
 * in the Unicode Basic Latin block, and otherwise its numeric id is used. Lookups by name or id go
 * through Engine.atoms.
 */
package tsi.util;

import core.traction.Engine;
import core.traction.journal.atom.Project_;

public final class i18nUtil
{

    private i18nUtil()
    {
    }

    public final static Project_ filename2project(String filename)
    {
        return Engine.atoms.getProjectFromIdOrName(filename);
    }

    public final static String project2filename(Project_ project)
    {
        return projectname2filename(project.getName(), project.getId());
    }

    public final static String project2filename(String projname)
    {
        return project2filename(Engine.atoms.getProjectFromIdOrName(projname));
    }

    public static final String projectname2filename(String projname, int projid)
    {
        // Example: a name containing é with id 42 gives "42", while a plain ASCII name is returned
        // unchanged.
        return isBasicLatin(projname) ? projname : String.valueOf(projid);
    }

    public final static String userid2filename(int userid)
    {
        return String.valueOf(userid);
    }

    public final static boolean isBasicLatin(String someCapsFilename)
    {
        // A null name counts as Basic Latin, so projectname2filename returns null for it rather
        // than the id.
        if (someCapsFilename == null) {
            return true;
        }
        for (int i = 0, sz = someCapsFilename.length(); i < sz; i++) {
            if (!isBasicLatin(someCapsFilename.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public final static boolean isBasicLatin(char c)
    {
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.BASIC_LATIN;
    }
}

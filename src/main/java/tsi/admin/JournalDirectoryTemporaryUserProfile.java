/*
 * Keeps a temporary user profile, keyed by a string, as an XML properties file named after that
 * key in the temporary user profiles directory. The file location is resolved when the object is
 * built, and the properties are read lazily into one in-memory Properties object. Save writes that
 * object back to the file, and delete removes the file.
 */
package tsi.admin;

import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.props.MapPropertyStore;
import com.bralatix.sdk.util.JavaFileUtil;
import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.admin.UserManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Temporary user profile stored as an XML properties file in the temporary user profiles directory.
 */
public final class JournalDirectoryTemporaryUserProfile implements UserManager.TemporaryUserProfile {

	public static final String TEMPORARY_USER_PROFILES_DIRECTORY = "newprofiles";

	/**
	 * Any existing file is loaded before props are copied in, so its stored values are in place
	 * first. Nothing is written until save is called.
	 */
	public static JournalDirectoryTemporaryUserProfile createInstance(String tempUserProfileKey, GetProperty props) {
		JournalDirectoryTemporaryUserProfile ret = new JournalDirectoryTemporaryUserProfile(tempUserProfileKey);
		ret.initProfileProps();
		props.copyTo(ret.profileProps);
		return ret;
	}
	
	/**
	 * Resolving the file here also creates the profiles directory if it is missing. The properties
	 * themselves are not read yet.
	 */
	public JournalDirectoryTemporaryUserProfile(String tempUserProfileKey) {
		this.tempUserProfileKey = tempUserProfileKey;
		tempUserProfile = getProfileFile();
	}
	
	@Override
	public final boolean exists() {
		return tempUserProfile.exists();
	}
	
	@Override
	public final GetProperty getProperties() {
		// The file is loaded on first access only. Later calls reuse the same Properties object,
		// so changes made on disk after that are not seen.
		initProfileProps();
		return new MapPropertyStore("Temporary User Profile " + tempUserProfileKey, profileProps).toReadOnly();
	}
	
	@Override
	public final boolean save() {
		return saveTemporaryProfile();
	}
	
	@Override
	public final void delete() {
		if(!tempUserProfile.exists()) {
			return;
		}
		tempUserProfile.delete();
	}
	
	private String tempUserProfileKey;

	private File tempUserProfile;

	private final void initProfileProps() {
		// Loading happens once. A second call keeps the in-memory properties even if the file has
		// changed since.
		if(profileProps != null) return;
		profileProps = new Properties();
		if(tempUserProfile.exists()) {
			readFile();
		}
	}

	private Properties profileProps = null;

	private final void readFile() {
		try(InputStream input = JavaFileUtil.getBufferedInputStream(tempUserProfile)) {
			profileProps.loadFromXML(input);
		}
		catch(IOException e) {
			// Read errors are logged and not rethrown, so the profile carries on with whatever
			// properties were loaded.
			Debug.logError(e, "Failed to read temporary user profile file " + tempUserProfile.getPath());
		};
	}

	private final boolean saveTemporaryProfile() {
		try(OutputStream out = JavaFileUtil.getBufferedOutputStream(tempUserProfile)) {
			// The whole property set is written out. An I/O failure is logged and reported as
			// false rather than thrown.
			profileProps.storeToXML(out, "New User Profile for " + profileProps.get("username"));
			out.flush();
			return true;
		}
		catch(IOException e) {
			Debug.logError(e, "Failed to save temporary user profile file " + tempUserProfile.getPath());
			return false;
		}
	}
	
	private final File getNewProfilesDirectory() {
		File newProfilesDir = TsiDbAdminFactory.getTemporaryUserProfilesDirectory();
		// Only the final directory level is created when it is missing.
		if(!newProfilesDir.exists()) {
			newProfilesDir.mkdir();
		}
		return newProfilesDir;
	}
	
	private final File getProfileFile() {
		return new File(getNewProfilesDirectory(), tempUserProfileKey + ".properties");
	}

}

/*
 * Normalizes a requested file path, sorts it into a resource class that drives caching and access
 * checks, and resolves it to a file on disk. createInstance makes the path platform independent,
 * strips the version segment from "/j/", "/c/" and "/i/" URLs, may append "min" for eligible
 * JavaScript, then calls getResourceClass and getFileName before building the immutable wrapper.
 * Every other request parameter is forwarded to the original request through delegate. Callers
 * then pass an access policy to apply, and may use getAllowedParentPath to offer the parent
 * directory when read permission allows it.
 */
package tsi.file;

import com.google.common.annotations.VisibleForTesting;
import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.admin.Permission;
import com.bralatix.sdk.util.JavaFileUtil;
import com.bralatix.sdk.util.UrlUtil;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.server.WebServer;

import java.io.File;

import tsi.admin.ServerAdmin;
import tsi.auth.AuthException;
import tsi.config.ConfigurationManager;

public final class ValidatedFileRequest extends ForwardingFileRequestParameters {
	public static enum ResourceClass {
		STATIC_NON_PERMISSIONED,
		PUBLIC_NON_PERMISSIONED,
		REPOSITORY_ROOT_DIRECTORY,
		RAPID_SELECTOR_OVERRIDE,
		TEMP_FILE,
		CLASSIC_ATTACHMENT,
		JOURNAL_DIRECTORY,
		JOURNAL_RESOURCE_UNKNOWN,
		ROOT,
		ROBOTS,
		LICENSE,
		LIB,
		SECURITY_DATA,
		FS_SHARE_REPOSITORY,
		OTHER,
		;
		
		/**
		 * Only STATIC_NON_PERMISSIONED may be cached by clients; every other class returns false.
		 */
		public final boolean shouldBeClientCacheable() {
			if (this==STATIC_NON_PERMISSIONED) return true;
			
			return false;
		}
	}
	
	/**
	 * A versioned URL has a version segment after one of three one-letter prefixes, for example
	 * "/j/123/a.js".
	 */
	public static final boolean isVersionedResourceUrl(String url) {
		return url.startsWith("/j/")
			|| url.startsWith("/c/")
			|| url.startsWith("/i/");
	}
	
	public static final boolean isVersionedResourcePath(String path) {
		return isVersionedResourceUrl("/"+path);
	}
	
	/**
	 * For example "/j/123/html/js/a.js" gives "/html/js/a.js"; URLs without a versioned prefix are
	 * returned unchanged.
	 */
	public static final String stripVersionedResourceUrl(String url) {
		if (isVersionedResourceUrl(url)) return "/"+stripVersionedResourcePath(url.substring(1));
		
		return url;
	}
	
	private static final String stripVersionedResourcePath(String path) {
		// path = <prefix>/<version>/<something>
		
		path = path.substring(2);
		
		// After the two-character prefix is dropped, the text up to the next slash is the version:
		// "j/123/a/b.js" becomes "123/a/b.js" and then "a/b.js". With no slash left, as in
		// "j/123", the rest "123" is returned as is.
		int nextSlash = path.indexOf('/');
		if (nextSlash!=-1) return path.substring(nextSlash+1);
		return path;
	}
	
	public static final ValidatedFileRequest createInstance(FileRequestParameters req) {
		/** This and sibling methods use JavaFileUtil.platformIndependentPath to ensure that \ in Windows does not escape out of a directory. */
		String path = JavaFileUtil.platformIndependentPath(req.getRequestedPath());
		// The requested path must be non-empty, since the leading character is cut off here and
		// "/a.txt" becomes "a.txt".
		String pathName = path.substring(1);
		
		// A request for "/" gets the name "./" so it resolves to the current directory, while path
		// stays "/".
		if (pathName.isEmpty()) pathName = "./";
		else if (isVersionedResourcePath(pathName)) {
			String srcpath = stripVersionedResourcePath(pathName);
			// An empty result, as from "j/123/", keeps the original versioned path instead of
			// resolving to nothing.
			if (!"".equals(srcpath)) {
				pathName = srcpath;
				path = "/"+pathName;
			}
		}
		
		// The suffix goes on both forms, so "html/js/a.js" becomes "html/js/a.jsmin" and
		// classification and file lookup both use the minified name.
		if (useMinifiedJavascript(pathName)) {
			pathName += "min";
			path += "min";
		}
		
		// Classification uses the slash-prefixed path; the full URL is only consulted for the
		// UrlUtil.getRsFromUrl check.
		ResourceClass type = getResourceClass(path, req.getFullRequestUrl());
		String fileName = getFileName(path, pathName);
		
		return new ValidatedFileRequest(req, type, path, pathName, fileName);
	}
	
	/**
	 * Resolves the name in stages: drop a trailing separator, map through WebServer.getRealPath,
	 * then the plugin factory mapping, and last the attachment path rewrite for "/db/attachments/"
	 * requests.
	 */
	private static final String getFileName(String path, String pathName) {
		String fileName = JavaFileUtil.platformIndependentPath(pathName);
		if (fileName.charAt(fileName.length()-1)==File.separatorChar) fileName = fileName.substring(0, fileName.length()-1);
		fileName = WebServer.getRealPath(fileName);
		fileName = ConfigurationManager.getPluginFactory().getMappedFilepath(fileName);
		
		fileName = getRequestedAttachmentFilePath(path, fileName);
		
		return fileName;
	}
	
	/**
	 * A null file path gives null; only request URIs under "/db/attachments/" are rewritten by
	 * FileRepositoryUtil, all others keep the given path.
	 */
	public static final String getRequestedAttachmentFilePath(String requestUri, String filePath) {
		if (filePath == null) return null;
		
		if (!requestUri.startsWith("/db/attachments/")) return filePath;
		
		return FileRepositoryUtil.getWarpedAttachmentFilePath(requestUri, filePath, Debug.fileservlet);
	}
	
	/**
	 * Minified JavaScript is turned off when file debugging is enabled or the engine started with
	 * the dev argument.
	 */
	private static final boolean minifiedJavascriptEnabled() {
		if (Debug.file.enabled()||Engine.startup.getArguments().dev) return false;
		
		return true;
	}
	
	private static final boolean useMinifiedJavascript(String pathName) {
		if (minifiedJavascriptEnabled()&&pathIsEligibleForMinifiedJavascript(pathName)) return true;
		return false;
	}
	
	@VisibleForTesting
	static final boolean pathIsEligibleForMinifiedJavascript(String pathName) {
		// A ".js" file is eligible at any depth under "images/modern/js/", but only directly
		// inside "html/js/": substring(8) removes "html/js/", so "html/js/a.js" qualifies and
		// "html/js/sub/a.js" does not.
		if (pathName.endsWith(".js")) {
			if (pathName.startsWith("images/modern/js/")) return true;
			if (pathName.startsWith("html/js/")) {
				String remainder = pathName.substring(8);
				return remainder.indexOf('/')==-1;
			}
		}
		return false;
	}
	
	/**
	 * Checks run in order and the first match wins, so "/share/tsi/x" is PUBLIC_NON_PERMISSIONED
	 * rather than FS_SHARE_REPOSITORY, and "/db" alone is REPOSITORY_ROOT_DIRECTORY before any
	 * "/db/" rule applies.
	 */
	@VisibleForTesting
	static final ResourceClass getResourceClass(String path, String fullUrl) {
		path = JavaFileUtil.platformIndependentPath(path);
		fullUrl = JavaFileUtil.platformIndependentPath(fullUrl);
		
		if (isStaticNonPermissionedResource(path)) return ResourceClass.STATIC_NON_PERMISSIONED;
		if (isOtherPublicNonPermissionedResource(path)) return ResourceClass.PUBLIC_NON_PERMISSIONED;
		if (isRepositoryRootDirectory(path)) return ResourceClass.REPOSITORY_ROOT_DIRECTORY;
		// A URL from which UrlUtil.getRsFromUrl extracts a value takes this class ahead of the
		// root, robots and repository rules below.
		if (UrlUtil.getRsFromUrl(fullUrl)!=null) return ResourceClass.RAPID_SELECTOR_OVERRIDE;
		if (isRootFileOrDirectory(path)) return ResourceClass.ROOT;
		if (isRobotsFile(path)) return ResourceClass.ROBOTS;
		
		// No trailing slash is required here, so "/db/drafts" and "/db/draftsX" both match.
		if (path.startsWith("/db/drafts")) return ResourceClass.TEMP_FILE;
		if (path.startsWith("/db/attachments/")) return ResourceClass.CLASSIC_ATTACHMENT;
		// Known journal URLs are tested before the generic "/db/" fallback, which catches the rest
		// of the repository.
		if (ServerAdmin.getJournalInfo().containsURL(path)) return ResourceClass.JOURNAL_DIRECTORY;
		if (path.startsWith("/db/")) return ResourceClass.JOURNAL_RESOURCE_UNKNOWN;
		if (path.equals("/lib/Traction.lic")) return ResourceClass.LICENSE;
		// Matches "/lib" and anything below it, but not a sibling such as "/library".
		if (isOrContainedByDirectory(path, "/lib")) return ResourceClass.LIB;
		if (isOrContainedByDirectory(path, "/settings/security")) return ResourceClass.SECURITY_DATA;
		if (path.startsWith("/share/")) return ResourceClass.FS_SHARE_REPOSITORY;
		
		// Classify by the path relative to the home directory when home lies inside the working directory
		if (Engine.config.isHomeDescendantOfWorkingDirectory()) {
			// The leading slash is dropped and the path made platform specific before resolving it
			// against the home directory; a null result means it does not lie in home, and the
			// rules below mirror the absolute checks above for such home-relative names.
			String homeRelativePath = Engine.config.getHomeRelativePath(new File(JavaFileUtil.platformSpecificPath(path.substring(1))));
			if (homeRelativePath!=null) {
				if ("lib/Traction.lic".equals(homeRelativePath)) return ResourceClass.LICENSE;
				if (JavaFileUtil.isOrIsDescendantPath("lib", homeRelativePath)) return ResourceClass.LIB;
				if (JavaFileUtil.isOrIsDescendantPath("settings/security", homeRelativePath)) return ResourceClass.SECURITY_DATA;
				if ("favicon.ico".equals(homeRelativePath)) return ResourceClass.STATIC_NON_PERMISSIONED;
			}
		}
		
		return ResourceClass.OTHER;
	}
	
	@VisibleForTesting
	static final boolean isDirectory(String requestUri, String directoryUriWithoutTrailingSlash) {
		// True only for the directory itself with or without one trailing slash: "/db" and "/db/"
		// match, "/db/x" does not.
		if (requestUri.equals(directoryUriWithoutTrailingSlash)||requestUri.equals(directoryUriWithoutTrailingSlash+'/')) return true;
		return false;
	}
	
	@VisibleForTesting
	static final boolean isOrContainedByDirectory(String requestUri, String directoryUriWithoutTrailingSlash) {
		if (requestUri.equals(directoryUriWithoutTrailingSlash)||requestUri.startsWith(directoryUriWithoutTrailingSlash+'/')) return true;
		return false;
	}

	/**
	 * Each check covers a directory and everything below it, except favicon.ico, which must match
	 * exactly.
	 */
	public static final boolean isStaticNonPermissionedResource(String path) {
		if (isOrContainedByDirectory(path, "/images")) return true;
		if (isOrContainedByDirectory(path, "/html")) return true;
		if (isOrContainedByDirectory(path, "/share/tsi/styles")) return true;
		if (isOrContainedByDirectory(path, "/share/tsi/logos")) return true;
		if (isOrContainedByDirectory(path, "/share/tsi/icons")) return true;
		if (isOrContainedByDirectory(path, "/config/useragents")) return true;
		if (isOrContainedByDirectory(path, "/config/i18n/resources")) return true;
		if (isOrContainedByDirectory(path, "/com/bralatix/resources")) return true;
		if (path.equals("/favicon.ico")) return true;
		
		return false;
	}
	
	private static final boolean isOtherPublicNonPermissionedResource(String path) {
		if (isOrContainedByDirectory(path, "/share/tsi")) return true;
		if (isOrContainedByDirectory(path, "/pub")) return true;
		
		return false;
	}
	
	private static final boolean isRepositoryRootDirectory(String path) {
		if (isDirectory(path, "/db")) return true;
		if (isDirectory(path, "/share")) return true;
		if (isDirectory(path, "/db/attachments")) return true;
		
		return false;
	}
	
	private static final boolean isRootFileOrDirectory(String path) {
		if (path.equals("/index.html")) return true;
		if (path.equals("/rsd.xml")) return true;
		if (path.equals("/")) return true;
		
		return false;
	}
	
	private static final boolean isRobotsFile(String path) {
		if (path.equals("/sitemap.xml")) return true;
		if (path.equals("/robots.txt")) return true;
		
		return false;
	}
	
	/**
	 * The wrapped request, which also receives all forwarded parameter calls through delegate.
	 */
	private final FileRequestParameters req;
	private final ResourceClass type;
	/**
	 * The canonical request path with a leading slash; pathName is the same without it, and
	 * fileName is the resolved file system path.
	 */
	private final String path;
	private final String pathName;
	private final String fileName;
	
	private ValidatedFileRequest(FileRequestParameters req, ResourceClass type, String path, String pathName, String fileName) {
		this.req = req;
		this.type = type;
		
		this.path = path;
		this.pathName = pathName;
		this.fileName = fileName;
	}
	
	@Override
	protected final FileRequestParameters delegate() {
		return req;
	}
	
	public final String getCanonicalRequestPath() {
		return path;
	}
	
	public final String getFullRequestedPathName() {
		return pathName;
	}
	
	public final String getRequestedFileName() {
		return fileName;
	}
	
	/**
	 * A new File is built from the resolved name on each call.
	 */
	public final File getFile() {
		return new File(fileName);
	}
	
	public final ResourceClass getResourceClass() {
		return type;
	}
	
	/**
	 * ALWAYS returns without a check, FOR_SERVER_ADMINISTRATORS requires server administration
	 * rights, and any other policy requires read permission on the canonical path; denial arrives
	 * as a thrown AuthException or AuthenticationException.
	 */
	public final void apply(RealFileServeAccessAllowedPolicy policy) throws AuthException, AuthenticationException {
		switch (policy) {
		case ALWAYS:
			return;
		case FOR_SERVER_ADMINISTRATORS:
			Debug.fileservlet.println("The requested file ", path, " requires server setup permission.");
			req.getUser().createSecurityManager().checkServerAdminX();
			return;
		default:
			Debug.fileservlet.println("The requested file ", path, " requires read permission.");
			req.getUser().createSecurityManager().checkFileX(path, Permission.READ);
			return;
		}
	}
	
	/**
	 * Returns null for "/db", when the parent directory does not exist on disk, or when the user
	 * lacks permission.
	 */
	public final String getAllowedParentPath() throws SecurityException {
		// The parent of /db is never served.
		if (isDirectory(path, "/db")) return null;
		
		File parent = getFile().getParentFile();
		if (!parent.exists()) return null;
		
		// The path up to and with the slash before its last segment: "/a/b/c.txt" and "/a/b/c/"
		// give "/a/b/".
		String parentPath = path.substring(0, path.lastIndexOf('/', path.length()-2)+1);
		
		try {
			// Both a general read permission and read permission on the parent path are required;
			// a failure is logged and the method falls through to null.
			req.getUser().createSecurityManager().checkPermissionX(Permission.READ);
			req.getUser().createSecurityManager().checkFileX(parentPath, Permission.READ);
			return parentPath;
		} catch (AuthException|AuthenticationException e) {Debug.logInfo(Debug.fileservlet, e, "Unable to serve parent path "+parentPath+" in place of "+path);}
		
		return null;
	}
}

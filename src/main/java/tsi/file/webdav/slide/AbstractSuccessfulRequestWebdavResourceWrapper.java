/*
 * Wraps a WebdavResource fetched successfully, answering URI, collection and lock queries straight
 * from it and opening content streams on demand. getInputStream rejects wrappers with an error and
 * collections, then hands createRealInputStream to a stream tracker that is created once per
 * wrapper. Each real stream holds the GET result, so closing the stream closes that result. The
 * version is computed lazily from the resource's report unless setHistoricVersionNumber sets it
 * first, and construction starts a meter whose end is registered as a cleanup action.
 */
package tsi.file.webdav.slide;

import com.bralatix.sdk.util.IOUtil;
import com.bralatix.sdk.util.InputStreamTracker;
import com.bralatix.sdk.util.JavaUtil;
import com.bralatix.sdk.util.StreamTracker;
import com.bralatix.sdk.util.log.Debug;
import com.bralatix.sdk.util.meter.Meter;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.WebdavRequestResult;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;

abstract class AbstractSuccessfulRequestWebdavResourceWrapper extends AbstractWebdavResourceWrapper {
	/**
	 * Reads come from the input taken from the GET result; close releases that result through its
	 * cleanup wrapper rather than through FilterInputStream.close.
	 */
	private static final class CloseResultInputStream extends FilterInputStream {
		private final JavaUtil.CleanupTargetWrapper<WebdavRequestResult<InputStream>> result;
		
		public CloseResultInputStream(WebdavRequestResult<InputStream> result, InputStream input) {
			super(input);
			this.result = JavaUtil.CleanupTargetWrapper.create(this, result);
		}
		
		@Override
		public final void close() {
			result.close();
		}
	}
	
	/**
	 * A file's version is the number of entries reportMethod returns for an empty property list at
	 * depth 0, so three entries give version 3; collections and report failures give 1.
	 */
	public static final int determineVersion(WebdavResource webdavResource) {
		if (!webdavResource.isCollection()) try {
			return webdavResource.reportMethod(List.of(), 0).size();
		} catch (WebdavException e) {
			Debug.logWarning(Debug.webdav, e, "Unable to determine the version of "+webdavResource);
		}
		
		return 1;
	}
	
	private final WebdavResource webdavResource;
	
	private JavaUtil.CleanupTargetWrapper<StreamTracker<InputStream>> currentInput;
	/**
	 * Integer.MIN_VALUE marks a version not yet known, so getVersion runs the report at most once
	 * unless a historic number was set.
	 */
	private int version = Integer.MIN_VALUE;
	private final long meterStartNanos;
	
	AbstractSuccessfulRequestWebdavResourceWrapper(WebdavResource webdavResource) {
		this.webdavResource = webdavResource;
		this.meterStartNanos = Meter.sdkObjectWebdavResource.start();
		JavaUtil.startMeterAndRegisterEndCleanupAction(this, Meter.sdkObjectWebdavResource);
	}
	
	@Override
	public final URI getURI() {
		return webdavResource.getURI();
	}
	
	@Override
	public final boolean isDirectory() {
		return webdavResource.isCollection();
	}
	
	@Override
	public final WebdavResource get() {
		return webdavResource;
	}
	
	@Override
	public final InputStream getInputStream() throws IOException {
		// An error recorded on this wrapper is rethrown wrapped in an IOException before any
		// stream is opened.
		Exception e = getError();
		if (e!=null) throw new IOException(e);
		
		if (isDirectory()) throw new IOException("Directory");
		return currentInput().createTrackedStream(this::createRealInputStream);
	}
	
	@Override
	public final LockDiscoveryProperty getLockDiscoveryProperty() {
		return get().getLockDiscovery();
	}
	
	@Override
	public final int getVersion() {
		if (version==Integer.MIN_VALUE) determineVersion();
		return version;
	}
	
	@Override
	public final void setHistoricVersionNumber(int version) {
		this.version = version;
	}
	
	private final InputStream createRealInputStream() throws IOException {
		WebdavRequestResult<InputStream> result = null;
		try {
			result = get().getMethod();
			
			InputStream input = result.get();
			return new CloseResultInputStream(result, input);
		} catch (WebdavException e) {
			// The partial result is closed on failure; it is still null when getMethod itself
			// threw. An IOException cause is rethrown as is, any other cause is wrapped.
			IOUtil.close(result);
			
			if (!(e.getCause() instanceof IOException x)) throw new IOException(e);
			throw x;
		}
	}
	
	private final StreamTracker<InputStream> currentInput() {
		// The tracker is built on first use, labeled with this wrapper's toString, and reused for
		// later streams.
		if (currentInput==null) currentInput = JavaUtil.CleanupTargetWrapper.create(this, new InputStreamTracker(toString()));
		return currentInput.get();
	}
	
	private final void determineVersion() {
		version = determineVersion(webdavResource);
	}
}

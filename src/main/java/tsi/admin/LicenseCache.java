package tsi.admin;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.util.task.RequestTaskService;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Caches the expensive license checking operation and posts an event
 * when the license or its state has changed since the last check.
 */
public final class LicenseCache {
	
	/**
	 * The memoizer calls this at most once per 12 hours, or after expire. It compares each load
	 * with the previous one and flags a change.
	 */
	private static final class BaseSupplier implements Supplier<CLicenseInfo> {
		@Override
		public final synchronized CLicenseInfo get() {
			CLicenseInfo newLicense = CLicenseInfo.loadCurrent();
			// The first load has nothing to compare against, so it never flags a change.
			if(lastLicense == null) {
				//don't log on the first load
			}
			else {
				if(!newLicense.equals(lastLicense)) {//license is new
					logNewLicense(newLicense);
					expired = true;//report expiration
				}
				else if(!newLicense.isInSameState(lastLicense)) {//same license in a different state
					logLicenseStateChanged(newLicense);
					expired = true;//report expiration
				}
			}
			lastLicense = newLicense;
			return lastLicense;
		}
		
		private CLicenseInfo lastLicense;
		
		private boolean expired = false;
		
		/**
		 * Fires a license cache expiration event if the license changed since the last check.
		 */
		private final void checkExpired() {
			boolean didExpire;
			// Test and clear happen under the lock, so each change fires exactly one event. The
			// event is fired outside the lock.
			synchronized(this) {
				if(expired) {
					expired = false;
					didExpire = true;
				}
				else {
					didExpire = false;
				}
			}
			if(didExpire) {
				fireLicenseCacheExpirationEvent();
			}
		}
	}
	
	
	private static final void logNewLicense(CLicenseInfo license) {
		Debug.logImportantInfo("Found a new license.");
		Debug.logImportantInfo(license.getLicenseSummary("\n"));
		String problem = license.getProblemDescription();
		if(problem != null) {
			Debug.logImportantInfo(problem);
		}
	}
	
	private static final void logLicenseStateChanged(CLicenseInfo license) {
		Debug.logImportantInfo("License state has changed.");
		String problem = license.getProblemDescription();
		if(problem != null) {
			Debug.logImportantInfo(problem);
		}
	}
	
	private static final BaseSupplier BASE_SUPPLIER = new BaseSupplier();
	
	private static final Supplier<CLicenseInfo> newSupplier() {
		// The base supplier is shared by every memoizer, so lastLicense survives expire().
		return Suppliers.memoizeWithExpiration(BASE_SUPPLIER, 12L, TimeUnit.HOURS);
	}
	
	private static volatile Supplier<CLicenseInfo> SUPPLIER = newSupplier();
	
	public static final CLicenseInfo get() {
		CLicenseInfo ret = SUPPLIER.get();
		// Checked on every call, so the call that triggered a changed load fires the event.
		BASE_SUPPLIER.checkExpired();//reports the expiration
		return ret;
	}
	
	public static final void expire() {
		// A fresh memoizer holds no cached value, so the get() below forces an immediate reload.
		Supplier<CLicenseInfo> newSupplier = newSupplier();
		synchronized(LicenseCache.class) {
			SUPPLIER = newSupplier;
		}
		//get a new instance right away
		get();
	}
	
	private static final void fireLicenseCacheExpirationEvent() {
		// Posted on a separate thread as the super user, with no originating server request.
		RequestTaskService.enqueueInSeparateThreadAsUser(Engine.atoms.getSuperUser(),
				"fire-license-cache-expiration-event",
				licenseCacheExpiredTask(),
				null,//not a server request
				false);
	}
	
	private static final Consumer<Context> licenseCacheExpiredTask() {
		return context -> ServerAdmin.events.post(new CachedLicenseExpirationEvent());
	}

}

package tsi.admin;

/**
 * Posted on ServerAdmin.events when LicenseCache finds a new license or the same license in
 * another state.
 */
public final class CachedLicenseExpirationEvent {
}

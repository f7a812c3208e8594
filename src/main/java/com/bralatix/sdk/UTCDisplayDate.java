package com.bralatix.sdk;

/**
 * A date shown to users, kept as an instant in UTC and displayed in the viewer's time zone.
 */
public interface UTCDisplayDate
{
}

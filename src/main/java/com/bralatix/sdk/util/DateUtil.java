package com.bralatix.sdk.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import org.threeten.extra.Interval;

/**
 * Date helpers. Calendar days are those of the default time zone.
 */
public final class DateUtil
{
  private DateUtil()
  {
  }
  /**
   * The number of calendar days the interval touches. The end is exclusive, so an interval from
   * midnight to midnight covers one day; an empty interval still counts its one day.
   */
  public static long getDaysInInterval(Interval interval)
  {
    final ZoneId zone = ZoneId.systemDefault();
    final LocalDate first = LocalDate.ofInstant(interval.getStart(), zone);
    final LocalDate last = LocalDate.ofInstant(getLastInstant(interval), zone);
    return ChronoUnit.DAYS.between(first, last) + 1;
  }
  public static boolean spansMultipleDays(Interval interval)
  {
    return getDaysInInterval(interval) > 1;
  }
  private static Instant getLastInstant(Interval interval)
  {
    return interval.isEmpty() ? interval.getStart() : interval.getEnd().minusNanos(1);
  }

  /**
   * Makes the time zone the JVM's default.
   * @return true if the default changed
   */
  public static boolean setDefaultTimeZone(java.util.TimeZone timeZone)
  {
    if (timeZone.equals(java.util.TimeZone.getDefault()))
    {
      return false;
    }
    java.util.TimeZone.setDefault(timeZone);
    return true;
  }
}

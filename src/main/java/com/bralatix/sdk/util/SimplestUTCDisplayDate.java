package com.bralatix.sdk.util;

import com.bralatix.sdk.UTCDisplayDate;

import java.util.Date;

/**
 * A UTCDisplayDate holding the name of the date field it came from, the date itself and whether it
 * covers whole days.
 */
public class SimplestUTCDisplayDate implements UTCDisplayDate
{
  public final String dateField;
  public final Date date;
  public final boolean isAllDay;
  public SimplestUTCDisplayDate(String dateField, Date date, boolean isAllDay)
  {
    this.dateField = dateField;
    this.date = date;
    this.isAllDay = isAllDay;
  }
}

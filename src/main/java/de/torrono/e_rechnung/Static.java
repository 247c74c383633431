/*
 * Shared constants: a day-first date-time pattern and the local UTC offset, which is read once
 * when the class is initialised.
 */
package de.torrono.e_rechnung;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class Static {
  private Static() {
  }

  public static final DateTimeFormatter DD_MM_YYYY_HH_MM_SS = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
  public static final ZoneOffset ZONE_OFFSET = OffsetDateTime.now().getOffset();
}

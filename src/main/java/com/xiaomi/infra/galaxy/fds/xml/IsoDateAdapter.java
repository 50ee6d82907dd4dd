package com.xiaomi.infra.galaxy.fds.xml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class IsoDateAdapter extends XmlAdapter<String, Date> {
  /**
   * The 'Z' is a quoted literal, not a zone pattern, so the parser's time zone is set to UTC
   * explicitly.
   */
  public final String DATA_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

  protected SimpleDateFormat iso8601DateParser = new SimpleDateFormat(DATA_PATTERN);
  {
    iso8601DateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  @Override
  public Date unmarshal(String dateString) throws Exception {
    return iso8601DateParser.parse(dateString);
  }

  @Override
  public String marshal(Date date) throws Exception {
    return iso8601DateParser.format(date);
  }
}

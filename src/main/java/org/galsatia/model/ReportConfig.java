package org.galsatia.model;

import android.content.Context;

import java.util.List;

import org.galsatia.ReportFlags;

/**
 * The report request that the app fills in. What the collector falls back on when the app gives
 * nothing has that fallback here: null or 0.
 */
public abstract class ReportConfig extends ParserConfig {

  public abstract ReportFlags getReportFlags();

  public abstract String getGroup(Context context);

  public abstract String getChannel(Context context);

  public abstract String getAppKey();

  public abstract String getVersionName();

  /** The context whose package's signature is reported. */
  public abstract Context getSignatureSource();

  public abstract List<String> getExtraList(Context context);

  public abstract String getExtraValue(Context context);

  public abstract String getExtraTag();

  public abstract String getCountry();

  /** Null reports the default locale. */
  public String getLanguage() {
    return null;
  }

  /** Null reports the active network's type. */
  public String getNetworkType() {
    return null;
  }

  /** 0 reports the SIM operator (MCC and MNC). */
  public int getOperator() {
    return 0;
  }
}

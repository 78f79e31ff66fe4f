/*
 * Supplies a ReportConfig whose getters mostly return fixed values, plus a few public fields that
 * tests set before use. The flags field feeds getReportFlags, and language, networkType, operator
 * and endpoint are returned as they stand. The same Context is returned by getContext and
 * getSignatureSource. The Context arguments of getGroup, getChannel, getExtraList and
 * getExtraValue are ignored.
 */
package example;

import android.content.Context;

import java.util.List;

import org.galsatia.ReportFlags;
import org.galsatia.model.ReportConfig;

/**
 * The report request as an app fills it in; the README's example and the tests use it.
 */
public class AppReportConfig extends ReportConfig {
  private final Context context;
  /**
   * Read each time getReportFlags builds a new ReportFlags, so a change made after construction
   * shows in the next call.
   */
  public int flags;
  /**
   * These three stay null or 0 unless a test sets them; DeviceInfoCollectorTest sets them and
   * expects the report to carry them in place of what the device gives.
   */
  public String language;
  public String networkType;
  public int operator;
  /**
   * GalsatiaExample replaces this with the local server's URL plus query parameters before
   * posting.
   */
  public String endpoint = "http://127.0.0.1/report";

  public AppReportConfig(Context context, int flags) {
    this.context = context;
    this.flags = flags;
  }

  @Override public String getName() { return "report"; }
  @Override public byte getInputLimit() { return 1; }
  /**
   * The first byte of a response frame must equal this value; a frame that starts 0x11 instead
   * makes the parse fail with -3.
   */
  @Override public byte getResponseFlag() { return 0x5A; }
  @Override public Context getContext() { return context; }
  @Override public String getEndpoint() { return endpoint; }
  @Override public ReportFlags getReportFlags() { return new ReportFlags(flags); }
  @Override public String getGroup(Context context) { return "group-a"; }
  @Override public String getChannel(Context context) { return "store"; }
  @Override public String getAppKey() { return "app-key"; }
  @Override public String getVersionName() { return "1.0"; }
  @Override public Context getSignatureSource() { return context; }
  @Override public List<String> getExtraList(Context context) { return List.of("extra"); }
  @Override public String getExtraValue(Context context) { return "value"; }
  @Override public String getExtraTag() { return "tag"; }
  @Override public String getCountry() { return "GB"; }
  @Override public String getLanguage() { return language; }
  @Override public String getNetworkType() { return networkType; }
  @Override public int getOperator() { return operator; }
}

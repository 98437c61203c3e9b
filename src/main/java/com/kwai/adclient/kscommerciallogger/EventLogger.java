/*
 * Holds a single process-wide logger whose log sink, reporter, extra JSON and debug and send flags
 * are set by init. It logs each LogModel by writing its tag, tag value, timestamp and two extras
 * to the sink, and then reporting its key and text.
 */
package com.kwai.adclient.kscommerciallogger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kwai.adclient.kscommerciallogger.delegate.LogSink;
import com.kwai.adclient.kscommerciallogger.delegate.Reporter;
import com.kwai.adclient.kscommerciallogger.model.LogModel;

import org.json.JSONObject;

public final class EventLogger {
  private JSONObject extra;
  private boolean sendEnabled = false;
  private LogSink logSink;
  private Reporter reporter;

  private EventLogger() {
  }

  public static EventLogger getInstance() {
    return InstanceHolder.getInstance();
  }

  public final void init(@NonNull LogSink logSink, @NonNull Reporter reporter,
                         @Nullable JSONObject extra, boolean isDebug, boolean sendEnabled) {
    this.logSink = logSink;
    this.reporter = reporter;
    this.extra = extra;
    this.isDebug = isDebug;
    this.sendEnabled = sendEnabled;
  }

  public final JSONObject getExtra() {
    return extra;
  }

  public final boolean isSendEnabled() {
    return sendEnabled;
  }

  private boolean isDebug = false;

  public final boolean isDebug() {
    return isDebug;
  }

  /**
   * Null models are ignored. The sink is written before the report, and each step is skipped while
   * its delegate is null, as it is before init.
   */
  public final void log(LogModel logModel) {
    if (logModel == null) {
      return;
    }
    formatLog(logModel);
    if (reporter != null) {
      reporter.report(logModel.getKey(), logModel.toString());
    }
  }

  private void formatLog(@NonNull LogModel logModel) {
    if (logSink != null) {
      // A missing tag or tag value becomes an empty string, so the sink always receives five
      // arguments in this order.
      Object[] args = {
              logModel.getTag() == null ? "" : logModel.getTag().value,
              logModel.getTagValue() == null ? "" : logModel.getTagValue().getValue(),
              logModel.getTimestamp(),
              LogUtils.safe(logModel.getFirstExtra()),
              LogUtils.safe(logModel.getSecondExtra())};
      logSink.log(args);
    }
  }

  /**
   * Creates the one logger on first use under a class lock, so concurrent callers all get the same
   * instance.
   */
  static final class InstanceHolder {
    private static EventLogger instance;

    public static synchronized EventLogger getInstance() {
      if (instance == null) {
        instance = new EventLogger();
      }
      return instance;
    }
  }
}

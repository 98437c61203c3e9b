/*
 * Sets up the shared EventLogger with a sink and a reporter that print what they get. It then logs
 * two events and a null one; the second event has its last field filled and the first has it null.
 */
package com.kwai.adclient.kscommerciallogger;

import com.kwai.adclient.kscommerciallogger.delegate.LogSink;
import com.kwai.adclient.kscommerciallogger.delegate.Reporter;
import com.kwai.adclient.kscommerciallogger.model.LogModel;

import java.util.Arrays;

/** Example: EventLogger hands each event to the host's LogSink and Reporter. */
public class EventLoggerExample {
  public static void main(String[] args) {
    EventLogger logger = EventLogger.getInstance();
    logger.init(new LogSink() {
      @Override
      public void log(Object... fields) {
        System.out.println("sink " + Arrays.toString(fields));
      }
    }, new Reporter() {
      @Override
      public void report(String key, String value) {
        System.out.println("reporter " + key + " " + value);
      }
    }, null, false, true);
    // A null last field reaches the sink as an empty string, which EventLoggerTest checks.
    logger.log(new LogModel("ad_load", new LogModel.Tag("reward"), new LogModel.TagValue("ok"), "slot=7", null));
    logger.log(new LogModel("ad_show", new LogModel.Tag("reward"), new LogModel.TagValue("shown"), "slot=7", "1.2s"));
    logger.log(null); // no model: nothing reaches the sink or the reporter
    System.out.println("logged null: nothing more");
  }
}

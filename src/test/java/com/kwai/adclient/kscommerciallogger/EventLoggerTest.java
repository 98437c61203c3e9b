/*
 * Checks that EventLogger ignores events before init and null events after it. It also checks that
 * a logged model reaches the sink as a field array and the reporter as its name with a JSON value.
 */
package com.kwai.adclient.kscommerciallogger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.kwai.adclient.kscommerciallogger.delegate.LogSink;
import com.kwai.adclient.kscommerciallogger.delegate.Reporter;
import com.kwai.adclient.kscommerciallogger.model.LogModel;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;

public class EventLoggerTest {
  @Test
  public void logHandsModelToSinkAndReporterOnlyAfterInit() throws Exception {
    final List<Object[]> sunk = new ArrayList<>();
    final List<String> reported = new ArrayList<>();
    // The logger is shared, so the first log call sees no sink only if nothing in the same JVM has
    // called init before.
    EventLogger logger = EventLogger.getInstance();
    LogModel model = new LogModel("ad_load", new LogModel.Tag("reward"),
        new LogModel.TagValue("ok"), "slot=7", null);
    logger.log(model); // before init: no sink, no reporter, nothing happens

    logger.init(new LogSink() {
      @Override
      public void log(Object... args) {
        sunk.add(args);
      }
    }, new Reporter() {
      @Override
      public void report(String key, String value) {
        reported.add(key);
        reported.add(value);
      }
    }, null, false, true);
    logger.log(null);
    assertEquals(0, sunk.size());

    logger.log(model);
    assertEquals(1, sunk.size());
    // The sink gets the tag, the tag value, the model's timestamp and the first extra, with "" in
    // place of the null second extra.
    assertArrayEquals(new Object[] {"reward", "ok", model.getTimestamp(), "slot=7", ""}, sunk.get(0));
    assertEquals("ad_load", reported.get(0));
    // The reporter's key is the event name, and its value is a JSON object that holds the tag
    // value and the first extra among its fields.
    JSONObject json = new JSONObject(reported.get(1));
    assertEquals("ok", json.getString("tag_value"));
    assertEquals("slot=7", json.getString("first_extra"));
  }
}

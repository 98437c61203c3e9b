/*
 * Immutable value object for one log event, turned into JSON by toString. Every field is final and
 * set in the constructor. The timestamp is not passed in; it is read from the wall clock when the
 * object is built. Tag and TagValue each wrap one string, and either may be null.
 */
package com.kwai.adclient.kscommerciallogger.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log event: its key, tag and tag value, the time it was made and two free-form extras.
 */
public final class LogModel {
  private final String key;
  private final Tag tag;
  private final TagValue tagValue;
  /**
   * Fixed at construction in epoch milliseconds, so two models built in the same millisecond share
   * a timestamp.
   */
  private final long timestamp = System.currentTimeMillis();
  private final String firstExtra;
  private final String secondExtra;

  public LogModel(String key, Tag tag, TagValue tagValue, String firstExtra, String secondExtra) {
    this.key = key;
    this.tag = tag;
    this.tagValue = tagValue;
    this.firstExtra = firstExtra;
    this.secondExtra = secondExtra;
  }

  public String getKey() {
    return key;
  }

  public Tag getTag() {
    return tag;
  }

  public TagValue getTagValue() {
    return tagValue;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public String getFirstExtra() {
    return firstExtra;
  }

  public String getSecondExtra() {
    return secondExtra;
  }

  /** The model as a JSON object; absent fields are left out. */
  @Override
  public String toString() {
    JSONObject json = new JSONObject();
    try {
      json.put("key", key);
      // A null Tag and a Tag holding null both end in a null put. JSONObject treats that as
      // removing the key, so "tag" is absent rather than null.
      json.put("tag", tag == null ? null : tag.value);
      json.put("tag_value", tagValue == null ? null : tagValue.getValue());
      json.put("timestamp", timestamp);
      json.put("first_extra", firstExtra);
      json.put("second_extra", secondExtra);
    } catch (JSONException ignored) {
      // Keys are never null here.
    }
    return json.toString();
  }

  public static final class Tag {
    public final String value;

    public Tag(String value) {
      this.value = value;
    }
  }

  public static final class TagValue {
    private final String value;

    public TagValue(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }
}

/*
 * Single-method callback the host implements to take key and text pairs.
 */
package com.kwai.adclient.kscommerciallogger.delegate;

/**
 * Sends a logged model, as its key and its text, to the host's reporting.
 */
public interface Reporter {
  void report(String key, String value);
}

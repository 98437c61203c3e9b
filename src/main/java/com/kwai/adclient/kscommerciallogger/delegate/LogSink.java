/*
 * Single-method callback the host implements to take each model's fields as varargs.
 */
package com.kwai.adclient.kscommerciallogger.delegate;

/**
 * Receives each logged model as its fields: tag, tag value, timestamp, first extra, second extra.
 */
public interface LogSink {
  void log(Object... args);
}

/*
 * Checks three things about the scheduler classes. SerialExecutor allows one running and one
 * waiting task, and a task that throws does not stop the next one. StringSetCodec round-trips a
 * set, handles the empty case, and refuses a truncated slice.
 */
package com.kwad.sdk.utils.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class SchedulerTest {
  @Test
  public void serialExecutorKeepsOneWaitingDropsThirdAndSurvivesThrow() throws Exception {
    final SerialExecutor executor = new SerialExecutor();
    // The gate holds task a until b and c are both submitted. That means c arrives while a runs
    // and b waits, so c is dropped. The done latch signals that b has run.
    final CountDownLatch gate = new CountDownLatch(1);
    final CountDownLatch done = new CountDownLatch(1);
    final List<String> ran = new CopyOnWriteArrayList<>();
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          gate.await();
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
        ran.add("a");
        // Task a throws after recording itself. b still running shows that the executor goes on
        // past a failed task.
        throw new IllegalStateException("task a fails");
      }
    });
    executor.execute(new Runnable() {
      @Override
      public void run() {
        ran.add("b");
        done.countDown();
      }
    });
    executor.execute(new Runnable() {
      @Override
      public void run() {
        ran.add("c");
      }
    });
    gate.countDown();
    assertTrue(done.await(5, TimeUnit.SECONDS));
    // The pause gives a dropped c time to run if it were only late, so the list is checked after
    // any straggler.
    Thread.sleep(100);
    assertEquals(Arrays.asList("a", "b"), ran);
  }

  @Test
  public void stringSetCodecRoundTripsAndRefusesOverrun() {
    Codecs.Codec codec = StringSetCodec.INSTANCE;
    assertEquals("StringSet", codec.typeName());
    // The set includes null, an empty string, non-ASCII text and a 200-character entry.
    // LinkedHashSet fixes the order, and comparing as lists checks the order as well as the
    // content.
    Set<String> set = new LinkedHashSet<>(Arrays.asList("a", "héllo", null, "", new String(new char[200])));
    byte[] bytes = codec.serialize(set);
    assertEquals(new java.util.ArrayList<>(set),
        new java.util.ArrayList<>((Set<?>) codec.deserialize(bytes, 0, bytes.length)));
    // An empty set encodes to no bytes, and zero bytes decode to an empty set.
    assertEquals(0, codec.serialize(Collections.emptySet()).length);
    assertEquals(Collections.emptySet(), codec.deserialize(new byte[0], 0, 0));
    try {
      // The leading 3 is followed by three bytes in the array, but the slice ends after only one
      // of them. Decoding must therefore throw IllegalArgumentException rather than read past the
      // slice.
      codec.deserialize(new byte[] {3, 'a', 'b', 'c'}, 0, 2);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
}

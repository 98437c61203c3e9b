/*
 * Shows that a SerialExecutor runs one task with one more waiting and drops a task that arrives
 * while both places are taken. Then it shows that StringSetCodec round-trips a set and refuses a
 * slice that ends inside an entry. System.exit ends the program once the output is printed.
 */
package com.kwad.sdk.utils.scheduler;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Example: tasks on a SerialExecutor run one after another; a string set through StringSetCodec and back. */
public class SchedulerExample {
  public static void main(String[] args) throws Exception {
    SerialExecutor executor = new SerialExecutor();
    final List<Integer> ran = new CopyOnWriteArrayList<>();
    for (int i = 1; i <= 4; i++) {
      final int n = i;
      // 1 runs and 2 waits; 3 comes while both slots are full and is dropped; 4 comes after 2 has ended
      if (n == 4) {
        // Tasks take 100 ms each, so task 1 ends near 100 ms and task 2 near 200 ms. By 400 ms
        // both places are free and task 4 runs.
        sleep(400);
      }
      executor.execute(new Runnable() {
        @Override
        public void run() {
          System.out.println("task " + n + " start on " + Thread.currentThread().getName());
          sleep(100);
          System.out.println("task " + n + " end");
          ran.add(n);
        }
      });
    }
    // The 300 ms wait covers task 4's 100 ms run, so the printed list should read [1, 2, 4].
    sleep(300);
    System.out.println("ran " + ran);

    Codecs.Codec codec = StringSetCodec.INSTANCE;
    // LinkedHashSet keeps insertion order. The set holds a null and an empty entry, and both come
    // back from decoding.
    Set<String> set = new LinkedHashSet<>(Arrays.asList("a", "héllo", null, ""));
    byte[] bytes = codec.serialize(set);
    System.out.println("encoded " + set + " to " + Arrays.toString(bytes));
    System.out.println("decoded " + codec.deserialize(bytes, 0, bytes.length));
    try {
      codec.deserialize(bytes, 0, 3); // a slice that cuts "héllo"
    } catch (IllegalArgumentException e) {
      System.out.println("decoding 3 bytes: " + e);
    }
    System.exit(0);
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}

/*
 * Drives the game's main activity under Robolectric from a script read on standard input, so
 * Unity's part and the player's part can be played without a device. play() starts StandInServer
 * and builds UnityMainActivity. It then splits each input line into tokens, dispatches them in
 * run(t) and calls settle(), which advances the main looper and prints toasts, notifications and
 * activity changes as they appear. The fields carry state from line to line: the last plugin, the
 * main controller, the printed toast count, the stack of started activities and the last text
 * printed per notification. make(), invoke() and value() turn text tokens into objects and typed
 * arguments.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renlalix.mixsdk.MixSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The start: the game under Robolectric (the app's manifest, MixApplication, UnityMainActivity) with the
 * stand-in server. Each line of standard input plays Unity's or the player's part:
 *   METHOD ARGS...            a public method of UnityMainActivity, as Unity calls it
 *   new CLASS                 a plugin object made by class name, as AndroidJavaObject does (a
 *                             singleton is taken from its getInstance())
 *   call METHOD ARGS...       a public method of the last object made by "new"
 *   activity pause|resume|stop|start|restart|destroy   the activity's lifecycle
 *   param KEY VALUE           sets an SDK param (e.g. a wrong WF_APPKEY, which the server refuses)
 *   meta KEY VALUE            sets a meta-data value of the app, as its maker would in the manifest
 *   allow install             the player allows the app to install packages in the Settings screen
 *   notification              the player taps the newest notification (its content intent is sent)
 *   views | tap ID [N] | type ID TEXT | back   the player on the top window (tap also takes a view's
 *                             text or a link's text inside a text, N-th match in the order of views,
 *                             and taps a list or grid item as its list does)
 * Arguments are split at spaces; "a b" keeps spaces, "" is empty. After each line it runs the main
 * looper until idle; UnitySendMessage, toasts and notifications print as they reach the game. An
 * activity of the app's that is started is made and shown on top; one that finishes hands its result
 * back; an Intent for another app prints as "Intent ...".
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    /**
     * Set by the latest successful "new" line. A "call" made before any "new" fails on this null,
     * and play() prints that as an error.
     */
    private Object plugin;
    /**
     * Controller of the main activity built in play(). The "activity" command calls its lifecycle
     * methods by name, and its activity sits below every entry of started.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Toasts already printed. settle() compares ShadowToast's running count against it, so each
     * new count is reported once.
     */
    private int toasts;
    /**
     * Activities the app started, oldest first, with the last entry shown on top. A finishing
     * entry hands its result to the entry below it or, at the bottom, to the main activity.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * Last printed text per notification id, so a notification that has not changed is not printed
     * again on every settle() round.
     */
    private final Map<Integer, String> notes = new HashMap<>();

    public static void main(String[] a) {
        // Goes through JUnit so that @RunWith applies and the Robolectric environment exists
        // before play() touches Android classes.
        run(Play.class, "play");
    }

    /** Runs one method of a Robolectric class from a main(), as the start and the library examples do. */
    public static void run(Class<?> c, String method) {
        // Request.method selects just the named test method while keeping the class's runner.
        Result r = new JUnitCore().run(Request.method(c, method));
        for (var f : r.getFailures()) System.out.println(f.getTrace());
        // Exit code 0 only when the run had no failures, so a calling script can tell a failed
        // session; traces were printed just above.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void play() throws Exception {
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // mounted, as on a phone
        // Loaded by name, so a missing class fails here with ClassNotFoundException. The cast is
        // unchecked, which is why the method suppresses that warning.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName("com.unity3d.player.UnityMainActivity");
        // setup() takes the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(cls).setup();
        // Lets whatever startup posted run and print before the first input line is read.
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // split() drops runs of spaces, so a blank line yields an empty list. Blank lines and
            // "#" lines are skipped without being echoed.
            List<String> t = split(line.trim());
            if (t.isEmpty() || t.get(0).startsWith("#")) continue;
            // Echoing each command with "> " makes the output read as a transcript of input
            // followed by reaction.
            System.out.println("> " + line.trim());
            try {
                run(t);
            } catch (Exception e) {
                // Reflective calls wrap the called method's own exception in
                // InvocationTargetException, so it is unwrapped to show the real cause. Only
                // Exception is caught, so an Error ends the session.
                Throwable c = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("error: " + c);
            }
            // Runs after an error too, so whatever the failed command posted before throwing still
            // shows.
            settle();
        }
        // Reached only when standard input ends.
        StandInServer.stop();
    }

    private void run(List<String> t) throws Exception {
        String cmd = t.get(0);
        // Any first token not listed below is taken as a public method name on the main activity.
        switch (cmd) {
            case "new":
                // plugin changes only when make() returns; a failed "new" leaves the previous
                // object in place.
                plugin = make(Class.forName(t.get(1)));
                break;
            case "call":
                result(invoke(plugin, t.get(1), t.subList(2, t.size())));
                break;
            case "activity":
                // The step must name a public no-argument method of ActivityController, such as
                // "pause" or "destroy". Any other word throws NoSuchMethodException, which is
                // printed as an error.
                controller.getClass().getMethod(t.get(1)).invoke(controller);
                break;
            case "param":
                // Written into the current MixSDK singleton's params, so it affects only calls
                // made after this line.
                MixSDK.getInstance().getSDKParams().put(t.get(1), t.get(2));
                break;
            case "meta":
                meta(t.get(1), t.get(2));
                break;
            case "allow":
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
                break;
            case "notification":
                // Picks the latest post time, and the >= lets a later entry win a tie. With no
                // active notification, newest stays null and the line ends in an error.
                StatusBarNotification newest = null;
                for (var n : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
                    if (newest == null || n.getPostTime() >= newest.getPostTime()) newest = n;
                }
                // Sending the PendingIntent starts what it holds; the following settle() picks up
                // any activity it started.
                newest.getNotification().contentIntent.send();
                break;
            case "views":
                print(top(), "");
                break;
            case "tap":
                // The optional third token is a 1-based match index. An index past the matches
                // gives null, and the line then ends in an error inside tap.
                Object v = find(t.get(1), t.size() > 2 ? Integer.parseInt(t.get(2)) : 1);
                // A Runnable stands for a link found in a text's spans; running it calls that
                // span's onClick.
                if (v instanceof Runnable) ((Runnable) v).run();
                else tap((View) v);
                break;
            case "type":
                ((TextView) find(t.get(1), 1)).setText(t.get(2));
                break;
            case "back":
                // A down event and then an up event, both sent to the top window's root view,
                // because Activity tracks the back key on down and acts on it on up.
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default:
                // For example, "doPay cp-1 6 ..." calls the activity's doPay with the tokens
                // converted to its parameter types.
                result(invoke(controller.get(), cmd, t.subList(1, t.size())));
        }
    }

    private void result(Object r) {
        // invoke returns null for void methods, so those print nothing; a method that returns null
        // also prints nothing.
        if (r != null) System.out.println("= " + r);
    }

    /** Sets the app's meta-data value KEY, of the type the manifest gives it (text when it has none). */
    private static void meta(String key, String value) {
        Context app = RuntimeEnvironment.getApplication();
        // Edits the meta-data Bundle in place in the package manager's record for the app, so
        // later reads of the app's meta-data see the new value.
        Bundle md = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Object old = md.get(key);
        // The old value's type chooses the put. "true"/"false" is parsed for a Boolean key and a
        // number for an Integer key; everything else, including a key the manifest lacks, is
        // stored as text. A non-number for an Integer key throws here.
        if (old instanceof Boolean) md.putBoolean(key, Boolean.parseBoolean(value));
        else if (old instanceof Integer) md.putInt(key, Integer.parseInt(value));
        else md.putString(key, value);
    }

    /** A singleton's getInstance(), else a new object made with the activity or with no argument. */
    private Object make(Class<?> c) throws Exception {
        try {
            // invoke(null) because getInstance is static. getMethod asks for no parameters, so a
            // getInstance that needs arguments is not used.
            return c.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException ignored) {
        }
        // Activity is tried before Context, so a class with both constructors gets the Activity
        // one. Either way it receives the main activity, not a started one.
        for (Class<?> p : new Class<?>[]{Activity.class, Context.class}) {
            try {
                Constructor<?> k = c.getConstructor(p);
                return k.newInstance(controller.get());
            } catch (NoSuchMethodException ignored) {
            }
        }
        // Last resort. A class without a public no-argument constructor throws
        // NoSuchMethodException here.
        return c.getConstructor().newInstance();
    }

    private static Object invoke(Object o, String name, List<String> args) throws Exception {
        // getMethods lists public methods, inherited ones included. Overloads with the same
        // argument count are not told apart: the first one found is called, in the order
        // getMethods returns them.
        for (Method m : o.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
            Class<?>[] p = m.getParameterTypes();
            Object[] v = new Object[p.length];
            // Each token is converted to its parameter's type. A bad number throws
            // NumberFormatException before the method runs, so the method is not called.
            for (int i = 0; i < p.length; i++) v[i] = value(p[i], args.get(i));
            Object r = m.invoke(o, v);
            // void gives null so result() prints nothing.
            return m.getReturnType() == void.class ? null : r;
        }
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    private static Object value(Class<?> p, String s) {
        // Only primitives and their boxed forms are converted; any other parameter receives the
        // raw string. A parameter such as an Activity therefore makes Method.invoke throw
        // IllegalArgumentException. parseBoolean yields false for anything other than "true" in
        // any case.
        if (p == int.class || p == Integer.class) return Integer.parseInt(s);
        if (p == long.class || p == Long.class) return Long.parseLong(s);
        if (p == boolean.class || p == Boolean.class) return Boolean.parseBoolean(s);
        if (p == float.class || p == Float.class) return Float.parseFloat(s);
        if (p == double.class || p == Double.class) return Double.parseDouble(s);
        return s;
    }

    /** Runs the main looper, its clock moving with real time, until it stays idle for a second (at most 15 s). */
    private void settle() throws InterruptedException {
        Looper main = Looper.getMainLooper();
        int quiet = 0;
        // At most 300 rounds of 50 ms, which is 15 s. It stops after 20 quiet rounds in a row,
        // about 1 s. For example, a looper busy for 3 rounds and then idle ends after round 23.
        for (int i = 0; i < 300 && quiet < 20; i++) {
            // Checked before idleFor, so a round counts as quiet only if nothing was queued when
            // it began.
            quiet = shadowOf(main).isIdle() ? quiet + 1 : 0;
            // idleFor advances the looper clock by 50 ms and runs what falls due, while the sleep
            // gives background threads real time to post. Together they keep the clock roughly in
            // step with real time.
            shadowOf(main).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Only the latest text is printed, so two toasts shown within one round produce a
            // single line.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast " + ShadowToast.getTextOfLatestToast());
            }
            // The non-short-circuit | makes both checks run every round. Any started or closed
            // activity, or any changed notification, restarts the quiet count.
            if (activities() | notifications()) quiet = 0;
        }
    }

    /** Starts what the app started (its own activities), and closes the ones that finished. */
    @SuppressWarnings("unchecked")
    private boolean activities() {
        boolean moved = false;
        // Walks from the top down, so removing by index does not shift entries still to be
        // visited, and the entry below a removed one is already the new top.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing()) continue;
            // Finishing only sets a flag in Robolectric; the controller has to be driven through
            // pause, stop and destroy.
            started.remove(i).pause().stop().destroy();
            Activity under = started.isEmpty() ? controller.get() : started.get(started.size() - 1).get();
            try {
                // Robolectric throws a RuntimeException when the activity below did not start this
                // one for a result. That case is ignored, so only a started-for-result activity
                // hands its result back.
                shadowOf(under).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            } catch (RuntimeException notForResult) {
            }
            System.out.println("Activity closed " + a.getClass().getSimpleName());
            moved = true;
        }
        Intent next;
        // Each call takes the oldest started intent off the application's queue, so every intent
        // is handled once.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName c = next.getComponent();
            try {
                // An intent without a component gives a null c, and c.getClassName() throws. A
                // class that cannot be loaded also throws, and both cases are printed as "Intent"
                // instead.
                Class<? extends Activity> k = (Class<? extends Activity>) Class.forName(c.getClassName());
                // Built with the intent so that getIntent() in the new activity returns it.
                started.add(Robolectric.buildActivity(k, next).setup());
                System.out.println("Activity " + k.getSimpleName());
            } catch (Exception other) {
                // Shows the target component when there is one, otherwise the intent's data
                // string.
                System.out.println("Intent " + next.getAction() + " " + (c != null ? c.flattenToShortString() : next.getDataString()));
            }
            moved = true;
        }
        return moved;
    }

    /** Prints a notification when it is new or its text or progress changed. */
    private boolean notifications() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        boolean changed = false;
        for (var sbn : nm.getActiveNotifications()) {
            android.os.Bundle x = sbn.getNotification().extras;
            // Title and text come from the standard extras keys. Progress is appended only when a
            // max above zero is set, e.g. "title | text | 40/100".
            String text = x.getCharSequence("android.title") + " | " + x.getCharSequence("android.text")
                    + (x.getInt("android.progressMax") > 0 ? " | " + x.getInt("android.progress") + "/" + x.getInt("android.progressMax") : "");
            // put returns the previous text for the id, null the first time, so any difference
            // means new or changed. Removed notifications stay in notes, so one reposted with the
            // same id and text is not printed again.
            if (!text.equals(notes.put(sbn.getId(), text))) {
                System.out.println("Notification " + text);
                changed = true;
            }
        }
        return changed;
    }

    /** The nearest clickable view from the one found is clicked, or a list or grid item tapped as its list does. */
    private static void tap(View v) {
        // Climbs while the parent is a View and clicks the first clickable view. The root is not
        // tested in the loop, and when nothing matches, v itself is clicked.
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.isClickable()) {
                c.performClick();
                return;
            }
            // A child of an AdapterView is an item. It is tapped with performItemClick using its
            // position and id, as the list does on a touch, even when the item itself is not
            // clickable.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    private static View top() {
        // Root views are listed in the order their windows were added, so the last one is the
        // newest window, e.g. a dialog over the activity. An empty list throws.
        ArrayList<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    private static String idName(View v) {
        try {
            // NO_ID shows as "-". An id without a resource name makes getResourceEntryName throw,
            // and the bare number is shown instead.
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }

    private static void print(View v, String indent) {
        // A view that is invisible or gone is skipped with its whole subtree, the same rule find
        // applies.
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(indent + idName(v) + " " + v.getClass().getSimpleName()
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                + (v instanceof WebView ? " " + ((WebView) v).getUrl() : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /** The n-th visible view on the top window with that id name or text, or a link with that text (a Runnable clicking it). */
    private static Object find(String id, int n) {
        List<Object> found = new ArrayList<>();
        find(top(), id, found);
        // n counts from 1 in depth-first order over the tree. An n past the matches gives null,
        // and n of 0 or less throws.
        return n <= found.size() ? found.get(n - 1) : null;
    }

    private static void find(View v, String id, List<Object> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Matches on the id name or on the exact full text. The || adds the view once even when
        // both match.
        if (idName(v).equals(id) || v instanceof TextView && ((TextView) v).getText().toString().equals(id)) found.add(v);
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) v).getText();
            for (ClickableSpan c : s.getSpans(0, s.length(), ClickableSpan.class)) {
                // Each ClickableSpan whose covered text equals id is added after its view, as a
                // Runnable calling onClick with that view. A link in a sentence can thus be tapped
                // by its own words.
                if (s.subSequence(s.getSpanStart(c), s.getSpanEnd(c)).toString().equals(id)) found.add((Runnable) () -> c.onClick(v));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false;
        for (char c : s.toCharArray()) {
            // A quote toggles quoting and is not kept, but it opens a token. So `type f "a b"`
            // gives [type, f, a b], `x ""` gives [x, ""], and ab"c d" gives one token, "abc d".
            if (c == '"') {
                quoted = !quoted;
                if (cur == null) cur = new StringBuilder();
            } else if (c == ' ' && !quoted) {
                if (cur != null) out.add(cur.toString());
                cur = null;
            } else {
                if (cur == null) cur = new StringBuilder();
                cur.append(c);
            }
        }
        // An unclosed quote simply runs to the end of the line.
        if (cur != null) out.add(cur.toString());
        return out;
    }
}

/*
 * Drives a Robolectric-built app the way a phone's system would. Activities are built with
 * ActivityController and kept on a stack whose head is the current screen. Each interaction ends
 * in settle or waitFor, and both call follow. follow runs the main looper and then acts on what
 * the app started or finished: a started intent becomes a pushed activity, a result handed back to
 * the caller, or an entry in external; a finishing activity is popped and its result goes to the
 * one below it. dialog, dropDown and root pick the window that lookups read from: a drop-down
 * first, then a dialog, then the activity. describe and screenshot report that same screen as text
 * and as a PNG.
 */
package az.quiz.millionaire;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;


import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import device.DeviceAccount;

/**
 * The host's part that Android's system server plays on a phone: it starts the activities the app
 * asks for, finishes them, hands results back and answers intents that no activity of the app
 * handles (the Google account picker gets the device account, or RESULT_CANCELED).
 * Used by the Launcher and the tests.
 */
public class Host {
    /**
     * The head (peek) is the current, resumed activity, and the ones below it were paused and
     * stopped by push. follow removes an entry as soon as its activity is finishing.
     */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Intents that match no class of the app and were not started for a result by a live caller.
     * Tests read the last element, and describe prints each one only once.
     */
    public final List<Intent> external = new ArrayList<>();
    /**
     * Request code per activity started through follow, keyed by the started activity. It is
     * removed when that activity finishes; a non-negative code means its result is delivered to
     * the activity below.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * shot numbers the screenshot files. shownExternal is the index of the first external intent
     * that describe has not printed yet.
     */
    private int shot, shownExternal;

    public Host() {
        // Registers Picasso's provider under the authority the app's package gives it, so Picasso
        // has an application context to build its instance from.
        Robolectric.setupContentProvider(PicassoProvider.class, "az.quiz.millionaire.com.squareup.picasso");
        Application app = RuntimeEnvironment.getApplication();
        // Location is granted up front. A test that needs the permission dialog denies it again
        // itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the device's id (a phone always has one; the score server finds a guest by it)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4068");
    }

    /** The device's location: a last known GPS fix. */
    public static void gps(double lat, double lon) {
        // Sets the fix on the shadow of the application's LocationManager, so any code in the app
        // that reads the last known GPS location gets these coordinates.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Stamps the fix with the current wall-clock time.
        l.setTime(System.currentTimeMillis());
        // The provider is switched on as well as given the fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Unlike open, this follows what the activity starts while it is created. The returned
     * activity may therefore already be covered by another one, or already finishing.
     */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T a = open(cls, intent);
        settle();
        return a;
    }

    /** Creates and shows the activity without following what it starts. */
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        // push calls setup, which runs create, start, postCreate, resume and visible on the new
        // activity, after pausing the old top.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        push(c);
        return c.get();
    }

    /**
     * Null once the app has finished its last activity. root, view, click and back call this
     * without a null check, so they need a live activity.
     */
    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The current activity's showing dialog, if there is one (another activity's shows in its own window). */
    public Dialog dialog() {
        // The shadow's list grows in showing order, so walking it backwards finds the newest
        // dialog first. The isShowing check skips dismissed dialogs, and the owner check skips
        // dialogs of activities lower on the stack.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && owner(d.getContext()) == current()) return d;
        }
        return null;
    }

    /** The current activity's open drop-down list (a spinner's, after a click on it), if there is one. */
    public ListPopupWindow dropDown() {
        // Only the most recent popup is checked. It counts only while it is showing and its list
        // view's context unwraps to the current activity.
        ListPopupWindow p = ShadowListPopupWindow.getLatestListPopupWindow();
        return p != null && p.isShowing() && owner(p.getListView().getContext()) == current() ? p : null;
    }

    /**
     * Unwraps ContextWrapper layers, such as a dialog's theme wrapper, until it reaches an
     * Activity or a context that is not a wrapper. If no activity is found, the result never
     * equals current().
     */
    private static Context owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    /**
     * The order matters: an open drop-down sits above a dialog, and a dialog sits above its
     * activity, so lookups search the topmost window.
     */
    public View root() {
        ListPopupWindow p = dropDown();
        if (p != null) return p.getListView().getRootView();
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    public View view(String idName) {
        // getIdentifier returns 0 for an unknown name, and then no search is made. The exception
        // carries describe() so a failing lookup shows the whole screen.
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        View v = id == 0 ? null : root().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on\n" + describe());
        return v;
    }

    /** Clicks the view with that id, else the shown text; a list row is clicked as the list's item. */
    public void click(String idName) {
        View v;
        // The id lookup comes first. If it fails, the first shown view whose trimmed text equals
        // the argument is used instead, and if that also fails the id lookup's exception is
        // rethrown.
        try {
            v = view(idName);
        } catch (IllegalArgumentException e) {
            v = shownText(root(), idName);
            if (v == null) throw e;
        }
        // Walks up the parents to the nearest AdapterView. A row without its own listener, such as
        // a spinner's drop-down entry, is passed to performItemClick with its position and item
        // id, so the list's OnItemClickListener fires as it would on a tap.
        ViewParent p = v.getParent();
        while (p != null && !(p instanceof AdapterView)) p = p.getParent();
        if (p != null && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) p;
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
        // Follows whatever the click started or finished before returning.
        settle();
    }

    /**
     * Depth-first search in child order. isShown is false when the view or any ancestor is hidden,
     * so hidden subtrees are skipped whole. Matching is exact after trim: text " AZ " matches
     * "AZ", but "AZ EN" does not.
     */
    private static View shownText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    public void back() {
        Dialog d = dialog();
        ListPopupWindow p = dropDown();
        // Back goes first to an open drop-down, then to a dialog, and only then to the activity
        // itself.
        if (p != null) p.dismiss();
        else if (d != null) d.onBackPressed(); else current().onBackPressed();
        settle();
    }

    /** Runs the main looper while clock and real time advance together (the game's timers are real). */
    public void waitFor(long millis) {
        // Works in 100 ms steps that each sleep in real time and then advance the looper clock by
        // the same amount, so delayed main-thread tasks and background threads both move forward.
        // The total rounds up to whole steps: 1500 gives 15 steps, 150 gives 2, and 0 gives none.
        for (long t = 0; t < millis; t += 100) {
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    /** Runs the main looper and gives the loopback network a moment, following activity changes. */
    public void settle() {
        // Twelve rounds with 40 ms sleeps give background work about 480 ms of real time. The
        // looper clock is not advanced, so only tasks that are already due run. The last follow
        // picks up whatever arrived during the final sleep.
        for (int i = 0; i < 12; i++) {
            follow();
            try { Thread.sleep(40); } catch (InterruptedException ignored) { }
        }
        follow();
    }

    private void push(ActivityController<? extends Activity> c) {
        // The old top is paused and stopped before the new one is pushed. Pushing before setup
        // makes current() return the new activity, which follow relies on when it records the
        // request code just after.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(c);
        c.setup();
    }

    private void follow() {
        // The outer loop repeats until a pass neither starts nor finishes anything, because a
        // finished activity's result or a resumed activity may start another.
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        while (changed) {
            changed = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult r;
            Application app = RuntimeEnvironment.getApplication();
            while ((r = shadowOf(app).getNextStartedActivityForResult()) != null) started.add(0, r);
            // Empties the shadow's record of plain starts too, so the next pass does not see these
            // intents again.
            shadowOf(app).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult s : started) {
                changed = true;
                Class<? extends Activity> cls = appActivity(s.intent);
                // The caller is read before any push, so a result goes to the activity that asked
                // for it.
                Activity caller = current();
                if (cls != null) {
                    push(Robolectric.buildActivity(cls, s.intent));
                    requestCodes.put(current(), s.requestCode);
                } else if (s.requestCode >= 0 && caller != null) {
                    // Answers the way the system does for an activity outside the app. The Google
                    // sign-in action gets RESULT_OK with name and email when DeviceAccount.email
                    // is set. Anything else gets RESULT_CANCELED and an empty intent.
                    boolean account = "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(s.intent.getAction())
                            && DeviceAccount.email != null;
                    Intent data = new Intent();
                    if (account) data.putExtra("name", DeviceAccount.name).putExtra("email", DeviceAccount.email);
                    shadowOf(caller).receiveResult(s.intent, account ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                } else {
                    // Examples are a store link or a share chooser. Tests read these back from
                    // external.
                    external.add(s.intent);
                }
            }
            // Taken before any removal. Only this activity was resumed, so only it is paused, and
            // only its finishing hands a result down and resumes the one below.
            Activity top = current();
            // Iterates from the head downwards. Removing through the iterator keeps the iteration
            // valid.
            for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> c = it.next();
                if (!c.get().isFinishing()) continue;
                changed = true;
                it.remove();
                Activity a = c.get();
                if (c.get() == top) c.pause();
                c.stop().destroy();
                // Removed in every case, so the map never keeps a finished activity. A negative
                // code or an absent entry means no result is sent.
                Integer code = requestCodes.remove(a);
                if (a == top && !stack.isEmpty()) {
                    if (code != null && code >= 0)
                        shadowOf(current()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    // Runs onRestart, onStart and onResume on the activity that is now on top. An
                    // empty stack skips this, and current() then returns null.
                    stack.peek().restart().resume();
                }
            }
            // Runs callbacks posted by these lifecycle calls before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> appActivity(Intent intent) {
        // An implicit intent is never treated as an app activity. A class that cannot be loaded
        // also returns null, so that intent is answered or recorded as external.
        if (intent.getComponent() == null) return null;
        try {
            Class<?> c = Class.forName(intent.getComponent().getClassName());
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** What the screen shows: the activity, the dialog, the last toast and the visible texts. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(current() == null ? "-" : current().getClass().getSimpleName()).append('\n');
        if (dialog() != null) sb.append("dialog: showing\n");
        if (dropDown() != null) sb.append("drop-down list: showing\n");
        // ShadowToast keeps the latest toast, so the same text repeats on every call until another
        // toast is shown.
        if (ShadowToast.getTextOfLatestToast() != null) sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        // Advancing shownExternal means each outside intent is printed only once, on the first
        // describe after it was started.
        for (; shownExternal < external.size(); shownExternal++)
            sb.append("outside the app: ").append(external.get(shownExternal).toUri(0)).append('\n');
        if (current() != null) texts(root(), sb);
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Views with no id are listed as "-". Newlines in the text are flattened so each view
            // takes exactly one output line.
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
            sb.append("  ").append(id).append(": ").append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Gives the window the clock's time, as a phone's frame does, so running view animations are drawn as they stand. */
    private static void drawingTime(View root) throws Exception {
        // Reads the view's AttachInfo by reflection and returns if the view is not attached.
        // SystemClock here reports the looper clock, so animations draw at the simulated time.
        Field f = View.class.getDeclaredField("mAttachInfo");
        f.setAccessible(true);
        Object info = f.get(root);
        if (info == null) return;
        Field t = info.getClass().getDeclaredField("mDrawingTime");
        t.setAccessible(true);
        t.set(info, SystemClock.uptimeMillis());
    }

    /** Saves what the screen shows as a PNG under target/screens/ and returns the file (null when no activity is left). */
    public File screenshot() throws Exception {
        if (current() == null) return null; // the app finished its last activity
        View decor = current().getWindow().getDecorView();
        drawingTime(decor);
        // The size is clamped to at least 1 because createBitmap rejects a zero width or height,
        // which a view that was never laid out would have.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            drawingTime(dv);
            // Dims the activity with half-transparent black, then centres the dialog. For example,
            // a 1080-wide bitmap and a 900-wide dialog give an offset of 90.
            canvas.drawColor(0x88000000);
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        ListPopupWindow p = dropDown();
        if (p != null) {
            View pv = p.getListView().getRootView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) pv.getLayoutParams();
            // Clears the dialog's translation so the popup lands at its own window position, taken
            // from its LayoutParams x and y.
            canvas.setMatrix(null);
            canvas.translate(lp.x, lp.y);
            pv.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The pre-increment makes files 001-StartActivity.png, 002-… and so on. The name comes
        // from the activity on top when the picture is taken.
        File f = new File(dir, String.format("%03d-%s.png", ++shot, current().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}

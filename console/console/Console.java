/*
 * Runs the game activity under Robolectric and drives it with commands read one line at a time
 * from standard input. main runs the single JUnit test, session; session registers an SDK
 * listener, sets up the activity and then loops over the input. run handles each line, either as a
 * built-in command or as a method call found by reflection through call and convert. After setup
 * and after every command, report runs the main looper, hands the results of finished activities
 * back to whoever started them, and prints new starts, permission requests, services, toasts and
 * dialogs. The fields opened, askedBy, last and photoOutput carry what report saw to the later
 * open, result and photo commands.
 */
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvafen.mfsdk.UnityActivity;
import com.dorvafen.unisdk.Device;
import com.dorvafen.unisdk.EnumCallback;
import com.dorvafen.unisdk.IUniSDKListener;
import com.dorvafen.unisdk.LoginResult;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.yht.YhtLoginResult;
import com.quabezo.zdxbisdk.mode.Config;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The console example: UnityActivity under Robolectric, driven line by line from standard input as
 * the game's scripts and the device would drive it. See README.md for the commands.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    /**
     * Prefixes that find tries in this order, so a class in an earlier package hides one with the
     * same simple name in a later package.
     */
    private static final String[] PACKAGES = {"com.dorvafen.unisdk.plugin.", "com.dorvafen.unisdk.",
            "com.quabezo.zdxbisdk.", "com.fennebex.fox.", "com.naver.glink.android.sdk.", "com.dorvafen.mfsdk."};

    /**
     * Set in session; its shadow supplies the started activities, services, toasts and
     * permissions, and its content resolver is used by photo.
     */
    private Application app;
    /**
     * The game activity's controller: pause, resume and restart act on it, and top falls back to
     * it.
     */
    private ActivityController<UnityActivity> game;
    /** Activities opened here, newest last, with who asked for them and under which request code. */
    private final List<Object[]> opened = new ArrayList<>();
    /**
     * Request code mapped to the activity that was on top when report saw a start for result with
     * that code. A later start with the same code replaces the entry, and entries are never
     * removed.
     */
    private final Map<Integer, Activity> askedBy = new HashMap<>();
    /**
     * {intent, request code or -1, starter or null} of the newest start that report printed. Each
     * later start overwrites it, so only the newest one can be opened, and a successful open
     * clears it.
     */
    private Object[] last;
    /**
     * EXTRA_OUTPUT of the latest image-capture intent; the photo command writes into it.
     */
    private Uri photoOutput;
    /**
     * How many toasts and dialogs have been printed so far; report prints only the entries of the
     * growing shadow lists past these counts.
     */
    private int toasts, dialogs;

    /**
     * Goes through JUnitCore so that the Robolectric runner builds the Android environment. Prints
     * each failure's trace and exits with 0 on success, 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Points Config.url at the /bi/logs path of a StandInServer started here.
        Config.url = StandInServer.start().url("/bi/logs");
        Device.installBilling();
        // Registered before the activity is set up, so any result that start-up raises is printed.
        // Only onResult prints; the other callbacks do nothing.
        UniSDK.getInstance().setSDKListener(new IUniSDKListener() {
            public void sendCallback(EnumCallback type, String msg) { }
            public void onResult(int code, String msg) { System.out.println("sdk result: " + code + " " + msg); }
            public void onLoginResult(LoginResult result) { }
            public void onSwitchAccount() { }
            public void onSwitchAccount(LoginResult result) { }
            public void onLogout() { }
            public void onYhtResult(LoginResult result, YhtLoginResult yhtResult) { }
        });
        // setup() takes the activity from create through resume.
        game = Robolectric.buildActivity(UnityActivity.class).setup();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Blank lines and lines starting with # are skipped with no echo and no report. A failing
        // command is printed and the session goes on. For a reflective call, the cause is shown
        // rather than the InvocationTargetException that wraps it. report runs even after a failed
        // command.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line);
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            report();
        }
    }

    /**
     * Scans from the newest opened activity back and returns the first one that is not finishing.
     * Example: with opened [A, B] where B is finishing, this returns A; if every one is finishing,
     * it returns the game.
     */
    private Activity top() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity a = ((ActivityController<?>) opened.get(i)[0]).get();
            if (!a.isFinishing()) return a;
        }
        return game.get();
    }

    private void run(String line) throws Exception {
        // rest is everything after the first word, trimmed, with its inner spacing kept. This lets
        // photo paths and JSON arguments contain spaces.
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "open": open(); return;
            case "result": {
                Intent data = new Intent();
                // The form is result <requestCode> <resultCode> [key=value ...]. Each pair is
                // split at its first '=': data sets the intent's Uri, a value containing "://"
                // becomes a Uri extra, and any other value becomes a String extra. A word with no
                // '=' makes kv[1] throw, and session prints that as an error.
                for (int i = 3; i < words.length; i++) {
                    String[] kv = words[i].split("=", 2);
                    if (kv[0].equals("data")) data.setData(Uri.parse(kv[1]));
                    else if (kv[1].contains("://")) data.putExtra(kv[0], Uri.parse(kv[1]));
                    else data.putExtra(kv[0], kv[1]);
                }
                int code = Integer.parseInt(words[1]);
                // Sent to the activity recorded for that request code, or to the current top
                // activity when the code was never recorded.
                Activity to = askedBy.containsKey(code) ? askedBy.get(code) : top();
                deliver(to, code, Integer.parseInt(words[2]), data);
                return;
            }
            case "click": {
                Activity a = top();
                // The word is a view id's resource name, looked up in the top activity's package.
                View v = a.findViewById(a.getResources().getIdentifier(words[1], "id", a.getPackageName()));
                if (v == null) throw new IllegalArgumentException("no view " + words[1] + " on " + a.getClass().getSimpleName());
                v.performClick();
                return;
            }
            case "button": {
                // positive maps to -1, negative to -2 and any other word to -3, which are
                // DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL. getButton
                // is looked up reflectively because Dialog itself does not declare it.
                int which = words[1].equals("positive") ? -1 : words[1].equals("negative") ? -2 : -3;
                Dialog d = ShadowDialog.getLatestDialog();
                ((View) d.getClass().getMethod("getButton", int.class).invoke(d, which)).performClick();
                return;
            }
            case "permission": {
                // Answers the game activity's last permission request. grant grants every
                // requested permission. Any other word sets shouldShowRequestPermissionRationale:
                // true for deny, false otherwise (such as never). Every result in the answer is
                // then granted or denied alike.
                ShadowActivity.PermissionsRequest req = shadowOf(game.get()).getLastRequestedPermission();
                int[] results = new int[req.requestedPermissions.length];
                for (String p : req.requestedPermissions) {
                    if (words[1].equals("grant")) shadowOf(app).grantPermissions(p);
                    else shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, words[1].equals("deny"));
                }
                java.util.Arrays.fill(results, words[1].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // the platform's answer, which also clears the pending request
                dispatch(game.get(), "@android:requestPermissions:", req.requestCode, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                return;
            }
            case "photo": {
                // photo <path> copies that local file's bytes into the Uri the latest
                // image-capture intent asked for.
                try (java.io.OutputStream out = app.getContentResolver().openOutputStream(photoOutput)) {
                    out.write(java.nio.file.Files.readAllBytes(new java.io.File(rest).toPath()));
                }
                return;
            }
            case "pause": game.pause(); return;
            case "resume": game.resume(); return;
            // restart stops the game and brings it back through restart and resume.
            case "restart": game.pause().stop().restart().resume(); return;
            case "wait": {
                // wait <ms> moves in 50 ms steps, sleeping in real time and advancing the main
                // looper's clock by the same amount so that delayed posts run. Example: wait 120
                // runs steps at t = 0, 50 and 100, which is 150 ms in all.
                for (long t = 0; t < Long.parseLong(words[1]); t += 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                return;
            }
            default:
        }
        // Any other word is a method call. With no dot, the method is called on the game activity.
        // Otherwise the class named before the last dot is found through find and the method after
        // the dot is called. Example: UniSDK.getAppID calls getAppID with no target, so call uses
        // getInstance().
        int dot = words[0].lastIndexOf('.');
        if (dot < 0) {
            call(game.get(), UnityActivity.class, words[0], rest);
        } else {
            Class<?> cls = find(words[0].substring(0, dot));
            String name = words[0].substring(dot + 1);
            call(null, cls, name, rest);
        }
    }

    /**
     * Returns the first PACKAGES prefix that resolves. If none does, the name is tried as given,
     * which lets a fully qualified name work, and that last lookup's ClassNotFoundException is
     * what escapes.
     */
    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return Class.forName(name);
    }

    /** Calls the method by name; a static one as it is, else on target or getInstance(). */
    private void call(Object target, Class<?> cls, String name, String rest) throws Exception {
        // Takes the first public method, inherited ones included, whose name matches and whose
        // count of non-Context parameters equals the number of words. getMethods has no fixed
        // order, so among overloads with the same count, which one is picked is not fixed.
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name)) continue;
            Class<?>[] types = m.getParameterTypes();
            int plain = 0;
            for (Class<?> t : types) if (!Context.class.isAssignableFrom(t)) plain++;
            // rest is split into at most plain pieces, so the last parameter takes the rest of the
            // line. If plain is 0, no words are taken, so extra words after a no-argument method
            // are ignored. Too few words leave args shorter than plain, and that overload is
            // skipped.
            String[] args = rest.isEmpty() || plain == 0 ? new String[0] : rest.split("\\s+", plain);
            if (plain != args.length) continue;
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                // A Context parameter takes no word and is filled with
                // UnityPlayer.currentActivity.
                if (Context.class.isAssignableFrom(types[i])) values[i] = UnityPlayer.currentActivity;
                else values[i] = convert(types[i], args[a++]);
            }
            // A static method gets no receiver. An instance method uses the given target, or else
            // the class's static getInstance(), which must exist.
            Object on = Modifier.isStatic(m.getModifiers()) ? null
                    : target != null ? target : cls.getMethod("getInstance").invoke(null);
            Object value = m.invoke(on, values);
            // Non-void results are printed, a null result as "= null".
            if (m.getReturnType() != void.class) System.out.println("= " + value);
            return;
        }
        throw new NoSuchMethodException(cls.getSimpleName() + "." + name + " for: " + rest);
    }

    /** A word as the parameter's type; the last parameter takes the rest of the line (JSON for a map). */
    private static Object convert(Class<?> type, String s) throws Exception {
        // The JSON object's values are read with getString into a String-to-String HashMap.
        if (Map.class.isAssignableFrom(type)) {
            HashMap<String, String> map = new HashMap<>();
            JSONObject json = new JSONObject(s);
            for (java.util.Iterator<String> k = json.keys(); k.hasNext(); ) {
                String key = k.next();
                map.put(key, json.getString(key));
            }
            return map;
        }
        // Only these primitive types are parsed; any other parameter type gets the raw word.
        // Boolean.parseBoolean gives false for anything but "true", ignoring case.
        if (type == int.class) return Integer.parseInt(s);
        if (type == long.class) return Long.parseLong(s);
        if (type == float.class) return Float.parseFloat(s);
        if (type == double.class) return Double.parseDouble(s);
        if (type == boolean.class) return Boolean.parseBoolean(s);
        return s;
    }

    /** Opens what the app last asked to start, an activity or service in this process. */
    private void open() throws Exception {
        // A service is created and given onStartCommand with flags 0 and start id 1. An activity
        // is set up and pushed on opened along with its request code and starter. An implicit
        // intent is refused. last is cleared only after one of these succeeds, so a failed open
        // can be tried again.
        if (last == null) throw new IllegalStateException("nothing was asked to start");
        Intent intent = (Intent) last[0];
        Class<?> cls = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        if (cls != null && Service.class.isAssignableFrom(cls)) {
            Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
        } else if (cls != null && Activity.class.isAssignableFrom(cls)) {
            opened.add(new Object[]{Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup(), last[1], last[2]});
        } else {
            throw new IllegalStateException("outside this app; answer it with: result <requestCode> <resultCode> [key=value ...]");
        }
        last = null;
    }

    private void deliver(Activity to, int requestCode, int resultCode, Intent data) throws Exception {
        // Prints the routing, then delivers with who set to null, which means the activity's own
        // request.
        System.out.println("result " + requestCode + " " + resultCode + " to " + to.getClass().getSimpleName());
        dispatch(to, null, requestCode, resultCode, data);
    }

    /** Hands a result to the activity as the platform does; who is null for an activity's own request. */
    private static void dispatch(Activity to, String who, int requestCode, int resultCode, Intent data) throws Exception {
        // dispatchActivityResult is not public, so it is found by this exact parameter list and
        // made accessible. "console" is passed as the last String argument.
        Method m = Activity.class.getDeclaredMethod("dispatchActivityResult",
                String.class, int.class, int.class, Intent.class, String.class);
        m.setAccessible(true);
        m.invoke(to, who, requestCode, resultCode, data, "console");
    }

    /** Runs the main looper, hands finished screens' results back, and prints what came up. */
    private void report() throws Exception {
        // Runs everything the command posted to the main thread, so the starts, toasts and dialogs
        // it caused are queued before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Iterates over a copy because finished entries are removed as it goes. The result is
        // handed back only when the entry has a request code of 0 or more and a starter, which
        // rules out a plain startActivity (-1). The activity is then destroyed and the looper
        // idled so its teardown runs.
        for (Object[] o : new ArrayList<>(opened)) {
            ActivityController<?> c = (ActivityController<?>) o[0];
            if (!c.get().isFinishing()) continue;
            opened.remove(o);
            System.out.println("finished: " + c.get().getClass().getSimpleName());
            if ((int) o[1] >= 0 && o[2] != null) {
                deliver((Activity) o[2], (int) o[1], shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
            }
            c.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<Intent, Integer> codes = new HashMap<>();
        // Request codes come from the top activity's started-for-result queue, taken after
        // finished activities are gone.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            codes.put(r.intent, r.requestCode);
        }
        // Each started activity is read once from the app-wide queue. A permission request is only
        // printed, with a hint, and never becomes last.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                System.out.println("permission request: " + java.util.Arrays.toString(
                        i.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (answer it: permission grant|deny|never)");
                continue;
            }
            Integer code = null;
            // Matched with filterEquals, which compares action, data, type, class, package and
            // categories but not extras; the last matching entry wins.
            for (Map.Entry<Intent, Integer> e : codes.entrySet()) if (e.getKey().filterEquals(i)) code = e.getValue();
            if (code != null) askedBy.put(code, top());
            // The Uri is kept so that a later photo command can fill it.
            if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) {
                photoOutput = i.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            }
            last = new Object[]{i, code == null ? -1 : code, top()};
            // A missing or negative code prints no "for result" suffix.
            System.out.println("started: " + describe(i) + (code == null || code < 0 ? "" : " for result " + code));
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Only a service with an explicit component can be opened, so an implicit one is
            // printed and not recorded.
            if (i.getComponent() != null) last = new Object[]{i, -1, null};
            System.out.println("started service: " + describe(i));
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // Falls back to the latest toast's text when the shadow field cannot be read.
            Object text = toastText(shown.get(toasts));
            System.out.println("toast: " + (text != null ? text : ShadowToast.getTextOfLatestToast()));
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++) {
            List<String> texts = new ArrayList<>();
            // Lists the visible non-empty texts in the dialog's view tree.
            texts(shownDialogs.get(dialogs).getWindow().getDecorView(), texts);
            System.out.println("dialog: " + texts);
        }
    }

    /**
     * Reads the private text field of the toast's shadow reflectively; any failure returns null.
     */
    private static Object toastText(Toast toast) {
        try {
            java.lang.reflect.Field f = Shadow.extract(toast).getClass().getDeclaredField("text");
            f.setAccessible(true);
            return f.get(Shadow.extract(toast));
        } catch (Exception e) {
            return null;
        }
    }

    private static void texts(View v, List<String> out) {
        // An invisible or gone view is skipped along with its whole subtree, so a visible child
        // under a hidden parent is not listed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String describe(Intent i) {
        // Gives a form like "{ action=android.intent.action.VIEW data=<uri> key=value }". An
        // Intent extra is described recursively inside the braces.
        StringBuilder sb = new StringBuilder("{");
        if (i.getAction() != null) sb.append(" action=").append(i.getAction());
        if (i.getData() != null) sb.append(" data=").append(i.getData());
        if (i.getComponent() != null) sb.append(" class=").append(i.getComponent().getClassName());
        if (i.getPackage() != null) sb.append(" package=").append(i.getPackage());
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String k : extras.keySet()) {
                Object v = extras.get(k);
                sb.append(' ').append(k).append('=').append(v instanceof Intent ? describe((Intent) v) : v);
            }
        }
        return sb.append(" }").toString();
    }
}

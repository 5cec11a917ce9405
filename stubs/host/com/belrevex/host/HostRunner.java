/* The start (DESIGN.md, README): runs the game host under Robolectric and plays the Unity engine's and the device's
 * part from a script, one command a line. Not a test: surefire runs it only when named, as stubs/start.sh does (host.script). */
package com.belrevex.host;

import static android.content.pm.PackageManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostDevice.ProcessMemory.class, HostDevice.Starts.class})
public class HostRunner {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The activities started, oldest first. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What the app started outside itself (another app, the browser, a system screen) while the user is there, and the screen left. */
    private ShadowActivity.IntentForResult outside;
    private ActivityController<? extends Activity> left;
    private Activity game;
    private String screen = "";
    private int toasts;

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("host.script")));
        BackendServer.start();
        mountStorage();
        HostDevice.addBrowser(app);
        int i = 0;
        // the script's leading set lines are in force from the launch on, as settings of the device and the server
        while (i < lines.size() && lines.get(i).trim().matches("(#|set\\s).*|")) {
            play(lines.get(i++).trim());
        }
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (i < lines.size() && !ShadowProcess.wasKilled(Process.myPid())) {
            play(lines.get(i++).trim());
        }
        System.out.print(ShadowProcess.wasKilled(Process.myPid()) ? "process killed\n" : "");
    }

    /** A device whose external storage is mounted, with DCIM, the OBB and the app's files dirs under it as on devices. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files").mkdirs();
    }

    private void play(String line) {
        if (!line.isEmpty() && !line.startsWith("#")) {
            System.out.println("> " + line);
            try {
                String result = command(line);
                System.out.print(result != null ? "= " + result + "\n" : "");
                if (!stack.isEmpty()) {
                    settle();
                }
            } catch (Exception e) {
                System.out.println("! " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
        }
    }

    private String command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] pair = (rest + " ").split("\\s+", 2);
        pair[1] = pair[1].trim();
        switch (words[0]) {
            case "type": ((TextView) view(pair[0])).setText(pair[1]); return null;
            case "code": ((TextView) view(pair[0])).setText(Objects.requireNonNull(BackendServer.SENT_CODES.get(pair[1]), "no code sent to " + pair[1])); return null;
            case "click": click(view(pair[0]), pair[1]); return null;
            case "back": if (outside != null) { comeBack("result", "cancel"); } else if (dialog() != null) { dialog().onBackPressed(); } else { top().onBackPressed(); } return null;
            case "result": case "grant": case "deny": comeBack(words[0], rest); return null;
            case "set": System.setProperty(pair[0], pair[1]); return null;
            case "wait":
                for (long t = 0; t < Long.parseLong(rest); t += 10) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    settle();
                }
                return null;
            case "screen": return screen + " " + texts(top().getWindow().getDecorView()) + " | toast " + ShadowToast.getTextOfLatestToast();
            case "launch": start(new Intent(app, Class.forName(rest))); return null;
            default: return call(words[0], rest);
        }
    }

    /** Calls a public method of the top activity, else of the game activity, as Unity would, the arguments converted. */
    private String call(String name, String rest) throws Exception {
        for (Activity target : Arrays.asList(top(), game)) {
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                int words = (int) Arrays.stream(types).filter(type -> !Context.class.isAssignableFrom(type)).count();
                String[] args = words == 0 ? new String[0] : rest.split("\\s+", words);
                if (method.getName().equals(name) && args.length == words) {
                    Object[] values = new Object[types.length];
                    for (int i = 0, a = 0; i < types.length; i++) {
                        values[i] = Context.class.isAssignableFrom(types[i]) ? target : value(types[i], args[a++]);
                    }
                    Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, values);
                    return method.getReturnType() == void.class ? null : result instanceof byte[] ? "byte[" + ((byte[]) result).length + "]"
                            : result instanceof int[] ? Arrays.toString((int[]) result) : String.valueOf(result);
                }
            }
        }
        throw new IllegalArgumentException("no public method " + name + " for these arguments");
    }

    private static Object value(Class<?> type, String text) {
        text = text.equals("\"\"") ? "" : text;
        switch (type.getName()) {
            case "int": case "java.lang.Integer": return Integer.parseInt(text);
            case "boolean": case "java.lang.Boolean": return Boolean.parseBoolean(text);
            case "double": return Double.parseDouble(text);
            default: return type == Uri.class ? Uri.parse(text) : text;
        }
    }

    /** A touch on the view, or on a row of a list view; a disabled view takes none. */
    private static void click(View view, String row) {
        if (!view.isEnabled()) {
            throw new IllegalStateException("disabled: " + view.getResources().getResourceEntryName(view.getId()));
        } else if (row.isEmpty()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view;
            int position = Integer.parseInt(row);
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        }
    }

    /**
     * The user comes back from outside the app: the screen that asked gets the answer as the system gives it (a permission
     * dialog's grant, else each permission denied; else ok with an optional data Uri or file path, or cancel), and the screen
     * left comes back through its lifecycle, unless it finished meanwhile.
     */
    private void comeBack(String how, String answer) {
        ShadowActivity.IntentForResult request = Objects.requireNonNull(outside, "not outside the app");
        String[] names = request.intent.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
        Intent data = null;
        if (names != null || !how.equals("result")) {
            int[] results = new int[Objects.requireNonNull(names, "no permission request").length];
            Arrays.fill(results, how.equals("grant") ? PERMISSION_GRANTED : PERMISSION_DENIED);
            shadowOf(app).grantPermissions(how.equals("grant") ? names : new String[0]);
            data = new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        } else if (answer.matches("ok(\\s.*)?")) {
            String uri = answer.substring(2).trim();
            data = new Intent().setData(uri.isEmpty() ? null : uri.contains(":") ? Uri.parse(uri) : Uri.fromFile(new File(uri)));
        } else if (!answer.equals("cancel")) {
            throw new IllegalArgumentException("result ok [uri] | result cancel");
        }
        outside = null;
        boolean returning = stack.contains(left);
        if (returning && names == null) {
            left.restart();
        }
        Activity waiting = HostDevice.Starts.waiting(request.intent);
        if (waiting != null) {
            shadowOf(waiting).receiveResult(request.intent, data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }
        if (returning) {
            left.resume();
        }
    }

    /** A view by id name (the app's ids, else the framework's): in a shown popup window, else on the top dialog, else the top activity. */
    private View view(String idName) {
        if (outside != null) {
            throw new IllegalStateException("outside the app: result, back, grant or deny first");
        }
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        id = id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android");
        View popup = popup();
        View found = popup != null ? popup.findViewById(id) : null;
        found = found != null ? found : (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView().findViewById(id);
        return Objects.requireNonNull(found, "no view " + idName + " on screen");
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        stack.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
        game = game == null && top().getClass().getName().equals("com.belrevex.ft.MainActivity") ? top() : game;
        settle();
    }

    /** Runs the main looper, follows activities started and finished, prints screen changes and toasts. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        int top = stack.size() - 1;
        if (started != null && started.intent.getComponent() != null && app.getPackageName().equals(started.intent.getComponent().getPackageName())) {
            start(started.intent);
        } else if (started != null) {
            System.out.println("leaves the app: " + started.intent + " (request " + started.requestCode + ")");
            // the screen is left: paused behind a permission request's dialog, else stopped
            left = outside != null ? left : ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction()) ? stack.get(top).pause() : stack.get(top).pause().stop();
            outside = started;
            settle();
        } else if (top > 0 && top().isFinishing()) {
            Activity finished = stack.remove(top).pause().stop().destroy().get();
            Activity waiting = HostDevice.Starts.waiting(finished.getIntent());
            if (waiting != null) {
                shadowOf(waiting).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            settle();
        } else {
            View popup = popup();
            String now = top().getClass().getSimpleName() + (dialog() != null ? " + dialog " + texts(dialog().getWindow().getDecorView()) : "")
                    + (popup != null ? " + popup " + texts(popup) : "");
            System.out.print(now.equals(screen) ? "" : "screen: " + now + "\n");
            screen = now;
            System.out.print(ShadowToast.shownToastCount() > toasts ? "toast: " + ShadowToast.getTextOfLatestToast() + "\n" : "");
            toasts = ShadowToast.shownToastCount();
        }
    }

    private Activity top() { return stack.get(stack.size() - 1).get(); }

    private static Dialog dialog() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).reduce((first, second) -> second).orElse(null);
    }

    /** The content of a shown popup window, laid out within the top activity's window (Robolectric shows it in none). */
    private View popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        View content = popup.getContentView(), window = top().getWindow().getDecorView();
        content.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    /** The visible texts under a view, each as id="text" (the id left out when it has none). */
    private String texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.add(texts(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + "=" : "") + "\"" + ((TextView) view).getText() + "\"");
        }
        texts.removeIf(String::isEmpty);
        return String.join(" ", texts);
    }
}

/*
 * The start (DESIGN.md "The start"): runs the game host under Robolectric and plays the Unity
 * engine's part from a script, one command a line (see README). Not a test: surefire runs it only
 * when named, e.g. bash stubs/start.sh stubs/session.txt (system property host.script).
 */
package com.belrevex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostRunner {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The activities started, oldest first, with the request code each was started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private Activity game;
    private String screen = "";
    private int toasts;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("host.script")));
        BackendServer.start();
        mountStorage();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        for (String line : lines) {
            if (ShadowProcess.wasKilled(Process.myPid())) {
                System.out.println("process killed");
                return;
            }
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                String result = command(line.trim());
                if (result != null) {
                    System.out.println("= " + result);
                }
                settle();
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("! " + cause);
            }
        }
    }

    /** A device whose external storage is mounted, the OBB dir under it as on devices. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
    }

    private String command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] pair = rest.split("\\s+", 2);
        switch (words[0]) {
            case "type": ((TextView) view(pair[0])).setText(pair.length > 1 ? pair[1] : ""); return null;
            case "click": view(rest).performClick(); return null;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top().onBackPressed();
                }
                return null;
            case "grant": case "deny": answer(words[0].equals("grant")); return null;
            case "set": System.setProperty(pair[0], pair.length > 1 ? pair[1] : ""); return null;
            case "wait":
                for (long t = 0; t < Long.parseLong(rest); t += 10) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    settle();
                }
                return null;
            case "screen": return screen + " " + texts(top().getWindow().getDecorView())
                    + (dialog() != null ? " | dialog " + texts(dialog().getWindow().getDecorView()) : "")
                    + " | toast " + ShadowToast.getTextOfLatestToast();
            case "launch": start(new Intent(app, Class.forName(rest)), -1); return null;
            default: return call(words[0], rest);
        }
    }

    /** Calls a public method of the game activity as Unity would, the arguments converted. */
    private String call(String name, String rest) throws Exception {
        for (Method method : game.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            int words = (int) Arrays.stream(types).filter(type -> !Context.class.isAssignableFrom(type)).count();
            String[] args = words == 0 ? new String[0] : rest.split("\\s+", words);
            if (!method.getName().equals(name) || args.length != words) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                values[i] = Context.class.isAssignableFrom(types[i]) ? game : value(types[i], args[a++]);
            }
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : game, values);
            return method.getReturnType() == void.class ? null : result instanceof byte[] ? "byte[" + ((byte[]) result).length + "]"
                    : result instanceof int[] ? Arrays.toString((int[]) result) : String.valueOf(result);
        }
        throw new IllegalArgumentException("no public method " + name + " for these arguments");
    }

    private static Object value(Class<?> type, String text) {
        text = text.equals("\"\"") ? "" : text;
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        }
        return type == Uri.class ? Uri.parse(text) : text;
    }

    private void answer(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || request == answered) {
            throw new IllegalStateException("no permission request pending");
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        id = id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android");
        View view = (dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView()).findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return view;
    }

    private void start(Intent intent, int requestCode) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        stack.add(controller);
        requestCodes.add(requestCode);
        if (game == null && controller.get().getClass().getName().equals("com.belrevex.ft.MainActivity")) {
            game = controller.get();
        }
        settle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, follows activities started and finished, prints screen changes. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        if (started != null) {
            if (started.intent.getComponent() != null && started.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                start(started.intent, started.requestCode);
            } else {
                System.out.println("leaves the app: " + started.intent + " (request " + started.requestCode + ")");
            }
            return;
        }
        int top = stack.size() - 1;
        if (top > 0 && stack.get(top).get().isFinishing()) {
            Activity finished = stack.remove(top).pause().stop().destroy().get();
            int requestCode = requestCodes.remove(top);
            if (requestCode >= 0) {
                shadowOf(top()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            settle();
            return;
        }
        String now = top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : "");
        if (!now.equals(screen)) {
            screen = now;
            System.out.println("screen: " + now + (dialog() != null ? " " + texts(dialog().getWindow().getDecorView()) : ""));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private Activity top() { return stack.get(stack.size() - 1).get(); }

    private static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The visible texts under a view, each as id="text" (id left out when it has none). */
    private String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                out.append(out.length() > 0 && !child.isEmpty() ? " " : "").append(child);
            }
            return out.toString();
        }
        if (!(view instanceof TextView) || !view.isShown() || ((TextView) view).getText().length() == 0) {
            return "";
        }
        String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + "=" : "";
        return id + "\"" + ((TextView) view).getText() + "\"";
    }
}

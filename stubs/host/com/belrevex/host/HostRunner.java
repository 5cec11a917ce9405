/* The start (DESIGN.md, README): runs the game host under Robolectric and plays the Unity engine's part from a
 * script, one command a line. Not a test: surefire runs it only when named, as stubs/start.sh does (host.script). */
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
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HostRunner {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The activities started, oldest first, and the request code each was started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private Activity game;
    private String screen = "";
    private int toasts;

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("host.script")));
        BackendServer.start();
        mountStorage();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        for (int i = 0; i < lines.size() && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            String line = lines.get(i).trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                try {
                    String result = command(line);
                    System.out.print(result != null ? "= " + result + "\n" : "");
                    settle();
                } catch (Exception e) {
                    System.out.println("! " + (e instanceof InvocationTargetException ? e.getCause() : e));
                }
            }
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

    private String command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] pair = (rest + " ").split("\\s+", 2);
        switch (words[0]) {
            case "type": ((TextView) view(pair[0])).setText(pair[1].trim()); return null;
            case "click": view(rest).performClick(); return null;
            case "back": if (dialog() != null) { dialog().onBackPressed(); } else { top().onBackPressed(); } return null;
            case "grant": case "deny": answer(words[0].equals("grant")); return null;
            case "set": System.setProperty(pair[0], pair[1].trim()); return null;
            case "wait":
                for (long t = 0; t < Long.parseLong(rest); t += 10) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    settle();
                }
                return null;
            case "screen": return screen + " " + texts(top().getWindow().getDecorView()) + " | toast " + ShadowToast.getTextOfLatestToast();
            case "launch": start(new Intent(app, Class.forName(rest)), -1); return null;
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

    private void answer(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        Objects.requireNonNull(request, "no permission request");
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A view by id name (the app's ids, else the framework's), on the top dialog, else the top activity. */
    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        id = id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android");
        View root = (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
        return Objects.requireNonNull(root.findViewById(id), "no view " + idName + " on screen");
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws Exception {
        stack.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
        requestCodes.add(requestCode);
        game = game == null && top().getClass().getName().equals("com.belrevex.ft.MainActivity") ? top() : game;
        settle();
    }

    /** Runs the main looper, follows activities started and finished, prints screen changes and toasts. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        int top = stack.size() - 1;
        if (started != null && started.intent.getComponent() != null && app.getPackageName().equals(started.intent.getComponent().getPackageName())) {
            start(started.intent, started.requestCode);
        } else if (started != null) {
            System.out.println("leaves the app: " + started.intent + " (request " + started.requestCode + ")");
        } else if (top > 0 && top().isFinishing()) {
            Activity finished = stack.remove(top).pause().stop().destroy().get();
            if (requestCodes.remove(top) >= 0) {
                shadowOf(top()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            settle();
        } else {
            String now = top().getClass().getSimpleName() + (dialog() != null ? " + dialog " + texts(dialog().getWindow().getDecorView()) : "");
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

    /** The visible texts under a view, each as id="text" (the id left out when it has none). */
    private String texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.add(texts(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add((view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + "=" : "") + "\"" + ((TextView) view).getText() + "\"");
        }
        texts.removeIf(String::isEmpty);
        return String.join(" ", texts);
    }
}

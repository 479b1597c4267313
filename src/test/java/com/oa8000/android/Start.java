package com.oa8000.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oa8000.android.login.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The start: runs the app's launcher activity under Robolectric (the host) against the stand-in
 * server, and plays the host's part only: it follows every activity the app starts, runs the main
 * looper and the app's background work, and saves the top window as a PNG under target/screens/
 * after each step. Steps come from a text file, one a line: {@code type <view id> <text>},
 * {@code click <view id>}, {@code item <list view id> <position>}, {@code back}, {@code wait <ms>};
 * {@code ${port}} in a line stands for the stand-in server's port.
 * Usage: mvn test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.oa8000.android.Start -Dexec.args=start/signin.txt
 */
public class Start {

    static String stepsFile;

    public static void main(String[] args) {
        stepsFile = args.length > 0 ? args[0] : "start/signin.txt";
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private final java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();
        private int shot;

        @Test
        public void run() throws Exception {
            int port = StandInServer.start();
            new File("target/screens").mkdirs();
            stack.push(Robolectric.buildActivity(WelcomeActivity.class).setup());
            settle(1500);
            screenshot("start");
            List<String> steps = Files.readAllLines(new File(stepsFile).toPath(), StandardCharsets.UTF_8);
            for (String line : steps) {
                line = line.trim().replace("${port}", String.valueOf(port));
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("step: " + line);
                String[] parts = line.split(" ", 3);
                switch (parts[0]) {
                    case "type":
                        ((TextView) view(parts[1])).setText(parts.length > 2 ? parts[2] : "");
                        break;
                    case "click":
                        view(parts[1]).performClick();
                        break;
                    case "item":
                        AdapterView<?> list = (AdapterView<?>) view(parts[1]);
                        int position = Integer.parseInt(parts[2]);
                        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
                                position, list.getItemIdAtPosition(position));
                        break;
                    case "back":
                        top().onBackPressed();
                        break;
                    case "wait":
                        settle(Integer.parseInt(parts[1]));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step: " + line);
                }
                settle(1000);
                screenshot(parts[0] + (parts.length > 1 ? "-" + parts[1] : ""));
            }
            System.out.println("top activity: " + top().getClass().getName());
            for (String call : StandInServer.calls()) {
                System.out.println("server: " + call);
            }
        }

        private Activity top() {
            return stack.peek().get();
        }

        /** A view of the showing dialog, else of the top activity. */
        private View view(String name) {
            int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view == null) {
                view = top().findViewById(id);
            }
            if (view == null) {
                throw new IllegalStateException("no view " + name + " on " + top().getClass().getSimpleName());
            }
            return view;
        }

        /** Runs the main looper and background work for a while, following started and finished activities. */
        private void settle(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                follow();
                Thread.sleep(20);
            }
        }

        private void follow() {
            Activity top = top();
            Intent next = null;
            boolean forResult = false;
            var forResultIntent = shadowOf(top).getNextStartedActivityForResult();
            if (forResultIntent != null) {
                next = forResultIntent.intent;
                forResult = true;
            } else {
                next = shadowOf(top.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    if (!top.isFinishing()) {
                        stack.peek().pause().stop();
                    }
                    ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
                    stack.push(started);
                    if (forResult) {
                        requests.put(started.get(), next);
                    }
                    System.out.println("started: " + type.getName());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                Activity finished = done.get();
                done.pause().stop().destroy();
                Activity below = stack.peek().get();
                Intent request = requests.remove(finished);
                if (request != null) {
                    shadowOf(below).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                if (!below.isFinishing()) {
                    stack.peek().restart().start().resume();
                }
            }
        }

        private void screenshot(String name) throws Exception {
            View root = top().getWindow().getDecorView();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                root = dialog.getWindow().getDecorView();
            }
            int width = Math.max(root.getWidth(), 1);
            int height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(String.format("target/screens/%02d-%s.png", ++shot, name.replaceAll("[^A-Za-z0-9_-]", "_")));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file + " (" + top().getClass().getSimpleName() + ")");
        }
    }
}

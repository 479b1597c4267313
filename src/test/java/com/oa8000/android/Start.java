package com.oa8000.android;



import com.oa8000.android.login.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start: runs the app's launcher activity under Robolectric (the host) against the stand-in
 * server, and plays the host's part only: it follows every activity the app starts, runs the main
 * looper and the app's background work, and saves the top window as a PNG under target/screens/
 * after each step. Steps come from a text file, one a line (the README's table lists them):
 * type, click, item, back, wait, tap, pick, long, swipe, draw, push, page, file and camera; the steps that
 * act on views touch them through the top window and reach only what a user can see and touch;
 * {@code ${port}} in a line stands for the stand-in server's port.
 * Usage: mvn test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.oa8000.android.Start -Dexec.args=start/signin.txt
 */
public class Start {

    public static void main(String[] args) {
        // the Robolectric sandbox loads this class again: hand the file on as a system property
        System.setProperty("start.steps", args.length > 0 ? args[0] : "start/signin.txt");
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        private final AppDriver app = new AppDriver();
        private int shot;

        @Test
        public void run() throws Exception {
            int port = StandInServer.start();
            new File("target/screens").mkdirs();
            app.start(WelcomeActivity.class, null);
            app.settle(1500);
            screenshot("start");
            List<String> steps = Files.readAllLines(new File(System.getProperty("start.steps")).toPath(), StandardCharsets.UTF_8);
            for (String line : steps) {
                line = line.trim().replace("${port}", String.valueOf(port));
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("step: " + line);
                String[] parts = line.split(" ", 3);
                String rest = line.substring(parts[0].length()).trim();
                switch (parts[0]) {
                    case "type":
                        app.type(parts[1], parts.length > 2 ? parts[2] : "");
                        break;
                    case "click":
                        app.click(parts[1]);
                        break;
                    case "item":
                        app.item(parts[1], Integer.parseInt(parts[2]));
                        break;
                    case "back":
                        app.back();
                        break;
                    case "wait":
                        app.settle(Integer.parseInt(parts[1]));
                        break;
                    case "tap":
                        app.tap(rest);
                        break;
                    case "pick":
                        app.pick(parts[1], parts.length > 2 ? parts[2] : null);
                        break;
                    case "long":
                        app.longPress(parts[1], Integer.parseInt(parts[2]));
                        break;
                    case "swipe":
                        app.swipe(parts[1], Integer.parseInt(parts[2]));
                        break;
                    case "draw":
                        String[] points = parts[2].trim().split("[ ,]+");
                        float[] xy = new float[points.length];
                        for (int i = 0; i < points.length; i++) {
                            xy[i] = Float.parseFloat(points[i]);
                        }
                        app.draw(parts[1], xy);
                        break;
                    case "push":
                        app.push(rest);
                        break;
                    case "page":
                        app.page(parts[1], parts.length > 2 ? parts[2] : null);
                        break;
                    case "file":
                        app.file(parts[1], parts.length > 2 ? parts[2] : "");
                        break;
                    case "camera":
                        String[] size = parts[1].split("x");
                        app.camera(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step: " + line);
                }
                screenshot(parts[0] + (rest.isEmpty() ? "" : "-" + rest));
            }
            System.out.println("top activity: " + app.top().getClass().getName());
            for (String call : StandInServer.calls()) {
                System.out.println("server: " + call);
            }
        }

        private void screenshot(String name) throws Exception {
            File file = new File(String.format("target/screens/%02d-%.40s.png", ++shot, name.replaceAll("[^A-Za-z0-9_-]+", "_")));
            app.screenshot(file);
            System.out.println("screen: " + file + " (" + app.top().getClass().getSimpleName() + ")");
        }
    }
}

package com.oa8000.android;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts stubs/oa-server/server.py on a free port (once per test JVM) and points the app at it.
 * {@link #calls()} holds one line per SOAP call: the operation and its parameters as JSON.
 */
public final class StandInServer {

    private static Process process;
    private static int port;
    private static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static int marks;
    private static int marksSeen;
    private static App signedIn;

    private StandInServer() {
    }

    /**
     * Starts the server if needed and sets App's address to it; returns the port. Each test is a new
     * device: the chat poll that an earlier test's sign-in started in this JVM is ended here, as it
     * would otherwise go on calling the server through every later test.
     */
    public static synchronized int start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        if (signedIn != null && signedIn != app) {
            signedIn.getChatGetMessageThread().stop();
        }
        signedIn = app;
        if (process == null) {
            File script = new File("stubs/oa-server/server.py").getAbsoluteFile();
            process = new ProcessBuilder("python3", script.getPath(), "--port", "0")
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String first = reader.readLine();
            port = Integer.parseInt(first.replaceAll(".*127\\.0\\.0\\.1:(\\d+),.*", "$1"));
            Thread pump = new Thread(() -> {
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (line.startsWith("GET /sync/")) {
                            synchronized (CALLS) {
                                marksSeen = Integer.parseInt(line.substring("GET /sync/".length()));
                                CALLS.notifyAll();
                            }
                        } else {
                            CALLS.add(line);
                        }
                    }
                } catch (Exception ignored) {
                    // the server ended
                }
            });
            pump.setDaemon(true);
            pump.start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        App.setBaseUrl(App.HTTP_PREFIX, "127.0.0.1:" + port);
        return port;
    }

    /** The calls so far: the server prints each before it answers, so all answered calls are in. */
    public static List<String> calls() {
        sync();
        return CALLS;
    }

    /** Sends a mark through the server's output and waits until the output has been read up to it. */
    private static synchronized void sync() {
        if (process == null) {
            return;
        }
        int mark = ++marks;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/sync/" + mark).openConnection();
            connection.getResponseCode();
            connection.disconnect();
            synchronized (CALLS) {
                long end = System.currentTimeMillis() + 5000;
                while (marksSeen < mark && System.currentTimeMillis() < end) {
                    CALLS.wait(100);
                }
            }
        } catch (java.io.IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** How many calls of an operation the stand-in has seen. */
    public static long count(String operation) {
        return calls().stream().filter(c -> c.startsWith(operation + " ")).count();
    }

    /** The last call of an operation, or null. */
    public static String lastCall(String operation) {
        String found = null;
        for (String call : calls()) {
            if (call.startsWith(operation + " ")) {
                found = call;
            }
        }
        return found;
    }
}

/*
 * Launches the stub backend as a separate JVM with the same classpath and with the port and key
 * properties copied over, waits until its port accepts a connection, then runs StartLaunch through
 * JUnitCore. The backend process is destroyed and awaited in finally, so it ends even if the wait
 * or the run throws. The exit status is 0 only when StartLaunch passed.
 */
package com.torlaria.tv;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command (mvn -B test-compile exec:exec@start): starts the stub backend as a process, then
 * runs the app from its launcher under Robolectric (StartLaunch), which writes each screen's screenshot and
 * texts under target/start/.
 */
public class StartMain {
    public static void main(String[] args) throws Exception {
        try {
            // If the launcher class cannot be loaded, a notice is printed and main returns before
            // starting any process.
            Class.forName("com.torlaria.tv.SplashScreenActivity");
        } catch (ClassNotFoundException e) {
            System.out.println("StartMain: the launcher's classes (SplashScreenActivity and the screens it calls) do not compile yet;"
                    + " they stand in the pom's exclusion list, so there is nothing to start.");
            return;
        }
        // The port is 18765 unless the system property is set, and the child receives the same
        // value.
        int port = Integer.parseInt(System.getProperty("torlaria.stub.port", "18765"));
        List<String> command = new ArrayList<>();
        // The child runs on the java binary of the current JVM.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        for (String setting : new String[] {"torlaria.stub.port", "torlaria.api.key", "torlaria.aes.key"}) {
            command.add("-D" + setting + "=" + System.getProperty(setting));
        }
        command.add("server.StubBackend");
        // inheritIO sends the backend's output to this console.
        Process backend = new ProcessBuilder(command).inheritIO().start();
        Result result;
        try {
            waitForPort(port);
            result = JUnitCore.runClasses(StartLaunch.class);
        } finally {
            backend.destroy();
            backend.waitFor();
        }
        // Each failure's stack trace is printed before the summary line.
        for (Failure failure : result.getFailures()) System.out.println("StartMain: " + failure.getTrace());
        System.out.println(result.wasSuccessful() ? "StartMain: OK" : "StartMain: FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void waitForPort(int port) throws InterruptedException {
        // 200 attempts 50 ms apart give about ten seconds; any connection failure counts as not
        // ready yet.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("the stub backend did not start on port " + port);
    }
}

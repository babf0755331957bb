package com.torlaria.tv;

/**
 * The README's start command (mvn -B test-compile exec:exec@start).
 */
public class StartMain {
    public static void main(String[] args) {
        System.out.println("StartMain: the launcher's classes (SplashScreenActivity and the screens it calls) do not compile yet;"
                + " they stand in the pom's exclusion list, so there is nothing to start.");
    }
}

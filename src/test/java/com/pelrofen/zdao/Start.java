/*
 * Runs the StartLaunch test through JUnitCore, prints each failure's stack trace, and exits with
 * status 0 on success and 1 otherwise.
 */
package com.pelrofen.zdao;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the program under Robolectric outside Surefire: `mvn test-compile exec:exec@start`. */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartLaunch.class);
        // Only failures are printed, so a passing run prints nothing here.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves non-daemon threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

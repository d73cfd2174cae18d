package it.dornelor.cdom;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs StartScreen (LaunchActivity under Robolectric, with the stand-ins) from a plain
 * main, as README's start command does.
 */
public class AppMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

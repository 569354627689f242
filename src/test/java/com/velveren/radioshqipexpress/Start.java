package com.velveren.radioshqipexpress;

import org.junit.Test;

/**
 * The app's start against the station server stand-in: prints what the screen shows once the
 * stations have loaded. Left out of the default test run; see the README.
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        launch();
        System.out.println("Subtitle: " + activity.getSupportActionBar().getSubtitle());
        for (String name : shownNames()) {
            System.out.println("  " + name);
        }
    }
}

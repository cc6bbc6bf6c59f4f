package com.dortedor.tarqa;

import org.junit.After;

/** A test of the launched app; its render thread, if it started one, is stopped after each test. */
abstract class RunningAppTest {
    MainActivity activity;

    @After
    public void stopRendering() throws InterruptedException {
        TarqaHost.stopRendering(activity);
    }
}

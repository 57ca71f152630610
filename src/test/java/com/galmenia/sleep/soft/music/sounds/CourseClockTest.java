package com.galmenia.sleep.soft.music.sounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseClockTest {
    @Test
    public void clock() throws Exception {
        long a = android.os.SystemClock.elapsedRealtime();
        AppRunner.settle(1000);
        long b = android.os.SystemClock.elapsedRealtime();
        Thread.sleep(500);
        long c = android.os.SystemClock.elapsedRealtime();
        System.out.println("EXPLORE clock " + a + " " + b + " " + c);
    }
}

package com.galmenia.sleep.soft.music.sounds;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (README: the start command): the content
 * server, BaseApplication, SplashActivity and its launch gate, then the screen it opens, printed
 * with its visible texts and saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = AppRunner.launch();
        AppRunner.settle(3000);
        System.out.println("Activity shown: " + activity.getClass().getName());
        System.out.println("Visible texts: " + AppRunner.visibleTexts(activity.getWindow().getDecorView()));
        File png = AppRunner.screenshot(activity, new File("target/start-screen.png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}

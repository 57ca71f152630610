/*
 * Checks, under Robolectric, that AppRunner.launch ends on NewMainActivity and that the main
 * screen's tab layout and its view pager are both filled in.
 */
package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.galmenia.sleep.soft.music.sounds.activity.NewMainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchGateOpensTheMainScreenWithItsTabs() throws Exception {
        Activity activity = AppRunner.launch();
        assertEquals(NewMainActivity.class, activity.getClass());
        // Without the new homepage the tabs are Music, Course and Me, each page with its title.
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The tab count comes from the tab layout, but the titles below are read from the pager's
        // pages, so each check covers a different view.
        assertEquals(3, tabs.getTabCount());
        List<String> texts = AppRunner.visibleTexts(activity.findViewById(R.id.viewPager));
        // containsAll lets the pager show other texts besides these three titles; on failure the
        // message lists every visible text that was found.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Music", "Course", "Me")));
    }
}

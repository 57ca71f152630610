/*
 * Launches MainActivity against the content server and checks that its category list fills with
 * the served categories and their tracks, read as the texts the screen shows.
 */
package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galmenia.sleep.soft.music.sounds.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {
    @Test
    public void olderMainScreenListsTheServedCategories() throws Exception {
        AppRunner.server();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(2000);
        RecyclerView list = activity.findViewById(R.id.type_list_view);
        assertTrue(list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Each row under a title shows the served tracks of its category.
        List<String> texts = AppRunner.visibleTexts(list);
        // These are the first five texts in the order visibleTexts returns them: the first
        // category's title, the text "More" beside it, and then that category's first three
        // tracks.
        assertEquals(Arrays.asList("Anti-Stress", "More", "Rain", "Ocean Waves", "Forest"), texts.subList(0, 5));
    }
}

/*
 * Lazily creates one LiteOrm instance for the yt_music.db database and caches it in a static field
 * shared by all callers.
 */
package vip.frendy.ytplayer.model;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

public class LiteOrmHolder {
    private static String DATABASE_NAME = "yt_music.db";
    private static LiteOrm liteOrm;

    public static LiteOrm getLiteOrm(Context context) {
        if (liteOrm==null) {
            // The application context is used so the cached instance does not keep the caller's
            // own context alive.
            liteOrm = LiteOrm.newSingleInstance(context.getApplicationContext(), DATABASE_NAME);
        }
        return liteOrm;
    }
}

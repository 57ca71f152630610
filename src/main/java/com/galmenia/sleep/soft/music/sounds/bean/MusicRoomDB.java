/*
 * A Room database at schema version 2 over the MusicsBean and SoundMixBean entities. It is kept as
 * one instance per process, which getInstance builds under a lock. The MIGRATION_1_2 migration
 * upgrades a version-1 file by adding the tb_soundmix table.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

@Database(entities = {MusicsBean.class, SoundMixBean.class}, version = 2, exportSchema = false)
public abstract class MusicRoomDB extends RoomDatabase {
    private static final String DB_NAME = "sleepmusic.db";
    private static MusicRoomDB INSTANCE;
    private static final Object LOCK = new Object();
    // A version-1 database gets the new tb_soundmix table, and tb_music is left untouched. The
    // columns created here must match what validation expects after the upgrade, or Room rejects
    // the database.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("create table tb_soundmix (insert_time INTEGER not null,banner_url TEXT,pay_type INTEGER not null,id INTEGER not null,title TEXT,music_list_tojson TEXT, PRIMARY KEY(id))");
        }
    };

    // The instance is built only on the first call. Later calls return it and ignore their
    // context. The application context is used, so the instance holds no Activity.
    // allowMainThreadQueries lets DAO calls run on the UI thread.
    public static MusicRoomDB getInstance(Context context) {
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = (MusicRoomDB) Room.databaseBuilder(context.getApplicationContext(), MusicRoomDB.class, "sleepmusic.db").addMigrations(new Migration[]{MIGRATION_1_2}).allowMainThreadQueries().build();
            }

            return INSTANCE;
        }
    }

    public abstract MusicDao getMusicDao();

    public abstract SoundMixDao getSoundMixDao();
}

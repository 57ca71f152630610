/*
 * The concrete database behind MusicRoomDB. Its open helper delegate creates and drops the
 * tb_music and tb_soundmix tables, passes create and open events to any registered callbacks, and
 * checks after a migration that both tables have the expected shape. An invalidation tracker
 * watches both tables, and clearAllTables empties them inside a transaction. Each DAO is created
 * once on first request, using double-checked locking on this instance.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class MusicRoomDB_Impl extends MusicRoomDB {
    /**
     * volatile lets the unlocked first check in the getters see a fully built DAO when another
     * thread has published it.
     */
    private volatile MusicDao musicDao;
    private volatile SoundMixDao soundMixDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version given to the delegate, 2, matches the version in the @Database annotation. A
        // stored version that differs from it triggers the registered migrations.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // This column list must stay in step with MusicsBean's fields and with the
                // expected columns built in validateMigration().
                db.execSQL("CREATE TABLE IF NOT EXISTS `tb_music` (`pay_type` INTEGER NOT NULL, `banner_url` TEXT, `music_url` TEXT, `title` TEXT, `id` INTEGER NOT NULL, `desc` TEXT, `thumb_url` TEXT, `order` INTEGER NOT NULL, `product_id` TEXT, `ad` INTEGER NOT NULL, `video_url` TEXT, `type` TEXT, `class_name` TEXT, `insert_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // In a fresh database, tb_soundmix declares id as INTEGER PRIMARY KEY
                // AUTOINCREMENT, while the 1-to-2 migration creates it as a plain primary key.
                // Validation compares only column name, type, nullability and primary-key
                // position.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tb_soundmix` (`banner_url` TEXT, `title` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pay_type` INTEGER NOT NULL, `music_list_tojson` TEXT, `insert_time` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity string stored here is the same first hash string passed to
                // RoomOpenHelper below, so a newly created file matches on its next open.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"15c78a2f4b0a656fe5ed10e2d093b4af\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the two entity tables are dropped, and room_master_table stays.
                db.execSQL("DROP TABLE IF EXISTS `tb_music`");
                db.execSQL("DROP TABLE IF EXISTS `tb_soundmix`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // The list in mCallbacks may be null. When it is set, every entry receives onCreate(db) in list
                // order.
                if (MusicRoomDB_Impl.this.mCallbacks != null) {
                    int size = MusicRoomDB_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) MusicRoomDB_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // db is stored and the invalidation tracker is set up before any entry in mCallbacks receives onOpen(db).
                MusicRoomDB_Impl.this.mDatabase = db;
                MusicRoomDB_Impl.this.internalInitInvalidationTracker(db);
                if (MusicRoomDB_Impl.this.mCallbacks != null) {
                    int size = MusicRoomDB_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) MusicRoomDB_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }

            }

            // This runs after migrations. For each table it builds the expected TableInfo and
            // reads the actual one with TableInfo.read. On a mismatch it throws
            // IllegalStateException with both descriptions. tb_soundmix is checked only when
            // tb_music has passed.
            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Each Column takes a name, a SQL type, a not-null flag and a primary-key
                // position. The position is 1 for id and 0 for every other column. The capacity of
                // 14 equals the number of columns.
                HashMap<String, TableInfo.Column> musicColumns = new HashMap<>(14);
                musicColumns.put("pay_type", new TableInfo.Column("pay_type", "INTEGER", true, 0));
                musicColumns.put("banner_url", new TableInfo.Column("banner_url", "TEXT", false, 0));
                musicColumns.put("music_url", new TableInfo.Column("music_url", "TEXT", false, 0));
                musicColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                musicColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                musicColumns.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
                musicColumns.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0));
                musicColumns.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
                musicColumns.put("product_id", new TableInfo.Column("product_id", "TEXT", false, 0));
                musicColumns.put("ad", new TableInfo.Column("ad", "INTEGER", true, 0));
                musicColumns.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0));
                musicColumns.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                musicColumns.put("class_name", new TableInfo.Column("class_name", "TEXT", false, 0));
                musicColumns.put("insert_time", new TableInfo.Column("insert_time", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> musicForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> musicIndices = new HashSet<>(0);
                TableInfo expectedMusic = new TableInfo("tb_music", musicColumns, musicForeignKeys, musicIndices);
                TableInfo existingMusic = TableInfo.read(db, "tb_music");
                // For example, a tb_music table without class_name would be unequal to the
                // expected info, and opening the database would fail with this message.
                if (!expectedMusic.equals(existingMusic)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_music(com.galmenia.sleep.soft.music.sounds.bean.MusicsBean).\n Expected:\n" + expectedMusic + "\n Found:\n" + existingMusic);
                } else {
                    // The six tb_soundmix columns are checked in the same way, with id as the only
                    // primary-key column.
                    HashMap<String, TableInfo.Column> soundMixColumns = new HashMap<>(6);
                    soundMixColumns.put("banner_url", new TableInfo.Column("banner_url", "TEXT", false, 0));
                    soundMixColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                    soundMixColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                    soundMixColumns.put("pay_type", new TableInfo.Column("pay_type", "INTEGER", true, 0));
                    soundMixColumns.put("music_list_tojson", new TableInfo.Column("music_list_tojson", "TEXT", false, 0));
                    soundMixColumns.put("insert_time", new TableInfo.Column("insert_time", "INTEGER", true, 0));
                    HashSet<TableInfo.ForeignKey> soundMixForeignKeys = new HashSet<>(0);
                    HashSet<TableInfo.Index> soundMixIndices = new HashSet<>(0);
                    TableInfo expectedSoundMix = new TableInfo("tb_soundmix", soundMixColumns, soundMixForeignKeys, soundMixIndices);
                    TableInfo existingSoundMix = TableInfo.read(db, "tb_soundmix");
                    if (!expectedSoundMix.equals(existingSoundMix)) {
                        throw new IllegalStateException("Migration didn't properly handle tb_soundmix(com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean).\n Expected:\n" + expectedSoundMix + "\n Found:\n" + existingSoundMix);
                    }
                }
            }
        }, "15c78a2f4b0a656fe5ed10e2d093b4af", "4953cbe8a743586db909a2a8f754f6db");
        // The RoomOpenHelper is the callback, so creation, upgrade and open all go through the
        // delegate above. Opening uses the file name from the configuration.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Writes to either table are reported to observers of these two names.
        return new InvalidationTracker(MusicRoomDB_Impl.this, new String[]{"tb_music", "tb_soundmix"});
    }

    /**
     * Empties both tables. The deletes run between beginTransaction() and setTransactionSuccessful(), and endTransaction() always runs in finally,
     * even if a delete throws. VACUUM runs only when the database is not in a transaction.
     */
    @Override
    public void clearAllTables() {
        // Room's main-thread check runs first, before the writable database is fetched.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();

        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `tb_music`");
            db.execSQL("DELETE FROM `tb_soundmix`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint runs after the transaction has ended. Its cursor is closed at
            // once, because only the side effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }

        }
    }

    @Override
    public MusicDao getMusicDao() {
        // When the DAO already exists it is returned without taking the lock. The second check
        // under the lock makes sure two racing threads build only one MusicDaoImpl.
        if (musicDao != null) {
            return musicDao;
        } else {
            synchronized (this) {
                if (musicDao == null) {
                    musicDao = new MusicDaoImpl(this);
                }

                return musicDao;
            }
        }
    }

    @Override
    public SoundMixDao getSoundMixDao() {
        // This uses the same double-checked pattern as getMusicDao, so exactly one SoundMixDaoImpl
        // is created.
        if (soundMixDao != null) {
            return soundMixDao;
        } else {
            synchronized (this) {
                if (soundMixDao == null) {
                    soundMixDao = new SoundMixDaoImpl(this);
                }

                return soundMixDao;
            }
        }
    }
}

/*
 * Implements SoundMixDao by hand-mapping tb_soundmix rows to SoundMixBean objects over a
 * RoomDatabase. Writes go through two adapters built once in the constructor, and each write is
 * wrapped in a transaction that commits only when the statement completes. Reads acquire a
 * RoomSQLiteQuery, run it to get a Cursor and copy the six columns into beans. A finally block
 * then closes the cursor and releases the query. The column list in the insert SQL, the bind
 * indices and the cursor column names must stay in step with SoundMixBean and the table, or values
 * land in the wrong columns or reads throw.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class SoundMixDaoImpl implements SoundMixDao {
    /**
     * Database that every query and transaction runs on; both adapters are built against it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfSoundMixBean;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSoundMixBean;
    public SoundMixDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The insert adapter binds the six bean fields to the placeholders in the same order as
        // the column list in its SQL.
        this.__insertionAdapterOfSoundMixBean = new EntityInsertionAdapter<SoundMixBean>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a bean whose id was never set stores
                // NULL rather than 0 and lets the database supply the key. Any other id is stored
                // as given, and OR REPLACE then overwrites a row that already has it.
                return "INSERT OR REPLACE INTO `tb_soundmix`(`banner_url`,`title`,`id`,`pay_type`,`music_list_tojson`,`insert_time`) VALUES (?,?,nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SoundMixBean value) {
                // Nullable strings go through bindNull rather than bindString. The int and long
                // fields at indices 3, 4 and 6 are always bound as numbers.
                if (value.getBanner_url() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getBanner_url());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                stmt.bindLong(3, value.getId());
                stmt.bindLong(4, value.getPay_type());
                if (value.getMusic_list_tojson() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMusic_list_tojson());
                }
                stmt.bindLong(6, value.getInsert_time());
            }
        };
        // The delete adapter matches by id alone, so the other fields of the bean passed in need
        // not match the stored row.
        this.__deletionAdapterOfSoundMixBean = new EntityDeletionOrUpdateAdapter<SoundMixBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tb_soundmix` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SoundMixBean value) {
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public long insert(SoundMixBean user) {
        // The transaction wraps the write: if insertAndReturnId throws, setTransactionSuccessful
        // is skipped and endTransaction in the finally block rolls the insert back.
        this.__db.beginTransaction();
        try {
            // Returns the row id that insertAndReturnId reports for the inserted or replacing row.
            long _result = this.__insertionAdapterOfSoundMixBean.insertAndReturnId(user);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(SoundMixBean user) {
        this.__db.beginTransaction();
        try {
            // handle binds the bean's id and runs the delete. An id with no matching row deletes
            // nothing and raises no error.
            __deletionAdapterOfSoundMixBean.handle(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<SoundMixBean> getAll() {
        final String _sql = "SELECT * FROM tb_soundmix order by insert_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The read runs outside any transaction. Column positions are looked up once before the
        // loop, and getColumnIndexOrThrow throws if the result lacks one of the six columns.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfBannerUrl = _cursor.getColumnIndexOrThrow("banner_url");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
            final int _cursorIndexOfMusicListTojson = _cursor.getColumnIndexOrThrow("music_list_tojson");
            final int _cursorIndexOfInsertTime = _cursor.getColumnIndexOrThrow("insert_time");
            // Capacity comes from the row count. An empty table yields an empty list, never null.
            final List<SoundMixBean> _result = new ArrayList<SoundMixBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SoundMixBean _item;
                _item = new SoundMixBean();
                final String _tmpBanner_url;
                _tmpBanner_url = _cursor.getString(_cursorIndexOfBannerUrl);
                _item.setBanner_url(_tmpBanner_url);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final int _tmpId;
                // getInt and getLong give 0 for a NULL column while getString gives null, so a
                // NULL pay_type reads back as 0.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpPay_type;
                _tmpPay_type = _cursor.getInt(_cursorIndexOfPayType);
                _item.setPay_type(_tmpPay_type);
                final String _tmpMusic_list_tojson;
                _tmpMusic_list_tojson = _cursor.getString(_cursorIndexOfMusicListTojson);
                _item.setMusic_list_tojson(_tmpMusic_list_tojson);
                final long _tmpInsert_time;
                _tmpInsert_time = _cursor.getLong(_cursorIndexOfInsertTime);
                _item.setInsert_time(_tmpInsert_time);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released in finally even when mapping throws.
            // release hands the query object back to Room, so it must not be used after this.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean existsById(int id) {
        // Returns false when no row has this id, and true when at least one row has it.
        final String _sql = "SELECT * FROM tb_soundmix where id = (?)";
        // Acquired with one argument slot, and index 1 binds the id to the single placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final boolean _result;
            // Only whether a first row exists matters; no column is read.
            if(_cursor.moveToFirst()) {
                _result = true;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SoundMixBean getById(int id) {
        final String _sql = "SELECT * FROM tb_soundmix where id = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfBannerUrl = _cursor.getColumnIndexOrThrow("banner_url");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
            final int _cursorIndexOfMusicListTojson = _cursor.getColumnIndexOrThrow("music_list_tojson");
            final int _cursorIndexOfInsertTime = _cursor.getColumnIndexOrThrow("insert_time");
            final SoundMixBean _result;
            // Only the first matching row is mapped. With no match the method returns null, so
            // callers must check before use.
            if(_cursor.moveToFirst()) {
                _result = new SoundMixBean();
                final String _tmpBanner_url;
                _tmpBanner_url = _cursor.getString(_cursorIndexOfBannerUrl);
                _result.setBanner_url(_tmpBanner_url);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpPay_type;
                _tmpPay_type = _cursor.getInt(_cursorIndexOfPayType);
                _result.setPay_type(_tmpPay_type);
                final String _tmpMusic_list_tojson;
                _tmpMusic_list_tojson = _cursor.getString(_cursorIndexOfMusicListTojson);
                _result.setMusic_list_tojson(_tmpMusic_list_tojson);
                final long _tmpInsert_time;
                _tmpInsert_time = _cursor.getLong(_cursorIndexOfInsertTime);
                _result.setInsert_time(_tmpInsert_time);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SoundMixBean> getRecent() {
        // Same mapping as getAll, but the limit stops at three rows. With insert times 100, 300,
        // 200 and 50 the list holds 300, 200, 100 in that order, and fewer than three rows give a
        // shorter list.
        final String _sql = "SELECT * FROM tb_soundmix order by insert_time desc Limit 3";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfBannerUrl = _cursor.getColumnIndexOrThrow("banner_url");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
            final int _cursorIndexOfMusicListTojson = _cursor.getColumnIndexOrThrow("music_list_tojson");
            final int _cursorIndexOfInsertTime = _cursor.getColumnIndexOrThrow("insert_time");
            final List<SoundMixBean> _result = new ArrayList<SoundMixBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SoundMixBean _item;
                _item = new SoundMixBean();
                final String _tmpBanner_url;
                _tmpBanner_url = _cursor.getString(_cursorIndexOfBannerUrl);
                _item.setBanner_url(_tmpBanner_url);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpPay_type;
                _tmpPay_type = _cursor.getInt(_cursorIndexOfPayType);
                _item.setPay_type(_tmpPay_type);
                final String _tmpMusic_list_tojson;
                _tmpMusic_list_tojson = _cursor.getString(_cursorIndexOfMusicListTojson);
                _item.setMusic_list_tojson(_tmpMusic_list_tojson);
                final long _tmpInsert_time;
                _tmpInsert_time = _cursor.getLong(_cursorIndexOfInsertTime);
                _item.setInsert_time(_tmpInsert_time);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

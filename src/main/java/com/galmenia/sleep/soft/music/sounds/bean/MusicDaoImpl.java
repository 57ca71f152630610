/*
 * Implements the track DAO against the tb_music table through one RoomDatabase. Inserts and
 * deletes go through two statement adapters built once in the constructor, and each runs inside
 * its own transaction. Reads build a query, walk the cursor and copy each row into a new
 * MusicsBean. The column order in the insert SQL, the bind positions and the column names read
 * back must all agree. getAll and getRecent share the same row mapping and differ only in the
 * LIMIT 3 clause.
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

/**
 * All reads and writes go to the RoomDatabase passed in. Apart from the two adapters built from
 * it, the class keeps no other state.
 */
public class MusicDaoImpl implements MusicDao {
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert. Its SQL ignores a conflicting row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMusicsBean;

  /**
   * Deletes by id alone, so only the id of the bean passed to delete is bound.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMusicsBean;

  /**
   * The adapters capture the database and their SQL here. Rows are written only when insert or
   * delete is called.
   */
  public MusicDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMusicsBean = new EntityInsertionAdapter<MusicsBean>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns in a fixed order. bind below uses positions 1 to 14 in this same order,
        // so adding or moving a column means changing both. Backticks quote names such as desc and
        // order, which are SQL keywords.
        return "INSERT OR IGNORE INTO `tb_music`(`pay_type`,`banner_url`,`music_url`,`title`,`id`,`desc`,`thumb_url`,`order`,`product_id`,`ad`,`video_url`,`type`,`class_name`,`insert_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicsBean value) {
        // Primitive fields bind straight as integers. Each String is checked first and bound as
        // SQL NULL when it is null, because bindString rejects null.
        stmt.bindLong(1, value.getPay_type());
        if (value.getBanner_url() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBanner_url());
        }
        if (value.getMusic_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMusic_url());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        // The id is bound like any other column, so an insert keeps whatever id the bean carries.
        // Under the IGNORE rule, a clash with a stored key leaves the old row in place.
        stmt.bindLong(5, value.getId());
        if (value.getDescrip() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescrip());
        }
        if (value.getThumb_url() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumb_url());
        }
        stmt.bindLong(8, value.getOrder());
        if (value.getProduct_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProduct_id());
        }
        final int _tmp;
        // SQLite has no boolean type, so ad is stored as 1 for true and 0 for false. The readers
        // turn any nonzero value back into true.
        _tmp = value.isAd() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getVideo_url() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideo_url());
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getType());
        }
        if (value.getClass_name() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getClass_name());
        }
        // insert_time is bound as a long. Both list queries sort on it, newest first.
        stmt.bindLong(14, value.getInsert_time());
      }
    };
    this.__deletionAdapterOfMusicsBean = new EntityDeletionOrUpdateAdapter<MusicsBean>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row goes. A bean whose id matches no row deletes nothing.
        return "DELETE FROM `tb_music` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicsBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(MusicsBean music) {
    // If the adapter throws, setTransactionSuccessful is skipped, and endTransaction in finally
    // then rolls the write back instead of committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMusicsBean.insert(music);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(MusicsBean music) {
    __db.beginTransaction();
    try {
      // handle binds the bean's id and runs the DELETE for that one bean.
      __deletionAdapterOfMusicsBean.handle(music);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MusicsBean> getAll() {
    final String _sql = "SELECT * FROM tb_music order by insert_time desc";
    // The second argument is the count of bound parameters. It is zero here because the SQL has no
    // placeholders. The acquired object must be released, which happens in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This method owns the cursor and closes it in finally, even when the mapping throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a name is missing, so renaming a column in the table breaks
      // this read at once.
      final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
      final int _cursorIndexOfBanner_url = _cursor.getColumnIndexOrThrow("banner_url");
      final int _cursorIndexOfMusic_url = _cursor.getColumnIndexOrThrow("music_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // The desc column feeds the bean's descrip property. The two names differ, so a search for
      // one will not find the other.
      final int _cursorIndexOfDescrip = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfThumb_url = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfProduct_id = _cursor.getColumnIndexOrThrow("product_id");
      final int _cursorIndexOfAd = _cursor.getColumnIndexOrThrow("ad");
      final int _cursorIndexOfVideo_url = _cursor.getColumnIndexOrThrow("video_url");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfClass_name = _cursor.getColumnIndexOrThrow("class_name");
      final int _cursorIndexOfInsert_time = _cursor.getColumnIndexOrThrow("insert_time");
      // getCount only sizes the list up front. An empty table gives an empty list, never null.
      final List<MusicsBean> _result = new ArrayList<MusicsBean>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits each row once in ORDER BY
      // order, with the latest insert_time first.
      while(_cursor.moveToNext()) {
        final MusicsBean _item;
        final int _tmpPay_type;
        _tmpPay_type = _cursor.getInt(_cursorIndexOfPayType);
        final String _tmpBanner_url;
        // getString gives null for a NULL column, so text bound as NULL on insert comes back as
        // null.
        _tmpBanner_url = _cursor.getString(_cursorIndexOfBanner_url);
        final String _tmpMusic_url;
        _tmpMusic_url = _cursor.getString(_cursorIndexOfMusic_url);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDescrip;
        _tmpDescrip = _cursor.getString(_cursorIndexOfDescrip);
        final String _tmpThumb_url;
        _tmpThumb_url = _cursor.getString(_cursorIndexOfThumb_url);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final String _tmpProduct_id;
        _tmpProduct_id = _cursor.getString(_cursorIndexOfProduct_id);
        final boolean _tmpAd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAd);
        // This reverses the 1/0 encoding used by insert.
        _tmpAd = _tmp != 0;
        final String _tmpVideo_url;
        _tmpVideo_url = _cursor.getString(_cursorIndexOfVideo_url);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpClass_name;
        _tmpClass_name = _cursor.getString(_cursorIndexOfClass_name);
        final long _tmpInsert_time;
        _tmpInsert_time = _cursor.getLong(_cursorIndexOfInsert_time);
        // Each row gets a fresh bean built with the no-argument constructor and filled by setters.
        // MusicsBean must keep both for this mapping to compile.
        _item = new MusicsBean();
        _item.setPay_type(_tmpPay_type);
        _item.setBanner_url(_tmpBanner_url);
        _item.setMusic_url(_tmpMusic_url);
        _item.setTitle(_tmpTitle);
        _item.setId(_tmpId);
        _item.setDescrip(_tmpDescrip);
        _item.setThumb_url(_tmpThumb_url);
        _item.setOrder(_tmpOrder);
        _item.setProduct_id(_tmpProduct_id);
        _item.setAd(_tmpAd);
        _item.setVideo_url(_tmpVideo_url);
        _item.setType(_tmpType);
        _item.setClass_name(_tmpClass_name);
        _item.setInsert_time(_tmpInsert_time);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps run in finally, so an exception from a column lookup still frees the cursor and
      // the query object.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean exists(int id) {
    final String _sql = "SELECT * FROM tb_music where id = (?)";
    // The query has one bound parameter, the id. Placeholders are numbered from 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        // Any matching row gives true, whatever its first column holds.
        _result = true;
      } else {
        // No row has that id, which includes the empty-table case.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MusicsBean> getRecent() {
    // This is the getAll query with LIMIT 3, so the list holds at most the three latest
    // insert_time values. For example, with times 5, 9, 7 and 2 stored, it returns the rows with
    // 9, 7 and 5 in that order.
    final String _sql = "SELECT * FROM tb_music order by insert_time desc Limit 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The mapping below repeats getAll line for line, so a column change must be made in both
      // methods.
      final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
      final int _cursorIndexOfBanner_url = _cursor.getColumnIndexOrThrow("banner_url");
      final int _cursorIndexOfMusic_url = _cursor.getColumnIndexOrThrow("music_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDescrip = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfThumb_url = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfProduct_id = _cursor.getColumnIndexOrThrow("product_id");
      final int _cursorIndexOfAd = _cursor.getColumnIndexOrThrow("ad");
      final int _cursorIndexOfVideo_url = _cursor.getColumnIndexOrThrow("video_url");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfClass_name = _cursor.getColumnIndexOrThrow("class_name");
      final int _cursorIndexOfInsert_time = _cursor.getColumnIndexOrThrow("insert_time");
      // With fewer than three rows the list is shorter, and it is empty on an empty table.
      final List<MusicsBean> _result = new ArrayList<MusicsBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MusicsBean _item;
        final int _tmpPay_type;
        _tmpPay_type = _cursor.getInt(_cursorIndexOfPayType);
        final String _tmpBanner_url;
        _tmpBanner_url = _cursor.getString(_cursorIndexOfBanner_url);
        final String _tmpMusic_url;
        _tmpMusic_url = _cursor.getString(_cursorIndexOfMusic_url);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDescrip;
        _tmpDescrip = _cursor.getString(_cursorIndexOfDescrip);
        final String _tmpThumb_url;
        _tmpThumb_url = _cursor.getString(_cursorIndexOfThumb_url);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final String _tmpProduct_id;
        _tmpProduct_id = _cursor.getString(_cursorIndexOfProduct_id);
        final boolean _tmpAd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAd);
        _tmpAd = _tmp != 0;
        final String _tmpVideo_url;
        _tmpVideo_url = _cursor.getString(_cursorIndexOfVideo_url);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpClass_name;
        _tmpClass_name = _cursor.getString(_cursorIndexOfClass_name);
        final long _tmpInsert_time;
        _tmpInsert_time = _cursor.getLong(_cursorIndexOfInsert_time);
        _item = new MusicsBean();
        _item.setPay_type(_tmpPay_type);
        _item.setBanner_url(_tmpBanner_url);
        _item.setMusic_url(_tmpMusic_url);
        _item.setTitle(_tmpTitle);
        _item.setId(_tmpId);
        _item.setDescrip(_tmpDescrip);
        _item.setThumb_url(_tmpThumb_url);
        _item.setOrder(_tmpOrder);
        _item.setProduct_id(_tmpProduct_id);
        _item.setAd(_tmpAd);
        _item.setVideo_url(_tmpVideo_url);
        _item.setType(_tmpType);
        _item.setClass_name(_tmpClass_name);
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

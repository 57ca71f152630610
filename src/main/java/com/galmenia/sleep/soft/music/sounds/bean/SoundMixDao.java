/*
 * Room data-access interface for the tb_soundmix table. It lists rows newest first by insert_time,
 * returns the newest three, looks up or checks a row by id, inserts or replaces, and deletes.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface SoundMixDao {
    @Query("SELECT * FROM tb_soundmix order by insert_time desc")
    List<SoundMixBean> getAll();
    @Query("SELECT * FROM tb_soundmix where id = (:id)")
    boolean existsById(int id);
    @Query("SELECT * FROM tb_soundmix where id = (:id)")
    SoundMixBean getById(int id);
    /**
     * Limit 3 keeps at most the three rows with the highest insert_time.
     */
    @Query("SELECT * FROM tb_soundmix order by insert_time desc Limit 3")
    List<SoundMixBean> getRecent();
    /**
     * REPLACE makes an insert with an existing id overwrite that row. The returned long is the row
     * id of the written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(SoundMixBean user);
    @Delete
    void delete(SoundMixBean user);
}

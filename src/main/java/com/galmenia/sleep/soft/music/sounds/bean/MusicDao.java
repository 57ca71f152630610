/*
 * Declares the Room operations on the tb_music track table: insert, delete, a newest-first list of
 * all rows or of the latest three by insert_time, and a check for a given id.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface MusicDao {
    /**
     * A row that clashes with a stored key is skipped without error, and the stored row stays as
     * it was.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(MusicsBean music);

    @Delete
    void delete(MusicsBean music);

    @Query("SELECT * FROM tb_music order by insert_time desc")
    List<MusicsBean> getAll();

    @Query("SELECT * FROM tb_music where id = (:id)")
    boolean exists(int id);

    @Query("SELECT * FROM tb_music order by insert_time desc Limit 3")
    List<MusicsBean> getRecent();
}

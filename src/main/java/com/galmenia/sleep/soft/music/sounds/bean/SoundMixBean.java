/*
 * Room entity for a sound mix in tb_soundmix, also used as an item in SoundMixDataBean. Only
 * banner_url, title, id, pay_type, music_list_tojson and insert_time are columns. Fields marked
 * @Ignore live only in memory, so after a read from the table the track list exists only as the
 * JSON string in music_list_tojson. Position, category_type, thumbnail and description come back
 * as defaults.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;
import java.util.List;

@Entity(tableName = "tb_soundmix")
public class SoundMixBean implements Serializable{
    @Override
    public String toString() {
        return "SoundMixBean{" +
                ", banner_url='" + banner_url + '\'' +
                ", title='" + title + '\'' +
                ", category_type=" + category_type +
                ", position=" + position +
                ", id=" + id +
                ", thumb_url='" + thumb_url + '\'' +
                ", description='" + description + '\'' +
                ", resources_list=" + resources_list +
                '}';
    }

    @ColumnInfo(name = "banner_url")
    private String banner_url;

    @ColumnInfo(name = "title")
    private String title;
    @Ignore
    private int category_type;
    @Ignore
    private int position;

    /**
     * autoGenerate makes an id of 0 count as unset. An insert with id 0 gets a new id from SQLite,
     * while any other value is stored as given.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;
    @Ignore
    private String thumb_url;
    @Ignore
    private String description;//描述
    /**
     * resources_list is not stored. A bean read from tb_soundmix has it null unless it is rebuilt
     * from music_list_tojson.
     */
    @Ignore
    private List<MusicsBean> resources_list;

    @ColumnInfo(name = "pay_type")
    private int pay_type;//收费类型

    @ColumnInfo(name = "music_list_tojson")
    private String music_list_tojson;//music_list 转换成json

    @ColumnInfo(name = "insert_time")
    private long insert_time;//插入时间

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getCategory_type() {
        return category_type;
    }

    public void setCategory_type(int category_type) {
        this.category_type = category_type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<MusicsBean> getResources_list() {
        return resources_list;
    }

    public void setResources_list(List<MusicsBean> resources_list) {
        this.resources_list = resources_list;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getMusic_list_tojson() {
        return music_list_tojson;
    }

    public void setMusic_list_tojson(String music_list_tojson) {
        this.music_list_tojson = music_list_tojson;
    }

    public long getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(long insert_time) {
        this.insert_time = insert_time;
    }
}

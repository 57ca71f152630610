/*
 * A Room entity for the tb_music table that is also Serializable, so it can be passed between
 * components. Each annotated field maps to one column, and display_name is held only in memory.
 * cpFromResourceBean fills an existing instance from another one and sets the course type and a
 * purchase marker, which it derives from pay_type.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "tb_music")
public class MusicsBean implements Serializable{
    @ColumnInfo(name = "pay_type")
    private int pay_type;
    @ColumnInfo(name = "banner_url")
    private String banner_url;
    @ColumnInfo(name = "music_url")
    private String music_url;
    @ColumnInfo(name = "title")
    private String title;
    /**
     * The primary key is the plain id field with no autoGenerate, so the caller must supply a
     * unique id for each row.
     */
    @PrimaryKey
    private int id;
    /**
     * The Java field descrip is stored in the column named desc. The CREATE statement quotes desc
     * because it is an SQL keyword.
     */
    @ColumnInfo(name = "desc")
    private String descrip;
    @ColumnInfo(name = "thumb_url")
    private String thumb_url;
    @ColumnInfo(name = "order")
    private int order;
    @ColumnInfo(name = "product_id")
    private String product_id;
    /**
     * The boolean is stored as INTEGER NOT NULL.
     */
    @ColumnInfo(name = "ad")
    private boolean ad;
    @ColumnInfo(name = "video_url")
    private String video_url;
    @ColumnInfo(name = "type")
    private String type;
    @ColumnInfo(name = "class_name")
    private String class_name;
    @ColumnInfo(name = "insert_time")
    private  long insert_time;

    @Ignore
    private String display_name;

    public MusicsBean(){

    }
    /**
     * Every field except insert_time is printed, including display_name even though that field is
     * not stored.
     */
    @Override
    public String toString() {
        return "MusicsBean{" +
                "pay_type=" + pay_type +
                ", banner_url='" + banner_url + '\'' +
                ", music_url='" + music_url + '\'' +
                ", title='" + title + '\'' +
                ", id=" + id +
                ", descrip='" + descrip + '\'' +
                ", thumb_url='" + thumb_url + '\'' +
                ", order=" + order +
                ", product_id='" + product_id + '\'' +
                ", ad=" + ad +
                ", video_url='" + video_url + '\'' +
                ", type='" + type + '\'' +
                ", class_name='" + class_name + '\'' +
                ", display_name='" + display_name + '\'' +
                '}';
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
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

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }


    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public long getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(long insert_time) {
        this.insert_time = insert_time;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    /**
     * This copies music_url, title, id, banner_url and thumb_url from the argument into this
     * object. It then forces type to "course" and sets product_id from pay_type alone: "" when
     * pay_type is 10000, and "chargeable" for any other value, for example 0. pay_type, descrip,
     * order, ad, video_url, class_name, insert_time and display_name keep this object's own
     * values. A null argument throws NullPointerException. Because it returns this, calls can be
     * chained, for example new MusicsBean().cpFromResourceBean(src).
     */
    public MusicsBean cpFromResourceBean(MusicsBean musicsBean) {
        this.music_url=musicsBean.getMusic_url();
        this.title=musicsBean.getTitle();
        this.id=musicsBean.getId();
        this.banner_url=musicsBean.getBanner_url();
        this.thumb_url=musicsBean.getThumb_url();
        this.product_id=musicsBean.getProduct_id();
        this.type="course";
        // This branch replaces the product_id copied just above, so only the argument's pay_type
        // decides the final value.
        if (musicsBean.getPay_type()==10000){
            this.product_id="";
        }else {
            this.product_id="chargeable";
        }
        return this;
    }
}

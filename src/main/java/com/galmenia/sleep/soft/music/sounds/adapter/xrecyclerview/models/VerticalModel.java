/*
 * Serializable record for one list row, holding a type, a show_nums count, title and content text
 * and its music items, all printed by toString. Extending ScrollPositionHolder lets an instance
 * also be the tag whose scroll position is saved and restored.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models;

import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;

import java.io.Serializable;
import java.util.List;

/**
 * 不要写业务逻辑在model中
 */
public class VerticalModel extends ScrollPositionHolder implements Serializable{

    public int type;
    public int show_nums;
    public String title = "";
    public String content = "";
    public List<MusicsBean> datas;

    public VerticalModel(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "VerticalModel{" +
                "type='" + type + '\'' +
                ", show_nums='" + show_nums + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", datas='" + datas + '\'' +
                '}';
    }
}

/*
 * Holds a type code, a title and content text that default to empty, a show count and a list of
 * music items. It also inherits the saved scroll fields from ScrollPositionTag.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.models;

import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;

import java.io.Serializable;
import java.util.List;

public class VerticalModel extends ScrollPositionTag implements Serializable {
    //当前类型
    public int type;
    public String title = "";
    public String content = "";
    public int show_nums;
    public List<MusicsBean> datas;

    public VerticalModel(int type) {
        this.type = type;
    }
}

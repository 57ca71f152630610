package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /conf: one ResultBean per requested category type.
 */
public class SoundListBean implements Serializable {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }
}

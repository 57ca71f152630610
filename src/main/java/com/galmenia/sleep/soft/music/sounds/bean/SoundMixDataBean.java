/*
 * Response wrapper for sound mixes. msg and error_code come from BaseResponse, and the mixes sit
 * under data.column_contents as SoundMixBean objects.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SoundMixDataBean extends BaseResponse implements Serializable {

    @Override
    public String toString() {
        return "SoundMixDataBean{" +
                "msg='" + msg + '\'' +
                ", error_code=" + error_code +
                ", data=" + data +
                '}';
    }

    /**
     * data stays null until it is set or parsed, so callers check it before reading
     * column_contents.
     */
    private SoundMixListBean data;

    public SoundMixListBean getData() {
        return data;
    }

    public void setData(SoundMixListBean data) {
        this.data = data;
    }

    public static class SoundMixListBean implements Serializable{

        @Override
        public String toString() {
            return "SoundMixListBean{" +
                    ", column_contents=" + column_contents +
                    '}';
        }

        /**
         * Parsed mixes can carry in-memory fields such as resources_list and description, which
         * tb_soundmix does not store.
         */
        private ArrayList<SoundMixBean> column_contents;

        public ArrayList<SoundMixBean> getColumn_contents() {
            return column_contents;
        }

        public void setColumn_contents(ArrayList<SoundMixBean> column_contents) {
            this.column_contents = column_contents;
        }
    }
}

/*
 * Response wrapper for a list of tracks. msg and error_code come from BaseResponse, and the tracks
 * sit under data.resources as MusicsBean objects. Both levels are Serializable.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultTopListBean extends BaseResponse implements Serializable {

    @Override
    public String toString() {
        return "ResultTopListBean{" +
                "msg='" + msg + '\'' +
                ", error_code=" + error_code +
                ", data=" + data +
                '}';
    }

    /**
     * data stays null until it is set or parsed, so reading getData().getResources() needs a null
     * check first.
     */
    private ResourceTopBean data;

    public ResourceTopBean getData() {
        return data;
    }

    public void setData(ResourceTopBean data) {
        this.data = data;
    }

    public static class ResourceTopBean implements Serializable{
        @Override
        public String toString() {
            return "ResourceTopBean{" +
                    ", resources=" + resources +
                    '}';
        }

        private ArrayList<MusicsBean> resources;

        public ArrayList<MusicsBean> getResources() {
            return resources;
        }

        public void setResources(ArrayList<MusicsBean> resources) {
            this.resources = resources;
        }
    }
}

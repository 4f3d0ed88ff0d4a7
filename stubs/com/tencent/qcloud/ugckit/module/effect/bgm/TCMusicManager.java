// Stands in for the record/edit kit: the background-music list that its screens offer.
package com.tencent.qcloud.ugckit.module.effect.bgm;

import org.json.JSONArray;

public class TCMusicManager {
    private static final TCMusicManager INSTANCE = new TCMusicManager();
    private JSONArray bgmlist;

    public static TCMusicManager getInstance() {
        return INSTANCE;
    }

    public void setBgmlist(JSONArray bgmlist) {
        this.bgmlist = bgmlist;
    }

    public JSONArray getBgmlist() {
        return bgmlist;
    }
}

/*
 * Collects the outcome and timings of one live-stream play in a plain holder and reports it as an
 * "apm_live_play" event: reportLivePlay logs the whole holder as JSON, copies its string fields
 * into the event under snake_case keys, and submits it.
 */
package com.hello.pet.livefeed.fragment.block.live;

import com.alibaba.fastjson.JSON;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.publicbundle.logger.Logger;

public class PetLiveUbt {

    public static class PetUbtLiveInfo {
        public String extraInfo;
        public String msg;
        public String code;
        public String connectingDuring;
        public String loadDuring;
        public String playFirstDuring;
        public String videoFirstDuring;
        public String camera;
        public String playType;
        public String url;
        public String name;
        public String catHouseId;
        public String userPlayFirstDuring;
        /**
         * startTime, totalDuration and endTime appear only in the logged JSON, because
         * reportLivePlay does not add them to the event.
         */
        public long startTime;
        public long totalDuration;
        public long endTime;


    }

    /**
     * info must be non-null; any null string field is passed to the event unchanged.
     */
    public static void reportLivePlay(PetUbtLiveInfo info) {
        Logger.b("直播埋点","直播埋点上报---" + JSON.toJSONString(info));
        BasePointUbtEvent ubtEvent = new BasePointUbtEvent("apm_live_play", "miaowa");
        ubtEvent.b("extraInfo", info.extraInfo);
        ubtEvent.b("msg", info.msg);
        ubtEvent.b("code", info.code);
        ubtEvent.b("connecting_during", info.connectingDuring);
        ubtEvent.b("load_during", info.loadDuring);
        ubtEvent.b("play_first_during", info.playFirstDuring);
        ubtEvent.b("videio_first_during", info.videoFirstDuring);
        ubtEvent.b("camera", info.camera);
        ubtEvent.b("play_type", info.playType);
        ubtEvent.b("url", info.url);
        ubtEvent.b("name", info.name);
        ubtEvent.b("cat_house_id", info.catHouseId);
        ubtEvent.b("user_play_first_during", info.userPlayFirstDuring);
        HiUBT.a().a(ubtEvent);

    }
}

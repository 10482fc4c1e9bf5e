/*
 * Static helpers that send introduce-tab statistics through StatsReporter: subscribe toggles and
 * clicks on "more subscription" and share go out as exposure events under a seat name, and the
 * "more subscription" exposure goes out as a block report.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import com.velreren.zt.live.room.util.StatsReporter;

class IntroduceTrack {

    /**
     * The seat is "subscribe" when subscribed is true, else "unsubscribe"; the rank is sent as its
     * decimal string, so rank 2 becomes "2".
     */
    static void trackSubscribeChange(boolean subscribed, String liveTrackId, int rank, String roomId) {
        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder(liveTrackId);
        String rseat = subscribed ? "subscribe" : "unsubscribe";
        builder.setRseat(rseat);
        builder.setRank(String.valueOf(rank));
        builder.setRoomId(roomId);

        StatsReporter.reportExposure(builder.build());
    }

    static void trackMoreSubscriptionClick() {
        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("streamer");
        builder.setRseat("more_subscription");

        StatsReporter.reportExposure(builder.build());

    }


    static void trackShareClick() {
        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("streamer");
        builder.setRseat("share");

        StatsReporter.reportExposure(builder.build());

    }

    static void trackMoreSubscriptionExposure() {
        StatsReporter.reportBlock("more_subscription");
    }
}

/*
 * Stand-in for the live room APIs (studio, chat, gift, host-message and config services; every
 * live host reaches this server through rbw.server.url with its path kept). State is in memory:
 * the demo studios 1 to 999, each with its anchor, program, followers, praise total, chat
 * messages and the user's gift balance; the room info of any other studio id is refused (A00001).
 * Replies use the live envelope {code:"A00000", msg, data}.
 */
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LiveHandler {

    static final String OK = "A00000";
    private static final Map<String, Studio> STUDIOS = new LinkedHashMap<>();
    private static long nextMsgId = 1;
    /** Subscriptions per live track (liveTrackId -> count). */
    private static final Map<String, Long> TRACK_SUBSCRIPTIONS = new LinkedHashMap<>();
    /** The live tracks the viewer subscribed to. */
    private static final java.util.Set<String> SUBSCRIBED = new java.util.HashSet<>();
    /** The studio reports received: anchorId, liveStudioId, type and desc of each. */
    private static final List<Map<String, String>> REPORTS = new ArrayList<>();

    /** The room managers of a studio. */
    public static synchronized java.util.Set<String> managers(String studioId) {
        return new java.util.LinkedHashSet<>(studio(studioId).managers);
    }

    /** Sets a studio's live status (0 not started, 1 live, 2 ended, 4 look-back) and, for 0, when it starts (ms). */
    public static synchronized void setPlayStatus(String studioId, int playStatus, long startTime) {
        Studio st = studio(studioId);
        st.playStatus = playStatus;
        st.startTime = startTime;
    }

    /** A message the chat room delivers to the room (a notice of the live's services); returns its id. */
    public static synchronized String postMessage(String studioId, int msgType, String content) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("msgId", String.valueOf(nextMsgId++));
        msg.put("msgType", msgType);
        msg.put("content", content);
        msg.put("time", System.currentTimeMillis());
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("msgId", msg.get("msgId"));
        msg.put("extraInfo", extra);
        studio(studioId).messages.add(msg);
        return (String) msg.get("msgId");
    }

    /** A chat message of a viewer (uid, name) in the studio's chat room; returns its id. */
    public static synchronized String postChat(String studioId, long uid, String name, String text) {
        return postMessage(studioId, 51, uid, name, text);
    }

    /** A message of this type from a viewer (uid, name) that the chat room delivers; returns its id. */
    @SuppressWarnings("unchecked")
    public static synchronized String postMessage(String studioId, int msgType, long uid, String name, String content) {
        String id = postMessage(studioId, msgType, content);
        Map<String, Object> msg = studio(studioId).messages.get(studio(studioId).messages.size() - 1);
        msg.put("userId", uid);
        msg.put("nickName", name);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", uid);
        user.put("nickName", name);
        ((Map<String, Object>) msg.get("extraInfo")).put("fromUser", user);
        ((Map<String, Object>) msg.get("extraInfo")).put("toUser", user);
        return id;
    }

    /** The users banned in a studio's chat room. */
    public static synchronized java.util.Set<String> banned(String studioId) {
        return new java.util.LinkedHashSet<>(studio(studioId).banned.keySet());
    }

    /** The messages a studio's room managers deleted. */
    public static synchronized List<String> deletedMessages(String studioId) {
        return new ArrayList<>(studio(studioId).deletedMsgIds);
    }

    /** The studio's room shows a web plugin over its chat tab. */
    public static synchronized void setPlugin(String studioId) {
        studio(studioId).plugin = true;
    }

    /** The studio's live sells products. */
    public static synchronized void setShopping(String studioId) {
        studio(studioId).shopping = true;
    }

    /** The studio's live may go on in a floating window while the viewer looks at a product. */
    public static synchronized void setMiniPlayer(String studioId) {
        studio(studioId).miniPlayer = true;
    }

    /** The studio offers its danmaku colours only as bought (dmFullShow 0): the viewer owns these colour ids. */
    public static synchronized void setDmColors(String studioId, Long... dmIds) {
        studio(studioId).dmColors = java.util.Arrays.asList(dmIds);
    }

    /** These studios are the channels of one live. */
    public static synchronized void setChannels(String... studioIds) {
        for (String id : studioIds) {
            studio(id).channels = java.util.Arrays.asList(studioIds);
        }
    }

    /** The studio's room plays in portrait full screen. */
    public static synchronized void setPortraitFull(String studioId) {
        studio(studioId).screenType = "2";
    }

    public static synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(REPORTS);
    }

    /** A past live of the studio is kept for replay. */
    public static synchronized void addRecord(String studioId, String title) {
        studio(studioId).records.add(0, title);
    }

    /** A host message's comment, or a reply in its thread: text, author and likes (the viewer's among them). */
    static final class Content {
        final long id = nextContentId++;
        long rootId;
        String trackId;
        String text;
        String uid;
        String uname;
        final long addTime = System.currentTimeMillis() / 1000L;
        long likes;
        boolean liked;
        final List<Long> replies = new ArrayList<>();
    }

    private static long nextContentId = 5001;
    private static final Map<Long, Content> CONTENTS = new LinkedHashMap<>();
    /** Per live track, what others did to the viewer's replies there, newest first. */
    private static final Map<String, List<Map<String, Object>>> REPLY_HISTORY = new LinkedHashMap<>();

    private static Content content(long rootId, String trackId, String text, String uid, String uname) {
        Content c = new Content();
        c.rootId = rootId == 0 ? c.id : rootId;
        c.trackId = trackId;
        c.text = text;
        c.uid = uid;
        c.uname = uname;
        CONTENTS.put(c.id, c);
        return c;
    }

    /** The host posts a message to the studio's chat room (its room then shows the host-message tab); returns its comment id. */
    public static synchronized long postHostMessage(String studioId, String text) {
        Studio st = studio(studioId);
        Content c = content(0, "", text, st.anchorId, st.anchorName);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgId", "h" + c.id);
        m.put("commentId", c.id);
        m.put("nickName", st.anchorName);
        m.put("contentType", 1);
        m.put("data", text);
        st.hostMsgs.add(0, m);
        return c.id;
    }

    /** The replies in a host message's thread, oldest first. */
    public static synchronized List<Long> replies(long commentId) {
        return new ArrayList<>(CONTENTS.get(commentId).replies);
    }

    /** How many like a host message or reply. */
    public static synchronized long likes(long contentId) {
        return CONTENTS.get(contentId).likes;
    }

    /** Another viewer likes one of the viewer's replies: it counts, and the viewer's reply history tells of it. */
    public static synchronized void likeReplyAs(long replyId, String nickName) {
        Content c = CONTENTS.get(replyId);
        c.likes++;
        Map<String, Object> who = new LinkedHashMap<>();
        who.put("nickName", nickName);
        who.put("icon", "");
        Map<String, Object> item = new LinkedHashMap<>();
        String seq = String.valueOf(nextMsgId++);
        item.put("type", 1);
        item.put("operators", java.util.Collections.singletonList(who));
        item.put("replyContent", c.text);
        item.put("opTime", System.currentTimeMillis() / 1000L);
        item.put("operCount", 1);
        item.put("likes", c.likes);
        item.put("seqNo", seq);
        item.put("historyId", seq);
        item.put("rootCommentId", c.rootId);
        item.put("contentId", String.valueOf(c.id));
        REPLY_HISTORY.computeIfAbsent(c.trackId, k -> new ArrayList<>()).add(0, item);
    }
    /** Orders costing this much are sent only after the viewer confirmed the spending once. */
    private static final long CONFIRM_COST = 20;
    /** The user's gift currency. */
    private static long balance = 50;

    /** One live studio and what happened in it. */
    static final class Studio {
        final String id;
        String anchorId = "8001";
        String anchorName = "Demo Anchor";
        int followers = 10;
        boolean followed;
        long praiseTotal;
        int playStatus = 1;
        /** The room shows a web plugin (a page over the chat tab). */
        boolean plugin;
        /** A shopping live: its products show in the room. */
        boolean shopping;
        /** Its live may float in a small window (miniPlayerEnabled). */
        boolean miniPlayer;
        /** The danmaku colour ids the viewer bought when the studio offers only those, or null: all are offered. */
        List<Long> dmColors;
        /** The studios of a multi-channel live (this one among them), or null. */
        List<String> channels;
        /** "2": the room plays in portrait full screen. */
        String screenType = "0";
        /** Gift value the anchor received here. */
        int giftsReceived;
        /** When a coming live starts (ms), 0 when none is set. */
        long startTime;
        final long chatId;
        /** The studio's own live track, which a room entered without one subscribes to. */
        final String trackId;
        final List<Map<String, Object>> messages = new ArrayList<>();
        /** The studio's gifts: id, name, price, type (1 = limited, counted down by giftLeftNumber). */
        final List<Map<String, Object>> gifts = new ArrayList<>();
        /** Room managers and banned users (user id to ban type); the signed-in viewer manages the room here. */
        final java.util.Set<String> managers = new java.util.LinkedHashSet<>();
        final Map<String, String> banned = new LinkedHashMap<>();
        final List<String> deletedMsgIds = new ArrayList<>();
        /** The studio's past lives kept for replay (titles, newest first): its anchor tab's group. */
        final List<String> records = new ArrayList<>();
        /** The host's messages in the chat room, newest first. */
        final List<Map<String, Object>> hostMsgs = new ArrayList<>();
        /** The dear gifts whose spending the viewer was asked to confirm here (asked once each). */
        final java.util.Set<String> confirmAsked = new java.util.HashSet<>();
        /** The danmaku colours a viewer can send in: id, colour, the input's tint, the default one. */
        final List<Map<String, Object>> danmakuColors = new ArrayList<>();

        Studio(String id) {
            this.id = id;
            long n;
            try {
                n = Long.parseLong(id);
            } catch (NumberFormatException e) {
                n = Math.abs(id.hashCode());
            }
            chatId = 900000L + n;
            trackId = String.valueOf(500000L + n);
            gifts.add(gift(101, "Flower", 1, 0, 0));
            gifts.add(gift(102, "Rocket", 100, 0, 0));
            gifts.add(gift(103, "Free heart", 0, 1, 3));
            gifts.add(gift(104, "Crown", 20, 0, 0));
            danmakuColors.add(danmakuColor("1", "#FFFFFF", true));
            danmakuColors.add(danmakuColor("2", "#FF4040", false));
            danmakuColors.add(danmakuColor("3", "#40A0FF", false));
        }
    }

    private LiveHandler() {
    }

    private static Map<String, Object> danmakuColor(String dmId, String color, boolean isDefault) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("dmId", dmId);
        c.put("color", color);
        c.put("gradientColors", java.util.Collections.singletonList((int) Long.parseLong("FF" + color.substring(1), 16)));
        c.put("enabled", true);
        c.put("default", isDefault);
        return c;
    }

    static synchronized Studio studio(String id) {
        String key = id == null || id.isEmpty() ? "1" : id;
        Studio s = STUDIOS.get(key);
        if (s == null) {
            s = new Studio(key);
            STUDIOS.put(key, s);
        }
        return s;
    }

    /** The server knows the demo studios 1 to 999. */
    static boolean isDemoStudio(String id) {
        return id != null && id.matches("[1-9][0-9]{0,2}");
    }

    static synchronized Studio studioByChat(String chatId) {
        for (Studio s : STUDIOS.values()) {
            if (String.valueOf(s.chatId).equals(chatId)) return s;
        }
        return null;
    }

    static void register(LocalServer s) {
        s.route("/v2/live/initial", LiveHandler::initial);
        s.route("/v2/live/initialAttach", LiveHandler::initialAttach);
        s.route("/v1/config/studio", LiveHandler::roomConfig);
        s.route("/v1/config/copywriting", r -> ok(copyWriting(r.param("cwVersion"))));
        s.route("/v2/user/follow", LiveHandler::follow);
        s.route("/v1/studio/clickPraise", LiveHandler::praise);
        s.route("/v1/studio/shareInfo", LiveHandler::shareInfo);
        s.route("/v1/live/subscribe", LiveHandler::subscribe);
        s.route("/v1/chat/send", LiveHandler::sendChat);
        s.route("/v1/chat/latestMsg", LiveHandler::latestMsgs);
        s.route("/v1/gift/giftStarInfo", LiveHandler::giftStarInfo);
        s.route("/v1/gift/balance", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (LiveHandler.class) {
                data.put("balance", balance);
            }
            return ok(data);
        });
        s.route("/v1/gift/present", LiveHandler::presentGift);
        s.route("/v1/chat/authority", r -> {
            Studio st = studio(r.param("liveStudioId"));
            String target = r.param("beOperatorId");
            Map<String, Object> a = new LinkedHashMap<>();
            synchronized (LiveHandler.class) {
                List<String> ban = new ArrayList<>();
                ban.add("BU00001");
                ban.add("BU00004");
                a.put(st.banned.containsKey(target) ? "unBanOpAuthority" : "banOpAuthority",
                        st.banned.containsKey(target) ? java.util.Collections.singletonList("UB00001") : ban);
                a.put(st.managers.contains(target) ? "delRoomManagerAuthority" : "addRoomManagerAuthority",
                        java.util.Collections.singletonList("RM00001"));
                a.put("delMsgAuthority", java.util.Collections.singletonList("DM00001"));
            }
            return ok(a);
        });
        s.route("/v1/chat/banUserPost", r -> {
            synchronized (LiveHandler.class) {
                studio(r.param("liveStudioId")).banned.put(r.param("beOperatorId"), r.param("banOpAuthType"));
            }
            return ok(null);
        });
        s.route("/v1/chat/unBanUserPost", r -> {
            synchronized (LiveHandler.class) {
                studio(r.param("liveStudioId")).banned.remove(r.param("beOperatorId"));
            }
            return ok(null);
        });
        s.route("/v1/roomManager/add", r -> {
            synchronized (LiveHandler.class) {
                studio(r.param("liveStudioId")).managers.add(r.param("beOperatorId"));
            }
            return ok(1);
        });
        s.route("/v1/roomManager/del", r -> {
            synchronized (LiveHandler.class) {
                studio(r.param("liveStudioId")).managers.remove(r.param("beOperatorId"));
            }
            return ok(1);
        });
        s.route("/v1/chat/deleteMsg", r -> {
            synchronized (LiveHandler.class) {
                studio(r.param("liveStudioId")).deletedMsgIds.add(r.param("msgIds"));
            }
            return ok(null);
        });
        s.route("/v1/user/report/types", r -> {
            List<Map<String, Object>> types = new ArrayList<>();
            types.add(reportType("1", "Vulgar or violent content", false));
            types.add(reportType("2", "Fraud or false selling", false));
            types.add(reportType("9", "Something else", true));
            return ok(types);
        });
        s.route("/v1/user/report/studio", r -> {
            Map<String, String> report = new LinkedHashMap<>();
            for (String name : new String[]{"anchorId", "liveStudioId", "type", "desc"}) {
                report.put(name, formPart(r.body, name));
            }
            synchronized (LiveHandler.class) {
                REPORTS.add(report);
            }
            Map<String, Object> m = ok(null);
            m.put("msg", "Thanks, we will look into it");
            return m;
        });
        s.route("/v1/hostMsg/comment", LiveHandler::hostMsgComment);
        s.route("/v2/gift/starFansRank", LiveHandler::starFansRank);
        // the web plugins of a room: one page over the chat tab and the landscape side
        s.route("/v2/live/webview", r -> {
            Studio st = studio(r.param("liveStudioId"));
            List<Map<String, Object>> views = new ArrayList<>();
            if (st.plugin) {
                Map<String, Object> view = new LinkedHashMap<>();
                view.put("viewType", 1);
                view.put("viewId", "plugin-" + st.id);
                view.put("positions", java.util.Arrays.asList("LIVE_EPISODE_TAB_TYPE_CHAT_ROOM", "H_FULL_SCREEN"));
                view.put("weight", 100);
                view.put("url", System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/live/plugin/" + st.id);
                views.add(view);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("viewList", views);
            return ok(data);
        });
        // the store's live shopping: /apis/istore/live/{room}/shopping.action, /apis/istore/live/v2/{room}/products.action
        s.route("/apis/istore/live/*", r -> {
            String[] parts = r.path.split("/");
            Studio st = studio(parts[parts.length - 2]);
            if (r.path.endsWith("/shopping.action")) {
                Map<String, Object> cart = new LinkedHashMap<>();
                cart.put("shopping", st.shopping);
                return ok(cart);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> p : products(st)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("itemId", p.get("itemId"));
                item.put("title", p.get("title"));
                item.put("price", String.valueOf(p.get("price")));
                item.put("seqNum", String.valueOf(items.size() + 1));
                items.add(item);
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("products", items);
            page.put("totalSize", String.valueOf(items.size()));
            return ok(page);
        });
        // the app's product row of a live (episodeId is the live's episode)
        s.route("/apis/zhanyan/app/live/product.action", r -> {
            com.google.gson.JsonObject body = MallCommonHandler.body(r);
            String episode = body.has("episodeId") && !body.get("episodeId").isJsonNull() ? body.get("episodeId").getAsString() : "";
            Studio st = null;
            synchronized (LiveHandler.class) {
                for (Studio s2 : STUDIOS.values()) {
                    if (String.valueOf(episodeId(s2)).equals(episode)) st = s2;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("products", st == null ? new ArrayList<>() : products(st));
            data.put("odtrk", "live_room");
            return ok(data);
        });
        // the lives selling a product (the product page's live entry)
        s.route("/apis/zhanyan/app/product/lives.action", r -> {
            String item = MallCommonHandler.str(MallCommonHandler.body(r), "itemId");
            List<Map<String, Object>> lives = new ArrayList<>();
            synchronized (LiveHandler.class) {
                for (Studio st : STUDIOS.values()) {
                    for (Map<String, Object> p : products(st)) {
                        if (!p.get("itemId").equals(item)) continue;
                        Map<String, Object> live = new LinkedHashMap<>();
                        live.put("coverImage", "");
                        live.put("liveId", st.id);
                        live.put("title", st.anchorName);
                        lives.add(live);
                    }
                }
            }
            return ok(lives);
        });
        s.route("/v1/studio/multiList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            Studio st = studio(r.param("liveStudioId"));
            if (st.channels != null) {
                for (String id : st.channels) {
                    Map<String, Object> ch = new LinkedHashMap<>();
                    ch.put("studioId", parse(id));
                    ch.put("partnerId", parse(id));
                    ch.put("liveTrackId", "");
                    ch.put("displayName", "Channel " + id);
                    ch.put("curProgramName", "Demo live " + id);
                    ch.put("status", studio(id).playStatus);
                    list.add(ch);
                }
            }
            return ok(list);
        });
        s.route("/v1/gift/starContributeRank", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rankList", fans(studio(r.param("liveStudioId"))));
            data.put("unit", "gifts");
            return ok(data);
        });
        s.route("/v1/live/getViewMoreGroup", LiveHandler::viewMoreGroups);
        s.route("/v1/hostMsg/list", LiveHandler::hostMsgList);
        s.route("/v1/hostMsg/like", r -> like(r, true));
        s.route("/v1/hostMsg/removeLike", r -> like(r, false));
        s.route("/v1/hostMsg/secondComments", LiveHandler::secondComments);
        s.route("/v1/hostMsg/commentHistory", LiveHandler::commentHistory);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", OK);
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** Room info of a studio: program, anchor, chat, switches, tabs, share and config versions. */
    private static Object initial(LocalServer.Request r) {
        if (!isDemoStudio(r.param("liveStudioId"))) return fail("A00001", "no such live studio");
        Studio st = studio(r.param("liveStudioId"));
        String track = r.param("liveTrackId") == null || r.param("liveTrackId").isEmpty() ? st.trackId : r.param("liveTrackId");
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> program = new LinkedHashMap<>();
        program.put("episodeQpId", ended(st) ? 0L : episodeId(st));
        program.put("programName", "Demo live " + st.id);
        program.put("playStatus", st.playStatus);
        program.put("liveStudioId", parse(st.id));
        program.put("liveTrackId", parse(track));
        program.put("praiseTotal", st.praiseTotal);
        program.put("startPlayTime", st.startTime);
        program.put("shoppingRoom", st.shopping);
        data.put("programInfo", program);
        if (st.startTime > 0) {
            // the pre-start page shows until the live starts
            Map<String, Object> style = new LinkedHashMap<>();
            style.put("playPrePageTime", st.startTime);
            data.put("showStyleInfo", style);
        }
        data.put("anchorInfo", anchor(st));
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("chatId", st.chatId);
        chat.put("enable", true);
        chat.put("showPopups", true);
        // the room offers all its danmaku colours, or (0) those the viewer bought, told in initialAttach
        chat.put("dmFullShow", st.dmColors == null ? 1 : 0);
        chat.put("danmakuColor", st.danmakuColors);
        data.put("chatInfo", chat);
        Map<String, Object> switcher = new LinkedHashMap<>();
        switcher.put("liveTag", true);
        switcher.put("infoLayer", true);
        switcher.put("liveStatus", true);
        switcher.put("popularity", true);
        switcher.put("share", true);
        switcher.put("praiseOn", true);
        switcher.put("subscribeModuleEnable", true);
        switcher.put("webViewEnabled", st.plugin);
        switcher.put("miniPlayerEnabled", st.miniPlayer);
        switcher.put("mCCommentEnable", !st.hostMsgs.isEmpty());
        switcher.put("recordDisplayInHalf", !st.records.isEmpty());
        data.put("switcher", switcher);
        Map<String, Object> play = new LinkedHashMap<>();
        play.put("canReplay", 0);
        play.put("screenType", st.screenType);
        if (st.channels != null) {
            // a multi-channel studio: its channel list opens under the player
            play.put("multiShow", true);
            play.put("showMulti", 2);
            play.put("multiDescription", "Channels");
        }
        data.put("playInfo", play);
        List<Map<String, Object>> tabs = new ArrayList<>();
        tabs.add(tab("LIVE_EPISODE_TAB_TYPE_CHAT_ROOM", "Chat", true));
        tabs.add(tab("LIVE_EPISODE_TAB_TYPE_ANCHOR", "Anchor", false));
        Map<String, Object> rank = tab("LIVE_EPISODE_TAB_TYPE_TOP_LIST", "Rank", false);
        rank.put("subType", java.util.Arrays.asList("LIVE_EPISODE_TAB_SUB_TYPE_STAR_TOP_LIST",
                "LIVE_EPISODE_TAB_SUB_TYPE_FANS_TOP_LIST", "LIVE_EPISODE_TAB_SUB_TYPE_STAR_FANS_TOP_LIST"));
        tabs.add(rank);
        Map<String, Object> activity = tab("LIVE_EPISODE_TAB_TYPE_ACTIVITY", "Activity", false);
        activity.put("url", System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/live/activity/" + st.id);
        tabs.add(activity);
        if (!st.hostMsgs.isEmpty()) {
            tabs.add(tab("LIVE_EPISODE_TAB_TYPE_HOST_MSG", "Host", false));
        }
        data.put("tabControl", tabs);
        Map<String, Object> subscribe = new LinkedHashMap<>();
        subscribe.put("liveTrackId", track);
        subscribe.put("startTime", st.startTime);
        synchronized (LiveHandler.class) {
            Long count = TRACK_SUBSCRIPTIONS.get(track);
            subscribe.put("subscribeCount", count == null ? 0L : count);
        }
        data.put("subscribeInfo", subscribe);
        // the viewer's own state in the room (follow, subscribe) comes from initialAttach
        data.put("advicedAttaches", "follow,subscribe");
        data.put("hostPortEnable", false);
        data.put("appTheme", new LinkedHashMap<>());
        Map<String, Object> prop = new LinkedHashMap<>();
        prop.put("giftEnabled", true);
        data.put("propInfo", prop);
        Map<String, Object> versions = new LinkedHashMap<>();
        versions.put("praiseVer", "1");
        data.put("configVersion", versions);
        return ok(data);
    }

    static long episodeId(Studio st) {
        return 7000000L + st.chatId % 100000;
    }

    /** An ended live (play status 2, 5, 7 or 8) has no stream to play. */
    static boolean ended(Studio st) {
        return java.util.Arrays.asList(2, 5, 7, 8).contains(st.playStatus);
    }

    /** Whether this episode is the live of a studio that has ended: its stream is no longer served. */
    static synchronized boolean endedEpisode(String episode) {
        for (Studio st : STUDIOS.values()) {
            if (String.valueOf(episodeId(st)).equals(episode)) return ended(st);
        }
        return false;
    }

    /** What a shopping live sells (none for other lives). */
    private static List<Map<String, Object>> products(Studio st) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (st.shopping) {
            String[] titles = {"Demo scarf", "Demo mug"};
            for (int i = 0; i < titles.length; i++) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("itemId", "9" + st.id + i);
                p.put("title", titles[i]);
                p.put("thumbnail", "");
                p.put("price", 1990L + 1000L * i);
                list.add(p);
            }
        }
        return list;
    }

    /** The studio's gift givers, most given first (the demo studio's regular fans). */
    private static List<Map<String, Object>> fans(Studio st) {
        List<Map<String, Object>> list = new ArrayList<>();
        String[] names = {"Fan Ada", "Fan Bo"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> fan = new LinkedHashMap<>();
            fan.put("id", String.valueOf(70001 + i));
            fan.put("nickname", names[i]);
            fan.put("rank", i + 1);
            fan.put("totalValue", 30 - 10 * i);
            list.add(fan);
        }
        return list;
    }

    /** Rank lists asked for in rankTypes: 0 the stars (the anchor, by gifts received), 1 and 3 the fans. */
    private static Object starFansRank(LocalServer.Request r) {
        Studio st = studio(r.param("liveStudioId"));
        List<Map<String, Object>> fans = fans(st);
        int received;
        synchronized (LiveHandler.class) {
            received = st.giftsReceived;
        }
        for (Map<String, Object> fan : fans) {
            received += (Integer) fan.get("totalValue");
        }
        Map<String, Object> anchor = new LinkedHashMap<>();
        anchor.put("id", st.anchorId);
        anchor.put("nickname", st.anchorName);
        anchor.put("rank", 1);
        anchor.put("totalValue", received);
        Map<String, Object> star = new LinkedHashMap<>();
        star.put("tabName", "Stars");
        star.put("unit", "gifts");
        star.put("rankList", java.util.Collections.singletonList(anchor));
        Map<String, Object> fanList = new LinkedHashMap<>();
        fanList.put("tabName", "Fans");
        fanList.put("unit", "gifts");
        fanList.put("rankList", fans);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("star", star);
        data.put("fans", fanList);
        data.put("totalFans", fanList);
        return ok(data);
    }

    /** Room config parts asked for in keys ("praise:1,..."): the praise setup. */
    private static Object roomConfig(LocalServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        String keys = r.param("keys") == null ? "" : r.param("keys");
        if (keys.contains("praise:")) {
            Map<String, Object> praise = new LinkedHashMap<>();
            praise.put("stayPeriod", 3000);
            praise.put("showCount", 1);
            praise.put("effectList", new ArrayList<>());
            data.put("praise", praise);
        }
        return ok(data);
    }

    private static Map<String, Object> reportType(String type, String desc, boolean fill) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("type", type);
        t.put("desc", desc);
        t.put("fill", fill);
        return t;
    }

    /** The value of a part of a multipart form body, or null. */
    static String formPart(String body, String name) {
        if (body == null) {
            return null;
        }
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at);
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = body.indexOf("\r\n--", start);
        return end < 0 ? body.substring(start) : body.substring(start, end);
    }

    private static Map<String, Object> tab(String type, String name, boolean def) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("type", type);
        t.put("displayName", name);
        t.put("enable", true);
        t.put("defaultTab", def);
        return t;
    }

    private static Map<String, Object> anchor(Studio st) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("anchorId", st.anchorId);
        a.put("nickName", st.anchorName);
        a.put("followerNum", st.followers);
        a.put("followed", st.followed);
        return a;
    }

    private static Object initialAttach(LocalServer.Request r) {
        Studio st = studio(r.param("liveStudioId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("permitEntry", true);
        data.put("follow", st.followed);
        if (st.dmColors != null) data.put("dmColors", st.dmColors);
        synchronized (LiveHandler.class) {
            data.put("subscribe", SUBSCRIBED.contains(st.trackId));
            data.put("isSubscribed", SUBSCRIBED.contains(st.trackId) ? "1" : "0");
        }
        return ok(data);
    }

    private static Object follow(LocalServer.Request r) {
        Studio st = studio(r.param("liveStudioId"));
        synchronized (LiveHandler.class) {
            boolean follow = "1".equals(r.param("follow"));
            if (follow != st.followed) {
                st.followers += follow ? 1 : -1;
                st.followed = follow;
            }
        }
        Map<String, Object> fans = new LinkedHashMap<>();
        fans.put("level", 0);
        return ok(fans);
    }

    private static Object praise(LocalServer.Request r) {
        Studio st = studio(r.param("studioId"));
        synchronized (LiveHandler.class) {
            st.praiseTotal += parse(r.param("praiseNum"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mNext", 3000);
        return ok(data);
    }

    private static Object shareInfo(LocalServer.Request r) {
        Studio st = studio(r.param("liveStudioId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageUrl", System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/live/" + st.id);
        List<Map<String, Object>> channels = new ArrayList<>();
        Map<String, Object> qq = new LinkedHashMap<>();
        qq.put("channel", "qq");
        qq.put("title", "Demo live " + st.id);
        qq.put("description", st.anchorName);
        channels.add(qq);
        data.put("channels", channels);
        return ok(data);
    }

    /** action "1" subscribes to a live track, anything else cancels; the count never drops below 0. */
    private static Object subscribe(LocalServer.Request r) {
        String track = r.param("liveTrackId");
        if (track == null || track.isEmpty()) return fail("A00001", "no live track");
        synchronized (LiveHandler.class) {
            long count = TRACK_SUBSCRIPTIONS.containsKey(track) ? TRACK_SUBSCRIPTIONS.get(track) : 0L;
            count = "1".equals(r.param("action")) ? count + 1 : Math.max(0, count - 1);
            TRACK_SUBSCRIPTIONS.put(track, count);
            if ("1".equals(r.param("action"))) SUBSCRIBED.add(track); else SUBSCRIBED.remove(track);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("popTicket", false);
        return ok(data);
    }

    /**
     * A chat message of the signed-in viewer (the passport session of its authcookie) joins the
     * studio's list with its sender, as the room's other messages carry theirs, and its danmaku
     * colour; the reply ("ex") gives its id and sender.
     */
    private static Object sendChat(LocalServer.Request r) {
        Studio st = studioByChat(r.param("chatId"));
        if (st == null) return fail("A00001", "no such chat room");
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) return fail("A00004", "empty message");
        Map<String, Object> viewer = PassportHandler.sessionUser(MallCommonHandler.user(r));
        Map<String, Object> msg = new LinkedHashMap<>();
        Map<String, Object> extra = new LinkedHashMap<>();
        synchronized (LiveHandler.class) {
            msg.put("msgId", String.valueOf(nextMsgId++));
            msg.put("msgType", 51);
            msg.put("content", content);
            msg.put("time", System.currentTimeMillis());
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("msgId", msg.get("msgId"));
            extra.put("msgId", msg.get("msgId"));
            if (viewer != null) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("uid", parse(String.valueOf(viewer.get("uid"))));
                user.put("nickName", viewer.get("uname"));
                user.put("avatar", viewer.get("icon"));
                msg.put("userId", user.get("uid"));
                msg.put("nickName", user.get("nickName"));
                sent.put("fromUser", user);
                sent.put("toUser", user);
                extra.put("senderInfo", user);
            }
            if (r.param("dmColor") != null) sent.put("color", r.param("dmColor"));
            msg.put("extraInfo", sent);
            st.messages.add(msg);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ex", extra);
        return ok(data);
    }

    private static Object latestMsgs(LocalServer.Request r) {
        Studio st = studioByChat(r.param("chatId"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (st != null) {
            synchronized (LiveHandler.class) {
                out.addAll(st.messages);
            }
        }
        return ok(out);
    }

    private static Map<String, Object> gift(long id, String name, long price, int type, int left) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("giftId", String.valueOf(id));
        g.put("giftName", name);
        g.put("giftPrice", price);
        g.put("giftType", type);
        g.put("giftLeftNumber", left);
        g.put("order", (int) (id - 100));
        return g;
    }

    /** The studio's gifts and its anchor as the one star to give to. */
    private static Object giftStarInfo(LocalServer.Request r) {
        Studio st = studio(r.param("liveStudioId"));
        Map<String, Object> data = new LinkedHashMap<>();
        List<Long> ids = new ArrayList<>();
        synchronized (LiveHandler.class) {
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Map<String, Object> g : st.gifts) {
                gifts.add(new LinkedHashMap<>(g));
                ids.add(Long.parseLong((String) g.get("giftId")));
            }
            data.put("giftInfos", gifts);
        }
        Map<String, Object> star = new LinkedHashMap<>();
        star.put("starId", st.anchorId);
        star.put("starName", st.anchorName);
        List<Map<String, Object>> stars = new ArrayList<>();
        stars.add(star);
        data.put("starInfos", stars);
        data.put("defaultGifts", ids);
        return ok(data);
    }

    /**
     * Sends giftNumber of a gift: a limited gift needs that many left (else A00006), a paid one
     * enough balance (else A00003); the price comes off the balance. The first order of a gift of
     * CONFIRM_COST or more in a studio is held and the viewer asked to confirm spending (A00007).
     */
    private static Object presentGift(LocalServer.Request r) {
        Studio st = studio(r.param("liveStudioId"));
        long num = parse(r.param("giftNumber"));
        if (num <= 0) return fail("A00001", "bad gift number");
        synchronized (LiveHandler.class) {
            Map<String, Object> gift = null;
            for (Map<String, Object> g : st.gifts) {
                if (g.get("giftId").equals(r.param("giftId"))) gift = g;
            }
            if (gift == null) return fail("A00005", "gift is off the shelf");
            int type = (Integer) gift.get("giftType");
            int left = (Integer) gift.get("giftLeftNumber");
            if (type == 1 && left < num) return fail("A00006", "no gifts left");
            long cost = (Long) gift.get("giftPrice") * num;
            if (cost > balance) return fail("A00003", "balance not enough");
            if (cost >= CONFIRM_COST && st.confirmAsked.add((String) gift.get("giftId"))) {
                return fail("A00007", "Spend " + cost + " coins on " + gift.get("giftName") + "?");
            }
            balance -= cost;
            st.giftsReceived += (int) cost;
            if (type == 1) gift.put("giftLeftNumber", left = (int) (left - num));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("giftId", gift.get("giftId"));
            data.put("giftNumber", num);
            data.put("giftLeftNumber", left);
            data.put("fake", false);
            return ok(data);
        }
    }

    /** A reply to a host message of the chat room; the app shows it at once (localShow). */
    private static Object hostMsgComment(LocalServer.Request r) {
        Studio st = studioByChat(r.param("chatId"));
        if (st == null) return fail("A00001", "no such chat room");
        String text = r.param("text");
        if (text == null || text.trim().isEmpty()) return fail("A00004", "empty reply");
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (LiveHandler.class) {
            Content to = CONTENTS.get(parse(r.param("commentId")));
            if (to == null) return fail("A00001", "no such comment");
            Content reply = content(to.rootId, String.valueOf(parse(r.param("liveTrackId"))), text, "", "");
            CONTENTS.get(to.rootId).replies.add(reply.id);
            data.put("id", reply.id);
        }
        data.put("localShow", true);
        return ok(data);
    }

    /** The groups of the studio's anchor tab: its past lives (group type 0), when it has any. */
    private static synchronized Object viewMoreGroups(LocalServer.Request r) {
        Studio st = studio(r.param("liveStudioId"));
        List<Map<String, Object>> groups = new ArrayList<>();
        String types = r.param("groupTypes") == null ? "0" : r.param("groupTypes");
        if (!st.records.isEmpty() && java.util.Arrays.asList(types.split(",")).contains("0")) {
            List<Map<String, Object>> videos = new ArrayList<>();
            for (int i = 0; i < st.records.size(); i++) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("programmeId", episodeId(st) - 1 - i);
                v.put("title", st.records.get(i));
                v.put("coverimage", "");
                v.put("cornerurl", "");
                v.put("duration", 3600);
                v.put("nickname", st.anchorName);
                v.put("contentType", 1);
                videos.add(v);
            }
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("groupid", 1);
            g.put("grouptype", 0);
            g.put("groupname", "Past lives");
            g.put("displaymode", 2);
            g.put("hasmore", false);
            g.put("groupdetaillist", videos);
            groups.add(g);
        }
        return ok(groups);
    }

    /** The studio's host messages (one page), each with its likes and whether the viewer likes it. */
    private static Object hostMsgList(LocalServer.Request r) {
        Studio st = studioByChat(r.param("chatId"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (st != null && parse(r.param("page")) <= 1) {
            synchronized (LiveHandler.class) {
                for (Map<String, Object> m : st.hostMsgs) {
                    Map<String, Object> msg = new LinkedHashMap<>(m);
                    Content c = CONTENTS.get((Long) m.get("commentId"));
                    Map<String, Object> detail = new LinkedHashMap<>();
                    detail.put("agree", c.liked);
                    detail.put("likes", c.likes);
                    detail.put("items", new ArrayList<>());
                    msg.put("commentDetail", detail);
                    list.add(msg);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return ok(data);
    }

    /** The viewer likes (or stops liking) a host message or a reply. */
    private static synchronized Object like(LocalServer.Request r, boolean like) {
        Content c = CONTENTS.get(parse(r.param("contentId")));
        if (c == null) return fail("A00001", "no such content");
        if (c.liked != like) {
            c.liked = like;
            c.likes += like ? 1 : -1;
        }
        return ok(null);
    }

    private static Map<String, Object> user(Content c) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", c.uid);
        u.put("uname", c.uname);
        u.put("icon", "");
        return u;
    }

    /** A host message's comment with its likes, and the replies in its thread (all on the first page). */
    private static synchronized Object secondComments(LocalServer.Request r) {
        Content c = CONTENTS.get(parse(r.param("contentId")));
        if (c == null) return fail("A00001", "no such content");
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("id", c.id);
        head.put("contentType", 1);
        head.put("content", c.text);
        head.put("userInfo", user(c));
        head.put("addTime", c.addTime);
        head.put("agree", c.liked);
        head.put("likes", c.likes);
        List<Map<String, Object>> comments = new ArrayList<>();
        if (parse(r.param("lastId")) <= 0) {
            for (Long id : c.replies) {
                Content reply = CONTENTS.get(id);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", reply.id);
                m.put("addTime", reply.addTime);
                m.put("likes", reply.likes);
                m.put("agree", reply.liked);
                m.put("content", reply.text);
                m.put("userInfo", user(reply));
                comments.add(0, m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", head);
        data.put("totalCount", c.replies.size());
        data.put("comments", comments);
        return ok(data);
    }

    /** The viewer's reply history of a live track, pageSize at a time after the history id lastId. */
    private static synchronized Object commentHistory(LocalServer.Request r) {
        List<Map<String, Object>> all = REPLY_HISTORY.getOrDefault(String.valueOf(parse(r.param("liveTrackId"))), new ArrayList<>());
        String lastId = r.param("lastId");
        int from = 0;
        if (lastId != null && !lastId.isEmpty()) {
            while (from < all.size() && !lastId.equals(all.get(from).get("historyId"))) from++;
            from++;
        }
        int to = Math.min(all.size(), from + (int) Math.max(1, parse(r.param("pageSize"))));
        List<Map<String, Object>> items = from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        data.put("lastSeqNo", all.isEmpty() ? "" : all.get(0).get("seqNo"));
        data.put("remaining", to < all.size());
        return ok(data);
    }

    private static Map<String, Object> copyWriting(String version) {
        Map<String, Object> cw = new LinkedHashMap<>();
        cw.put("cwVersion", version);
        return cw;
    }

    static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

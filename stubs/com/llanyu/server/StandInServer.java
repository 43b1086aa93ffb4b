/*
 * Stand-in for the app's own API server (which can't be had here): a small HTTP server on
 * 127.0.0.1 that answers in the app's envelope {"code", "msg", "data"} from an in-memory Store.
 * The app reaches it through its own domain setting (system properties "chatapp.domain" =
 * 127.0.0.1:<port> and "chatapp.scheme" = http). Each API area is one ApiArea subclass, listed in
 * areas().
 */
package com.llanyu.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /**
     * The API areas, one file each.
     */
    private static List<ApiArea> areas() {
        return Arrays.asList(
                new AppArea(),
                new CallArea(),
                new LoginArea(),
                new RechargeArea(),
                new MineArea(),
                new CommonArea(),
                new SocialArea(),
                new AudioArea(),
                new FriendsArea(),
                new DatingArea(),
                new FamilyArea(),
                new ImArea(),
                new LiveArea(),
                new RoomArea(),
                new GiftArea(),
                new JPushArea(),
                new ServiceCloudArea()
        );
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Router router = new Router();

    private StandInServer(int port) throws IOException {
        hub = new WebSocketHub(store);
        store.setPush(hub);
        // the push addresses the app takes from the configuration (AppConfig "ws"): a primary and a
        // backup, both this machine, as the app switches to the other one after a failed connect
        store.config().put("ws", java.util.Arrays.asList("127.0.0.1:" + hub.port(), "localhost:" + hub.port()));
        // the versions of the level and medal tables (AppConfig levelConfigVersion/medalsConfigVersion);
        // the app loads a table again when its version here is newer than the one it keeps
        store.config().put("levelConfigVersion", "3");
        store.config().put("medalsConfigVersion", "1");
        // the intimacy from which a chat partner is listed on the intimacy page (MFConfig intimacySet)
        store.config().put("intimacySet", 50);
        // the gift entries to hide (MFConfig hideGiftConfig, which the app takes as [1, 2, 3] until the
        // configuration says otherwise): none, so the Me tab's gifts, a profile's gift wall and a call's
        // gift button show
        store.config().put("hideGiftConfig", new java.util.ArrayList<>());
        // the smallest avatar, "width,height" (AppConfig headPicSize), which the avatar uploads check
        store.config().put("headPicSize", "500,500");
        // the dating page's tabs (MFConfig datingTabs): the video date lists, and tab 7, the hot live list
        store.config().put("datingTabs", Arrays.asList(tab(1, "推荐", "暂无推荐"), tab(2, "同省", "暂无同省"),
                tab(7, "热门", "暂时没有主播在直播")));
        // the make-friends page's tabs (MFConfig businessTabs), which /mf/business/list answers
        store.config().put("businessTabs", Arrays.asList(tab(4, "同省", "还没有找到同省的好友哦，先看看附近吧"),
                tab(1, "活跃", "还没有好友哦"), tab(2, "附近", "还没有好友哦"), tab(3, "新人", "还没有好友哦")));
        // the Moments tab and the message page's love-story banner (social)
        SocialArea.seed(store);
        for (ApiArea area : areas()) {
            area.routes(router);
            area.pushCommands(hub);
        }
        // The app pings its domain over https (ChatApp), which this plain-http server can't answer: a
        // connection that sends no request within a second is closed, so the ping fails at once
        // (a TLS error) rather than by waiting out its time limit.
        System.setProperty("sun.net.httpserver.maxReqTime", "1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store.setBase("http://127.0.0.1:" + server.getAddress().getPort());
        server.createContext("/", new Dispatcher(router, store));
        server.createContext("/effect/", GiftArea::serveEffect);
        store.area("gift.effects", () -> "http://127.0.0.1:" + server.getAddress().getPort() + "/effect/");
        server.createContext("/gift/", GiftArea::servePicture);
        store.area("gift.pictures", () -> "http://127.0.0.1:" + server.getAddress().getPort() + "/gift/");
        // the static domain the app asks for level icons (AppConfig staticDomain): this server
        server.createContext("/mf/level/", AppArea::serveLevelIcon);
        store.config().put("staticDomain", "127.0.0.1:" + server.getAddress().getPort());
        // the base-info document the main screen downloads (MFConfig baseInfo): this server's
        server.createContext("/mf/baseInfo.json", AppArea::serveBaseInfo);
        store.config().put("baseInfo", "http://127.0.0.1:" + server.getAddress().getPort() + "/mf/baseInfo.json");
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        CallSignals.register(hub);
    }

    private final WebSocketHub hub;

    private static java.util.Map<String, Object> tab(int id, String name, String desc404) {
        java.util.Map<String, Object> tab = new java.util.HashMap<>();
        tab.put("id", id);
        tab.put("name", name);
        tab.put("desc404", desc404);
        return tab;
    }

    /**
     * The push socket of this server (ws://127.0.0.1:<port>/).
     */
    public WebSocketHub hub() {
        return hub;
    }

    /**
     * The value for the app's push socket setting ("host:port").
     */
    public String wsAddress() {
        return "127.0.0.1:" + hub.port();
    }

    /**
     * Starts a server on the given port (0: any free port).
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The value for the app's domain setting.
     */
    public String domain() {
        return "127.0.0.1:" + port();
    }

    /**
     * Points the app's domain setting at this server (read by AppLocalConfig and Consts).
     */
    public StandInServer useAsAppDomain() {
        System.setProperty("chatapp.domain", domain());
        System.setProperty("chatapp.scheme", "http");
        System.setProperty("jpush.cloud", domain()); // the push cloud this server plays (JPushArea)
        System.setProperty("xmwebviewsdk.cloud", "http://" + domain()); // the customer-service cloud (ServiceCloudArea)
        // the IM stand-in's cloud: the push socket's IM path (WebSocketHub)
        System.setProperty("imsdk.cloud", "ws://127.0.0.1:" + hub.port() + "/im");
        return this;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        hub.stop();
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StandInServer s = start(port);
        System.out.println("stand-in server on http://" + s.domain());
    }
}

/* Stand-in server: the list of API families the local server answers (one handler class each). */
package localserver;

final class Handlers {
    private Handlers() {
    }

    /** Each part adds one line here for its handler class: XxxHandler.register(server). */
    static void registerAll(LocalServer server) {
        MallCommonHandler.register(server);
        ZhanyanHandler.register(server);
        PassportHandler.register(server);
        UpdateHandler.register(server);
        PushHandler.register(server);
        PingbackHandler.register(server);
        CommunityHandler.register(server);
        MineHandler.register(server);
        MessageHandler.register(server);
        PublishHandler.register(server);
        LiveHandler.register(server);
        LiveStreamHandler.register(server);
        TicketCloudHandler.register(server);
        ContentBuyHandler.register(server);
        VideoAddressHandler.register(server);
        VPlayHandler.register(server);
        ReportHandler.register(server);
        VideoRoomHandler.register(server);
        FourtryAppHandler.register(server);
        H5PageHandler.register(server);
        WebHandler.register(server);
        CupidHandler.register(server);
        KernelHandler.register(server);
        DownloadHandler.register(server);
        SubscriptionHandler.register(server);
    }
}

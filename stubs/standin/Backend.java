package standin;

/**
 * The app's backend, forum and image hosts inside {@link StandInServer}.
 */
class Backend {
    private final StandInServer server;

    Backend(StandInServer server) {
        this.server = server;
    }

    StandInServer.Res handle(StandInServer.Req req) {
        return new StandInServer.Res(404, "text/plain", "no such host: " + req.host);
    }
}

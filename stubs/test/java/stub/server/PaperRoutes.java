package stub.server;

/**
 * Part of the API server stand-in: the ready-made papers (v4/xpaper/...).
 */
public final class PaperRoutes {

    void register(ApiServer server) {
    }
}

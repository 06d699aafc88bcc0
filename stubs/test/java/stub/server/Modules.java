package stub.server;

/**
 * Part of the API server stand-in: the route modules, each keeping its own state.
 */
final class Modules {

    static void registerAll(ApiServer server) {
        server.module(LogRoutes.class, new LogRoutes()).register(server);
    }
}

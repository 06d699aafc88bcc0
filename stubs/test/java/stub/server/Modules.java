package stub.server;

/**
 * Part of the API server stand-in: the route modules, each keeping its own state.
 */
final class Modules {

    static void registerAll(ApiServer server) {
        server.module(LogRoutes.class, new LogRoutes()).register(server);
        server.module(UserRoutes.class, new UserRoutes()).register(server);
        server.module(ReadingRoutes.class, new ReadingRoutes()).register(server);
        server.module(CheckRoutes.class, new CheckRoutes()).register(server);
        server.module(OrderRoutes.class, new OrderRoutes()).register(server);
        server.module(PaidRoutes.class, new PaidRoutes()).register(server);
        server.module(PaperRoutes.class, new PaperRoutes()).register(server);
        server.module(AccountRoutes.class, new AccountRoutes()).register(server);
    }
}

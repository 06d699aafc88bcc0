package stub.server;

/**
 * Part of the API server stand-in: feedback, good reviews and translation records (v1/feedback, v1/goodreviews, v1/fanyi).
 */
public final class AccountRoutes {

    void register(ApiServer server) {
    }
}

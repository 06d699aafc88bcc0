package stub.server;

/**
 * Part of the API server stand-in: the paid products: member, report unlock, smart reduce, speed-up (core orders v1/check/core/order/..., v4/member/...).
 */
public final class PaidRoutes {

    void register(ApiServer server) {
    }
}

package app.order;

/**
 * An order's payStatus as the server reports it.
 */
public enum PayStatus {
    /**
     * 1 is the payStatus value the server reports for a paid order.
     */
    PAID(1);

    private final int code;

    PayStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

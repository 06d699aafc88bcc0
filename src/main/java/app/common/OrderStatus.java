/*
 * Eight order states, each with a fixed numeric code from 1 to 8 and a Chinese display label;
 * getCode returns the number.
 */
package app.common;

public enum OrderStatus{
    //1待支付-2处理中-3已完成-4处理失败-5已过期-6已删除-7已取消-8已关闭
    TOPAY(1,"待支付"),HANDLING(2,"处理中"),DONE(3,"已完成"),
    FAIL(4,"处理失败"),EXPIRE(5,"已过期"),DELETE(6,"已删除"),CANCEL(7,"已取消"),AUTO_CANCEL(8,
            "已关闭");

    private final int code;
    private final String label;

    OrderStatus(int code,String label)
{
    this.code = code;
    this.label=label;
}

    public int getCode() {
        return code;
    }
}

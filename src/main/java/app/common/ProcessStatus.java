/*
 * Six processing states with codes 1 to 6. Cancelled is 5 and closed is 6 here, and there is no
 * expired or deleted state.
 */
package app.common;

public enum ProcessStatus{
        //1待支付-2处理中-3已完成-4处理失败-5已取消-6已关闭
        NOTPAY(1,"待支付"),DOING(2,"处理中"),DONE(3,"已完成"),
        FAIL(4,"处理失败"),CANCEL(5,"已取消"),AUTO_CANCEL(6,"已关闭");

        private final int code;
        private final String label;

        ProcessStatus(int code,String label)
        {
            this.code = code;
            this.label=label;
        }

        public int getCode() {
            return code;
        }
    }

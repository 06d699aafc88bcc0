/*
 * Five purchasable products, each with a numeric code from 1 to 5 and a display label, read back
 * through getCode.
 */
package app.common;

public enum ProductType{
        UNLOCK(1,"解锁报告"),SPEEDUP(2,"加速包"),REDUCE(3,"智能降重")
        ,REDUCEAIGC(4,"智能降AI"),MEMBER(5,"会员");

        private final int code;
        private final String label;

        ProductType(int code,String label)
        {
            this.code = code;
            this.label=label;
        }

        public int getCode() {
            return code;
        }
    }

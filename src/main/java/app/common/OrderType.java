package app.common;

public enum OrderType {

    /**
     * Codes run from 1 to 9 and then 0x7F (127), so they are not the ordinals. Keep each code and
     * label unique.
     */
    PAPER_SUPPORT(1, "毕业论文(定制)"),

    /**
     * 论文修改
     */
    PAPER_POLISH(2, "论文修改"),

    /**
     * 论文降重
     */
    PAPER_REDUCTION(3, "论文降重"),

    /**
     * 职称论文
     */
    PAPER_PROFESSION(4, "职称论文"),

    /**
     * 期刊论文
     */
    PAPER_JOURNAL(5, "期刊论文"),

    /**
     * 论文定制
     */
    PAPER_CUSTOMIZED(6, "论文定制"),

    /**
     * 教育征文
     */
    PAPER_EDUCATION(7, "教育征文"),

    /**
     * 本专论文辅导
     */
    PAPER_BACHELOR(8, "本专论文辅导"),

    /**
     * 硕博论文辅导
     */
    PAPER_MASTER(9, "硕博论文辅导"),


    /**
     * 其他论文
     */
    PAPER_OTHER(0x7F, "其他论文");


    OrderType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Matches the label exactly and is case-sensitive. An unknown or null label returns
     * PAPER_OTHER's code, 127, and never throws.
     */
    public static int codeOfLabel(String label) {
        for (OrderType orderType : values()) {
            if (orderType.getLabel().equals(label)) {
                return orderType.getCode();
            }
        }

        return OrderType.PAPER_OTHER.getCode();
    }


    /**
     * label
     */
    private final String label;

    /**
     * code
     */
    private final int code;

    public String getLabel() {
        return label;
    }


    public int getCode() {
        return code;
    }

}

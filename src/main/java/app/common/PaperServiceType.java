/*
 * Four paper services, each tied to a numeric code from 1 to 4 and a display label.
 */
package app.common;

public
enum PaperServiceType{
    AIGC(1,"AIGC检测"),CORRECTION(2,"论文纠错"),PPT(3,"PPT制作"),FORMAT(4,"格式排版");

    private final int code;
    private final String label;

    PaperServiceType(int code,String label)
    {
        this.code = code;
        this.label=label;
    }

    public int getCode() {
        return code;
    }
}

package app.common;

/**
 * Fields built from baseUrl with + are fixed when the class loads. Assigning a new baseUrl later
 * changes only code that reads baseUrl at call time, such as HttpUtil.sendRequest.
 */
public class AppConstants {
    //Web页面
    public static String aigcReportDemoUrl = "https://www.app-site.example/one/demo/aigcReportDemo.html";
    public static String correctDemoUrl = "https://www.app-site.example/one/demo/correctDemo.html";
    public static String pptDemoUrl = "https://www.app-site.example/one/demo/pptDemo.html";
    public static String formatDemoUrl = "https://www.app-site.example/one/demo/formatDemo.html";
    public static String reportDemoUrl = "https://www.app-site.example/one/demo/reportDemo.html";

    //Api
    public static String baseUrl = System.getProperty("one.baseUrl", "https://www.app-site.example/bangbang/");

    //Paper Api

    //paperRecommend
    public static final String paperRecommendUrl = baseUrl + "v4/xpaper/recommend?";

    /**
     * Both delay texts state the same time estimate, so change them together.
     */
    public static String reportDelayTip = "预估30分钟-1小时内出报告，订单高峰可能会延迟(最慢24小时内)。";
    public static String reportDelayNotice = "您可在「报告」页获取查重报告，预估30分钟-1小时内出报告，订单高峰可能会延迟。";

    //DailyPaper API
    public static final String dailyRecommendUrl = baseUrl + "v3/daily/recommend?";
    /**
     * The recommend URLs end in "?" so that query pairs can be appended directly. This one ends in
     * "/" so that a path segment can follow.
     */
    public static final String dailyViewUrl = baseUrl + "v3/daily/view/";

    //Article API
    public static final String articleListUrl = baseUrl + "v3/article/list?";

    //weixin custome service url
    public static String weixinServiceUrl1 = "https://work.weixin.qq.com/ca/CONTACT_ID_1";
    /**
     * The nine service URLs differ only in their contact ID suffix.
     */
    public static String weixinServiceUrl2 = "https://work.weixin.qq.com/ca/CONTACT_ID_2";
    public static String weixinServiceUrl3 = "https://work.weixin.qq.com/ca/CONTACT_ID_3";
    public static String weixinServiceUrl4 = "https://work.weixin.qq.com/ca/CONTACT_ID_4";
    public static String weixinServiceUrl5 = "https://work.weixin.qq.com/ca/CONTACT_ID_5";
    public static String weixinServiceUrl6 = "https://work.weixin.qq.com/ca/CONTACT_ID_6";
    public static String weixinServiceUrl7 = "https://work.weixin.qq.com/ca/CONTACT_ID_7";
    public static String weixinServiceUrl8 = "https://work.weixin.qq.com/ca/CONTACT_ID_8";
    public static String weixinServiceUrl9 = "https://work.weixin.qq.com/ca/CONTACT_ID_9";

    //access log info
    public static String logInfoKey = "logInfo";

    //PV埋点key
    public static String homePaperTutoringPvKey = "pv_ps_首页_论文辅导";
    public static String myPaperTutoringPvKey = "pv_ps_我的_论文辅导";
    public static String myPersonalCustomPvKey = "pv_ps_我的_私人定制";


    public static String reductionPageUrl = "https://www.app-site.example/one/reduction.html";

    public static String helpPageUrl = "https://www.app-site.example/one/help.html";


    public static String freeCheckFaqUrl = "https://www.app-site.example/one/faq/freecheck.html";
    public static String payCheckFaqUrl = "https://www.app-site.example/one/faq/paycheck.html";

    public static String contentUrlKey = "contentUrl";
    public static String noticePageUrl = "https://www.app-site.example/notice.html";//通知页面

    public static String memberPageUrl="https://www.app-site.example/office/member.html";//会员领取页面

    public static String messageKey = "message";

    public static int pageSize = 1000;

    public static String MEMBER_AGREEMENT_URL = "https://www.app-site.example/one/memberAgreement.html";
    public static String PRIVACY_URL = "https://www.app-site.example/one/privacy.html";
    public static String STATEMENT_URL = "https://www.app-site.example/one/statement.html";

    //WeChat OpenSDK app id
    public static String WX_APP_ID = "wx0000000000000000";
}

package stub.server;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Part of the API server stand-in: the plagiarism check orders, free-check benefits and clock-ins (v4/one/...).
 * Each user gets one free check a day (added on the day's first visit) and one more for the day's
 * clock-in; a check uses one, and with none left it is refused with code "2001". An order is in
 * progress ("1") until checkMillis have passed; then its check runs: done ("2") with a report of the
 * sentences already found in earlier submissions, or failed ("3") when the text is mostly special
 * characters. A report is kept 30 days, then the order reads as expired ("999"). The report list
 * (v4/one/checkOrder/mine) serves each finished order's report as a PDF and a zip from this server.
 */
public final class CheckRoutes {

    /** The orders, oldest first; each a map with at least "id" (String) and "userId". */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Per user: availableTimes, usedTimes and the day of the last daily grant. */
    public final Map<String, Map<String, Object>> benefits = new LinkedHashMap<>();
    /** Per user: the clock-in dates (yyyy-MM-dd), oldest first. */
    public final Map<String, List<String>> clocks = new LinkedHashMap<>();
    /** How long a check takes. */
    public long checkMillis = 60_000;
    private int nextId = 1001;

    /** The order with this id, or null. */
    public Map<String, Object> order(String id) {
        return ApiServer.byId(orders, id);
    }

    void register(ApiServer server) {
        server.route("v4/one/benefit/view", call -> ApiServer.ok(view(benefit(call.param("userId")))));
        server.route("v5/one/checkOrder/create", call -> create(call, call.param("content"), null, null));
        server.route("v5/one/checkOrder/file/create", call -> {
            String name = call.fileNames.get("file");
            byte[] file = call.files.get("file");
            if (name == null || !name.matches(".*\\.(pdf|doc|docx)")) {
                return answer("0", "1003", "请上传.pdf/.doc/.docx文档");
            }
            if (file.length > 10 * 1024 * 1024) {
                return answer("0", "1004", "文件大小超过10M要求，请重新选择!");
            }
            return create(call, textOf(name, file), name, file);
        });
        server.route("v4/one/checkOrder/mine", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (orders) {
                for (Map<String, Object> o : orders) {
                    if (o.get("userId").equals(call.param("userId"))) {
                        advance(o);
                        rows.add(0, row(o));
                    }
                }
            }
            return ApiServer.page(rows, call, 10);
        });
        server.route("v4/one/checkOrder/report/", call -> {
            Map<String, Object> o = order(call.tail.replaceAll("\\.(pdf|zip)$", ""));
            if (o == null || !"2".equals(o.get("status"))) {
                return null;
            }
            return call.tail.endsWith(".pdf") ? new ApiServer.Raw("application/pdf", pdf(o)) : new ApiServer.Raw("application/zip", zip(o));
        });
        server.route("v4/one/clock/create", call -> {
            synchronized (this) {
                List<String> dates = clocks.computeIfAbsent(call.param("userId"), k -> new ArrayList<>());
                Map<String, Object> benefit = benefit(call.param("userId"));
                if (dates.contains(day(0))) {
                    return ApiServer.fail("0", "今日已打卡，明天再来吧！");
                }
                dates.add(day(0));
                benefit.put("availableTimes", (Integer) benefit.get("availableTimes") + 1);
                return ApiServer.ok("打卡成功，获得1次免费查重！");
            }
        });
        server.route("v4/one/clock/list", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (this) {
                for (String date : clocks.getOrDefault(call.param("userId"), new ArrayList<>())) {
                    rows.add(0, ApiServer.map("userId", call.param("userId"), "clockDate", date));
                }
            }
            return ApiServer.page(rows, call, 10);
        });
    }

    /** A new order of a user (status in progress), as a check submission stores it. */
    public Map<String, Object> add(String userId, String title, String author, String text, String fileName, byte[] file) {
        synchronized (orders) {
            Map<String, Object> o = ApiServer.map("id", String.valueOf(nextId++), "userId", userId, "title", title,
                    "author", author, "content", text, "fileName", fileName, "file", file, "status", "1",
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "doneAt", System.currentTimeMillis() + checkMillis);
            orders.add(o);
            return o;
        }
    }

    /** An order as the report list shows it; a finished one links its report files on this server. */
    private static Map<String, Object> row(Map<String, Object> o) {
        Map<String, Object> row = ApiServer.map("id", o.get("id"), "title", o.get("title"), "author", o.get("author"),
                "createTime", o.get("createTime"), "status", o.get("status"), "isUnlockReport", o.get("isUnlockReport"));
        if ("2".equals(o.get("status"))) {
            String files = System.getProperty("one.baseUrl", "http://127.0.0.1:18089/bangbang/") + "v4/one/checkOrder/report/" + o.get("id");
            row.put("result", files + ".pdf");
            row.put("downloadUrl", files + ".zip");
            row.put("similarity", o.get("similarity"));
        }
        return row;
    }

    /** The report as a PDF: a summary page, then a page listing the sentences found earlier. */
    static byte[] pdf(Map<String, Object> o) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            List<?> found = (List<?>) o.get("found");
            String[][] pages = {{"Plagiarism Check Report", "No. 8000" + o.get("id"), "Submitted " + o.get("createTime"),
                    "Sentences: " + o.get("sentences"), "Found in earlier submissions: " + found.size(),
                    "Similarity: " + o.get("similarity") + "%"}, {"Sentences found earlier (by number):", found.isEmpty() ? "none" : found.toString()}};
            for (String[] lines : pages) {
                PDPage page = new PDPage(new PDRectangle(240, 320));
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 10);
                    text.newLineAtOffset(20, 290);
                    for (String line : lines) {
                        text.showText(line);
                        text.newLineAtOffset(0, -18);
                    }
                    text.endText();
                }
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** The report to download: the PDF, and the full text report with the submission's sentences. */
    static byte[] zip(Map<String, Object> o) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("查重报告-ONE-8000" + o.get("id") + ".pdf"));
            zip.write(pdf(o));
            zip.putNextEntry(new ZipEntry("report.txt"));
            zip.write(("论文题目：" + o.get("title") + "\n作者：" + o.get("author") + "\n查重编号：8000" + o.get("id")
                    + "\n总文字复制比：" + o.get("similarity") + "%\n重复句子(序号)：" + o.get("found") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Runs the check of an order whose time has come (done with its report, or failed); expires old reports. */
    void advance(Map<String, Object> o) {
        synchronized (orders) {
            if ("1".equals(o.get("status")) && System.currentTimeMillis() >= (Long) o.get("doneAt")) {
                check(o);
            }
            if ("2".equals(o.get("status")) && System.currentTimeMillis() > (Long) o.get("doneAt") + 30 * 86_400_000L) {
                o.put("status", "999");
            }
        }
    }

    private void check(Map<String, Object> o) {
        String text = (String) o.get("content");
        int plain = text.replaceAll("[^\\p{L}\\p{N}]", "").length();
        if (plain * 2 < text.replaceAll("\\s", "").length() || plain == 0) {
            o.put("status", "3");
            return;
        }
        List<String> sentences = new ArrayList<>();
        List<Integer> found = new ArrayList<>();
        for (String s : text.split("[。！？.!?\\n]+")) {
            if (s.trim().isEmpty()) {
                continue;
            }
            sentences.add(s.trim());
            for (Map<String, Object> earlier : orders.subList(0, orders.indexOf(o))) {
                if (String.valueOf(earlier.get("content")).contains(s.trim())) {
                    found.add(sentences.size());
                    break;
                }
            }
        }
        o.put("similarity", sentences.isEmpty() ? 0 : found.size() * 100 / sentences.size());
        o.put("sentences", sentences.size());
        o.put("found", found);
        o.put("status", "2");
    }

    private Map<String, Object> create(ApiServer.Call call, String text, String fileName, byte[] file) throws IOException {
        String userId = call.param("userId");
        if (isBlank(call.param("title")) || isBlank(call.param("author")) || isBlank(text)) {
            return answer("0", "1001", "请填写论文题目、作者和查重内容!");
        }
        synchronized (this) {
            Map<String, Object> benefit = benefit(userId);
            int available = (Integer) benefit.get("availableTimes");
            if (available <= 0) {
                return answer("0", "2001", "您的免费查重次数已用完，可付费查重或通过好评截图领取免费查重次数！");
            }
            benefit.put("availableTimes", available - 1);
            benefit.put("usedTimes", (Integer) benefit.get("usedTimes") + 1);
            Map<String, Object> o = add(userId, call.param("title"), call.param("author"), text, fileName, file);
            return answer("1", "0", "查重订单已提交(编号8000" + o.get("id") + ")，您可在「报告」页获取查重报告，预估30分钟-1小时内出报告。");
        }
    }

    /** The benefits of a user, with today's free check added on the day's first visit. */
    private synchronized Map<String, Object> benefit(String userId) {
        Map<String, Object> b = benefits.computeIfAbsent(userId,
                k -> ApiServer.map("availableTimes", 0, "usedTimes", 0, "grantDate", ""));
        if (!day(0).equals(b.get("grantDate"))) {
            b.put("availableTimes", (Integer) b.get("availableTimes") + 1);
            b.put("grantDate", day(0));
        }
        return b;
    }

    private static Map<String, Object> view(Map<String, Object> b) {
        return ApiServer.map("availableTimes", b.get("availableTimes"), "usedTimes", b.get("usedTimes"));
    }

    /** The create answers carry a code as well, which the file check reads. */
    private static Map<String, Object> answer(String status, String code, String data) {
        return ApiServer.map("status", status, "code", code, "data", data);
    }

    /** The text of a document: a .docx's paragraphs, else the readable characters of the file. */
    static String textOf(String name, byte[] file) throws IOException {
        if (name.endsWith(".docx")) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
                for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                    if (e.getName().equals("word/document.xml")) {
                        String xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                        return xml.replaceAll("</w:p>", "\n").replaceAll("<[^>]*>", "");
                    }
                }
            }
            return "";
        }
        return new String(file, StandardCharsets.UTF_8).replaceAll("[^\\p{L}\\p{N}\\p{P}\\s]", "");
    }

    /** A day (yyyy-MM-dd), as the app's AppUtils.getDateDaysAgo gives it. */
    static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}

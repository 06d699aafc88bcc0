package stub.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in: the ready-made papers (v4/xpaper/...), from
 * stubs/test/resources/stub/papers.json. Majors are listed with their paper count and stock (papers
 * still for sale, status "1"); papers are filtered by majorId and by a searchWord in the title,
 * served by page, and each paper's detail is served by id.
 */
public final class PaperRoutes {

    /** Papers served on one page when the app sends no pageSize. */
    public static final int PAGE_SIZE = 5;

    public final List<Map<String, Object>> majors = new ArrayList<>();
    /** The papers, each with its majorName filled in from its major. */
    public final List<Map<String, Object>> papers = new ArrayList<>();

    PaperRoutes() {
        try (InputStream in = PaperRoutes.class.getResourceAsStream("/stub/papers.json")) {
            Map<String, List<Map<String, Object>>> data = new ObjectMapper().readValue(in,
                    new TypeReference<Map<String, List<Map<String, Object>>>>() {
                    });
            for (Map<String, Object> major : data.get("majors")) {
                majors.add(new LinkedHashMap<>(major));
            }
            for (Map<String, Object> paper : data.get("papers")) {
                Map<String, Object> row = new LinkedHashMap<>(paper);
                row.put("majorName", major(String.valueOf(paper.get("majorId"))).get("majorName"));
                papers.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> major(String id) {
        return ApiServer.byId(majors, id);
    }

    /** The papers of a major (all when majorId is empty) whose title holds searchWord. */
    public synchronized List<Map<String, Object>> find(String majorId, String searchWord) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> paper : papers) {
            boolean inMajor = majorId == null || majorId.isEmpty() || String.valueOf(paper.get("majorId")).equals(majorId);
            boolean matches = searchWord == null || String.valueOf(paper.get("title")).contains(searchWord);
            if (inMajor && matches) {
                rows.add(new LinkedHashMap<>(paper));
            }
        }
        return rows;
    }

    void register(ApiServer server) {
        server.route("v4/xpaper/major/list", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> major : majors) {
                    Map<String, Object> row = new LinkedHashMap<>(major);
                    List<Map<String, Object>> own = find(String.valueOf(major.get("id")), null);
                    row.put("paperNum", own.size());
                    row.put("stockNum", own.stream().filter(p -> "1".equals(String.valueOf(p.get("status")))).count());
                    rows.add(row);
                }
            }
            return ApiServer.ok(ApiServer.map("list", rows));
        });
        server.route("v4/xpaper/recommend", call ->
                ApiServer.page(find(call.param("majorId"), call.param("searchWord")), call, PAGE_SIZE));
        server.route("v4/xpaper/view/", call -> {
            Map<String, Object> paper = ApiServer.byId(papers, call.tail);
            return paper != null ? ApiServer.ok(new LinkedHashMap<>(paper)) : ApiServer.fail("0", "成稿不存在");
        });
    }
}

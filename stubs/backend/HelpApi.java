package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see PlatformServer): the help center, answered from the document
 * tree in help_documents.json (menus hold a "list", articles carry their text), the article
 * events the help screens report, and GM video uploads. The help replies put their fields beside
 * error_code, not under data, as the help screens read them.
 */
class HelpApi {

    static final String DOCUMENTS = "stubs/backend/help_documents.json";

    static void register(PlatformServer server) throws java.io.IOException {
        final List<JSONObject> articles = new ArrayList<JSONObject>();
        final JSONObject listed;
        try {
            listed = strip(new JSONObject(new String(Files.readAllBytes(Paths.get(DOCUMENTS)), StandardCharsets.UTF_8)), articles);
        } catch (org.json.JSONException e) {
            throw new java.io.IOException(DOCUMENTS + ": " + e.getMessage());
        }
        final Map<String, Integer> events = new HashMap<String, Integer>();

        // The old and the new help screen ask for the same tree under two names.
        PlatformServer.Endpoint list = request -> reply(new JSONObject().put("help_system_list", listed.toString()));
        server.on("get_list_of_help_system", list);
        server.on("get_help_system_dir", list);

        // ids: a JSON array of document ids; the reply holds the first one found.
        server.on("get_content_of_help_system", request -> {
            JSONArray ids = new JSONArray(request.param("ids"));
            for (JSONObject article : articles) {
                for (int i = 0; i < ids.length(); i++) {
                    if (article.optString("id").equals(ids.optString(i))) {
                        JSONObject content = new JSONObject()
                                .put("version", article.optString("version"))
                                .put("type", article.optString("type"))
                                .put("content", article.optString("content"))
                                .put("all_langs_title", new JSONObject().put("en_EN", article.optString("title")));
                        return reply(new JSONObject().put("help_system_content", new JSONArray().put(content).toString()));
                    }
                }
            }
            return PlatformServer.Reply.error(404, "no such document");
        });

        // A case-insensitive match on an article's title or text; the keyword is echoed.
        server.on("search_content_by_keyword", request -> {
            String keyword = request.param("keyword");
            JSONArray ids = new JSONArray();
            for (JSONObject article : articles) {
                String text = (article.optString("title") + "\n" + article.optString("content")).toLowerCase();
                if (!keyword.isEmpty() && text.contains(keyword.toLowerCase())) {
                    ids.put(article.optInt("article_id"));
                }
            }
            return reply(new JSONObject().put("keyword", keyword).put("article_ids", ids));
        });

        server.on("record_help_system_event", request -> {
            String key = request.param("article_id") + "/" + request.param("event_name");
            synchronized (events) {
                events.merge(key, 1, Integer::sum);
                return PlatformServer.Reply.ok(new JSONObject().put("count", events.get(key)));
            }
        });

        // The reply's data is the address the video would be kept under; the stand-in keeps none.
        server.on("upload_gm_video", request -> {
            byte[] video = request.files.get("video_file");
            if (video == null || video.length == 0) {
                return PlatformServer.Reply.error(400, "no video_file");
            }
            return PlatformServer.Reply.ok(server.url() + "videos/" + request.fileNames.get("video_file"));
        });
    }

    /** A copy of the tree without the articles' text, collecting the articles on the way. */
    private static JSONObject strip(JSONObject node, List<JSONObject> articles) throws org.json.JSONException {
        JSONObject copy = new JSONObject(node.toString());
        copy.remove("content");
        copy.remove("type");
        JSONArray children = node.optJSONArray("list");
        if (children == null) {
            articles.add(node);
            return copy;
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < children.length(); i++) {
            list.put(strip(children.getJSONObject(i), articles));
        }
        copy.put("list", list);
        return copy;
    }

    private static PlatformServer.Reply reply(JSONObject fields) throws Exception {
        return PlatformServer.Reply.raw(fields.put("error_code", 0).put("error_msg", "").toString(), "application/json");
    }
}

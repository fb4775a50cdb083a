package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Part of the backend stand-in (see PlatformServer): start-up settings, error reports and log
 * uploads.
 */
class CoreApi {
    private static final String SPEED_TEST_FILE = new String(new char[64 * 1024]).replace('\0', 'x');
    private final Set<String> devices = new HashSet<String>();
    /** Devices asked to upload their SDK log. */
    final Set<String> logWhitelist = new HashSet<String>();

    static void register(PlatformServer server) {
        CoreApi api = new CoreApi();
        // Retries on timeouts stay on, as the SDK's own default has it.
        server.on("need_timeout_retry", request -> PlatformServer.Reply.ok(new JSONObject().put("need_time_out_retry", true)));
        server.on("get_game_package_info", api::packageInfo);
        // Error, ping and CDN reports: the data field is a JSON array of reports.
        server.on("receive_sdk_error_info_new", request -> {
            JSONArray reports = new JSONArray(request.params.optString("data", "[]"));
            return PlatformServer.Reply.ok(new JSONObject().put("received", reports.length()));
        });
        // The stand-in is the only CDN here: it recommends itself, and serves a file to time.
        server.on("account/get_recommended_cdn", request -> PlatformServer.Reply.ok(
                new JSONObject().put("cdn", "http://" + request.headers.get("host") + "/cdn/")));
        server.on("cdn/speed_test.bin", request -> PlatformServer.Reply.raw(SPEED_TEST_FILE, "application/octet-stream"));
        server.on("upload_game_logs", request -> api.upload(request, "log_file"));
        server.on("upload_sdk_logs_new", request -> api.upload(request, "log_file"));
        server.on("get_sdk_log_config", request -> PlatformServer.Reply.ok(
                new JSONObject().put("is_white_device", api.logWhitelist.contains(request.param("device_id")))));
        server.on("del_sdk_log_config_device_id", request -> {
            api.logWhitelist.remove(request.param("device_id"));
            return PlatformServer.Reply.ok(null);
        });
    }

    /** A device seen for the first time is a new install; tracking goes to the game's topic. */
    private PlatformServer.Reply packageInfo(PlatformServer.Request request) throws Exception {
        boolean isNew;
        synchronized (devices) {
            isNew = devices.add(request.param("device_id"));
        }
        JSONObject pubSub = new JSONObject()
                .put("topic", "game_" + request.param("game_id"))
                .put("error_topic", "game_" + request.param("game_id") + "_error")
                .put("batch_time_interval", 10)
                .put("batch_event_num", 20)
                .put("curr_time", System.currentTimeMillis() / 1000);
        JSONObject autoCheck = new JSONObject().put("http", new JSONArray()).put("ping", new JSONArray()).put("cdn", new JSONArray());
        return PlatformServer.Reply.ok(new JSONObject()
                .put("is_new_install", isNew ? 1 : 0)
                .put("is_return_install", 0)
                .put("pub_sub_info", pubSub)
                .put("auto_check", autoCheck));
    }

    private PlatformServer.Reply upload(PlatformServer.Request request, String fileKey) throws Exception {
        byte[] content = request.files.get(fileKey);
        if (content == null) {
            return PlatformServer.Reply.error(400, "no file");
        }
        return PlatformServer.Reply.ok(new JSONObject().put("size", content.length));
    }
}

package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see PlatformServer): start-up settings and error reports.
 */
class CoreApi {

    static void register(PlatformServer server) {
        // Retries on timeouts stay on, as the SDK's own default has it.
        server.on("need_timeout_retry", request -> PlatformServer.Reply.ok(new JSONObject().put("need_time_out_retry", 1)));
        // Error, ping and CDN reports: the data field is a JSON array of reports.
        server.on("receive_sdk_error_info_new", request -> {
            JSONArray reports = new JSONArray(request.params.optString("data", "[]"));
            return PlatformServer.Reply.ok(new JSONObject().put("received", reports.length()));
        });
    }
}

package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see PlatformServer): what devices report (push tokens, device
 * flags, front logs, SDK events, push taps), the game's tracked events published to its pub/sub
 * topic, the Firebase events the platform hands back for a player, and the APM's config and
 * uploads.
 */
class DeviceApi {
    /** Push token of each device. */
    final Map<String, String> regIds = new HashMap<String, String>();
    /** The flags each device reported, merged. */
    final Map<String, JSONObject> deviceInfo = new HashMap<String, JSONObject>();
    /** Events published to each topic, oldest first. */
    final Map<String, List<JSONObject>> topics = new HashMap<String, List<JSONObject>>();
    /** Firebase events waiting for a player, by uid. */
    final Map<String, JSONArray> backendEvents = new HashMap<String, JSONArray>();
    /** The platform's APM setting: gathering and upload on, each monitor once a second. */
    private static JSONObject apmConfig() throws Exception {
        JSONArray fields = new JSONArray();
        for (String type : new String[]{"fps", "cpu", "mem", "ping"}) {
            fields.put(new JSONObject().put("type", type).put("enable", 1).put("interval", 1000));
        }
        return new JSONObject().put("version_code", 1).put("enable_gather", 1).put("enable_upload", 1)
                .put("max_body_mbyte", 1).put("period_timer_second", 1000).put("max_gather_duration", 600)
                .put("field", fields);
    }

    static void register(PlatformServer server) {
        DeviceApi api = new DeviceApi();
        server.on("record_reg_id", request -> {
            synchronized (api) {
                api.regIds.put(request.param("device_id"), request.param("reg_id"));
            }
            return PlatformServer.Reply.ok(null);
        });
        server.on("update_device_info", request -> {
            synchronized (api) {
                JSONObject info = api.deviceInfo.get(request.param("device_id"));
                if (info == null) {
                    info = new JSONObject();
                    api.deviceInfo.put(request.param("device_id"), info);
                }
                for (java.util.Iterator<String> it = request.params.keys(); it.hasNext(); ) {
                    String key = it.next();
                    info.put(key, request.params.get(key));
                }
            }
            return PlatformServer.Reply.ok(null);
        });
        server.on("record_front_log", request -> PlatformServer.Reply.ok(null));
        server.on("record_sdk_event", request -> PlatformServer.Reply.ok(
                new JSONObject().put("event_name", request.param("event_name"))));
        // A tap on a push, posted to <home_url>/home_api/push_log_tracking with no envelope of its own.
        server.on("home_api/push_log_tracking", request -> PlatformServer.Reply.ok(
                new JSONObject().put("push_id", request.param("value_1"))));
        // Analytic reads event_list beside error_code; each waiting event is handed out once.
        server.on("get_backend_event", request -> {
            JSONArray events;
            synchronized (api) {
                events = api.backendEvents.remove(request.param("uid"));
            }
            return PlatformServer.Reply.raw(new JSONObject().put("error_code", 0).put("error_msg", "")
                    .put("event_list", events == null ? new JSONArray() : events).toString(), "application/json");
        });
        // data: a JSON array of {data_id, mode, data}; the ids published are answered.
        server.on("pub_sub/publish", request -> {
            JSONArray events = new JSONArray(request.param("data"));
            JSONArray ids = new JSONArray();
            synchronized (api) {
                List<JSONObject> topic = api.topics.get(request.param("topic"));
                if (topic == null) {
                    topic = new ArrayList<JSONObject>();
                    api.topics.put(request.param("topic"), topic);
                }
                for (int i = 0; i < events.length(); i++) {
                    topic.add(events.getJSONObject(i));
                    ids.put(events.getJSONObject(i).optString("data_id"));
                }
            }
            return PlatformServer.Reply.ok(new JSONObject().put("data_ids", ids));
        });
        server.on("get_apm_config", request -> PlatformServer.Reply.ok(new JSONObject().put("apm_config", apmConfig())));
        // data: one scene's APM event; the sample count of each monitor is answered.
        server.on("apm/upload", request -> {
            JSONObject samples = new JSONObject(request.param("data")).getJSONObject("samples");
            JSONObject counts = new JSONObject();
            for (java.util.Iterator<String> it = samples.keys(); it.hasNext(); ) {
                String type = it.next();
                counts.put(type, samples.getJSONArray(type).length());
            }
            return PlatformServer.Reply.ok(new JSONObject().put("samples", counts));
        });
    }
}

package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see PlatformServer): the GM (customer-service) chat. It keeps each
 * player's conversation (by device and player id), numbers the messages the player sends, and
 * answers each with a GM message made from it, which the player's next pull brings: the answer of
 * a suggested question, or a reply that quotes what was written. It also serves the suggested
 * questions, the chat's notices, feedback on GM messages, and a translator stand-in that marks a
 * text with the target language.
 */
class ChatApi {
    /** The suggested questions and their answers, by qa_id. */
    private static final String[][] QUESTIONS = {
            {"I can't log in to my account", "Please check your network, then try again with the account you bound."},
            {"My purchase did not arrive", "Purchases arrive within a few minutes. If not, send us the order number."},
            {"How do I bind my account?", "Open Settings, choose Account and bind it with your e-mail."},
    };
    private static final int PAGE = 20;

    private final Map<String, Conversation> conversations = new HashMap<String, Conversation>();
    /** Notices the chat shows on top; none unless one is published. */
    private final List<JSONObject> notices = new ArrayList<JSONObject>();
    private long nextMsgId = 1;

    private static class Conversation {
        final List<JSONObject> messages = new ArrayList<JSONObject>();
        String status = "pre-process";
    }

    static void register(PlatformServer server) {
        ChatApi chat = new ChatApi();
        chat.on(server);
    }

    private void on(PlatformServer server) {
        server.on("gm_chat_init", request -> {
            synchronized (conversations) {
                Conversation conversation = conversation(request);
                String loginFailed = request.param("login_failed_msg");
                if (!loginFailed.isEmpty() && conversation.messages.isEmpty()) {
                    add(conversation, gmMessage(request, "We see your login failed (" + request.param("login_failed_type") + "): "
                            + loginFailed + ". Tell us what happened and we will help."));
                }
                List<JSONObject> all = conversation.messages;
                return PlatformServer.Reply.ok(page(conversation, all.subList(Math.max(0, all.size() - PAGE), all.size())));
            }
        });
        server.on("gm_chat_pull", request -> {
            synchronized (conversations) {
                Conversation conversation = conversation(request);
                long last = Long.parseLong(request.param("last_msg_id").isEmpty() ? "0" : request.param("last_msg_id"));
                List<JSONObject> newer = new ArrayList<JSONObject>();
                for (JSONObject message : conversation.messages) {
                    if (message.getLong("msg_id") > last) {
                        newer.add(message);
                    }
                }
                return PlatformServer.Reply.ok(page(conversation, newer));
            }
        });
        server.on("gm_chat_history", request -> {
            synchronized (conversations) {
                Conversation conversation = conversation(request);
                long first = Long.parseLong(request.param("first_msg_id").isEmpty() ? "0" : request.param("first_msg_id"));
                List<JSONObject> older = new ArrayList<JSONObject>();
                for (JSONObject message : conversation.messages) {
                    if (message.getLong("msg_id") < first) {
                        older.add(message);
                    }
                }
                return PlatformServer.Reply.ok(page(conversation, older.subList(Math.max(0, older.size() - PAGE), older.size())));
            }
        });
        server.on("gm_chat_send", this::send);
        server.on("gm_chat_upload_image", request -> {
            byte[] file = request.files.get("image_file");
            if (file == null || file.length == 0) {
                return PlatformServer.Reply.error(2002, "no image");
            }
            String name = request.fileNames.get("image_file");
            return PlatformServer.Reply.ok(new JSONObject().put("img_url", "http://" + request.headers.get("host")
                    + "/gm_chat_images/" + name).put("size", file.length));
        });
        server.on("gm_chat_feedback", request -> {
            synchronized (conversations) {
                long msgId = Long.parseLong(request.param("msg_id"));
                for (JSONObject message : conversation(request).messages) {
                    if (message.getLong("msg_id") == msgId) {
                        message.put("feedback_score", Integer.parseInt(request.param("score")));
                        return PlatformServer.Reply.ok(new JSONObject().put("msg_id", msgId));
                    }
                }
                return PlatformServer.Reply.error(2003, "no such message");
            }
        });
        server.on("gm_chat_notice", request -> {
            synchronized (conversations) {
                return PlatformServer.Reply.ok(new JSONObject().put("notice_list", new JSONArray(notices)));
            }
        });
        server.on("gm_chat_qa_list", request -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < QUESTIONS.length; i++) {
                list.put(new JSONObject().put("qa_id", i + 1).put("question", QUESTIONS[i][0]));
            }
            return PlatformServer.Reply.ok(new JSONObject().put("qa_list", list));
        });
        // The translator replies in its own envelope: error, error_description, data.
        server.on("home_api/translate_frontend", request -> {
            String text = request.param("text");
            String target = request.param("target");
            String translated = target.equals(request.param("source")) ? text : "[" + target + "] " + text;
            JSONObject reply = new JSONObject().put("error", 0).put("error_description", "")
                    .put("data", new JSONObject().put("text", translated));
            return PlatformServer.Reply.raw(reply.toString(), "application/json");
        });
    }

    private Conversation conversation(PlatformServer.Request request) {
        String key = request.param("device_id") + "|" + request.param("player_id");
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation();
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private static JSONObject page(Conversation conversation, List<JSONObject> messages) throws Exception {
        return new JSONObject().put("status", conversation.status).put("messages", new JSONArray(messages));
    }

    private void add(Conversation conversation, JSONObject message) throws Exception {
        message.put("msg_id", nextMsgId++);
        message.put("send_time", System.currentTimeMillis() / 1000);
        conversation.messages.add(message);
    }

    private static JSONObject gmMessage(PlatformServer.Request request, String text) throws Exception {
        return new JSONObject().put("sender", "gm").put("gm_user_id", 1).put("gm_nickname", "GM")
                .put("msg_format", "text").put("message", text).put("lang", request.param("lang"))
                .put("channel", request.param("channel")).put("is_read", 0).put("show_solved", -1);
    }

    /**
     * Keeps the player's message and adds the GM's answer to it.
     */
    private PlatformServer.Reply send(PlatformServer.Request request) throws Exception {
        String format = request.param("msg_format");
        String text = request.param("message");
        boolean image = format.equals("img");
        if (!image && text.trim().isEmpty()) {
            return PlatformServer.Reply.error(2001, "message is empty");
        }
        synchronized (conversations) {
            Conversation conversation = conversation(request);
            JSONObject message = new JSONObject().put("sender", "player").put("msg_format", format).put("message", text)
                    .put("lang", request.param("lang")).put("channel", request.param("channel")).put("is_read", 1)
                    .put("player_id", request.param("player_id"));
            if (!request.param("ref_message").isEmpty()) {
                message.put("ref_message", new JSONObject(request.param("ref_message")));
            }
            if (image) {
                message.put("img_message", new JSONObject(request.param("img_message")));
            }
            add(conversation, message);
            conversation.status = "process";

            String answer;
            int qaId = request.param("qa_id").isEmpty() ? 0 : Integer.parseInt(request.param("qa_id"));
            if (qaId > 0 && qaId <= QUESTIONS.length) {
                answer = QUESTIONS[qaId - 1][1];
            } else if (image) {
                answer = "Thanks, we got your picture and are looking at it.";
            } else {
                answer = "We got your message \"" + text + "\" and will answer shortly.";
            }
            JSONObject reply = gmMessage(request, answer);
            reply.put("reply_msg_id", message.getLong("msg_id"));
            add(conversation, reply);
            return PlatformServer.Reply.ok(new JSONObject().put("msg_id", message.getLong("msg_id"))
                    .put("send_time", message.getLong("send_time")).put("status", conversation.status));
        }
    }
}

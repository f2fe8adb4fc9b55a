/*
 * The backend stand-in's feedback routes: a user's feedback (text and picture URLs) is kept per
 * user, listed newest first in pages of 20 with the total, and shown in detail with the reply that
 * the service's staff write (reply(), the staff side's way in).
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeedbackRoutes {
    private static final int PAGE = 20;

    private final List<Feedback> all = new ArrayList<>();

    /** One feedback entry. */
    public static final class Feedback {
        public final int feedbackId;
        public final int userId;
        public final String content;
        public final List<String> pictures;
        public final String gmtCreate;
        public String reply = "";

        Feedback(int feedbackId, int userId, String content, List<String> pictures) {
            this.feedbackId = feedbackId;
            this.userId = userId;
            this.content = content;
            this.pictures = pictures;
            this.gmtCreate = Backend.now();
        }
    }

    private FeedbackRoutes() {
    }

    /** Keeps a user's feedback; pictures are the URLs joined by commas ("" for none). */
    public synchronized Feedback add(Users.User user, String content, String pictures) {
        Feedback entry = new Feedback(all.size() + 1, user.userId, content,
                pictures.isEmpty() ? new ArrayList<>() : Arrays.asList(pictures.split(",")));
        all.add(entry);
        return entry;
    }

    /** The user's feedback, newest first. */
    public synchronized List<Feedback> of(Users.User user) {
        List<Feedback> mine = new ArrayList<>();
        for (Feedback entry : all) {
            if (entry.userId == user.userId) {
                mine.add(0, entry);
            }
        }
        return mine;
    }

    /** The staff's answer to a feedback entry. */
    public synchronized void reply(int feedbackId, String text) {
        all.get(feedbackId - 1).reply = text;
    }

    private synchronized Feedback entry(Users.User user, String feedbackId) {
        for (Feedback entry : all) {
            if (("" + entry.feedbackId).equals(feedbackId) && entry.userId == user.userId) {
                return entry;
            }
        }
        return null;
    }

    static FeedbackRoutes register(Backend backend) {
        FeedbackRoutes feedback = new FeedbackRoutes();
        backend.route("api/mine/saveFeedback", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            if (r.get("content").trim().isEmpty()) return Backend.Reply.fail("请输入反馈内容");
            feedback.add(user, r.get("content"), r.get("feedbackPic"));
            return Backend.Reply.ok("");
        });
        backend.route("api/mine/feedbackList", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            int page;
            try {
                page = Math.max(1, Integer.parseInt(r.get("pageNumber")));
            } catch (NumberFormatException e) {
                page = 1;
            }
            List<Feedback> mine = feedback.of(user);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Feedback entry : Backend.page(mine, page, PAGE)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("feedbackId", entry.feedbackId);
                row.put("userId", entry.userId);
                row.put("content", entry.content);
                row.put("feedbackPic", String.join(",", entry.pictures));
                row.put("gmtCreate", entry.gmtCreate);
                row.put("reply", entry.reply);
                rows.add(row);
            }
            return Backend.Reply.ok(rows).total(mine.size());
        });
        backend.route("api/mine/feedbackDetail", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            Feedback entry = feedback.entry(user, r.get("feedbackId"));
            if (entry == null) return Backend.Reply.fail("没有这条反馈");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("content", entry.content);
            data.put("feedbackPicList", entry.pictures);
            data.put("gmtCreate", entry.gmtCreate);
            data.put("reply", entry.reply);
            return Backend.Reply.ok(data);
        });
        return feedback;
    }
}

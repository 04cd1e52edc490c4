package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The server stand-in's records, in memory, loaded from cms-data.json; plus the JSON shapes the app's beans read. */
public class Store {
    static final String MEDIA = "https://img.cms.example/";
    public final JSONObject data;
    final Map<String, JSONObject> members, sponsors, articles, posts, comments, goods, addresses, orders;
    final List<JSONObject> channels, regions, messages = new ArrayList<>(), shares = new ArrayList<>(),
            suggestions = new ArrayList<>();
    final Map<String, JSONObject> sessions = new HashMap<>();
    final Map<String, String> sms = new HashMap<>(), bindings = new HashMap<>();
    final Map<String, Integer> searches = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Toggled relations "kind|a|b" -> time, in insertion order (fav, fs, fm, digg, like, gfav, sign, v0, v1). */
    final Map<String, Long> rel = new LinkedHashMap<>();
    private final long[] next = new long[10];
    /** The last captcha text issued (also printed). */
    public volatile String lastCaptcha;

    Store() {
        data = load();
        members = byId("members");
        sponsors = byId("sponsors");
        articles = byId("articles");
        posts = byId("posts");
        comments = byId("comments");
        goods = byId("goods");
        addresses = byId("addresses");
        orders = byId("orders");
        channels = rows("channels");
        regions = rows("regions");
        for (JSONObject m : rows("messages")) add(messages, m);
        for (JSONObject b : rows("bindings")) bindings.put(b.getString("platform") + "|" + b.getString("unionid"), b.getString("member_id"));
        for (JSONObject f : rows("follows")) rel.put(f.getString("kind") + "|" + f.getString("from") + "|" + f.getString("to"), at(f));
    }

    private static JSONObject load() {
        try (InputStream in = Store.class.getResourceAsStream("/cms-data.json") != null
                ? Store.class.getResourceAsStream("/cms-data.json")
                : new FileInputStream(System.getProperty("cms.data", "stubs/server/data/cms-data.json"))) {
            return JSON.parseObject(new String(CmsServer.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cms-data.json not found", e);
        }
    }

    private List<JSONObject> rows(String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = data.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private Map<String, JSONObject> byId(String key) {
        Map<String, JSONObject> m = new LinkedHashMap<>();
        for (JSONObject o : rows(key)) add(m, o);
        return m;
    }

    private void add(Map<String, JSONObject> m, JSONObject o) {
        note(o);
        m.put(o.getString("id"), o);
    }

    private void add(List<JSONObject> l, JSONObject o) {
        note(o);
        l.add(o);
    }

    /** Seed rows give "ago" in minutes; kept as "at" (epoch ms). Notes the highest id of each range. */
    private void note(JSONObject o) {
        if (!o.containsKey("at")) o.put("at", System.currentTimeMillis() - o.getLongValue("ago") * 60000L);
        String id = o.getString("id");
        if (id != null && id.length() == 6) next[id.charAt(0) - '0'] = Math.max(next[id.charAt(0) - '0'], Long.parseLong(id));
    }

    static long at(JSONObject o) {
        return o.containsKey("at") ? o.getLongValue("at") : System.currentTimeMillis() - o.getLongValue("ago") * 60000L;
    }

    /** A new id in the range of its kind (1 article, 2 post, 3/4 comment, 5 member, 8 address...). */
    String newId(int range) {
        if (next[range] == 0) next[range] = range * 100000L;
        return String.valueOf(++next[range]);
    }

    JSONObject insert(Map<String, JSONObject> m, int range, JSONObject o) {
        o.put("id", newId(range));
        o.put("at", System.currentTimeMillis());
        m.put(o.getString("id"), o);
        return o;
    }

    /** A live session token for the member, as a login would issue (for tests). */
    public synchronized String login(String memberId) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new JSONObject().fluentPut("member_id", memberId));
        return token;
    }

    /** The SMS code last sent to the mobile (also printed), or null. */
    public synchronized String smsCode(String mobile) {
        return sms.containsKey(mobile) ? sms.get(mobile).split("\\|")[0] : null;
    }

    // ---- relations -------------------------------------------------------------------------------------------
    boolean has(String k, String a, String b) {
        return a != null && rel.containsKey(k + "|" + a + "|" + b);
    }

    /** Flips the relation; true when it is now on. */
    boolean toggle(String k, String a, String b) {
        if (rel.remove(k + "|" + a + "|" + b) != null) return false;
        rel.put(k + "|" + a + "|" + b, System.currentTimeMillis());
        return true;
    }

    /** The other ends of kind k; side 1 = b's of a, side 2 = a's of b; newest first. */
    List<String> ends(String k, String id, int side) {
        List<String> l = new ArrayList<>();
        for (String key : rel.keySet()) {
            String[] s = key.split("\\|");
            if (s[0].equals(k) && s[side].equals(id)) l.add(s[3 - side]);
        }
        Collections.reverse(l);
        return l;
    }

    int count(String k, String id, int side) {
        return ends(k, id, side).size();
    }

    // ---- times -----------------------------------------------------------------------------------------------
    static String ago(JSONObject o) {
        long d = (System.currentTimeMillis() - at(o)) / 60000L;
        if (d < 1) return "刚刚";
        if (d < 60) return d + "分钟前";
        if (d < 24 * 60) return d / 60 + "小时前";
        return fmt("MM-dd HH:mm", at(o));
    }

    static String fmt(String pattern, long t) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(t));
    }

    // ---- shapes the app reads ----------------------------------------------------------------------------------
    int commentCount(String target) {
        int n = 0;
        for (JSONObject c : comments.values()) if (target.equals(c.getString("target"))) n++;
        return n;
    }

    List<JSONObject> children(String commentId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : comments.values()) if (commentId.equals(c.getString("parent_id"))) l.add(c);
        return l;
    }

    JSONObject member(String id) {
        JSONObject m = members.get(id);
        return m != null ? m : new JSONObject();
    }

    List<String> imgList(JSONObject a) {
        List<String> l = new ArrayList<>();
        if (a.getJSONArray("images") != null)
            for (Object i : a.getJSONArray("images")) l.add(((JSONObject) i).getString("image_url"));
        else if (a.getJSONArray("covers") != null) l.addAll(a.getJSONArray("covers").toJavaList(String.class));
        if (l.isEmpty() && a.getString("title_img") != null) l.add(a.getString("title_img"));
        return l;
    }

    /** NewsItem (HomeListBean.ListBean and kin). */
    JSONObject newsItem(JSONObject a) {
        JSONObject s = sponsors.containsKey(a.getString("sponsor_id")) ? sponsors.get(a.getString("sponsor_id")) : new JSONObject();
        JSONObject o = new JSONObject(true);
        o.put("id", a.getString("id"));
        o.put("type", a.getIntValue("type"));
        o.put("title", a.getString("title"));
        o.put("desc", a.getString("desc"));
        o.put("img_list", imgList(a));
        o.put("views", commentCount(a.getString("id")));
        o.put("author_name", s.getString("nickname"));
        o.put("author_img", s.getString("headimg"));
        o.put("publictime_str", ago(a));
        o.put("video_length_str", a.getString("video_length_str"));
        o.put("title_img", a.getString("title_img"));
        return o;
    }

    /** Comment / UgcComment (with up to 3 newest replies) for the caller me. */
    JSONObject comment(JSONObject c, String me, boolean withChildren) {
        JSONObject m = member(c.getString("member_id"));
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("memberid", c.getString("member_id"));
        o.put("member_id", c.getString("member_id"));
        o.put("nickname", m.getString("nickname"));
        o.put("headimgurl", m.getString("avatar"));
        o.put("content", c.getString("content"));
        o.put("createtime_str", ago(c));
        o.put("like_num", count("digg", c.getString("id"), 2));
        o.put("is_digg", has("digg", me, c.getString("id")) ? 1 : 0);
        if (c.getString("reply_to") != null) o.put("reply_nickname", member(c.getString("reply_to")).getString("nickname"));
        List<JSONObject> kids = children(c.getString("id"));
        o.put("child_comment_num", kids.size());
        if (withChildren) {
            List<JSONObject> l = new ArrayList<>();
            for (int i = kids.size() - 1; i >= 0 && l.size() < 3; i--) l.add(comment(kids.get(i), me, false));
            o.put("child_comment_list", l);
        }
        return o;
    }

    /** UgcPost (SmallMsgBean.ListBean / SmallDetaiBean.DataBean) for the caller me. */
    JSONObject post(JSONObject p, String me) {
        JSONObject m = member(p.getString("member_id"));
        String id = p.getString("id");
        int comments = commentCount(id), likes = count("like", id, 2);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("type", p.getIntValue("type"));
        o.put("member_id", me == null ? "" : me);
        o.put("author_member_id", p.getString("member_id"));
        o.put("author_name", m.getString("nickname"));
        o.put("author_img", m.getString("avatar"));
        o.put("content", p.getString("content"));
        JSONArray res = p.getJSONArray("resources");
        o.put("resource_url", res == null ? "" : String.join(",", res.toJavaList(String.class)));
        o.put("video_img", p.getString("video_img"));
        o.put("comments", comments);
        o.put("comments_str", String.valueOf(comments));
        o.put("likesum", likes);
        o.put("likesum_str", String.valueOf(likes));
        o.put("views_str", String.valueOf(p.getIntValue("views")));
        o.put("is_like", has("like", me, id) ? 1 : 0);
        o.put("is_follow", has("fm", me, p.getString("member_id")) ? 1 : 0);
        o.put("createtime_str", ago(p));
        if (p.getIntValue("type") == 4) {
            for (String k : new String[]{"share_title", "share_desc", "share_article_id", "share_img"}) o.put(k, p.getString(k));
        }
        return o;
    }

    /** FollowRow (FollowFansBean.ListBean). */
    JSONObject followRow(String id, String me) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        if (sponsors.containsKey(id)) {
            JSONObject s = sponsors.get(id);
            int n = 0;
            for (JSONObject a : articles.values()) if (id.equals(a.getString("sponsor_id"))) n++;
            o.put("nickname", s.getString("nickname"));
            o.put("avatar", s.getString("headimg"));
            o.put("sum_comment", n);
            o.put("is_follow", has("fs", me, id) ? 1 : 0);
        } else {
            int n = 0;
            for (JSONObject c : comments.values()) if (id.equals(c.getString("member_id"))) n++;
            o.put("nickname", member(id).getString("nickname"));
            o.put("avatar", member(id).getString("avatar"));
            o.put("sum_comment", n);
            o.put("is_follow", has("fm", me, id) ? 1 : 0);
        }
        return o;
    }

    /** Liker (ZanBean.ListBean). */
    JSONObject liker(String memberId, String commentId) {
        JSONObject o = new JSONObject(true);
        o.put("id", memberId);
        o.put("member_id", memberId);
        o.put("nickname", member(memberId).getString("nickname"));
        o.put("avatar", member(memberId).getString("avatar"));
        Long t = rel.get("digg|" + memberId + "|" + commentId);
        o.put("createtime_str", t == null ? "" : fmt("MM-dd HH:mm", t));
        return o;
    }

    /** Stores an uploaded file and returns its absolute URL. */
    String upload(byte[] bytes, String name) {
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String key = newId(0) + ext;
        uploads.put(key, bytes);
        return MEDIA + "upload/" + key;
    }
}

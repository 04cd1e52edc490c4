package cmsstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

/** The routing table of the server stand-in: path pattern ("*" one segment, "*?" an optional last one) -> handler. */
class Routes {
    interface H {
        Object handle(CmsServer.Req r) throws Exception;
    }

    /** Thrown by need() on a login-only route without a live session. */
    static class NeedLogin extends RuntimeException {
    }

    static final int N = 10;
    private final Store s;
    private final Map<String, H> table = new LinkedHashMap<>();
    private final Random random = new Random();

    Routes(Store s) {
        this.s = s;
        appAndLogin();
        news();
        articles();
        ugc();
        userCentre();
        shop();
        misc();
    }

    Object dispatch(CmsServer.Req r) throws Exception {
        for (Map.Entry<String, H> e : table.entrySet()) {
            if (!matches(e.getKey().split("/"), r.seg)) continue;
            try {
                return e.getValue().handle(r);
            } catch (NeedLogin n) {
                return err("-1", "请先登录");
            }
        }
        return null;
    }

    private static boolean matches(String[] p, String[] seg) {
        boolean opt = p[p.length - 1].equals("*?");
        if (seg.length != p.length && !(opt && seg.length == p.length - 1)) return false;
        for (int i = 0; i < seg.length; i++) if (!p[i].startsWith("*") && !p[i].equals(seg[i])) return false;
        return true;
    }

    private void on(String pattern, H h) {
        table.put(pattern, h);
    }

    // ---- replies, sessions, paging ----------------------------------------------------------------------------
    static JSONObject ok(Object... kv) {
        JSONObject o = new JSONObject(true);
        o.put("code", "1");
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject err(String code, String msg) {
        return ok("msg", msg).fluentPut("code", code);
    }

    static JSONObject list(List<?> l) {
        return ok("list", l);
    }

    JSONObject session(CmsServer.Req r, boolean create) {
        JSONObject ss = r.token == null ? null : s.sessions.get(r.token);
        if (ss == null && create) {
            r.token = UUID.randomUUID().toString().replace("-", "");
            s.sessions.put(r.token, ss = new JSONObject());
            r.setCookies.add("sid=" + r.token + "; Path=/");
        }
        return ss;
    }

    /** The caller's member id, or null for a guest. */
    String me(CmsServer.Req r) {
        JSONObject ss = session(r, false);
        return ss == null ? null : ss.getString("member_id");
    }

    String need(CmsServer.Req r) {
        String me = me(r);
        if (me == null) throw new NeedLogin();
        return me;
    }

    /** Binds the caller's session (reused, or a new one) to the member and sends the sid cookie. */
    JSONObject login(CmsServer.Req r, String memberId) {
        JSONObject ss = session(r, true);
        ss.put("member_id", memberId);
        if (r.setCookies.isEmpty()) r.setCookies.add("sid=" + r.token + "; Path=/");
        return ok("msg", "登录成功", "data", new JSONObject().fluentPut("sid", r.token).fluentPut("member_id", memberId));
    }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Page-number lists: pages 0 and 1 are the first page. */
    static <T> List<T> page(List<T> l, String page) {
        int from = (Math.max(num(page), 1) - 1) * N;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + N)));
    }

    /** Cursor feeds: the N items after last_id when it is in the list, else by page. */
    static List<JSONObject> feed(List<JSONObject> l, String lastId, String page) {
        for (int i = 0; lastId != null && !lastId.isEmpty() && i < l.size(); i++)
            if (lastId.equals(l.get(i).getString("id"))) return new ArrayList<>(l.subList(i + 1, Math.min(l.size(), i + 1 + N)));
        return page(l, page);
    }

    static <T> List<T> newestFirst(List<T> l) {
        l.sort(Comparator.comparingLong(o -> -Store.at((JSONObject) o)));
        return l;
    }

    List<JSONObject> articles(Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : s.articles.values()) if (f.test(a)) l.add(a);
        return newestFirst(l);
    }

    List<JSONObject> items(List<JSONObject> arts) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : arts) l.add(s.newsItem(a));
        return l;
    }

    List<JSONObject> posts(Predicate<JSONObject> f, String me) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : s.posts.values()) if (f.test(p)) l.add(p);
        newestFirst(l);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : l) out.add(s.post(p, me));
        return out;
    }

    static boolean inChannel(JSONObject a, String sign) {
        JSONArray ch = a.getJSONArray("channels");
        return sign.equals("index") || ch != null && ch.contains(sign);
    }

    // ---- 1, 2: version, captcha, SMS, login ---------------------------------------------------------------------
    private void appAndLogin() {
        on("load/app/version", r -> ok("msg", "成功", "data", s.data.getJSONObject("version")));
        H captcha = r -> {
            String text = "";
            for (int i = 0; i < 4; i++) text += "ABCDEFGHJKMNPQRSTUVWXY3456789".charAt(random.nextInt(29));
            session(r, true).put(r.seg[0].startsWith("suggestion") ? "captcha2" : "captcha", text);
            s.lastCaptcha = text;
            System.out.println("[cms] captcha " + r.seg[0] + ": " + text);
            return new CmsServer.Raw("image/png", CmsServer.png(text));
        };
        on("refresh_captcha", captcha);
        on("suggestion_captcha", captcha);
        on("send_activation_code", r -> {
            JSONObject ss = session(r, false);
            if (ss == null || !r.p("captcha").equalsIgnoreCase(ss.getString("captcha"))) return err("0", "图形验证码错误");
            if (!r.p("mobile").matches("^1[3-9][0-9]{9}$")) return err("0", "手机号格式错误");
            String code = String.valueOf(100000 + random.nextInt(900000));
            s.sms.put(r.p("mobile"), code + "|" + (System.currentTimeMillis() + 600000L));
            System.out.println("[cms] SMS code for " + r.p("mobile") + ": " + code);
            return ok("msg", "发送成功");
        });
        on("auth/login", r -> {
            String id = byMobile(r);
            return id == null ? err("0", "验证码错误") : login(r, id);
        });
        on("app/quick_login/*", r -> {
            String id = s.bindings.get(r.seg[2] + "|" + r.p("unionid"));
            if (id != null) return login(r, id);
            return err("0", "请绑定手机号");
        });
        on("auth/logout", r -> {
            if (r.token != null) s.sessions.remove(r.token);
            r.setCookies.add("sid=; Max-Age=0; Path=/");
            return ok("msg", "退出成功");
        });
        on("user/center/thrid_login/bind/*", r -> {
            // the bind screen sends the phone and its SMS code: a guest binds to that phone's member
            String me = me(r) != null || r.p("mobile").isEmpty() ? need(r) : byMobile(r), platform = r.seg[4];
            if (me == null) return err("0", "验证码错误");
            String unionid = r.p("unionid");
            if (unionid.isEmpty()) return err("0", "没有待绑定的账号");
            String owner = s.bindings.get(platform + "|" + unionid);
            if (owner != null && !owner.equals(me)) return err("0", "该账号已绑定其他用户");
            s.bindings.put(platform + "|" + unionid, me);
            return ok("msg", "绑定成功");
        });
        on("user/center/thrid_login/unbind/*?", r -> {
            String me = need(r), platform = r.seg.length > 4 ? r.seg[4] : r.p("platform");
            s.bindings.entrySet().removeIf(e -> e.getKey().startsWith(platform + "|") && e.getValue().equals(me));
            return ok("msg", "解绑成功");
        });
        // QQ's graph service (the sign-in service, not rebuilt): the unionid of a token, in the JSONP form the app parses
        on("oauth2.0/me", r -> new CmsServer.Raw("text/plain; charset=utf-8", ("callback( {\"client_id\":\"cms\",\"openid\":\"qq-"
                + r.p("access_token") + "\",\"unionid\":\"qq-" + r.p("access_token") + "\"} );").getBytes(StandardCharsets.UTF_8)));
    }

    /** The member of the mobile whose SMS code is right (created on first sign-in), or null. */
    private String byMobile(CmsServer.Req r) {
        String mob = r.p("mobile");
        String[] c = s.sms.getOrDefault(mob, "|0").split("\\|");
        if (!c[0].equals(r.p("code")) || Long.parseLong(c[1]) < System.currentTimeMillis()) return null;
        for (JSONObject m : s.members.values()) if (mob.equals(m.getString("mobile"))) return m.getString("id");
        return s.insert(s.members, 5, new JSONObject().fluentPut("mobile", mob).fluentPut("nickname", "用户" + mob.substring(mob.length() - 4))
                .fluentPut("avatar", Store.MEDIA + "avatar/default.png").fluentPut("gender", 2).fluentPut("desc", "").fluentPut("birthday", "")
                .fluentPut("province", "").fluentPut("city", "").fluentPut("area", "")).getString("id");
    }

    // ---- 3: channels and feeds ------------------------------------------------------------------------------------
    private void news() {
        on("ch/load", r -> channels(true));
        on("ch/load/noSubscrib", r -> channels(false));
        on("load/index/news/video/*", r -> list(items(page(articles(a -> a.getIntValue("type") == 3), r.seg[4]))));
        on("load/index/news/*?", r -> list(items(feed(articles(a -> true), r.p("last_id"), r.seg(3)))));
        on("load/news/hot/*?", r -> list(items(feed(hot(), r.p("last_id"), r.seg(3)))));
        on("load/follow/news/*?", r -> {
            String me = me(r);
            return list(items(feed(articles(a -> s.has("fs", me, a.getString("sponsor_id"))), r.p("last_id"), r.seg(3))));
        });
        on("load/news/*/*?", r -> {
            List<JSONObject> l = r.seg[2].equals("hot") ? hot() : articles(a -> inChannel(a, r.seg[2]));
            return list(items(feed(l, r.p("last_id"), r.seg(3))));
        });
        on("load/hotSearch", r -> {
            List<String> words = new ArrayList<>(s.searches.keySet());
            words.sort(Comparator.comparingInt(w -> -s.searches.get(w)));
            for (Object w : s.data.getJSONArray("hotwords")) if (!words.contains(w)) words.add((String) w);
            return list(words.subList(0, Math.min(10, words.size())));
        });
        on("search/*", r -> {
            String kw = r.seg[1].toLowerCase(), type = r.p("type");
            s.searches.merge(r.seg[1], 1, Integer::sum);
            List<JSONObject> l = articles(a -> (type.isEmpty() || type.equals(a.getString("type")))
                    && (a.getString("title") + "\n" + a.getString("desc") + "\n" + s.sponsors.getOrDefault(a.getString("sponsor_id"), new JSONObject())
                    .getString("nickname")).toLowerCase().contains(kw));
            return list(items(feed(l, r.p("last_id"), r.p("page"))));
        });
    }

    private JSONObject channels(boolean subscribed) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.channels)
            if (c.getBooleanValue("subscribed") == subscribed) l.add(new JSONObject(true).fluentPut("id", c.getString("id"))
                    .fluentPut("title", c.getString("title")).fluentPut("sign", c.getString("sign")).fluentPut("description", c.getString("description")));
        return list(l);
    }

    private List<JSONObject> hot() {
        List<JSONObject> l = articles(a -> true);
        l.sort(Comparator.comparingInt(a -> -(a.getIntValue("views") + s.commentCount(a.getString("id")) * 10)));
        return l;
    }

    // ---- 4-7: article detail, votes, favourites, follows, comments, replies, profiles -------------------------------
    private void articles() {
        on("article/load/text/related", r -> {
            JSONObject a = s.articles.get(r.p("article_id"));
            int from = num(r.p("last_id"));
            List<JSONObject> l = a == null ? new ArrayList<>() : articles(o -> o != a && o.getJSONArray("channels") != null
                    && !java.util.Collections.disjoint(o.getJSONArray("channels"), a.getJSONArray("channels")));
            l = from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + N));
            return ok("msg", "成功", "data", from + l.size(), "list", items(l));
        });
        on("article/load/commen/*/*", r -> {
            String me = me(r);
            List<JSONObject> l = topComments(r.seg[3]);
            l.sort(Comparator.comparingInt(c -> -s.count("digg", c.getString("id"), 2)));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : page(l, r.seg[4])) out.add(s.comment(c, me, true));
            return list(out);
        });
        H replyHead = r -> {
            JSONObject c = s.comments.get(r.seg[r.seg.length - 1]);
            return c == null ? err("0", "评论不存在") : ok("data", s.comment(c, me(r), false));
        };
        H replies = r -> {
            String me = me(r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : page(s.children(r.seg[r.seg.length - 2]), r.seg[r.seg.length - 1])) out.add(s.comment(c, me, true));
            return list(out);
        };
        H likers = r -> {
            String cid = r.seg[r.seg.length - 2];
            List<JSONObject> out = new ArrayList<>();
            for (String m : page(s.ends("digg", cid, 2), r.seg[r.seg.length - 1])) out.add(s.liker(m, cid));
            return list(out);
        };
        H digg = r -> {
            String me = need(r), cid = r.seg[r.seg.length - 1];
            if (!s.comments.containsKey(cid)) return err("0", "评论不存在");
            boolean on = s.toggle("digg", me, cid);
            return ok("data", new JSONObject().fluentPut("like_num", s.count("digg", cid, 2)).fluentPut("is_digg", on ? 1 : 0)).fluentPut("code", on ? "1" : "2");
        };
        on("article/load/replyComment/comments/*/*", replies);
        on("article/load/replyComment/likeMember/*/*", likers);
        on("article/load/replyComment/*/*", replyHead);
        on("user/ugc/load/replyComment/comments/*/*", replies);
        on("user/ugc/load/replyComment/likeMember/*/*", likers);
        on("user/ugc/load/replyComment/*", replyHead);
        on("article/comment/digg/*/*", digg);
        on("user/ugc/comment/digg/*/*", digg);
        on("article/commen/publish/*", r -> publish(r, r.seg[3]));
        on("user/ugc/comment/publish/*", r -> publish(r, r.seg[4]));
        on("article/load/*", r -> detail(r, r.seg[2]));
        on("article/like/*/*", r -> vote(r, r.seg[2], "v" + num(r.seg[3])));
        on("article/cancel/like/*", r -> vote(r, r.seg[3], null));
        on("article/favourite/*", r -> {
            String me = need(r);
            if (!s.articles.containsKey(r.seg[2]) && !s.posts.containsKey(r.seg[2])) return err("0", "内容不存在");
            boolean on = s.toggle("fav", me, r.seg[2]);
            return ok("data", new JSONObject().fluentPut("is_collect", on ? 1 : 0)).fluentPut("code", on ? "1" : "2");
        });
        on("article/follow/*", r -> {
            String me = need(r);
            if (!s.sponsors.containsKey(r.seg[2])) return err("0", "用户不存在");
            return ok().fluentPut("code", s.toggle("fs", me, r.seg[2]) ? "1" : "2");
        });
        on("article/share/*", r -> {
            String me = need(r), id = r.seg[2];
            JSONObject a = s.articles.get(id), src = s.posts.get(id);
            if (a == null && src == null) return err("0", "内容不存在");
            JSONObject p = new JSONObject().fluentPut("type", 4).fluentPut("member_id", me).fluentPut("content", r.p("share_heart"))
                    .fluentPut("is_synchro", num(r.p("is_synchro"))).fluentPut("share_article_id", id);
            String img;
            if (a != null) {
                List<String> imgs = s.imgList(a);
                img = imgs.isEmpty() ? "" : imgs.get(0);
                p.fluentPut("share_title", a.getString("title")).fluentPut("share_desc", a.getString("desc"));
            } else {
                JSONArray res = src.getJSONArray("resources");
                img = res == null || res.isEmpty() || src.getIntValue("type") == 3 ? "" : res.getString(0);
                p.fluentPut("share_title", s.member(src.getString("member_id")).getString("nickname")).fluentPut("share_desc", src.getString("content"));
            }
            p.fluentPut("share_img", img.replaceFirst("^https?:", "")).fluentPut("resources", img.isEmpty() ? new JSONArray() : new JSONArray().fluentAdd(img));
            s.insert(s.posts, 2, p);
            return ok("msg", "分享成功");
        });
        on("sponsor/news/*/*/*", r -> {
            boolean video = r.seg[3].equals("3");
            return list(items(page(articles(a -> r.seg[2].equals(a.getString("sponsor_id")) && (a.getIntValue("type") == 3) == video), r.seg[4])));
        });
        on("sponsor/*", r -> {
            JSONObject sp = s.sponsors.get(r.seg[1]);
            if (sp == null) return err("0", "用户不存在");
            return ok("data", new JSONObject(true).fluentPut("id", sp.getString("id")).fluentPut("nickname", sp.getString("nickname"))
                    .fluentPut("headimg", sp.getString("headimg")).fluentPut("desc", sp.getString("desc"))
                    .fluentPut("fans_total", s.count("fs", sp.getString("id"), 2)).fluentPut("is_follow", s.has("fs", me(r), sp.getString("id")) ? 1 : 0));
        });
        on("member/news/*/*", r -> list(page(posts(p -> r.seg[2].equals(p.getString("member_id")), me(r)), r.seg[3])));
        on("member/*", r -> {
            if (!s.members.containsKey(r.seg[1])) return err("0", "用户不存在");
            JSONObject d = profile(r.seg[1]);
            return ok("data", d.fluentPut("is_follow", s.has("fm", me(r), r.seg[1]) ? 1 : 0));
        });
    }

    List<JSONObject> topComments(String target) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.comments.values()) if (target.equals(c.getString("target")) && c.getString("parent_id") == null) l.add(c);
        return newestFirst(l);
    }

    private Object detail(CmsServer.Req r, String id) {
        String me = me(r);
        JSONObject a = s.articles.get(id), d = new JSONObject(true);
        if (a == null && s.posts.containsKey(id)) {
            // a repost of a UGC post opens the post rendered as a text article
            JSONObject p = s.posts.get(id), m = s.member(p.getString("member_id"));
            String text = p.getString("content") == null ? "" : p.getString("content");
            StringBuilder html = new StringBuilder("<p>" + text + "</p>");
            if (p.getIntValue("type") != 3 && p.getJSONArray("resources") != null)
                for (Object u : p.getJSONArray("resources")) html.append("<img src=\"").append(u).append("\"/>");
            a = new JSONObject().fluentPut("id", id).fluentPut("type", 1).fluentPut("title", text.substring(0, Math.min(30, text.length())))
                    .fluentPut("content", html.toString()).fluentPut("at", p.getLongValue("at"));
            d.fluentPut("sponsor_id", p.getString("member_id")).fluentPut("sponsor_nickname", m.getString("nickname")).fluentPut("sponsor_headimg", m.getString("avatar"));
        }
        if (a == null) return err("0", "内容不存在");
        a.put("views", a.getIntValue("views") + 1);
        JSONObject sp = s.sponsors.get(a.getString("sponsor_id"));
        if (sp != null) d.fluentPut("sponsor_id", sp.getString("id")).fluentPut("sponsor_nickname", sp.getString("nickname")).fluentPut("sponsor_headimg", sp.getString("headimg"));
        d.put("id", id);
        d.put("type", a.getIntValue("type"));
        d.put("title", a.getString("title"));
        d.put("desc", a.getString("desc"));
        d.put("publictime", Store.fmt("yyyy-MM-dd HH:mm", Store.at(a)));
        d.put("content", a.getString("content"));
        d.putAll(votes(id, a));
        d.put("is_like", s.has("v0", me, id) ? 1 : s.has("v1", me, id) ? -1 : 0);
        d.put("is_collect", s.has("fav", me, id) ? 1 : 0);
        d.put("is_follow", s.has("fs", me, d.getString("sponsor_id")) ? 1 : 0);
        d.put("comments", s.commentCount(id));
        d.put("tag_list", a.getJSONArray("tags") == null ? new JSONArray() : a.getJSONArray("tags"));
        d.put("video_url", a.getString("video_url"));
        if (a.getIntValue("type") == 2) d.put("img_list", a.getJSONArray("images"));
        return ok("data", d);
    }

    private JSONObject votes(String id, JSONObject a) {
        int likes = a.getIntValue("likes") + s.count("v0", id, 2), steps = a.getIntValue("steps") + s.count("v1", id, 2);
        return new JSONObject(true).fluentPut("likes", likes).fluentPut("diggs", likes).fluentPut("steps", steps);
    }

    /** Sets (kind v0 顶 / v1 踩) or, with kind null, cancels the caller's vote; replies with the totals. */
    private Object vote(CmsServer.Req r, String id, String kind) {
        String me = need(r);
        JSONObject a = s.articles.get(id);
        if (a == null) return err("0", "内容不存在");
        s.rel.remove("v0|" + me + "|" + id);
        s.rel.remove("v1|" + me + "|" + id);
        if (kind != null) s.toggle(kind, me, id);
        return ok("data", votes(id, a));
    }

    /** A comment on an article or UGC post, or a reply (comment_id) under its top-level comment. */
    private Object publish(CmsServer.Req r, String target) {
        String me = need(r), content = r.p("content").trim();
        if (content.isEmpty()) return err("0", "评论内容不能为空");
        boolean ugc = s.posts.containsKey(target);
        if (!ugc && !s.articles.containsKey(target)) return err("0", "内容不存在");
        JSONObject parent = s.comments.get(r.p("comment_id")), c = new JSONObject().fluentPut("target", target)
                .fluentPut("member_id", me).fluentPut("content", content);
        String to = ugc ? s.posts.get(target).getString("member_id") : null, original = ugc ? s.posts.get(target).getString("content") : null;
        if (parent != null) {
            c.put("parent_id", parent.getString("parent_id") != null ? parent.getString("parent_id") : parent.getString("id"));
            c.put("reply_to", to = parent.getString("member_id"));
            original = parent.getString("content");
        }
        s.insert(s.comments, ugc ? 4 : 3, c);
        if (to != null && !to.equals(me))
            s.messages.add(new JSONObject().fluentPut("member_id", to).fluentPut("kind", "comment").fluentPut("from_member_id", me)
                    .fluentPut("comment_id", c.getString("id")).fluentPut("original", original).fluentPut("at", System.currentTimeMillis()));
        return ok("msg", "评论成功");
    }

    JSONObject profile(String id) {
        JSONObject m = s.member(id);
        return new JSONObject(true).fluentPut("id", id).fluentPut("nickname", m.getString("nickname")).fluentPut("avatar", m.getString("avatar"))
                .fluentPut("desc", m.getString("desc")).fluentPut("follow_num", s.count("fm", id, 1) + s.count("fs", id, 1))
                .fluentPut("fans_total", s.count("fm", id, 2));
    }

    // ---- 8: UGC 微资讯 ----------------------------------------------------------------------------------------------
    private void ugc() {
        on("user/ugc/load/comment/*/*", r -> {
            String me = me(r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : page(topComments(r.seg[4]), r.seg[5])) out.add(s.comment(c, me, true));
            return list(out);
        });
        on("user/ugc/load/*", r -> {
            JSONObject p = s.posts.get(r.seg[3]);
            if (p == null) {
                JSONObject d = new JSONObject(true);
                for (String k : new String[]{"id", "author_member_id", "author_name", "author_img", "content", "resource_url", "video_img",
                        "createtime_str", "comments_str", "likesum_str"}) d.put(k, "");
                return err("0", "内容不存在").fluentPut("data", d.fluentPut("member_id", me(r) == null ? "" : me(r)).fluentPut("is_like", 0).fluentPut("is_follow", 0));
            }
            p.put("views", p.getIntValue("views") + 1);
            return ok("data", s.post(p, me(r)));
        });
        on("user/ugc/like/*", r -> {
            String me = need(r);
            if (!s.posts.containsKey(r.seg[3])) return err("0", "内容不存在");
            boolean on = s.toggle("like", me, r.seg[3]);
            return ok("data", new JSONObject().fluentPut("likesum", s.count("like", r.seg[3], 2))).fluentPut("code", on ? "1" : "2");
        });
        on("user/ugc/followMember/*", r -> {
            String me = need(r);
            if (me.equals(r.seg[3])) return err("0", "不能关注自己");
            if (!s.members.containsKey(r.seg[3])) return err("0", "用户不存在");
            return ok().fluentPut("code", s.toggle("fm", me, r.seg[3]) ? "1" : "2");
        });
        on("user/ugc/publish/video", r -> newPost(r, 3));
        on("user/ugc/publish", r -> newPost(r, 1));
        on("user/ugc/*/*?", r -> {
            String me = me(r), flag = r.seg[2];
            if (!flag.equals("all") && !flag.equals("follow") && !flag.equals("nearby")) return null;
            String city = me == null ? "" : s.member(me).getString("city");
            List<JSONObject> l = posts(p -> flag.equals("all") || flag.equals("follow") && s.has("fm", me, p.getString("member_id"))
                    || flag.equals("nearby") && (city == null || city.isEmpty() || city.equals(s.member(p.getString("member_id")).getString("city"))), me);
            return list(feed(l, r.seg(3), "1"));
        });
    }

    private Object newPost(CmsServer.Req r, int type) {
        String me = need(r);
        List<byte[]> files = r.files.getOrDefault("files", new ArrayList<>());
        JSONArray urls = new JSONArray();
        for (int i = 0; i < files.size(); i++) urls.add(s.upload(files.get(i), r.fileNames.get("files").get(i)));
        if (urls.isEmpty() && type == 3) return err("0", "请选择文件");
        JSONObject p = new JSONObject().fluentPut("type", type).fluentPut("member_id", me).fluentPut("content", r.p("content")).fluentPut("resources", urls);
        if (type == 3) p.put("video_img", Store.MEDIA + "video/poster.jpg");
        s.insert(s.posts, 2, p);
        return ok("msg", "发布成功");
    }

    // ---- 9: user centre -------------------------------------------------------------------------------------------
    private void userCentre() {
        on("user/center/index", r -> {
            String me = need(r);
            JSONObject m = s.member(me), d = profile(me);
            for (String k : new String[]{"experience", "credit", "gender"}) d.put(k, m.getIntValue(k));
            for (String k : new String[]{"province", "city", "area", "mobile"}) d.put(k, m.getString(k));
            d.put("birthyear", m.getString("birthday"));
            d.put("subscribe_num", s.count("fs", me, 1));
            d.put("fans_num", d.get("fans_total"));
            d.put("favourite_num", s.count("fav", me, 1));
            d.put("is_sign", s.has("sign", me, Store.fmt("yyyy-MM-dd", System.currentTimeMillis())) ? 1 : 0);
            return ok("data", d);
        });
        on("user/center/sign", r -> {
            String me = need(r);
            if (!s.toggle("sign", me, Store.fmt("yyyy-MM-dd", System.currentTimeMillis()))) {
                s.toggle("sign", me, Store.fmt("yyyy-MM-dd", System.currentTimeMillis()));
                return err("0", "今日已签到");
            }
            JSONObject m = s.member(me);
            m.put("credit", m.getIntValue("credit") + 5);
            m.put("experience", m.getIntValue("experience") + 5);
            return ok("msg", "签到成功");
        });
        on("user/center/update/info", r -> {
            JSONObject m = s.member(need(r));
            for (String k : new String[]{"nickname", "desc", "birthday", "province", "city", "area"}) if (r.p.containsKey(k)) m.put(k, r.p(k));
            if (r.p.containsKey("gender")) m.put("gender", num(r.p("gender")));
            if (!r.p("avatar").isEmpty()) m.put("avatar", s.upload(Base64.getDecoder().decode(CmsServer.dec(r.p("avatar"))), "avatar.jpg"));
            return ok("msg", "保存成功");
        });
        on("user/center/favourite/*", r -> {
            String me = need(r);
            List<JSONObject> l = new ArrayList<>();
            for (String id : s.ends("fav", me, 1)) if (s.articles.containsKey(id)) l.add(s.articles.get(id));
            return list(items(page(l, r.seg[3])));
        });
        on("user/center/follow/*/*", r -> {
            String me = need(r);
            List<JSONObject> out = new ArrayList<>();
            for (String id : page(s.ends(r.seg[3].equals("sponsor") ? "fs" : "fm", me, 1), r.seg[4])) out.add(s.followRow(id, me));
            return list(out);
        });
        on("user/center/fans/*?", r -> {
            String me = need(r);
            List<JSONObject> out = new ArrayList<>();
            for (String id : page(s.ends("fm", me, 2), r.seg(3))) out.add(s.followRow(id, me));
            return list(out);
        });
        on("user/center/message/*/*?", r -> {
            String me = need(r), kind = r.seg.length == 5 ? r.seg[3] : "all";
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject m : s.messages)
                if (me.equals(m.getString("member_id")) && (kind.equals("all") || kind.equals(m.getString("kind")))) l.add(m);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : page(newestFirst(l), r.seg[r.seg.length - 1])) out.add(message(m));
            return list(out);
        });
        on("user/center/save/suggestion", r -> {
            JSONObject ss = session(r, false);
            if (ss == null || !r.p("captcha").equalsIgnoreCase(ss.getString("captcha2"))) return err("0", "验证码错误");
            JSONObject f = new JSONObject(new LinkedHashMap<>(r.p)).fluentPut("at", System.currentTimeMillis());
            List<String> urls = new ArrayList<>();
            List<byte[]> files = r.files.getOrDefault("files", new ArrayList<>());
            for (int i = 0; i < files.size(); i++) urls.add(s.upload(files.get(i), r.fileNames.get("files").get(i)));
            s.suggestions.add(f.fluentPut("file_urls", urls));
            return ok("msg", "保存成功");
        });
    }

    private JSONObject message(JSONObject m) {
        JSONObject o = new JSONObject(true), from = s.member(m.getString("from_member_id")), c = s.comments.get(m.getString("comment_id"));
        o.put("id", m.getString("id"));
        o.put("reply_nichname", from.containsKey("nickname") ? from.getString("nickname") : m.getOrDefault("from_name", "系统消息"));
        o.put("reply_avatar", from.containsKey("avatar") ? from.getString("avatar") : m.getString("from_avatar"));
        o.put("likes", c == null ? 0 : s.count("digg", c.getString("id"), 2));
        o.put("reply_comment_content", c == null ? m.getString("content") : c.getString("content"));
        o.put("content", c == null ? m.getString("content") : m.getString("original"));
        o.put("createtime", Store.ago(m));
        return o;
    }

    // ---- 11-13: shop, addresses, orders ---------------------------------------------------------------------------
    private void shop() {
        on("shop/load/index", r -> {
            List<JSONObject> cats = new ArrayList<>();
            for (Object c : s.data.getJSONArray("categories")) if (((JSONObject) c).getString("parent_id") == null) cats.add((JSONObject) c);
            return ok("data", new JSONObject(true).fluentPut("advList", s.data.getJSONArray("adv")).fluentPut("categoryList", cats)
                    .fluentPut("goodList", goodsRows(g -> true, "1")));
        });
        on("shop/load/index/goods/*", r -> list(goodsRows(g -> true, r.seg[4])));
        on("shop/load/goods/*/*", r -> {
            List<String> cats = new ArrayList<>();
            cats.add(r.seg[3]);
            for (Object c : s.data.getJSONArray("categories"))
                if (r.seg[3].equals(((JSONObject) c).getString("parent_id"))) cats.add(((JSONObject) c).getString("id"));
            return list(goodsRows(g -> cats.contains(g.getString("category_id")), r.seg[4]));
        });
        on("shop/goods/load/param/*", r -> list(good(r.seg[4]).getJSONArray("params")));
        on("shop/goods/load/spec/*", r -> ok("list", good(r.seg[4]).getJSONArray("specs"), "data", good(r.seg[4]).getJSONArray("skus")));
        on("shop/goods/load/*", r -> {
            JSONObject g = s.goods.get(r.seg[3]);
            if (g == null) return err("0", "商品不存在");
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"id", "title", "thumb", "price", "marketprice", "monthly_sales", "dispatchprice", "content"}) d.put(k, g.get(k));
            d.put("commentTotal", g.getJSONArray("comments").size());
            d.put("isFavorite", s.has("gfav", me(r), g.getString("id")) ? 1 : 0);
            List<Object> cl = new ArrayList<>(g.getJSONArray("comments"));
            java.util.Collections.reverse(cl);
            d.put("commentList", cl);
            return ok("data", d);
        });
        on("shop/goods/favorite/*", r -> {
            String me = need(r);
            if (!s.goods.containsKey(r.seg[3])) return err("0", "商品不存在");
            return ok("data", new JSONObject().fluentPut("isFavorite", s.toggle("gfav", me, r.seg[3]) ? 1 : 0));
        });
        on("shop/order/get/address/count", r -> ok("data", myAddresses(need(r)).size()));
        on("shop/order/load/address", r -> list(myAddresses(need(r))));
        on("shop/order/default/address/*", r -> {
            String me = need(r);
            JSONObject a = s.addresses.get(r.seg[4]);
            if (a == null || !me.equals(a.getString("member_id"))) return err("0", "地址不存在");
            for (JSONObject o : myAddresses(me)) o.put("isdefault", o == a ? 1 : 0);
            return ok("msg", "设置成功");
        });
        on("shop/order/delete/address/*", r -> {
            String me = need(r);
            JSONObject a = s.addresses.get(r.seg[4]);
            if (a == null || !me.equals(a.getString("member_id"))) return err("0", "地址不存在");
            s.addresses.remove(a.getString("id"));
            List<JSONObject> rest = myAddresses(me);
            if (a.getIntValue("isdefault") == 1 && !rest.isEmpty()) newestFirst(rest).get(0).put("isdefault", 1);
            return ok("msg", "删除成功");
        });
        on("shop/order/edit/address", r -> {
            String me = need(r);
            JSONObject a = s.addresses.get(r.p("id"));
            if (a == null || !me.equals(a.getString("member_id"))) a = s.insert(s.addresses, 8, new JSONObject().fluentPut("member_id", me));
            for (String k : new String[]{"realname", "mobile", "province", "city", "area", "address"}) if (r.p.containsKey(k)) a.put(k, r.p(k));
            boolean def = num(r.p("isdefault")) == 1 || myAddresses(me).size() == 1;
            if (def) for (JSONObject o : myAddresses(me)) o.put("isdefault", 0);
            a.put("isdefault", def ? 1 : a.getIntValue("isdefault"));
            return ok("msg", "保存成功", "data", new JSONObject().fluentPut("id", a.getString("id")));
        });
        on("shop/order/load/list/*/*", r -> {
            String me = need(r);
            String[] labels = {"待付款", "待发货", "待收货", "已完成"};
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : s.orders.values())
                if (me.equals(o.getString("member_id")) && (r.seg[4].equals("99") || r.seg[4].equals(o.getString("status")))) l.add(o);
            l.sort(Comparator.comparing(o -> -Long.parseLong(o.getString("id"))));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : page(l, r.seg[5])) {
                int total = 0;
                double price = Double.parseDouble(o.getString("dispatchPrice"));
                for (Object g : o.getJSONArray("goodList")) {
                    total += ((JSONObject) g).getIntValue("total");
                    price += ((JSONObject) g).getIntValue("total") * ((JSONObject) g).getDoubleValue("price");
                }
                out.add(new JSONObject(true).fluentPut("id", o.getString("id")).fluentPut("statusStr", labels[o.getIntValue("status") % 4])
                        .fluentPut("total", total).fluentPut("price", String.format("%.2f", price)).fluentPut("dispatchPrice", o.getString("dispatchPrice"))
                        .fluentPut("goodList", o.getJSONArray("goodList")));
            }
            return list(out);
        });
        on("shop/order/load/express/*", r -> {
            JSONObject o = s.orders.get(r.seg[4]);
            if (o == null || !need(r).equals(o.getString("member_id"))) return err("0", "订单不存在");
            JSONObject e = o.getJSONObject("express");
            return ok("data", new JSONObject(true).fluentPut("goods_img", e.getString("goods_img")).fluentPut("expresssn", e.getString("expresssn"))
                    .fluentPut("expresscom", e.getString("expresscom")), "list", e.getJSONArray("list"));
        });
    }

    private JSONObject good(String id) {
        JSONObject g = s.goods.get(id);
        return g != null ? g : new JSONObject().fluentPut("params", new JSONArray()).fluentPut("specs", new JSONArray()).fluentPut("skus", new JSONArray());
    }

    private List<JSONObject> goodsRows(Predicate<JSONObject> f, String page) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : s.goods.values())
            if (f.test(g)) l.add(new JSONObject(true).fluentPut("id", g.getString("id")).fluentPut("title", g.getString("title"))
                    .fluentPut("thumb", g.getString("thumb")).fluentPut("price", g.getString("price")).fluentPut("sales", g.getIntValue("sales"))
                    .fluentPut("commentTotal", g.getJSONArray("comments").size()));
        return page(l, page);
    }

    private List<JSONObject> myAddresses(String me) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : s.addresses.values()) if (me.equals(a.getString("member_id"))) l.add(a);
        l.sort(Comparator.comparingInt(a -> -a.getIntValue("isdefault")));
        return l;
    }

    // ---- 14-16: regions, share reports, agreements, uploaded files -----------------------------------------------------
    private void misc() {
        on("loadProvince", r -> regions("0"));
        on("loadCity/*", r -> regions(r.seg[1]));
        on("loadArea/*", r -> regions(r.seg[1]));
        on("share/*", r -> {
            s.shares.add(new JSONObject(new LinkedHashMap<>(r.p)).fluentPut("channel", r.seg[1]).fluentPut("member_id", me(r)));
            JSONObject t = s.articles.containsKey(r.p("share_id")) ? s.articles.get(r.p("share_id")) : s.posts.get(r.p("share_id"));
            if (t != null) t.put("share_count", t.getIntValue("share_count") + 1);
            return ok();
        });
        H agreement = r -> {
            JSONObject a = s.data.getJSONObject("agreements").getJSONObject(r.seg[1]);
            return html(a.getString("title"), a.getString("text"));
        };
        on("load/user_agreement", agreement);
        on("load/privacy_protection", agreement);
        on("upload/*", r -> s.uploads.containsKey(r.seg[1]) ? new CmsServer.Raw("application/octet-stream", s.uploads.get(r.seg[1])) : null);
    }

    private JSONObject regions(String parent) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : s.regions)
            if (parent.equals(g.getString("parent"))) l.add(new JSONObject(true).fluentPut("id", g.getString("id")).fluentPut("areaname", g.getString("areaname")));
        return list(l);
    }

    private static CmsServer.Raw html(String title, String text) {
        return new CmsServer.Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}

// Routes of the app's server stand-in (see Server); replies are {"code":N,"msg":"…","data":…}.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds all server state in memory: the catalogue is read once from the data folder, and users,
 * sessions, codes, coupons, orders and comments are added while it runs; this class writes none of
 * it back to the files.
 */
final class Api {
    /**
     * Items per page for product and order lists; page n covers indices (n-1)*10 through n*10-1.
     */
    static final int PAGE_SIZE = 10;
    /**
     * A login code lives five minutes: 5*60*1000 = 300000 ms, compared against the Sms time in
     * checkCode.
     */
    static final long CODE_TTL = 5 * 60 * 1000;

    /**
     * Thrown for an expected refusal; handle puts its code and message in the reply, while any
     * other RuntimeException becomes code 1.
     */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * A login code sent to a phone and the time in milliseconds when it was made.
     */
    record Sms(String code, long time) {
    }

    /**
     * A placed order: owner id, store pid, and the JSON that lists return. cancel, modifyPrice and
     * comment change that JSON in place, so every later list shows the change.
     */
    record Order(String uid, String storeId, JsonObject json) {
    }

    /**
     * Folder from which the data files, served images and pages are read.
     */
    private final Path data;
    /**
     * URL prefix put before every image and advert path in replies, so clients receive full URLs.
     */
    private final String base;
    final JsonObject config;
    private final JsonArray areas, coupons;
    private final JsonObject scopes, home;
    /**
     * Linked maps keep the order of stores.json, which sets the order of search results and
     * recommendations.
     */
    private final Map<String, JsonObject> stores = new LinkedHashMap<>(), products = new LinkedHashMap<>();
    /**
     * Both maps hold the same user objects, so a change made through one is seen through the
     * other.
     */
    private final Map<String, JsonObject> usersByPhone = new HashMap<>(), usersById = new HashMap<>();
    /**
     * Phone to its latest code; a new prelogin for the same phone replaces the old code.
     */
    private final Map<String, Sms> codes = new HashMap<>();
    /**
     * Session code to user id; me accepts a request only when its id header equals the id stored
     * under its code header.
     */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, List<JsonObject>> userCoupons = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /**
     * Payment id (catId) to the orders that one prepay created, looked up by payStatus.
     */
    private final Map<String, List<Order>> payments = new HashMap<>();
    private final Map<String, JsonArray> comments = new HashMap<>();
    /**
     * Store pid to a one-element counter of ratings folded into its rating; it is an array so it
     * can be raised while stored in the map.
     */
    private final Map<String, int[]> ratingCounts = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * One counter feeds user ids, avatar names, order ids and payment ids, so none of them repeat;
     * the first id handed out is 100001.
     */
    private int seq = 100000;

    Api(Path data, String base) throws IOException {
        this.data = data;
        this.base = base;
        config = Server.readJson(data.resolve("config.json")).getAsJsonObject();
        areas = Server.readJson(data.resolve("areas.json")).getAsJsonArray();
        scopes = Server.readJson(data.resolve("scopes.json")).getAsJsonObject();
        home = Server.readJson(data.resolve("home.json")).getAsJsonObject();
        coupons = Server.readJson(data.resolve("coupons.json")).getAsJsonArray();
        // Each product is tagged with its store's pid and name and indexed by its own pid across
        // all stores; a pid repeated in a later store replaces the earlier entry.
        for (JsonElement e : Server.readJson(data.resolve("stores.json")).getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            stores.put(str(s, "pid"), s);
            for (JsonElement p : s.getAsJsonArray("products")) {
                p.getAsJsonObject().addProperty("supermarketId", str(s, "pid"));
                p.getAsJsonObject().addProperty("supermarketName", str(s, "name"));
                products.put(str(p.getAsJsonObject(), "pid"), p.getAsJsonObject());
            }
        }
        // Seed users go through newUser like registered ones, so they get ids in list order and
        // their own coupon copies.
        for (JsonElement e : config.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            newUser(str(u, "phone"), str(u, "name"), u.get("gender").getAsInt());
        }
    }

    void handle(HttpExchange ex) throws IOException {
        // Drops the leading slash, so /user/login routes as user/login.
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = Server.params(ex);
        // Files are served outside the lock below; only API routes touch the shared state.
        if (path.startsWith("img/") || path.startsWith("pages/")) {
            serveFile(ex, path);
            return;
        }
        JsonObject reply = new JsonObject();
        // One lock on the instance serialises every route, since the maps, lists and seq are plain
        // collections and fields with no locking of their own.
        synchronized (this) {
            try {
                JsonElement d = route(path, p, ex.getRequestHeaders());
                // route gives null for an unknown path, which gets a plain-text 404 instead of a
                // JSON reply.
                if (d == null) {
                    Server.send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply.addProperty("code", 0);
                reply.addProperty("msg", "成功");
                reply.add("data", d);
            } catch (RuntimeException e) {
                reply.addProperty("code", e instanceof Fail ? ((Fail) e).code : 1);
                reply.addProperty("msg", e instanceof Fail ? e.getMessage() : "请求有误：" + e);
                reply.add("data", new JsonObject());
            }
        }
        Server.send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        // Uploaded avatars exist only in memory, so they are looked up first; every other path
        // reads a file.
        byte[] body = path.startsWith("img/avatar/") ? avatars.get(path.substring("img/avatar/".length())) : null;
        // normalize followed by startsWith keeps the read inside the data folder, so a path whose
        // .. steps lead out of it gets 404.
        Path f = data.resolve(path).normalize();
        if (body == null && f.startsWith(data) && Files.isRegularFile(f)) body = Files.readAllBytes(f);
        if (body == null) {
            Server.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The content type comes from the extension: .html, .png, and anything else is sent as
        // JPEG.
        String type = path.endsWith(".html") ? "text/html;charset=utf-8" : path.endsWith(".png") ? "image/png" : "image/jpeg";
        Server.send(ex, 200, type, body);
    }

    private JsonElement route(String path, Map<String, String> p, Headers h) {
        switch (path) {
            case "user/prelogin": return prelogin(need(p, "phone"));
            case "user/login": return login(p);
            case "user/reg": return register(p);
            // modify echoes the caller's own session code back so the client keeps it.
            case "user/modify": return modify(me(h), p, h.getFirst("code"));
            // remove(key, value) drops the session only when the code maps to this id; a missing
            // code header becomes the string "null". The reply is success whether or not anything
            // was removed.
            case "user/logout": sessions.remove(String.valueOf(h.getFirst("code")), h.getFirst("id")); return new JsonObject();
            case "user/getconfig": return config.get("config");
            case "user/supervendorcollection": return counter(me(h));
            case "super/openarea": return areas;
            case "map/getlocbycounty": return scopeTree(p);
            case "super/list": return home(p.get("locId"));
            case "super/productlist": return productList(p);
            case "super/detail": return detail(need(p, "did"));
            // Cash orders are placed at once; orders paid online are placed through pay/prepay
            // instead.
            case "super/addorder": return placed(placeOrders(me(h), p, "cash"));
            case "pay/prepay": return prepay(me(h), p);
            case "pay/getpaystatus": return payStatus(me(h), need(p, "id"));
            case "super/vendorlist": return orderList(me(h), page(p));
            case "order/cancel": return cancel(me(h), p);
            case "order/modifyorderprice": return modifyPrice(me(h), p);
            case "comment/vendorcomment": return comment(me(h), p);
            case "comment/getinfo": return commentInfo(me(h), need(p, "id"));
            case "redenvelope/getshopnewbag": return couponList(me(h));
            case "feedback/get": return feedback(p, h);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private JsonObject prelogin(String phone) {
        // Six digits with leading zeros; for example, nextInt giving 4721 yields "004721".
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new Sms(code, System.currentTimeMillis()));
        // The code is also stored as a system property named SMS_KEY plus the phone, and printed,
        // since nothing here sends an SMS.
        System.setProperty(Server.SMS_KEY + phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return new JsonObject();
    }

    /**
     * A wrong code is reported before an expired one. A failed check keeps the code, so the user
     * can retry until it expires.
     */
    private void checkCode(String phone, String code) {
        Sms sms = codes.get(phone);
        if (sms == null || !sms.code().equals(code)) throw new Fail(112, "验证码错误");
        if (System.currentTimeMillis() - sms.time() > CODE_TTL) throw new Fail(106, "验证码已过期，请重新获取");
    }

    private JsonObject login(Map<String, String> p) {
        String phone = need(p, "phone");
        checkCode(phone, need(p, "code"));
        JsonObject user = usersByPhone.get(phone);
        if (user == null) throw new Fail(110, "该手机号尚未注册");
        // The code is spent only on success; an unregistered phone keeps its code, so the same
        // code can then be used to register.
        codes.remove(phone);
        return session(user);
    }

    private JsonObject register(Map<String, String> p) {
        String phone = need(p, "phone");
        checkCode(phone, need(p, "code"));
        if (usersByPhone.containsKey(phone)) throw new Fail(1, "该手机号已注册");
        codes.remove(phone);
        // Gender is 1 only for the string "1"; any other value, or none, gives 0.
        return session(newUser(phone, need(p, "name"), "1".equals(p.get("gender")) ? 1 : 0));
    }

    private JsonObject newUser(String phone, String name, int gender) {
        JsonObject u = new JsonObject();
        u.addProperty("id", "" + (++seq));
        u.addProperty("name", name);
        u.addProperty("type", 0);
        u.addProperty("gender", gender);
        u.addProperty("phone", phone);
        u.addProperty("status", 1);
        // These keys start as empty strings, so str and clients see "" rather than a missing key.
        for (String k : new String[]{"avatarimage", "avatarimage_small", "avatarimage_big", "areaid", "areaname", "address", "note", "pushtoken"})
            u.addProperty(k, "");
        usersByPhone.put(phone, u);
        usersById.put(str(u, "id"), u);
        List<JsonObject> mine = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        // Each user gets a private copy of every coupon template, so using one marks only this
        // user's copy.
        for (JsonElement e : coupons) {
            JsonObject c = e.getAsJsonObject(), b = new JsonObject();
            // For example, user 100001 and template id 3 give rId "100001-3".
            b.addProperty("rId", str(u, "id") + "-" + str(c, "id"));
            b.addProperty("rUid", str(u, "id"));
            b.addProperty("rItem", str(c, "item"));
            b.addProperty("rReward", str(c, "reward"));
            b.addProperty("rStatus", "0");
            b.addProperty("rAdd", time(new Date(now * 1000)));
            // Expiry is in epoch seconds: days 7 adds 604800 to the creation second.
            b.addProperty("rExpire", "" + (now + c.get("days").getAsLong() * 86400));
            mine.add(b);
        }
        userCoupons.put(str(u, "id"), mine);
        return u;
    }

    private JsonObject session(JsonObject user) {
        // Two random longs in hex, up to 32 digits; toHexString drops leading zeros, so the length
        // can vary.
        String code = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(code, str(user, "id"));
        // The reply is a copy, so adding code to it leaves the stored user without that key.
        JsonObject reply = user.deepCopy();
        reply.addProperty("code", code);
        return reply;
    }

    private JsonObject me(Headers h) {
        String id = h.getFirst("id"), code = h.getFirst("code");
        if (id == null || code == null || !id.equals(sessions.get(code))) throw new Fail(113, "登录已过期，请重新登录");
        // Returns the stored user itself, so changes made by callers persist.
        return usersById.get(id);
    }

    private JsonObject modify(JsonObject user, Map<String, String> p, String code) {
        if (!empty(p.get("name"))) user.addProperty("name", p.get("name"));
        if (p.containsKey("gender")) user.addProperty("gender", "1".equals(p.get("gender")) ? 1 : 0);
        if (!empty(p.get("img"))) {
            // Form decoding turns + into spaces, so they are turned back before decoding; the MIME
            // decoder also skips line breaks.
            byte[] img = Base64.getMimeDecoder().decode(p.get("img").replace(' ', '+'));
            // PNG data begins with byte 0x89 followed by 'P', so a second byte of 'P' picks .png
            // and anything else picks .jpg; for example, user 100001 with seq 100007 gets
            // 100001_100007.png.
            String name = str(user, "id") + "_" + (++seq) + (img.length > 1 && img[1] == 'P' ? ".png" : ".jpg");
            avatars.put(name, img);
            for (String k : new String[]{"avatarimage", "avatarimage_small", "avatarimage_big"})
                user.addProperty(k, base + "img/avatar/" + name);
        }
        JsonObject reply = user.deepCopy();
        reply.addProperty("code", code);
        return reply;
    }

    private JsonObject counter(JsonObject user) {
        int doing = 0, todo = 0;
        for (Order o : mine(user)) {
            String status = str(o.json, "status");
            // Statuses are compared as strings from "1" to "4", so the ongoing count excludes
            // cancelled "9"; only "1" counts as waiting.
            if (status.compareTo("1") >= 0 && status.compareTo("4") <= 0) doing++;
            if (status.equals("1")) todo++;
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", str(user, "id"));
        c.addProperty("ingcount", "" + doing);
        c.addProperty("precount", "" + todo);
        // Counts only coupons usable now, as filtered by couponList.
        c.addProperty("coupon", "" + couponList(user).size());
        return c;
    }

    private JsonArray couponList(JsonObject user) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject c : userCoupons.get(str(user, "id")))
            if (str(c, "rStatus").equals("0") && Long.parseLong(str(c, "rExpire")) > now) list.add(c);
        return list;
    }

    private JsonObject feedback(Map<String, String> p, Headers h) {
        // Called only to refuse a request that lacks a valid session; the returned user is not
        // needed.
        me(h);
        JsonObject f = new JsonObject();
        f.addProperty("uid", h.getFirst("id"));
        f.addProperty("mess", p.get("mess"));
        f.addProperty("time", time(new Date()));
        feedback.add(f);
        System.out.println("feedback: " + f);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- catalogue

    private JsonArray scopeTree(Map<String, String> p) {
        // An unknown or missing areaId gives an empty tree rather than an error.
        String area = areaOf(p.get("areaId"));
        return area == null ? new JsonArray() : scopes.getAsJsonArray(area);
    }

    /** The area id that id names, directly or through a node of its scope tree. */
    private String areaOf(String id) {
        if (id == null) return null;
        // The first area, in the scope file's key order, whose key equals id or whose tree holds a
        // node with that id is returned.
        for (String area : scopes.keySet())
            if (area.equals(id) || !scopePath(scopes.getAsJsonArray(area), id, new JsonArray()).isEmpty()) return area;
        return null;
    }

    /**
     * Depth-first search that returns node names from the top of nodes down to the node whose id
     * matches, or an empty array. Each step copies path, so siblings never share one list.
     */
    private JsonArray scopePath(JsonArray nodes, String id, JsonArray path) {
        if (nodes == null) return new JsonArray();
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            JsonArray here = path.deepCopy();
            here.add(str(n, "name"));
            if (str(n, "id").equals(id)) return here;
            JsonArray found = scopePath(n.getAsJsonArray("items"), id, here);
            if (!found.isEmpty()) return found;
        }
        return new JsonArray();
    }

    /** Names from the area down to the scope node id, e.g. ["东城区","和平街道","阳光社区"]. */
    private JsonArray placeNames(String id) {
        String area = areaOf(id);
        JsonArray names = new JsonArray();
        if (area == null) return names;
        // The area's display name comes from areas and goes first; if areas has no entry for it,
        // the list starts with the scope names.
        for (JsonElement a : areas)
            if (str(a.getAsJsonObject(), "id").equals(area)) names.add(str(a.getAsJsonObject(), "name"));
        names.addAll(scopePath(scopes.getAsJsonArray(area), id, new JsonArray()));
        return names;
    }

    private JsonObject home(String locId) {
        // An unknown or missing locId gives null, which lists every store and leaves out loc and
        // locname.
        String area = areaOf(locId);
        JsonObject r = new JsonObject();
        JsonArray adverts = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("advert")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("url", base + str(a, "url"));
            adverts.add(a);
        }
        r.add("advert", adverts);
        for (String k : new String[]{"fee", "weixin", "alipay"}) r.add(k, home.get(k));
        JsonArray groups = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject(), out = new JsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement sid : g.getAsJsonArray("stores")) {
                JsonObject s = stores.get(sid.getAsString());
                // A store is shown only when its areas array holds the area id as a string.
                if (area == null || s.getAsJsonArray("areas").contains(new JsonPrimitive(area))) items.add(storeReply(s, area));
            }
            // Groups with no store in this area are left out of the list.
            if (items.isEmpty()) continue;
            out.addProperty("uid", str(g, "uid"));
            out.addProperty("name", str(g, "name"));
            out.add("item", items);
            groups.add(out);
        }
        r.add("list", groups);
        return r;
    }

    private JsonObject storeReply(JsonObject s, String area) {
        JsonObject r = s.deepCopy();
        r.remove("products");
        r.remove("areas");
        r.addProperty("thumb", base + str(s, "thumb"));
        // The shown count is the seeded count plus every order placed at this store during this
        // run, cancelled ones included; for example, seeded 12 with two new orders gives "14".
        int count = Integer.parseInt(str(s, "orderNumber"));
        for (Order o : orders) if (o.storeId.equals(str(s, "pid"))) count++;
        r.addProperty("orderNumber", "" + count);
        if (area != null) {
            r.addProperty("loc", area);
            // Element 0 is the area's display name when areas lists that area.
            r.addProperty("locname", placeNames(area).get(0).getAsString());
        }
        return r;
    }

    private JsonObject productReply(JsonObject p, int index) {
        JsonObject r = p.deepCopy();
        r.add("thumb", images(p.getAsJsonArray("thumb")));
        r.add("desc", images(p.getAsJsonArray("desc")));
        // Callers pass the position in their own result list, so on page 2 of productList indices
        // start at 10.
        r.addProperty("index", index);
        return r;
    }

    /** The data's image paths as URLs under the server's base. */
    private JsonArray images(JsonArray paths) {
        JsonArray urls = new JsonArray();
        for (JsonElement t : paths) urls.add(base + t.getAsString());
        return urls;
    }

    private JsonObject productList(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        String keyword = p.get("keyword");
        for (JsonObject prod : products.values()) {
            // A keyword searches every store by case-insensitive name substring and ignores pid
            // and categories; without a keyword, the store pid must match and each category
            // filters only when given.
            boolean match = !empty(keyword)
                    ? str(prod, "name").toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))
                    : str(prod, "supermarketId").equals(p.get("pid"))
                    && (empty(p.get("bigCat")) || str(prod, "bigCat").equals(p.get("bigCat")))
                    && (empty(p.get("smallCat")) || str(prod, "smallCat").equals(p.get("smallCat")));
            if (match) found.add(prod);
        }
        // The range is clamped to the list. For example, 23 matches on page 3 give from 20, to 23
        // and no next page; a page past the end gives an empty list.
        int page = page(p), from = Math.min((page - 1) * PAGE_SIZE, found.size()), to = Math.min(from + PAGE_SIZE, found.size());
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) list.add(productReply(found.get(i), i));
        return pageReply(list, page, to < found.size());
    }

    private JsonObject detail(String pid) {
        JsonObject p = products.get(pid);
        if (p == null) throw new Fail(1, "商品不存在");
        JsonObject r = new JsonObject();
        r.add("detail", productReply(p, 0));
        List<JsonObject> others = new ArrayList<>();
        // Collects the other products of the same store; List.sort is stable, so those in the same
        // big category come first, each part keeps catalogue order, and the first six are kept.
        for (JsonObject o : products.values())
            if (o != p && str(o, "supermarketId").equals(str(p, "supermarketId"))) others.add(o);
        others.sort((a, b) -> Boolean.compare(!str(a, "bigCat").equals(str(p, "bigCat")), !str(b, "bigCat").equals(str(p, "bigCat"))));
        JsonArray rec = new JsonArray();
        for (int i = 0; i < Math.min(6, others.size()); i++) rec.add(productReply(others.get(i), i));
        r.add("recommend", rec);
        return r;
    }

    // ---------------------------------------------------------------- orders

    /** Prices the buylist (as CartResult.json2Post writes it) from the server's products; one order per store. */
    private List<Order> placeOrders(JsonObject user, Map<String, String> p, String method) {
        Map<String, JsonArray> byStore = new LinkedHashMap<>();
        try {
            // buylist is a JSON array of {storeid, items} groups; groups with the same storeid
            // merge into one order.
            for (JsonElement e : JsonParser.parseString(need(p, "buylist")).getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                byStore.computeIfAbsent(str(g, "storeid"), k -> new JsonArray()).addAll(g.getAsJsonArray("items"));
            }
        } catch (RuntimeException e) {
            // Malformed JSON or a wrong shape becomes a single message, but a Fail from need is
            // passed on unchanged.
            if (e instanceof Fail) throw e;
            throw new Fail(1, "购物车数据有误");
        }
        if (byStore.isEmpty()) throw new Fail(1, "购物车是空的");
        // Every item is checked before anything is placed, so a refusal here leaves no order and
        // the coupon unused.
        for (Map.Entry<String, JsonArray> g : byStore.entrySet())
            for (JsonElement e : g.getValue()) {
                JsonObject prod = products.get(str(e.getAsJsonObject(), "pid"));
                if (prod == null || !str(prod, "supermarketId").equals(g.getKey())) throw new Fail(199, "有商品已下架，请刷新后重新下单");
                // compareTo ignores scale, so a client price of 5.0 matches 5.00.
                if (money(str(e.getAsJsonObject(), "price")).compareTo(money(str(prod, "realPrice"))) != 0)
                    throw new Fail(199, "“" + str(prod, "name") + "”的价格已变为¥" + str(prod, "realPrice") + "，请刷新后重新下单");
            }
        JsonObject coupon = null;
        if (!empty(p.get("redEnvelopeId"))) {
            // The coupon must be one of the user's usable ones; an id that is used, expired or
            // belongs to another user is refused.
            for (JsonElement c : couponList(user))
                if (str(c.getAsJsonObject(), "rId").equals(p.get("redEnvelopeId"))) coupon = c.getAsJsonObject();
            if (coupon == null) throw new Fail(1, "代金券不可用");
        }
        List<Order> placed = new ArrayList<>();
        for (Map.Entry<String, JsonArray> g : byStore.entrySet()) {
            JsonObject store = stores.get(g.getKey()), o = new JsonObject(), info = new JsonObject(), sup = new JsonObject();
            JsonArray items = new JsonArray();
            BigDecimal price = BigDecimal.ZERO, real = BigDecimal.ZERO;
            for (JsonElement e : g.getValue()) {
                JsonObject prod = products.get(str(e.getAsJsonObject(), "pid")), item = new JsonObject();
                // total is realPrice times pnum; for example, 3.50 times 3 gives 10.50.
                BigDecimal n = new BigDecimal(str(e.getAsJsonObject(), "pnum")), total = money(str(prod, "realPrice")).multiply(n);
                item.addProperty("pid", str(prod, "pid"));
                item.addProperty("name", str(prod, "name"));
                item.addProperty("price", str(prod, "realPrice"));
                item.addProperty("number", n.toPlainString());
                item.addProperty("total", fmt(total));
                items.add(item);
                // price sums list prices and real sums sale prices, so price minus pay is the
                // whole discount.
                price = price.add(money(str(prod, "price")).multiply(n));
                real = real.add(total);
            }
            BigDecimal pay = real;
            // Only the first store's order takes the coupon, and pay never goes below zero: real
            // 30.00 with reward 5 gives 25.00, and with reward 40 gives 0.00.
            if (coupon != null && placed.isEmpty()) {
                pay = real.subtract(money(str(coupon, "rReward"))).max(BigDecimal.ZERO);
                // Marking the user's coupon used hides it from couponList, so it cannot be taken
                // again.
                coupon.addProperty("rStatus", "1");
                o.addProperty("redEnvelopeId", str(coupon, "rId"));
            }
            String now = time(new Date());
            o.addProperty("id", "" + (++seq));
            o.addProperty("addeddate", now);
            o.addProperty("date", now);
            o.addProperty("status", "1");
            // Every new order starts at status "1"; only the description differs between cash and
            // online payment.
            o.addProperty("statusdesc", method.equals("cash") ? "等待商家接单" : "等待付款");
            o.add("endname", placeNames(p.get("areaid")));
            o.addProperty("endExtend", p.getOrDefault("address", ""));
            o.addProperty("vendorid", str(user, "id"));
            o.addProperty("vendorname", p.getOrDefault("name", ""));
            o.addProperty("vendorphone", p.getOrDefault("phone", ""));
            o.addProperty("note", p.getOrDefault("note", ""));
            o.addProperty("booking", p.getOrDefault("booking", ""));
            o.addProperty("price", fmt(price));
            o.addProperty("realprice", fmt(pay));
            o.addProperty("discountprice", fmt(price.subtract(pay)));
            // weixin gives 1, alipay gives 2, and cash gives 0.
            o.addProperty("paymethod", method.equals("weixin") ? 1 : method.equals("alipay") ? 2 : 0);
            o.addProperty("paystatus", 0);
            o.addProperty("iscomment", "0");
            sup.addProperty("name", str(store, "name"));
            sup.addProperty("pic", base + str(store, "thumb"));
            info.add("super", sup);
            info.add("item", items);
            info.addProperty("total", fmt(real));
            // mine does not yet include this order, so among several placed together only the
            // first gets 1, and only for a user with no earlier order.
            info.addProperty("firstorder", mine(user).isEmpty() ? 1 : 0);
            info.addProperty("logistic", 0);
            info.addProperty("name", p.getOrDefault("name", ""));
            info.addProperty("phone", p.getOrDefault("phone", ""));
            o.add("superinfo", info);
            Order order = new Order(str(user, "id"), g.getKey(), o);
            orders.add(order);
            placed.add(order);
        }
        return placed;
    }

    private static JsonArray placed(List<Order> list) {
        JsonArray a = new JsonArray();
        for (Order o : list) a.add(o.json);
        return a;
    }

    private JsonObject prepay(JsonObject user, Map<String, String> p) {
        String method = need(p, "method");
        if (!method.equals("weixin") && !method.equals("alipay")) throw new Fail(1, "不支持的支付方式");
        List<Order> placed = placeOrders(user, p, method);
        BigDecimal total = BigDecimal.ZERO;
        for (Order o : placed) total = total.add(money(str(o.json, "realprice")));
        // catId shares seq with the other ids; nonce and ts also feed prepayId and sign.
        String catId = "P" + (++seq), nonce = Long.toHexString(random.nextLong()), ts = "" + System.currentTimeMillis() / 1000;
        payments.put(catId, placed);
        JsonObject r = new JsonObject();
        r.addProperty("method", method);
        r.addProperty("appId", "YOUR_WECHAT_APP_ID");
        r.addProperty("partnerId", "YOUR_PARTNER_ID");
        r.addProperty("prepayId", "wx" + ts + nonce);
        r.addProperty("catId", catId);
        r.addProperty("nonceStr", nonce);
        r.addProperty("timeStamp", ts);
        // sign is the upper-case hex of the hash code of catId, nonce and ts; a hash of 255 gives
        // "FF".
        r.addProperty("sign", Integer.toHexString((catId + nonce + ts).hashCode()).toUpperCase(Locale.ROOT));
        // total_fee carries the sum of realprice over every order in this payment, formatted to
        // two decimals.
        r.addProperty("queryString", "partner=\"YOUR_PARTNER_ID\"&out_trade_no=\"" + catId + "\"&subject=\"超市订单\"&total_fee=\""
                + fmt(total) + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&sign=\"" + nonce + "\"&sign_type=\"RSA\"");
        return r;
    }

    private JsonObject payStatus(JsonObject user, String catId) {
        List<Order> placed = payments.get(catId);
        // Only the user who placed the orders may ask; every payment list holds at least one
        // order, since placeOrders refuses an empty cart.
        if (placed == null || !placed.get(0).uid.equals(str(user, "id"))) throw new Fail(1, "支付单不存在");
        JsonObject r = new JsonObject();
        // Every payment found gets the same fixed status, with no rewards.
        r.addProperty("status", "a0");
        r.add("reward", new JsonArray());
        return r;
    }

    private List<Order> mine(JsonObject user) {
        List<Order> list = new ArrayList<>();
        // Returns the user's orders in placement order, cancelled ones included.
        for (Order o : orders) if (o.uid.equals(str(user, "id"))) list.add(o);
        return list;
    }

    private Order myOrder(JsonObject user, String id) {
        for (Order o : mine(user)) if (str(o.json, "id").equals(id)) return o;
        // Another user's order id is refused with the same not-found message.
        throw new Fail(1, "订单不存在");
    }

    private JsonObject orderList(JsonObject user, int page) {
        List<Order> list = new ArrayList<>();
        // Cancelled orders (status "9") are left out, and inserting at 0 reverses the list so the
        // newest come first.
        for (Order o : mine(user)) if (!str(o.json, "status").equals("9")) list.add(0, o);
        JsonArray items = new JsonArray();
        int from = Math.min((page - 1) * PAGE_SIZE, list.size()), to = Math.min(from + PAGE_SIZE, list.size());
        for (int i = from; i < to; i++) items.add(list.get(i).json);
        return pageReply(items, page, to < list.size());
    }

    private JsonObject cancel(JsonObject user, Map<String, String> p) {
        JsonObject o = myOrder(user, need(p, "id")).json;
        // Only an order still at status "1" can be cancelled; it stays stored with status "9".
        if (!str(o, "status").equals("1")) throw new Fail(1, "订单当前状态不能取消");
        o.addProperty("status", "9");
        o.addProperty("statusdesc", "已取消");
        o.addProperty("canceleddate", time(new Date()));
        o.addProperty("cancelednote", p.getOrDefault("canceledNote", ""));
        return new JsonObject();
    }

    private JsonObject modifyPrice(JsonObject user, Map<String, String> p) {
        JsonObject o = myOrder(user, need(p, "id")).json;
        BigDecimal price;
        try {
            // A price that is not a number fails before the status check; a missing one fails in
            // need.
            price = money(need(p, "price"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "请输入正确的价格");
        }
        if (!str(o, "status").equals("1")) throw new Fail(1, "订单当前状态不能改价");
        o.addProperty("price", fmt(price));
        // realprice stays as placed and only price and the shown discount change; for example, a
        // new price of 20 with realprice 18.50 gives a discount of 1.50.
        o.addProperty("discountprice", fmt(price.subtract(money(str(o, "realprice")))));
        return new JsonObject();
    }

    private JsonObject comment(JsonObject user, Map<String, String> p) {
        Order order = myOrder(user, need(p, "id"));
        JsonObject o = order.json;
        if (str(o, "status").equals("9")) throw new Fail(1, "订单已取消");
        if (str(o, "iscomment").equals("1")) throw new Fail(1, "该订单已评价");
        // multi is the star score; non-numeric input throws, and handle answers with code 1.
        float stars = Float.parseFloat(need(p, "multi"));
        JsonArray items = new JsonArray();
        // Stored in a fixed order: the stars, three radio answers defaulting to 0, then the note.
        items.add(commentItem("star", "" + stars));
        items.add(commentItem("radio", p.getOrDefault("dest", "0")));
        items.add(commentItem("radio", p.getOrDefault("good", "0")));
        items.add(commentItem("radio", p.getOrDefault("time", "0")));
        items.add(commentItem("string", p.getOrDefault("note", "")));
        comments.put(str(o, "id"), items);
        o.addProperty("iscomment", "1");
        JsonObject store = stores.get(order.storeId);
        // A store's counter starts at 1, so its seeded rating weighs as one earlier rating.
        int[] n = ratingCounts.computeIfAbsent(order.storeId, k -> new int[]{1});
        // Running mean: a rating of 4.0 and 5 stars give (4.0*1+5)/2 = 4.5, then 3 stars give
        // (4.5*2+3)/3 = 4.0.
        float rating = (Float.parseFloat(str(store, "rating")) * n[0] + stars) / (n[0] + 1);
        n[0]++;
        // Rounded to one decimal with Locale.ROOT so the separator is a dot; the next comment
        // averages from this rounded value.
        store.addProperty("rating", String.format(Locale.ROOT, "%.1f", rating));
        return new JsonObject();
    }

    private static JsonObject commentItem(String type, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.addProperty("value", value);
        return c;
    }

    private JsonArray commentInfo(JsonObject user, String id) {
        // Used only to check ownership; an order without a comment gives an empty array.
        myOrder(user, id);
        return comments.getOrDefault(id, new JsonArray());
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject pageReply(JsonArray list, int page, boolean more) {
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("next", more ? 1 : 0);
        // nextPage is page+1 when more items remain, and 0 otherwise.
        r.addProperty("nextPage", more ? page + 1 : 0);
        return r;
    }

    private static int page(Map<String, String> p) {
        try {
            // A missing page gives 1, values below 1 become 1, and a non-number gives 1.
            return Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (empty(v)) throw new Fail(1, "缺少参数 " + key);
        // Returns the trimmed value; a blank value counts as missing.
        return v.trim();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key or JSON null gives ""; numbers come back as their text.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static BigDecimal money(String s) {
        // Trims first; an empty or non-numeric string throws NumberFormatException.
        return new BigDecimal(s.trim());
    }

    private static String fmt(BigDecimal d) {
        // Two decimals, rounding half up: 2.345 gives 2.35 and 3 gives 3.00.
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String time(Date d) {
        // A new formatter is made on each call, using the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(d);
    }
}

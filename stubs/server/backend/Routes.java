// Replacement for the app's backend server, used by the start command and the tests.
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The server's state (users, sessions, captchas, addresses, cars, cart, orders, groups, bills,
 * uploads) and its table of handlers, one per API path. Each handler returns the envelope's data
 * or throws Fail.
 */
class Routes {
    interface Handler {
        Object handle(Req r);
    }

    private static final long DAY = 24 * 3600 * 1000L;
    private static final double LAT = 29.5630, LON = 106.5516; // used when the app sends no location

    private final Map<String, Handler> table = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> issued = new HashMap<>();
    final Map<String, Part> uploads = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), resets = new HashMap<>(), wxTemp = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>(), addresses = new ArrayList<>(), cars = new ArrayList<>(),
            cart = new ArrayList<>(), orders = new ArrayList<>(), bills = new ArrayList<>(), batches = new ArrayList<>(),
            doubles = new ArrayList<>(), legs = new ArrayList<>();
    private final List<JsonObject> goods, stores;
    private final String base;
    private final JsonObject cat;
    private final Random random = new Random();
    private int seq = 1000;

    Routes(String base, JsonObject cat) {
        this.base = base;
        this.cat = cat;
        goods = list(cat.get("goods"));
        stores = list(cat.get("stores"));
        for (JsonObject g : goods) {
            List<JsonObject> skus = list(g.get("skus"));
            String price = s(skus.get(0), "price");
            def(g, "goodsCashIntegrate", 0, "isHyzl", "0", "groupSecondNum", "0", "hyzlPrice", price,
                    "organizerFirstDiscount", "10", "hits", "0", "brand", "", "price", price);
            g.addProperty("minimumPrice", skus.stream().map(k -> dec(s(k, "price"))).min(BigDecimal::compareTo).map(BackendServer::money).get());
            for (JsonObject k : skus) {
                def(k, "name", s(k, "model"), "pdPrice", s(k, "price"), "marketPrice", s(g, "marketPrice"));
            }
        }
        String now = date(System.currentTimeMillis());
        for (JsonObject seed : list(cat.get("users"))) {
            JsonObject u = seed.deepCopy();
            String id = s(u, "userId");
            for (JsonObject a : list(u.remove("addresses"))) {
                a.addProperty("id", next());
                a.addProperty("userId", id);
                a.addProperty("areaName", areaName(s(a, "areaId")));
                addresses.add(a);
            }
            for (JsonObject c : list(u.remove("cars"))) {
                c.addProperty("id", next());
                c.addProperty("userId", id);
                c.addProperty("isDefault", cars.stream().anyMatch(x -> s(x, "userId").equals(id)) ? "0" : "1");
                cars.add(c);
            }
            // the parts cart (market 901) that the account's other clients filled
            for (JsonObject c : list(u.remove("cart"))) {
                c.addProperty("id", next());
                c.addProperty("userId", id);
                c.addProperty("marketId", "901");
                c.addProperty("goodsId", s(sku(s(c, "skuId"))[0], "id"));
                cart.add(c);
            }
            for (JsonObject b : list(u.remove("bills"))) {
                b.addProperty("userId", id);
                b.addProperty("createDate", now);
                bills.add(b);
            }
            for (JsonObject t : list(u.get("team"))) t.addProperty("createTime", now);
            users.add(u);
        }
        users();
        addresses();
        catalogue();
        cart();
        orders();
        groups();
        wallet();
        stores();
        cars();
        content();
    }

    /** The envelope answering r. */
    String answer(Req r) {
        Handler h = table.get(r.path);
        if (h == null && r.path.startsWith("/user/login/getCaptcha/")) h = table.get("/user/login/getCaptcha");
        try {
            if (h == null) throw new Fail(404, "接口不存在");
            Object data = h.handle(r);
            return data instanceof Raw ? GSON.toJson(((Raw) data).body) : envelope("200", "操作成功", data);
        } catch (Fail f) {
            System.out.println("backend " + r.path + " -> " + f.code + " " + f.getMessage());
            return envelope(String.valueOf(f.code), f.getMessage(), f.data);
        }
    }

    private void on(String path, Handler h) {
        table.put(path, h);
    }

    // ---- helpers ----

    private static void def(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) if (!o.has((String) kv[i])) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String need(Req r, String key, String msg) {
        if (r.p(key).trim().isEmpty()) throw new Fail(500, msg);
        return r.p(key).trim();
    }

    private static <T> List<T> where(List<T> items, Predicate<T> p) {
        return items.stream().filter(p).collect(Collectors.toList());
    }

    private List<JsonObject> mine(List<JsonObject> items, JsonObject u) {
        return where(items, o -> s(o, "userId").equals(s(u, "userId")));
    }

    private JsonObject userOrNull(Req r) {
        String id = sessions.get(r.token);
        return id == null ? null : find(users, "userId", id, "用户");
    }

    /** The logged-in user; 21002 sends the app back to login. */
    private JsonObject user(Req r) {
        JsonObject u = userOrNull(r);
        if (u == null) throw new Fail(21002, r.token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        return u;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users) if (s(u, "phone").equals(phone)) return u;
        return null;
    }

    private String login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s(u, "userId"));
        return token;
    }

    private JsonObject newUser(String phone) {
        JsonObject u = o("userId", String.valueOf(10000 + users.size() + 1), "userMemberId", String.valueOf(880000 + users.size() + 1),
                "phone", phone, "password", "", "nickName", "车友" + phone.substring(phone.length() - 4),
                "headimg", base + "/img/avatar_default.png", "partnerName", "普通会员", "balance", "0.00", "freezeBalance", "0.00",
                "partnerFreezeBalance", "0.00", "withdrawTax", "6", "cashIntegrate", "0", "areaId", "",
                "addMemberEarnings", "0.00", "sumAddProductEarnings", "0.00", "awaitGrantProductEarnings", "0.00", "grantProductEarnings", "0.00",
                "team", new JsonArray(), "earnings", new JsonArray());
        users.add(u);
        return u;
    }

    private void issueCode(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(500, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        issued.put(phone, code);
        System.out.println("captcha " + phone + " " + code);
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(captchas.get(phone))) throw new Fail(500, "验证码错误");
        captchas.remove(phone);
    }

    private JsonObject good(String id) {
        return find(goods, "id", id, "商品");
    }

    /** {goods, sku} for a sku id. */
    private JsonObject[] sku(String skuId) {
        for (JsonObject g : goods) for (JsonObject k : list(g.get("skus"))) if (s(k, "id").equals(skuId)) return new JsonObject[]{g, k};
        throw new Fail(404, "商品规格不存在");
    }

    private List<JsonObject> market(String market) {
        return where(goods, g -> s(g, "market").equals(market));
    }

    private static JsonObject card(JsonObject g) {
        return pick(g, "id", "headImg", "name", "price", "marketPrice");
    }

    private static JsonObject newCard(JsonObject g) {
        return pick(g, "id", "headImg", "name", "goodsCashIntegrate", "minimumPrice", "isHyzl", "sales", "groupSecondNum");
    }

    private String areaName(String areaId) {
        JsonObject areas = cat.getAsJsonObject("areas");
        List<String> names = new ArrayList<>();
        for (int n = 2; n <= 6 && n <= areaId.length(); n += 2) if (areas.has(areaId.substring(0, n))) names.add(s(areas, areaId.substring(0, n)));
        return String.join(" ", names);
    }

    private static double km(Req r, String lat, String lon) {
        double la1 = Math.toRadians(r.num(0, "lat") == 0 ? LAT : Double.parseDouble(r.p("lat")));
        double lo1 = Math.toRadians(r.num(0, "lon") == 0 ? LON : Double.parseDouble(r.p("lon")));
        double la2 = Math.toRadians(Double.parseDouble(lat)), lo2 = Math.toRadians(Double.parseDouble(lon));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String km1(double km) {
        return String.format("%.1f", km);
    }

    private void bill(JsonObject u, String kind, String changeType, BigDecimal amount, String msg) {
        bills.add(0, o("userId", s(u, "userId"), "kind", kind, "changeType", changeType, "number", money(amount), "msg", msg,
                "createDate", date(System.currentTimeMillis())));
    }

    private static void addMoney(JsonObject u, String key, BigDecimal amount) {
        u.addProperty(key, money(dec(s(u, key)).add(amount)));
    }

    // ---- user and login ----

    private void users() {
        on("/user/login/getCaptcha", r -> {
            String phone = r.path.substring("/user/login/getCaptcha".length()).replace("/", "");
            issueCode(phone.isEmpty() ? r.p("phone") : phone);
            return null;
        });
        on("/user/login/getBindPhoneCaptcha", r -> {
            issueCode(r.p("phone"));
            return null;
        });
        on("/user/login/captchaLogin", r -> {
            String phone = need(r, "phone", "请输入手机号");
            checkCode(phone, r.p("captcha"));
            JsonObject u = byPhone(phone);
            return login(u == null ? newUser(phone) : u);
        });
        on("/user/login/passwordLogin", r -> {
            JsonObject u = byPhone(need(r, "phone", "请输入手机号"));
            if (u == null) throw new Fail(500, "该手机号未注册");
            if (s(u, "password").isEmpty() || !s(u, "password").equals(r.p("password"))) throw new Fail(500, "账号或密码错误");
            return login(u);
        });
        // the carrier's one-click token stands for the phone of this device: the first known user
        on("/user/login/oneClickLogin", r -> {
            need(r, "token", "一键登录失败，请使用其他方式登录");
            return login(users.get(0));
        });
        // the WeChat code stands for the WeChat account; an account bound to no phone answers 629
        on("/user/login/wxLogin", r -> {
            // WeChat's own authorization code is a one-time value that a server trades with WeChat
            // for the user's openid. Here the code itself is taken as the openid, so sending the
            // same code again always finds the same account.
            String openid = need(r, "code", "微信授权失败");
            for (JsonObject u : users) if (s(u, "openid").equals(openid)) return login(u);
            String temp = UUID.randomUUID().toString().replace("-", "");
            wxTemp.put(temp, openid);
            throw new Fail(629, "请先绑定手机号", temp);
        });
        on("/user/login/bindPhone", r -> {
            String phone = need(r, "phone", "请输入手机号");
            String openid = wxTemp.get(r.p("temporaryCode"));
            if (openid == null) throw new Fail(500, "授权已失效，请重新登录");
            checkCode(phone, r.p("captcha"));
            wxTemp.remove(r.p("temporaryCode"));
            JsonObject u = byPhone(phone);
            if (u == null) u = newUser(phone);
            u.addProperty("openid", openid);
            return login(u);
        });
        on("/user/userDetails/validatePhoneIsExit", r -> {
            String phone = need(r, "phone", "请输入手机号");
            if (byPhone(phone) == null) throw new Fail(500, "该手机号未注册");
            checkCode(phone, r.p("captcha"));
            String random = UUID.randomUUID().toString().replace("-", "");
            resets.put(random, phone);
            return random;
        });
        on("/user/login/updatePasswordNew", r -> {
            String phone = resets.get(r.p("randomString"));
            if (phone == null) throw new Fail(500, "验证已过期，请重新获取验证码");
            if (r.p("password").length() < 6) throw new Fail(500, "密码不能少于6位");
            resets.remove(r.p("randomString"));
            byPhone(phone).addProperty("password", r.p("password"));
            return null;
        });
        on("/user/userDetails/queryUser", r -> {
            JsonObject u = user(r);
            JsonObject v = pick(u, "userId", "userMemberId", "phone", "nickName", "headimg", "partnerName", "balance", "freezeBalance",
                    "partnerFreezeBalance", "withdrawTax", "cashIntegrate");
            v.addProperty("qrCode", base + "/img/qr_" + s(u, "userId") + ".png");
            return v;
        });
        on("/user/userDetails/updateUser", r -> {
            JsonObject u = user(r);
            for (String k : new String[]{"nickName", "headimg"}) if (!r.p(k).isEmpty()) u.addProperty(k, r.p(k));
            return null;
        });
        on("/user/userDetails/updateArea", r -> {
            JsonObject u = userOrNull(r);
            if (u != null) u.addProperty("areaId", r.p("areaId"));
            return null;
        });
    }

    // ---- addresses ----

    private List<JsonObject> myAddresses(JsonObject u) {
        List<JsonObject> list = mine(addresses, u);
        list.sort(Comparator.comparing(a -> !a.get("isDefault").getAsBoolean()));
        return list;
    }

    private void addresses() {
        on("/user/order/queryOrderAddress", r -> page(r, myAddresses(user(r))));
        on("/user/order/getDefaultAddress", r -> {
            List<JsonObject> list = myAddresses(user(r));
            return list.isEmpty() ? null : list.get(0);
        });
        Handler save = r -> {
            JsonObject u = user(r);
            boolean add = r.path.endsWith("addOrderAddress");
            JsonObject a = add ? o("id", next(), "userId", s(u, "userId")) : find(mine(addresses, u), "id", r.p("id"), "收货地址");
            a.addProperty("consigneeName", need(r, "consigneeName", "请输入收货人"));
            a.addProperty("consigneePhone", need(r, "consigneePhone", "请输入联系电话"));
            a.addProperty("address", need(r, "address", "请输入详细地址"));
            a.addProperty("areaId", need(r, "areaId", "请选择所在地区"));
            a.addProperty("areaName", areaName(r.p("areaId")));
            a.addProperty("postCode", r.p("postCode"));
            a.addProperty("label", r.p("label"));
            boolean isDefault = r.p("isDefault").equals("true") || mine(addresses, u).isEmpty();
            if (isDefault) for (JsonObject other : mine(addresses, u)) other.addProperty("isDefault", false);
            a.addProperty("isDefault", isDefault || !add && a.get("isDefault").getAsBoolean());
            if (add) addresses.add(a);
            return null;
        };
        on("/user/order/addOrderAddress", save);
        on("/user/order/updateOrderAddress", save);
        on("/user/order/deleteOrderAddress", r -> {
            JsonObject u = user(r);
            JsonObject a = find(mine(addresses, u), "id", r.p("addressId"), "收货地址");
            addresses.remove(a);
            List<JsonObject> left = mine(addresses, u);
            if (a.get("isDefault").getAsBoolean() && !left.isEmpty()) left.get(0).addProperty("isDefault", true);
            return null;
        });
    }

    // ---- catalogue: categories, banners, goods of the four malls ----

    private void catalogue() {
        // the category tree; many screens also call it only for its "200"
        on("/user/goods/selectGoodsType", r -> cat.get("categories"));
        on("/user/goods/selectGoodsCategory", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list(cat.get("categories"))) out.add(pick(c, "id", "name", "img"));
            return out;
        });
        on("/user/goods/goods/queryRecommendGoodsByCategory", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list(cat.get("categories"))) {
                JsonArray items = new JsonArray();
                for (JsonObject t : list(c.get("goodsTypeList")))
                    for (JsonObject g : market("pj")) if (s(g, "cate").equals(s(t, "id"))) items.add(pick(g, "id", "headImg"));
                out.add(o("name", s(c, "name"), "goodsData", items));
            }
            return out;
        });
        on("/user/goods/selectGoodsPage", r -> {
            List<JsonObject> list = where(market("pj"), g -> s(g, "name").contains(r.p("goodsLike"))
                    && (r.p("goodsTypeId").isEmpty() || s(g, "cate").equals(r.p("goodsTypeId"))));
            if (r.p("rule").equals("1")) list.sort(Comparator.comparing(g -> -Integer.parseInt(s(g, "sales"))));
            if (r.p("rule").equals("2")) list.sort(Comparator.comparing(g -> dec(s(g, "price"))));
            return page(r, list.stream().map(Routes::card).collect(Collectors.toList()));
        });
        on("/user/goods/guessUserLike", r -> {
            List<JsonObject> list = new ArrayList<>(goods);
            list.sort(Comparator.comparing(g -> -Integer.parseInt(s(g, "sales"))));
            return page(r, list.stream().map(Routes::card).collect(Collectors.toList()));
        });
        on("/user/mall/banner/selectBanner", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : list(cat.getAsJsonObject("banners").get(r.p("location")))) {
                JsonObject v = b.deepCopy();
                JsonObject params = b.getAsJsonObject("bannerParams");
                if (params.has("url") && s(params, "url").startsWith("/")) params.addProperty("url", base + s(params, "url"));
                v.addProperty("bannerParams", GSON.toJson(params));
                out.add(v);
            }
            return out;
        });
        on("/user/mall/banner/selectModule", r -> {
            JsonElement m = cat.getAsJsonObject("modules").get(r.p("location"));
            return m == null ? new JsonArray() : m;
        });
        on("/mall/text/selectRichTextById", r -> {
            JsonElement t = cat.getAsJsonObject("texts").get(r.p("id"));
            if (t == null) throw new Fail(404, "内容不存在");
            return t;
        });
        on("/user/goods/selectGoodsData", r -> {
            JsonObject g = good(r.p("goodsId"));
            JsonArray imgs = new JsonArray();
            for (JsonElement i : g.getAsJsonArray("imgs")) imgs.add(o("imgPath", i.getAsString()));
            JsonObject v = pick(g, "name", "headImg", "servicePrice");
            v.add("goodsImgList", imgs);
            return v;
        });
        on("/user/goods/addHits", r -> {
            JsonObject g = good(r.p("goodsId"));
            g.addProperty("hits", Integer.parseInt(s(g, "hits")) + 1);
            return null;
        });
        on("/user/goods/selectGoodsDetails", r -> pick(good(r.p("goodsId")), "details"));
        on("/user/goods/selectGoodsBeforeBuy", r -> {
            JsonObject g = good(r.p("goodsId"));
            JsonArray skus = new JsonArray();
            for (JsonObject k : list(g.get("skus"))) skus.add(pick(k, "id", "model", "name", "price", "pdPrice"));
            JsonObject service = null;
            if (!s(g, "serviceId").isEmpty()) service = pick(find(list(cat.get("services")), "id", s(g, "serviceId"), "服务"), "id", "name");
            return o("goodsServiceVO", service, "goodsSkuVOList", skus);
        });
        on("/user/goods/queryAllService", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sv : list(cat.get("services"))) out.add(pick(sv, "id", "name"));
            return out;
        });
        // the new mall: sections, a searchable list and details with points and group prices
        on("/user/optGoods/queryOptMarketHeadPage", r -> {
            JsonArray sections = new JsonArray();
            for (JsonObject c : list(cat.get("optCates"))) {
                JsonArray items = new JsonArray();
                for (JsonObject g : market("opt")) if (s(g, "cate").equals(s(c, "id"))) items.add(newCard(g));
                sections.add(o("id", s(c, "id"), "name", s(c, "name"), "goodsDataVOList", items));
            }
            return o("goodsDataList", sections);
        });
        on("/user/optGoods/queryGoodsList", r -> {
            List<String> cates = r.list("categoryIdList");
            List<JsonObject> list = where(market("opt"), g -> (cates.isEmpty() || cates.contains(s(g, "cate"))) && s(g, "name").contains(r.p("searchWord")));
            String rule = r.p("sortRule");
            if (rule.equals("1")) list.sort(Comparator.comparing(g -> !s(g, "isHyzl").equals("1")));
            if (rule.equals("2")) list.sort(Comparator.comparing(g -> dec(s(g, "minimumPrice"))));
            if (rule.equals("3")) list.sort(Comparator.comparing(g -> dec(s(g, "minimumPrice")).negate()));
            if (rule.equals("4")) list.sort(Comparator.comparing(g -> -Integer.parseInt(s(g, "sales"))));
            return page(r, list.stream().map(Routes::newCard).collect(Collectors.toList()));
        });
        on("/user/optGoods/queryGoodsDetailedData", r -> {
            JsonObject g = good(r.p("goodsId"));
            JsonObject v = pick(g, "id", "name", "headImg", "brand", "sales", "details");
            v.add("goodsImgList", g.get("imgs").deepCopy());
            JsonArray skus = new JsonArray();
            for (JsonObject k : list(g.get("skus"))) {
                JsonObject sk = pick(k, "id", "model", "price", "marketPrice");
                sk.add("isHyzl", g.get("isHyzl"));
                sk.add("goodsCashIntegrate", g.get("goodsCashIntegrate"));
                sk.add("groupSecondNum", g.get("groupSecondNum"));
                skus.add(sk);
            }
            v.add("goodsSkuList", skus);
            return v;
        });
        // the culture shop
        on("/user/goods/culture/queryCultureGoodsList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : market("culture")) out.add(pick(g, "id", "headImg", "name", "price"));
            return out;
        });
        on("/user/goods/culture/queryCultureGoodsInfo", r -> pick(good(r.p("goodsId")), "name", "price", "headImg"));
        on("/user/goods/culture/queryCultureSkuList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject k : list(good(r.p("goodsId")).get("skus"))) out.add(pick(k, "id", "model", "price"));
            return out;
        });
        // the fine-goods shop, whose skus carry this user's cart quantity
        on("/user/fine/queryFineHomePage", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list(cat.get("fineCates"))) {
                JsonObject v = c.deepCopy();
                JsonArray items = new JsonArray();
                for (JsonObject g : market("fine")) if (s(g, "cate").equals(s(c, "id"))) items.add(pick(g, "id", "headImg", "name", "price"));
                v.add("fineGoodsList", items);
                out.add(v);
            }
            return out;
        });
        on("/user/fine/queryFineGoodsByCategory", r -> {
            find(list(cat.get("fineCates")), "id", r.p("categoryId"), "分类");
            JsonArray out = new JsonArray();
            for (JsonObject g : market("fine")) if (s(g, "cate").equals(r.p("categoryId"))) out.add(pick(g, "id", "headImg", "name", "price"));
            return out;
        });
        on("/user/fine/queryFineGoods", r -> pick(good(r.p("goodsId")), "name", "price", "headImg"));
        on("/user/fine/queryFineSkuList", r -> {
            JsonObject u = userOrNull(r);
            JsonArray out = new JsonArray();
            for (JsonObject k : list(good(r.p("goodsId")).get("skus"))) {
                JsonObject v = pick(k, "id", "model", "price");
                JsonObject row = u == null ? null : cartRow(u, "902", s(k, "id"));
                v.addProperty("num", row == null ? 0 : row.get("num").getAsInt());
                v.addProperty("shoppingId", row == null ? "" : s(row, "id"));
                out.add(v);
            }
            return out;
        });
    }

    // ---- cart ----

    private JsonObject cartRow(JsonObject u, String marketId, String skuId) {
        for (JsonObject c : mine(cart, u)) if (s(c, "marketId").equals(marketId) && s(c, "skuId").equals(skuId)) return c;
        return null;
    }

    private void cart() {
        on("/user/shopping/addGoods", r -> {
            JsonObject u = user(r);
            JsonObject[] gk = sku(r.p("skuId"));
            if (!r.p("goodsId").isEmpty() && !r.p("goodsId").equals(s(gk[0], "id"))) throw new Fail(404, "商品规格不存在");
            String market = r.p("marketId").isEmpty() ? "902" : r.p("marketId");
            int num = Math.max(1, r.num(1, "num"));
            JsonObject row = cartRow(u, market, r.p("skuId"));
            if (row == null) {
                cart.add(o("id", next(), "userId", s(u, "userId"), "marketId", market, "goodsId", s(gk[0], "id"), "skuId", r.p("skuId"), "num", num));
            } else {
                row.addProperty("num", row.get("num").getAsInt() + num);
            }
            return null;
        });
        on("/user/shopping/queryShoppingCartList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : mine(cart, user(r))) {
                if (!r.p("marketId").isEmpty() && !s(c, "marketId").equals(r.p("marketId"))) continue;
                JsonObject[] gk = sku(s(c, "skuId"));
                JsonObject v = c.deepCopy();
                v.add("goodsData", pick(gk[0], "headImg", "name", "servicePrice"));
                v.add("goodsSku", pick(gk[1], "model", "price"));
                out.add(v);
            }
            return out;
        });
        on("/user/shopping/editGoods", r -> {
            JsonObject row = find(mine(cart, user(r)), "id", r.p("id"), "购物车商品");
            if (!r.p("skuId").isEmpty()) {
                if (!s(sku(r.p("skuId"))[0], "id").equals(s(row, "goodsId"))) throw new Fail(404, "商品规格不存在");
                row.addProperty("skuId", r.p("skuId"));
            }
            int num = r.num(row.get("num").getAsInt(), "num");
            if (num <= 0) cart.remove(row);
            else row.addProperty("num", num);
            return null;
        });
        on("/user/shopping/removeGoods", r -> {
            List<String> ids = r.list("id[]");
            cart.removeAll(where(mine(cart, user(r)), c -> ids.contains(s(c, "id"))));
            return null;
        });
    }

    // ---- orders and payment ----

    /** A new unpaid order priced from the unit price, quantity, service and points in r. */
    private JsonObject newOrder(Req r, JsonObject u, String type, JsonObject g, JsonObject k, int num, BigDecimal unit) {
        if (num < 1) throw new Fail(500, "购买数量有误");
        String shipType = r.p("shippingAddressType").isEmpty() ? "1" : r.p("shippingAddressType");
        String details = "";
        if (shipType.equals("1")) {
            JsonObject a = find(mine(addresses, u), "id", r.p("shippingAddressId"), "收货地址");
            details = GSON.toJson(pick(a, "consigneeName", "consigneePhone", "areaName", "address"));
        } else if (shipType.equals("2")) {
            JsonObject shop = find(stores, "id", r.p("shippingAddressId").isEmpty() ? r.p("shopId") : r.p("shippingAddressId"), "门店");
            details = GSON.toJson(o("consigneeName", s(shop, "name"), "consigneePhone", s(shop, "phone"), "areaName", s(shop, "addressFullName"),
                    "address", s(shop, "address")));
        }
        // one order adds its service once, as its order screen does; the cart adds each goods' service per unit
        boolean batch = r.path.endsWith("batchCreateOrder");
        boolean service = (r.p("isService").equals("1") || batch && dec(s(g, "servicePrice")).signum() > 0) && !s(g, "serviceId").isEmpty();
        int points = r.num(0, "userCashIntegrate");
        if (points > Integer.parseInt(s(u, "cashIntegrate"))) throw new Fail(500, "积分不足");
        BigDecimal sum = unit.multiply(BigDecimal.valueOf(num));
        BigDecimal serviceMoney = service ? dec(s(g, "servicePrice")).multiply(BigDecimal.valueOf(batch ? num : 1)) : BigDecimal.ZERO;
        BigDecimal actual = sum.add(serviceMoney).subtract(BigDecimal.valueOf(points)).max(BigDecimal.ZERO);
        String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next();
        JsonObject order = o("id", id, "userId", s(u, "userId"), "type", type, "state", "0", "createDate", date(System.currentTimeMillis()),
                "num", String.valueOf(num), "goodsId", s(g, "id"), "goodsName", s(g, "name"), "goodsLogo", s(g, "headImg"),
                "skuId", s(k, "id"), "skuName", s(k, "model"), "skuMoney", money(unit), "sumMoney", money(sum),
                "serviceMoney", money(serviceMoney), "expressMoney", "0.00", "actualMoney", money(actual), "payWayType", null,
                "isComment", "0", "isService", service ? "1" : "0", "serviceId", service ? s(g, "serviceId") : "",
                "serviceName", service ? s(find(list(cat.get("services")), "id", s(g, "serviceId"), "服务"), "name") : "",
                "shippingAddressType", shipType, "shippingAddressDetails", details, "logisticsVO", null, "remark", r.p("remark"),
                "points", points);
        orders.add(0, order);
        return order;
    }

    private static JsonObject taken(JsonObject order) {
        return o("orderId", s(order, "id"), "payMoney", s(order, "actualMoney"));
    }

    /** The order as the lists and the detail screen read it, with its group or double-order state. */
    private JsonObject orderView(JsonObject order) {
        JsonObject v = order.deepCopy();
        if (s(order, "type").equals("1")) v.add("groupOrderStateVO", groupState(find(batches, "batch", s(order, "batch"), "拼团")));
        if (s(order, "type").equals("2")) v.add("doubleOrderStateVO", doubleState(find(doubles, "id", s(order, "doubleId"), "拼单")));
        return v;
    }

    private static boolean shipped(JsonObject order) {
        return order.get("logisticsVO").isJsonObject() && order.getAsJsonObject("logisticsVO").get("state").getAsInt() > 0;
    }

    private void markPaid(JsonObject order, String way) {
        order.addProperty("state", "1");
        order.addProperty("payWayType", way);
        // goods sent by express ship at once (1), goods for a store are there at once (4); pickup and service orders wait at the store
        if (s(order, "shippingAddressType").equals("1") && s(order, "isService").equals("0")) order.add("logisticsVO", o("state", 1));
        if (s(order, "shippingAddressType").equals("2") && s(order, "isService").equals("0")) order.add("logisticsVO", o("state", 4));
        if (s(order, "type").equals("1")) {
            for (JsonObject m : list(find(batches, "batch", s(order, "batch"), "拼团").get("members")))
                if (s(m, "orderId").equals(s(order, "id"))) m.addProperty("payState", "1");
        }
    }

    private void orders() {
        on("/user/order/createOrder", r -> {
            JsonObject u = user(r);
            JsonObject[] gk = sku(r.p("skuId"));
            for (JsonObject old : mine(orders, u))
                if (s(old, "type").equals("0") && s(old, "state").equals("0") && s(old, "skuId").equals(r.p("skuId")))
                    throw new Fail(10505, "您有该商品的未支付订单，请先完成支付", s(old, "id"));
            BigDecimal unit = dec(s(gk[1], "price")).add(dec(s(gk[0], "goodsCashIntegrate")));
            return taken(newOrder(r, u, "0", gk[0], gk[1], r.num(1, "sum"), unit));
        });
        on("/user/order/batchCreateOrder", r -> {
            JsonObject u = user(r);
            List<String> ids = r.list("shoppingIdList");
            if (ids.isEmpty()) throw new Fail(500, "请选择要结算的商品");
            List<JsonObject> rows = new ArrayList<>();
            for (String id : ids) rows.add(find(mine(cart, u), "id", id, "购物车商品"));
            String batch = "B" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject row : rows) {
                JsonObject[] gk = sku(s(row, "skuId"));
                JsonObject order = newOrder(r, u, "0", gk[0], gk[1], row.get("num").getAsInt(), dec(s(gk[1], "price")));
                order.addProperty("payBatch", batch);
                total = total.add(dec(s(order, "actualMoney")));
                cart.remove(row);
            }
            return o("orderId", batch, "payMoney", money(total));
        });
        on("/user/order/queryOrder", r -> {
            String type = r.p("type");
            List<JsonObject> list = where(mine(orders, user(r)), x -> {
                String state = s(x, "state");
                switch (type) {
                    case "1": return state.equals("0");
                    case "2": return state.equals("1") && shipped(x);
                    case "5": return state.equals("1") && !shipped(x);
                    case "3": return state.equals("6");
                    case "4": return state.equals("2") || state.equals("3");
                    default: return true;
                }
            });
            return page(r, list.stream().map(this::orderView).collect(Collectors.toList()));
        });
        on("/user/order/queryOrderDetails", r -> orderView(find(mine(orders, user(r)), "id", r.p("orderId"), "订单")));
        on("/user/order/confirmGetGoods", r -> {
            JsonObject order = find(mine(orders, user(r)), "id", r.p("orderId"), "订单");
            if (!s(order, "state").equals("1")) throw new Fail(500, "当前订单状态不能确认收货");
            order.addProperty("state", "6");
            return null;
        });
        on("/user/order/closeOrder", r -> {
            JsonObject order = find(mine(orders, user(r)), "id", r.p("orderId"), "订单");
            if (!s(order, "state").equals("0")) throw new Fail(500, "当前订单状态不能关闭");
            order.addProperty("state", "3");
            if (s(order, "type").equals("3")) {
                JsonObject item = find(list(cat.getAsJsonObject("seckill").get("items")), "id", s(order, "seckillId"), "秒杀商品");
                item.addProperty("num", item.get("num").getAsInt() + Integer.parseInt(s(order, "num")));
            }
            return null;
        });
        // payWayType 1 pays from the balance at once; 2 answers a WeChat prepay and the order stays unpaid
        on("/user/order/payOrder", r -> {
            JsonObject u = user(r);
            String id = r.p("orderId");
            List<JsonObject> list = where(mine(orders, u), x -> r.p("isBatch").equals("1") ? s(x, "payBatch").equals(id) : s(x, "id").equals(id));
            if (list.isEmpty()) throw new Fail(404, "订单不存在");
            BigDecimal total = BigDecimal.ZERO;
            int points = 0;
            for (JsonObject order : list) {
                if (!s(order, "state").equals("0")) throw new Fail(500, "订单已支付或已关闭");
                total = total.add(dec(s(order, "actualMoney")));
                points += order.get("points").getAsInt();
            }
            if (r.p("payWayType").equals("2")) {
                // Every field here is made up. WeChat Pay hands out the prepayid from its own
                // order call and expects a sign computed over these fields with the merchant key.
                // This sign is only the upper-case hex of the order id's hash code, so no real
                // WeChat payment can follow from it.
                JsonObject pay = o("appid", "wx0000000000000000", "partnerid", "1600000001", "prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""),
                        "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().substring(0, 16),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(id.hashCode()).toUpperCase());
                return o("payJson", GSON.toJson(pay));
            }
            if (!r.p("payWayType").equals("1")) throw new Fail(500, "不支持的支付方式");
            if (dec(s(u, "balance")).compareTo(total) < 0) throw new Fail(500, "余额不足");
            if (points > Integer.parseInt(s(u, "cashIntegrate"))) throw new Fail(500, "积分不足");
            addMoney(u, "balance", total.negate());
            u.addProperty("cashIntegrate", String.valueOf(Integer.parseInt(s(u, "cashIntegrate")) - points));
            for (JsonObject order : list) markPaid(order, "1");
            bill(u, "5", "2", total, "订单支付-" + s(list.get(0), "goodsName") + (list.size() > 1 ? "等" + list.size() + "件" : ""));
            return null;
        });
        // seckill: the stock drops as orders are taken; an item with its own endDate is from a session that has ended
        on("/activities/seckillSku/querySeckillSkuList", r -> {
            JsonObject ms = cat.getAsJsonObject("seckill");
            String end = date(LocalDate.now().atTime(LocalTime.of(23, 59, 59)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            JsonArray items = new JsonArray();
            for (JsonObject i : list(ms.get("items"))) {
                JsonObject[] gk = sku(s(i, "skuId"));
                JsonObject v = i.deepCopy();
                v.addProperty("skuName", s(gk[1], "model"));
                v.addProperty("goodsName", s(gk[0], "name"));
                v.addProperty("goodsLogo", s(gk[0], "headImg"));
                if (!v.has("endDate")) v.addProperty("endDate", end);
                items.add(v);
            }
            return o("url", s(ms, "url"), "seckillSkuVoList", items);
        });
        on("/user/order/createSeckillOrder", r -> {
            JsonObject u = user(r);
            JsonObject item = find(list(cat.getAsJsonObject("seckill").get("items")), "id", r.p("groupId"), "秒杀商品");
            JsonObject[] gk = sku(s(item, "skuId"));
            int num = r.num(1, "sum");
            if (item.get("num").getAsInt() < num) throw new Fail(500, "商品已抢光");
            JsonObject order = newOrder(r, u, "3", gk[0], gk[1], num, dec(s(item, "price")));
            item.addProperty("num", item.get("num").getAsInt() - num);
            order.addProperty("seckillId", s(item, "id"));
            return taken(order);
        });
    }

    // ---- group buying (拼团), double orders (拼单) and group challenges (新挑战) ----

    /** remainTime is the end time in epoch milliseconds, which the order detail's countdown counts down to. */
    private JsonObject groupState(JsonObject b) {
        long paid = list(b.get("members")).stream().filter(m -> s(m, "payState").equals("1")).count();
        int need = Integer.parseInt(s(b, "secondNum"));
        long remain = b.get("end").getAsLong() - System.currentTimeMillis();
        String status = paid >= need ? "2" : remain <= 0 ? "3" : "1";
        return o("status", status, "lackNum", String.valueOf(Math.max(0, need - paid)), "remainTime", s(b, "end"),
                "batch", s(b, "batch"));
    }

    private JsonObject doubleState(JsonObject d) {
        int n = d.getAsJsonArray("persons").size();
        long remain = d.get("end").getAsLong() - System.currentTimeMillis();
        String status = n >= 2 ? "2" : remain <= 0 ? "4" : "1";
        return o("id", s(d, "id"), "status", status, "lackNum", String.valueOf(Math.max(0, 2 - n)), "remainTime", s(d, "end"));
    }

    private JsonObject groupItem(String id) {
        return find(list(cat.get("groups")), "id", id, "拼团商品");
    }

    /** A challenge as the list and detail read it; it succeeds when secondNum users have joined (state 4 when that makes it free). */
    private JsonObject legView(JsonObject l) {
        JsonObject g = good(s(l, "goodsId"));
        JsonObject k = sku(s(l, "skuId"))[1];
        int joined = l.getAsJsonArray("members").size(), need = Integer.parseInt(s(l, "secondNum"));
        boolean done = joined >= need;
        BigDecimal price = dec(s(g, "hyzlPrice")).multiply(dec(s(g, "organizerFirstDiscount"))).divide(BigDecimal.TEN);
        String state = done ? (price.signum() == 0 ? "4" : "2") : l.get("end").getAsLong() < System.currentTimeMillis() ? "3" : "1";
        JsonObject info = pick(g, "id", "headImg", "name", "sales", "hyzlPrice", "organizerFirstDiscount");
        info.addProperty("model", s(k, "model"));
        JsonArray members = new JsonArray();
        for (JsonObject m : list(l.get("members"))) {
            JsonObject mu = find(users, "userId", s(m, "userId"), "用户");
            members.add(o("identity", m.get("identity").getAsInt(), "createTime", s(m, "createTime"), "userVO", pick(mu, "headimg", "nickName")));
        }
        return o("id", s(l, "id"), "skuId", s(l, "skuId"), "state", state, "stageState", done ? "1" : "0", "userNum", String.valueOf(joined),
                "secondNum", s(l, "secondNum"), "endTime", date(l.get("end").getAsLong()), "organizerPrice", money(price),
                "goodsInfoVO", info, "groupUserList", members);
    }

    private void groups() {
        on("/activities/groupOrder/queryGroupMarket", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : list(cat.get("groups"))) {
                JsonObject[] gk = sku(s(i, "skuId"));
                JsonObject v = i.deepCopy();
                v.addProperty("goodsImg", s(gk[0], "headImg"));
                v.addProperty("goodsName", s(gk[0], "name"));
                v.addProperty("skuName", s(gk[1], "model"));
                v.addProperty("skuPrice", s(gk[1], "price"));
                out.add(v);
            }
            return page(r, out);
        });
        on("/activities/groupOrder/launchGroupOrder", r -> {
            JsonObject u = user(r);
            JsonObject item = groupItem(r.p("groupId"));
            JsonObject[] gk = sku(s(item, "skuId"));
            JsonObject order = newOrder(r, u, "1", gk[0], gk[1], r.num(1, "sum"), dec(s(item, "organizerPrice")));
            String batch = "P" + next();
            JsonArray members = new JsonArray();
            members.add(o("id", next(), "userId", s(u, "userId"), "orderId", s(order, "id"), "identity", "1", "payState", "0"));
            batches.add(o("batch", batch, "groupId", s(item, "id"), "secondNum", s(item, "secondNum"),
                    "end", System.currentTimeMillis() + DAY, "members", members));
            order.addProperty("batch", batch);
            return taken(order);
        });
        on("/activities/groupOrder/queryGroupOrderList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject order : mine(orders, user(r))) {
                if (!s(order, "type").equals("1")) continue;
                JsonObject b = find(batches, "batch", s(order, "batch"), "拼团");
                String state = s(order, "state").equals("0") ? "0" : s(groupState(b), "status");
                if (!r.p("state").isEmpty() && !r.p("state").equals(state)) continue;
                JsonObject item = groupItem(s(b, "groupId"));
                out.add(o("orderId", s(order, "id"), "state", state, "logisticsVO", order.get("logisticsVO"),
                        "groupGoodsVO", o("groupPrice", s(item, "groupPrice"), "goodsName", s(order, "goodsName"), "goodsImg", s(order, "goodsLogo"))));
            }
            return page(r, out);
        });
        on("/activities/groupOrder/queryGroupOrderDetails", r -> {
            user(r);
            JsonObject b = find(batches, "batch", r.p("batch"), "拼团");
            JsonObject item = groupItem(s(b, "groupId"));
            JsonObject[] gk = sku(s(item, "skuId"));
            JsonObject goodsVO = pick(item, "groupPrice", "firstNum", "organizerPrice", "organizerSecondPrice");
            goodsVO.addProperty("goodsImg", s(gk[0], "headImg"));
            goodsVO.addProperty("goodsName", s(gk[0], "name"));
            goodsVO.addProperty("skuName", s(gk[1], "model"));
            goodsVO.addProperty("secondNum", Integer.parseInt(s(item, "secondNum")));
            JsonArray members = new JsonArray();
            for (JsonObject m : list(b.get("members"))) {
                JsonObject mu = find(users, "userId", s(m, "userId"), "用户");
                members.add(o("id", s(m, "id"), "userId", s(mu, "userId"), "nickName", s(mu, "nickName"), "userAvatar", s(mu, "headimg"),
                        "identity", s(m, "identity"), "payState", s(m, "payState")));
            }
            return o("endTime", date(b.get("end").getAsLong()), "groupGoodsVO", goodsVO, "groupOrderVOList", members);
        });
        on("/activities/doubleOrder/queryShareParam", r -> {
            JsonObject order = find(mine(orders, user(r)), "id", r.p("orderId"), "订单");
            String title = (r.p("type").equals("2") ? "一起拼单：" : "一起拼团：") + s(order, "goodsName");
            String url = r.p("type").equals("2") ? base + "/h5/double?id=" + s(order, "doubleId")
                    : base + "/h5/group?batch=" + s(order, "batch");
            return o("title", title, "url", url, "originalId", "gh_3a1c5e7b9d20");
        });
        Handler doubleOrder = r -> {
            JsonObject u = user(r);
            JsonObject[] gk = sku(r.p("skuId"));
            JsonObject d;
            if (r.path.endsWith("createDoubleOrder")) {
                d = o("id", "D" + next(), "goodsId", s(gk[0], "id"), "skuId", s(gk[1], "id"), "end", System.currentTimeMillis() + DAY, "persons", new JsonArray());
            } else {
                d = null;
                for (JsonObject x : doubles) for (JsonObject p : list(x.get("persons"))) if (s(p, "id").equals(r.p("organizerId"))) d = x;
                if (d == null) throw new Fail(404, "拼单不存在");
                if (d.getAsJsonArray("persons").size() >= 2) throw new Fail(500, "该拼单人数已满");
                for (JsonObject p : list(d.get("persons"))) if (s(p, "userId").equals(s(u, "userId"))) throw new Fail(500, "您已参与该拼单");
            }
            JsonObject order = newOrder(r, u, "2", gk[0], gk[1], r.num(1, "sum"), dec(s(gk[1], "pdPrice")));
            if (!doubles.contains(d)) doubles.add(d);
            order.addProperty("doubleId", s(d, "id"));
            d.getAsJsonArray("persons").add(o("id", next(), "userId", s(u, "userId"), "userHeadImg", s(u, "headimg"), "orderId", s(order, "id")));
            return taken(order);
        };
        on("/activities/doubleOrder/createDoubleOrder", doubleOrder);
        on("/activities/doubleOrder/joinDoubleOrder", doubleOrder);
        on("/activities/doubleOrder/queryShareDataById", r -> {
            user(r);
            JsonObject d = find(doubles, "id", r.p("id"), "拼单");
            JsonObject[] gk = sku(s(d, "skuId"));
            JsonArray persons = new JsonArray();
            for (JsonObject p : list(d.get("persons"))) persons.add(pick(p, "id", "userId", "userHeadImg"));
            return o("endTimestamp", d.get("end").getAsLong(),
                    "doubleOrderShareGoodsVO", o("shareImg", s(gk[0], "headImg"), "name", s(gk[0], "name"), "price", s(gk[1], "pdPrice")),
                    "doubleOrderShareSkuVO", o("model", s(gk[1], "model")), "doubleOrderSharePersonVOList", persons);
        });
        on("/activities/groupLegUp/CreateGroupLegUp", r -> {
            JsonObject u = user(r);
            JsonObject[] gk = sku(r.p("skuId"));
            if (!s(gk[0], "isHyzl").equals("1")) throw new Fail(500, "该商品暂不支持发起挑战");
            for (JsonObject l : mine(legs, u))
                if (s(l, "skuId").equals(r.p("skuId")) && s(legView(l), "state").equals("1")) throw new Fail(500, "您已发起该商品的挑战，请勿重复发起");
            JsonArray members = new JsonArray();
            members.add(o("identity", 1, "createTime", date(System.currentTimeMillis()), "userId", s(u, "userId")));
            JsonObject l = o("id", "L" + next(), "userId", s(u, "userId"), "goodsId", s(gk[0], "id"), "skuId", s(gk[1], "id"),
                    "secondNum", s(gk[0], "groupSecondNum"), "end", System.currentTimeMillis() + DAY, "members", members);
            legs.add(0, l);
            return o("id", s(l, "id"));
        });
        on("/activities/groupLegUp/queryGroupListPage", r -> {
            JsonObject u = user(r);
            JsonArray going = new JsonArray(), finished = new JsonArray();
            for (JsonObject l : legs) {
                if (list(l.get("members")).stream().noneMatch(m -> s(m, "userId").equals(s(u, "userId")))) continue;
                JsonObject v = legView(l);
                (s(v, "state").equals("1") ? going : finished).add(v);
            }
            return o("groupList", going, "finishedGroupList", finished);
        });
        // a friend joins from the shared mini program card (the mini program's own path)
        on("/activities/groupLegUp/joinGroupLegUp", r -> {
            JsonObject u = user(r);
            JsonObject l = find(legs, "id", r.p("batch"), "挑战");
            if (!s(legView(l), "state").equals("1")) throw new Fail(500, "该挑战已结束");
            if (list(l.get("members")).stream().anyMatch(m -> s(m, "userId").equals(s(u, "userId")))) throw new Fail(500, "您已参与该挑战");
            l.getAsJsonArray("members").add(o("identity", 2, "createTime", date(System.currentTimeMillis()), "userId", s(u, "userId")));
            return null;
        });
        on("/activities/groupLegUp/queryGroupDetailsPage", r -> {
            user(r);
            return legView(find(legs, "id", r.p("batch"), "挑战"));
        });
        on("/activities/groupLegUp/queryGroupShareImg", r -> {
            JsonObject u = user(r);
            JsonObject l = find(legs, "id", r.p("batchId"), "挑战");
            JsonObject g = good(s(l, "goodsId"));
            return o("headImg", s(u, "headimg"), "nickName", s(u, "nickName"), "phone", s(u, "phone"), "name", s(g, "name"),
                    "hyzlPrice", s(g, "hyzlPrice"), "shareImg", s(g, "headImg"), "qrimg", base + "/img/qr_leg_" + s(l, "id") + ".png");
        });
        // the organizer buys at the discounted price; a free order is paid at once
        on("/activities/groupLegUp/organizerPlaceOrder", r -> {
            JsonObject u = user(r);
            JsonObject l = find(legs, "id", r.p("batchNum"), "挑战");
            if (!s(l, "userId").equals(s(u, "userId"))) throw new Fail(500, "仅发起人可以下单");
            if (l.has("orderId")) throw new Fail(500, "该挑战已下单");
            JsonObject[] gk = sku(s(l, "skuId"));
            BigDecimal price = dec(s(legView(l), "organizerPrice"));
            JsonObject order = newOrder(r, u, "0", gk[0], gk[1], r.num(1, "sum"), price);
            l.addProperty("orderId", s(order, "id"));
            boolean free = dec(s(order, "actualMoney")).signum() == 0;
            if (free) markPaid(order, "1");
            JsonObject v = taken(order);
            v.addProperty("payTrue", free);
            return v;
        });
    }

    // ---- balance, bills, earnings, coupons ----

    private void wallet() {
        on("/user/userDetails/queryMoneyDetailsByMonth", r -> {
            JsonObject u = user(r);
            String type = r.p("type"), month = r.p("queryDate").length() >= 7 ? r.p("queryDate").substring(0, 7) : "";
            List<JsonObject> list = where(mine(bills, u), b -> (type.isEmpty() || type.equals("0") || s(b, "kind").equals(type))
                    && s(b, "createDate").startsWith(month));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : list) {
                JsonObject v = pick(b, "createDate", "msg", "changeType", "number");
                v.addProperty("heading", s(u, "headimg"));
                out.add(v);
            }
            return page(r, out);
        });
        on("/user/userDetails/userWithdraw", r -> {
            JsonObject u = user(r);
            // Only the code's presence is checked. WeChat would trade such a code for the user's
            // openid, but this stub never reads it and sends no money to WeChat: the balance drops
            // and a bill is written.
            need(r, "code", "微信授权失败");
            BigDecimal amount = BigDecimal.valueOf(r.num(0, "totalFee")).movePointLeft(2);
            if (amount.signum() <= 0) throw new Fail(500, "请输入提现金额");
            if (dec(s(u, "balance")).compareTo(amount) < 0) throw new Fail(500, "余额不足");
            addMoney(u, "balance", amount.negate());
            bill(u, "2", "2", amount, "提现到微信零钱");
            return null;
        });
        on("/user/userDetails/transferToUser", r -> {
            JsonObject u = user(r);
            JsonObject to = byPhone(r.p("phone"));
            if (to == null || !s(to, "userMemberId").equals(r.p("userMemberId"))) throw new Fail(404, "收款用户不存在");
            if (to == u) throw new Fail(500, "不能转账给自己");
            BigDecimal amount = BigDecimal.valueOf(r.num(0, "totalFee")).movePointLeft(2);
            if (amount.signum() <= 0) throw new Fail(500, "请输入转账金额");
            if (dec(s(u, "balance")).compareTo(amount) < 0) throw new Fail(500, "余额不足");
            addMoney(u, "balance", amount.negate());
            addMoney(to, "balance", amount);
            bill(u, "3", "2", amount, "转账给" + s(to, "nickName"));
            bill(to, "3", "1", amount, "收到" + s(u, "nickName") + "的转账");
            return null;
        });
        // WeChat is absent: a recharge answers a prepay, and the balance waits for WeChat's notice as a WeChat-paid order does
        on("/user/userDetails/userRecharge", r -> {
            user(r);
            if (r.num(0, "totalFee") <= 0) throw new Fail(500, "请输入充值金额");
            // The prepay is made up as in payOrder. The sign is the hex hash code of the totalFee
            // text rather than a WeChat Pay signature, and WeChat holds no prepayment under this
            // prepayid.
            return o("payJson", GSON.toJson(o("appid", "wx0000000000000000", "partnerid", "1600000001", "prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""),
                    "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().substring(0, 16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(r.p("totalFee").hashCode()).toUpperCase())));
        });
        on("/userAccount/partnerCoupon/queryCouponList", r -> {
            user(r);
            return cat.get("coupons");
        });
        on("/user/userDetails/queryUserShare", r -> {
            JsonObject u = user(r);
            JsonObject v = pick(u, "addMemberEarnings", "sumAddProductEarnings", "freezeBalance", "awaitGrantProductEarnings", "grantProductEarnings");
            List<JsonObject> team = list(u.get("team"));
            long direct = team.stream().filter(t -> s(t, "partnerType").equals("1")).count();
            v.addProperty("sumBalance", s(u, "balance"));
            v.addProperty("directSumGroup", String.valueOf(direct));
            v.addProperty("indirectSumGroup", String.valueOf(team.size() - direct));
            v.addProperty("sumGroup", String.valueOf(team.size()));
            return v;
        });
        on("/user/userDetails/queryRecommendSonList", r -> {
            String month = r.p("queryDate").length() >= 7 ? r.p("queryDate").substring(0, 7) : "";
            return page(r, where(list(user(r).get("team")), t -> (r.p("partnerType").isEmpty() || s(t, "partnerType").equals(r.p("partnerType")))
                    && s(t, "createTime").startsWith(month)));
        });
        on("/user/userDetails/queryProductEarnings", r -> where(list(user(r).get("earnings")), e -> r.p("type").isEmpty() || s(e, "type").equals(r.p("type"))));
        on("/user/optGoods/queryShareImg", r -> {
            JsonObject u = user(r);
            JsonObject g = good(r.p("goodsId"));
            return o("headImg", s(u, "headimg"), "nickName", s(u, "nickName"), "phone", s(u, "phone"), "name", s(g, "name"),
                    "price", s(g, "minimumPrice"), "shareImg", s(g, "headImg"), "qrimg", base + "/img/qr_goods_" + s(g, "id") + ".png");
        });
    }

    // ---- stores, services, store applications, reservations ----

    private JsonObject shopCard(Req r, JsonObject shop) {
        JsonObject v = pick(shop, "id", "name", "firstImg", "openingTime", "endingTime", "addressFullName", "address", "lat", "lon");
        v.addProperty("distance", km1(km(r, s(shop, "lat"), s(shop, "lon"))));
        return v;
    }

    /** Shops in the district (a code with trailing "00"s means the whole city or province), nearest first. */
    private List<JsonObject> shops(Req r, String area) {
        String prefix = area.replaceAll("(00)+$", "");
        List<JsonObject> list = where(stores, x -> s(x, "areaId").startsWith(prefix));
        list.sort(Comparator.comparing(x -> km(r, s(x, "lat"), s(x, "lon"))));
        return list;
    }

    private JsonObject shopPage(Req r, JsonObject shop) {
        JsonArray types = new JsonArray();
        for (JsonElement t : shop.getAsJsonArray("goodsTypes")) types.add(o("name", t.getAsString()));
        return o("shopPageVO", shopCard(r, shop), "goodsTypeVOList", types);
    }

    private void stores() {
        on("/user/shop/selectShopPage", r -> page(r, shops(r, r.p("districtVal")).stream().map(x -> shopPage(r, x)).collect(Collectors.toList())));
        on("/user/shop/queryRecommendShop", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : shops(r, "").subList(0, Math.min(3, stores.size()))) out.add(shopPage(r, x));
            return out;
        });
        on("/user/shop/queryServiceShopList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : shops(r, r.p("areaId")))
                if (r.p("serviceId").isEmpty() || x.getAsJsonArray("services").toString().contains("\"" + r.p("serviceId") + "\"")) out.add(shopCard(r, x));
            return out;
        });
        on("/user/shop/selectShopInfo", r -> {
            JsonObject shop = find(stores, "id", r.p("shopId"), "门店");
            JsonObject v = pick(shop, "name", "openingTime", "endingTime", "lat", "lon", "details");
            v.addProperty("address", s(shop, "addressFullName") + s(shop, "address"));
            JsonArray banners = new JsonArray(), services = new JsonArray();
            for (JsonElement b : shop.getAsJsonArray("banners")) banners.add(o("img", b.getAsString()));
            for (JsonElement id : shop.getAsJsonArray("services"))
                services.add(pick(find(list(cat.get("services")), "id", id.getAsString(), "服务"), "id", "name"));
            v.add("shopBannerVOList", banners);
            v.add("shopServiceList", services);
            return v;
        });
        on("/user/shop/selectShopGoods", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sg : list(find(list(cat.get("services")), "id", r.p("serviceId"), "服务").get("goods"))) {
                JsonObject v = pick(sg, "name", "info", "headImg");
                JsonArray prices = new JsonArray();
                prices.add(pick(sg, "price"));
                v.add("goodsSkuVO", prices);
                out.add(v);
            }
            return out;
        });
        // an application waits for review: 0 pending (1 approved, 2 frozen, 3 rejected)
        on("/user/shop/shopApplication", r -> {
            JsonObject u = user(r);
            if (u.has("apply") && u.get("apply").getAsInt() != 3) throw new Fail(500, "您已提交过入驻申请");
            need(r, "name", "请输入门店名称");
            need(r, "phone", "请输入联系电话");
            need(r, "address", "请输入门店地址");
            u.addProperty("apply", 0);
            u.add("application", GSON.toJsonTree(r.params));
            return null;
        });
        on("/user/shop/shopApplicationState", r -> {
            JsonObject u = user(r);
            return u.has("apply") ? u.get("apply").getAsInt() : null;
        });
        // a paid service order can be reserved once; its reservation is kept on the order
        on("/user/order/queryReserveOrder", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject order : mine(orders, user(r))) {
                if (!s(order, "isService").equals("1") || !s(order, "state").equals("1")) continue;
                JsonObject v = orderView(order);
                v.addProperty("isReserve", order.has("reserveDate") ? "0" : "1");
                out.add(v);
            }
            return page(r, out);
        });
        on("/user/reserve/addReserve", r -> {
            JsonObject order = find(mine(orders, user(r)), "id", r.p("orderId"), "订单");
            if (!s(order, "isService").equals("1") || !s(order, "state").equals("1")) throw new Fail(500, "该订单不能预约");
            if (order.has("reserveDate")) throw new Fail(500, "该订单已预约");
            String day = need(r, "reserveDate", "请选择预约日期");
            if (day.compareTo(LocalDate.now().toString()) < 0) throw new Fail(500, "预约日期不能早于今天");
            order.addProperty("reserveDate", day);
            return null;
        });
        // a record's id and orderNum are its order's id; it is done (state 1) once the order is confirmed.
        // Type 1 lists the waiting ones, type 2 all.
        on("/user/reserve/queryUserReserveRecord", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject order : where(mine(orders, user(r)), x -> x.has("reserveDate"))) {
                String state = s(order, "state").equals("6") ? "1" : "0";
                if (r.p("type").equals("1") && state.equals("1")) continue;
                out.add(o("id", s(order, "id"), "orderNum", s(order, "id"), "num", s(order, "num"), "state", state,
                        "reserveDate", s(order, "reserveDate"), "shopName", s(GSON.fromJson(s(order, "shippingAddressDetails"), JsonObject.class), "consigneeName"),
                        "goodsInfoVO", o("price", s(order, "actualMoney"), "img", s(order, "goodsLogo")), "goodsServiceVO", o("name", s(order, "serviceName"))));
            }
            return page(r, out);
        });
        on("/user/reserve/queryUserAlreadyReserve", r -> page(r, where(mine(orders, user(r)), x -> x.has("reserveDate")).stream()
                .map(this::orderView).collect(Collectors.toList())));
    }

    /** The platform's review of a store application, made in its back office: 1 approved, 2 frozen, 3 rejected. */
    void review(String phone, int state) {
        byPhone(phone).addProperty("apply", state);
    }

    JsonElement application(String phone) {
        return byPhone(phone).get("application");
    }

    // ---- cars ----

    private void cars() {
        on("/user/car/selectAllBrands", r -> {
            Map<String, JsonArray> byInitial = new TreeMap<>();
            for (JsonObject b : list(cat.get("carBrands"))) {
                JsonObject v = pick(b, "id", "name", "logo");
                v.addProperty("nextDepth", "2");
                byInitial.computeIfAbsent(s(b, "initial"), k -> new JsonArray()).add(v);
            }
            JsonArray out = new JsonArray();
            byInitial.forEach((k, v) -> out.add(o("initial", k, "brandInfoVOList", v)));
            return out;
        });
        // a brand id answers its sub-brands with their series; a series id answers its models by year
        on("/user/car/selectSubBrandsByParentId", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : list(cat.get("carBrands"))) {
                for (JsonObject sub : list(b.get("subBrands"))) {
                    JsonArray series = new JsonArray();
                    for (JsonObject x : list(sub.get("series"))) {
                        if (s(x, "id").equals(r.p("parentId"))) {
                            for (JsonObject m : list(x.get("models"))) {
                                JsonArray names = new JsonArray();
                                for (JsonElement n : m.getAsJsonArray("names")) names.add(o("name", n.getAsString()));
                                out.add(o("yeartype", s(m, "yeartype"), "brandFourDepthVODataList", names));
                            }
                            return out;
                        }
                        series.add(o("id", s(x, "id"), "name", s(x, "name"), "nextDepth", "3"));
                    }
                    if (s(b, "id").equals(r.p("parentId"))) out.add(o("name", s(sub, "name"), "brandThirdDepthVO", series));
                }
                if (s(b, "id").equals(r.p("parentId"))) return out;
            }
            throw new Fail(404, "车型不存在");
        });
        // licence OCR, a plain stand-in: it reads no image, so every photo comes back with no fields
        on("/user/car/scan", r -> {
            need(r, "img", "识别失败，请上传清晰的行驶证照片");
            return new JsonObject();
        });
        on("/user/car/bind", r -> {
            JsonObject u = user(r);
            String number = need(r, "number", "请输入车牌号");
            if (mine(cars, u).stream().anyMatch(c -> s(c, "number").equals(number))) throw new Fail(500, "该车辆已绑定");
            JsonObject car = o("id", next(), "userId", s(u, "userId"), "isDefault", mine(cars, u).isEmpty() ? "1" : "0");
            for (String k : new String[]{"engineNumber", "number", "owner", "vin", "year", "model", "brand", "subBrand", "series", "logo"}) car.addProperty(k, r.p(k));
            cars.add(car);
            return null;
        });
        on("/user/car/queryCarById", r -> mine(cars, user(r)));
        on("/user/car/doDefault", r -> {
            JsonObject u = user(r);
            JsonObject car = find(mine(cars, u), "id", r.p("id"), "车辆");
            for (JsonObject c : mine(cars, u)) c.addProperty("isDefault", c == car ? "1" : "0");
            return null;
        });
        on("/user/car/unbind", r -> {
            JsonObject u = user(r);
            JsonObject car = find(mine(cars, u), "id", r.p("id"), "车辆");
            cars.remove(car);
            List<JsonObject> left = mine(cars, u);
            if (s(car, "isDefault").equals("1") && !left.isEmpty()) left.get(0).addProperty("isDefault", "1");
            return null;
        });
    }

    // ---- articles, videos, share material, fuel stations, uploads ----

    private void content() {
        List<JsonObject> articles = list(cat.get("articles")), videos = list(cat.get("videos")), sources = list(cat.get("sources"));
        on("/article/queryArticlePage", r -> page(r, where(articles, a -> r.p("type").isEmpty() || s(a, "type").equals(r.p("type")))
                .stream().map(a -> pick(a, "id", "title", "createTime", "shareNum", "headImg")).collect(Collectors.toList())));
        on("/article/queryArticleDetail", r -> pick(find(articles, "id", r.p("id"), "文章"), "id", "title", "createTime", "content", "headImg", "hits"));
        on("/article/addHits", r -> {
            JsonObject a = find(articles, "id", r.p("id"), "文章");
            a.addProperty("hits", String.valueOf(Integer.parseInt(s(a, "hits")) + 1));
            return null;
        });
        on("/article/addShareNum", r -> {
            JsonObject a = find(articles, "id", r.p("id"), "文章");
            a.addProperty("shareNum", String.valueOf(Integer.parseInt(s(a, "shareNum")) + 1));
            return null;
        });
        on("/article/queryArticleShareUrl", r -> {
            JsonObject a = find(articles, "id", r.p("id"), "文章");
            return o("title", s(a, "title"), "url", base + "/h5/article?id=" + s(a, "id"));
        });
        on("/video/video/queryVideoList", r -> page(r, videos.stream().map(v -> pick(v, "id", "title", "playNum", "headImg", "url")).collect(Collectors.toList())));
        on("/video/video/queryVideoById", r -> {
            JsonObject v = find(videos, "id", r.p("id"), "视频");
            v.addProperty("playNum", String.valueOf(Integer.parseInt(s(v, "playNum")) + 1));
            return pick(v, "title", "info", "playNum", "createTime", "nickName", "avatar", "phone", "headImg", "bgImg", "qrImg");
        });
        on("/source/querySourcePage", r -> page(r, sources));
        // a logged-in user's shares are kept as share records, newest first, one per material
        List<JsonObject> shared = new ArrayList<>();
        on("/source/addSourceShareNum", r -> {
            JsonObject x = find(sources, "id", r.p("id"), "素材");
            x.addProperty("shareNum", String.valueOf(Integer.parseInt(s(x, "shareNum")) + 1));
            JsonObject u = userOrNull(r);
            if (u != null) {
                shared.removeIf(h -> s(h, "userId").equals(s(u, "userId")) && s(h, "id").equals(s(x, "id")));
                shared.add(0, o("userId", s(u, "userId"), "id", s(x, "id")));
            }
            return null;
        });
        on("/records/queryShareRecords", r -> page(r, mine(shared, user(r)).stream()
                .map(h -> pick(find(sources, "id", s(h, "id"), "素材"), "id", "img", "shareNum", "imgWidth", "imgHeight")).collect(Collectors.toList())));
        List<JsonObject> stations = list(cat.get("stations"));
        on("/oil/getOilBrands", r -> cat.get("oilBrands"));
        on("/oil/getOilStations", r -> {
            String oilNo = r.p("oilNo").isEmpty() ? "92" : r.p("oilNo");
            List<String> brands = r.list("gasTypeList");
            int limit = r.num(0, "distance");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : stations) {
                JsonObject price = list(x.get("prices")).stream().filter(p -> s(p, "oilNo").equals(oilNo)).findFirst().orElse(null);
                double km = km(r, s(x, "lat"), s(x, "lon"));
                if (price == null || !brands.isEmpty() && !brands.contains(s(x, "brandType")) || limit > 0 && km > limit) continue;
                JsonObject v = pick(x, "gasId", "gasName", "gasAddress", "gasLogoSmall");
                v.addProperty("distance", km1(km));
                v.add("oilName", price.get("oilName"));
                v.add("priceYfq", price.get("priceYfq"));
                v.add("priceOfficial", price.get("priceOfficial"));
                out.add(v);
            }
            if (r.p("sort").equals("1")) out.sort(Comparator.comparing(v -> Double.parseDouble(s(v, "distance"))));
            if (r.p("sort").equals("2")) out.sort(Comparator.comparing(v -> dec(s(v, "priceYfq"))));
            return page(r, out);
        });
        // an unknown station answers no data, which the detail screen reports itself
        on("/oil/getOilStationDetail", r -> {
            JsonObject x = stations.stream().filter(g -> s(g, "gasId").equals(r.p("gasId"))).findFirst().orElse(null);
            if (x == null) return null;
            JsonObject station = pick(x, "gasId", "gasName", "gasLogoBig", "provinceName", "cityName", "gasAddress", "businessHours");
            station.add("gasAddressLatitude", x.get("lat"));
            station.add("gasAddressLongitude", x.get("lon"));
            JsonArray prices = new JsonArray();
            for (JsonObject p : list(x.get("prices"))) {
                JsonObject v = pick(p, "oilName", "priceYfq", "priceGun", "priceOfficial");
                JsonArray guns = new JsonArray();
                for (JsonElement g : p.getAsJsonArray("gunNos")) guns.add(o("gunNo", g.getAsString()));
                v.add("gunNos", guns);
                prices.add(v);
            }
            return o("oilStationDO", station, "oilPriceVOList", prices);
        });
        on("/oil/redirectPayHtml", r -> {
            JsonObject x = find(stations, "gasId", r.p("gasId"), "油站");
            if (!x.get("prices").toString().contains("\"" + r.p("gunNo") + "\"")) throw new Fail(404, "油枪不存在");
            return base + "/h5/oilPay?gasId=" + s(x, "gasId") + "&gunNo=" + r.p("gunNo");
        });
        // the fuel platform's own auth-code call (postTy), answered in its own shape
        on("/services/v3/begin/getSecretCode", r -> new Raw(o("code", 200, "msg", "成功", "success", true,
                "result", "AC" + UUID.randomUUID().toString().replace("-", "").substring(0, 16))));
        on("/file/uploadFile", r -> {
            for (Part f : r.files) if (f.name.equals("file")) return store(f);
            throw new Fail(500, "请选择要上传的图片");
        });
        on("/file/uploadFileBatch", r -> {
            JsonArray urls = new JsonArray();
            for (Part f : r.files) if (f.name.equals("files")) urls.add(store(f));
            if (urls.size() == 0) throw new Fail(500, "请选择要上传的图片");
            return urls;
        });
    }

    /** Keeps an uploaded file and answers the URL this server serves it at. */
    private String store(Part f) {
        String key = next() + "_" + f.filename.replaceAll("[^A-Za-z0-9._-]", "");
        uploads.put(key, f);
        return base + "/upload/" + key;
    }
}

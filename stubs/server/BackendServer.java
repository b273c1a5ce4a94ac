/*
 * Stands in for the app's backend (com.bratavia.rx.ApiService, reached through HttpMethods): a small
 * HTTP server with the same paths, parameters and JSON answers, keeping its state in memory. The
 * catalogue and one seeded member account come from stubs/server/catalogue.json.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String CATALOGUE = "stubs/server/catalogue.json";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int PAGE_SIZE = 10;

    // The keys each kind of record answers with, as the app's callers read them.
    private static final String[] USER_KEYS = {"userId", "userMobile", "userLoginpw", "userNickname",
            "userSex", "userBirth", "userPaypw", "userInviteCode", "userIcon"};
    private static final String[] EDITABLE_USER_KEYS = {"userNickname", "userSex", "userBirth", "userPaypw", "userIcon"};
    private static final String[] GOODS_KEYS = {"VipgoodsId", "GoodsimageUrl", "VipgoodsTitle", "VipgoodsSubtitle",
            "VipgoodsPrice", "VipgoodsVipprice", "VipgoodsType"};
    private static final String[] DETAIL_KEYS = {"goodImagelist", "VipgoodsTitle", "VipgoodsPrice",
            "VipgoodsVipprice", "VipgoodsFreight", "VipgoodsSaleaccount"};
    private static final String[] RECEIVER_KEYS = {"receiverId", "receiverName", "receiverMobile",
            "receiverAddressAll", "receiverAddress"};
    private static final String[] BANKCARD_KEYS = {"bankcardId", "bankcardBank", "bankcardType", "bankcardNumber", "bankcardMobile"};
    private static final String[] WALLET_KEYS = {"walletBalance", "walletState"};
    private static final String[] BILL_KEYS = {"billAddOrMinus", "billGoodsName", "billType", "billCreateTime", "billMoney"};
    private static final String[] RANK_KEYS = {"rankNo", "rankstate", "rankGetMoney", "rankInviteMany", "rankDate"};
    private static final String[] ORDER_KEYS = {"vipOrderId", "viporderNo", "buyDate", "viporderPayments",
            "viporderPaystate"};

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Random random = new Random();
    private int nextId = 1000;

    private final JSONArray homepage;
    private final List<JSONObject> goods = new ArrayList<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> wallets = new ArrayList<>();
    private final List<JSONObject> receivers = new ArrayList<>();
    private final List<JSONObject> bankcards = new ArrayList<>();
    private final List<JSONObject> bills = new ArrayList<>();
    private final List<JSONObject> ranks = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private volatile boolean down;

    private BackendServer(int port) throws IOException, JSONException {
        String basedir = System.getProperty("basedir");
        File file = basedir != null ? new File(basedir, CATALOGUE) : new File(CATALOGUE);
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        homepage = catalogue.getJSONArray("homepage");
        addAll(goods, catalogue.getJSONArray("goods"));
        addAll(users, catalogue.getJSONArray("users"));
        addAll(wallets, catalogue.getJSONArray("wallets"));
        addAll(receivers, catalogue.getJSONArray("receivers"));
        addAll(bankcards, catalogue.getJSONArray("bankcards"));
        addAll(bills, catalogue.getJSONArray("bills"));
        addAll(ranks, catalogue.getJSONArray("ranks"));
        long now = System.currentTimeMillis();
        for (JSONObject bill : bills) {
            bill.put("billCreateTime", now - bill.getLong("daysAgo") * DAY);
        }
        for (JSONObject rank : ranks) {
            rank.put("rankDate", now + rank.getLong("validDays") * DAY);
        }

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on the port (0 picks a free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** While down, every request gets a 503, as when the backend is unreachable. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        System.out.println("backend stand-in running at " + server.getBaseUrl());
    }

    private void respond(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            // A missing parameter reads as "".
            Map<String, String> params = new HashMap<String, String>() {
                @Override
                public String get(Object key) {
                    String value = super.get(key);
                    return value == null ? "" : value;
                }
            };
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(exchange.getRequestMethod())) {
                parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath().substring(1);
            JSONObject answer = down ? null : answer(exchange.getRequestMethod() + " " + path, params);
            if (down) {
                status = 503;
                body = fail("服务不可用").toString();
            } else if (answer == null) {
                status = 404;
                body = fail("接口不存在").toString();
            } else {
                body = answer.toString();
            }
        } catch (JSONException | NumberFormatException e) {
            body = "{\"result\":0,\"msg\":\"参数错误\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Answers one request, or null for an unknown path. */
    private synchronized JSONObject answer(String route, Map<String, String> p) throws JSONException {
        switch (route) {
            case "GET homepage/sendMsg":
                return sendMsg(p.get("userMobile"));
            case "POST user/registerUser":
                return registerUser(p.get("mobile"), p.get("msgnum"), p.get("userLoginpw"), p.get("userInviteCode"));
            case "GET user/loginUser":
                if (!checkCode(p.get("mobile"), p.get("msgnum"))) return fail("验证码错误");
                return login(find(users, "userMobile", p.get("mobile")));
            case "POST user/loginUserpw": {
                JSONObject user = find(users, "userMobile", p.get("mobile"));
                if (user != null && !user.getString("userLoginpw").equals(p.get("userLoginpw"))) return fail("密码错误");
                return login(user);
            }
            case "POST user/upDateUser":
                return updateUser(p);
            case "GET user/inviteCode":
                return inviteCode(p.get("userId"));
            case "GET user/upDateParent":
                return updateParent(p.get("userId"), p.get("parentInvicode"));
            case "GET user/fens":
                return fens(p.get("userId"));
            case "POST receiver/receiverList":
                return ok(list(filter(receivers, "userId", p.get("userId")), RECEIVER_KEYS));
            case "POST receiver/addReceiver":
                return addReceiver(p);
            case "POST bankcard/bundBankCard":
                return bindBankcard(p);
            case "POST bankcard/bankcardByuserId":
                return ok(list(filter(bankcards, "userId", p.get("userId")), BANKCARD_KEYS));
            case "POST wallet/walletByUserId": {
                JSONObject wallet = find(wallets, "userId", p.get("userId"));
                if (wallet == null) return fail("钱包不存在");
                return ok(new JSONArray().put(pick(wallet, WALLET_KEYS)));
            }
            case "POST wallet/becomeCash":
                return withdraw(p.get("userId"), p.get("account"), p.get("bankcardId"));
            case "GET bill/all":
                return ok(list(userBills(p.get("userId")), BILL_KEYS));
            case "GET bill/allByType":
                return billsByType(p.get("userId"), Integer.parseInt(p.get("type")));
            case "GET bill/allBewteenDate":
                return billsBetween(p.get("userId"), p.get("date1"), p.get("date2"));
            case "GET homepage/gethomepage":
                return ok(homepage);
            case "GET goods/goodsList":
                return page("goods", p.get("page"));
            case "GET android/vipgoodsList":
                return page("vip", p.get("page"));
            case "GET goods/goodsSendList":
                return page("send", p.get("page"));
            case "GET android/vipgoodsDetail": {
                JSONObject item = find(goods, "VipgoodsId", p.get("vipGoodsId"));
                if (item == null) return fail("商品不存在");
                return ok(new JSONArray().put(pick(item, DETAIL_KEYS)));
            }
            case "GET android/xysj":
            case "POST android/xysj":
                return buyVip(new JSONObject(p.get("funJson")));
            case "GET buyvip/vipOrderByuserId": {
                JSONArray data = new JSONArray();
                List<JSONObject> mine = filter(orders, "userId", p.get("userId"));
                for (int i = mine.size() - 1; i >= 0; i--) {
                    data.put(orderItem(mine.get(i)));
                }
                return ok(data);
            }
            case "GET buyvip/vipOrderById": {
                JSONObject order = find(orders, "vipOrderId", p.get("vipOrderId"));
                if (order == null) return fail("订单不存在");
                return ok(new JSONArray().put(orderItem(order)));
            }
            case "GET rank/selRank":
                return ok(list(filter(ranks, "vipNo", p.get("vipNo")), RANK_KEYS));
            case "GET rank/selRankByOrderId":
                return ok(list(filter(ranks, "vipOrderId", p.get("vipOrderId")), RANK_KEYS));
            default:
                return null;
        }
    }

    // ---- users ----

    /** Stands in for the SMS gateway: the code goes to the server's output. */
    private JSONObject sendMsg(String mobile) throws JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok(null).put("msg", "验证码已发送");
    }

    private boolean checkCode(String mobile, String code) {
        return code.equals(codes.get(mobile));
    }

    private JSONObject registerUser(String mobile, String code, String password, String inviteCode) throws JSONException {
        if (!checkCode(mobile, code)) return fail("验证码错误");
        if (find(users, "userMobile", mobile) != null) return fail("该手机号已注册");
        JSONObject parent = null;
        if (!inviteCode.isEmpty()) {
            parent = find(users, "userInviteCode", inviteCode);
            if (parent == null) return fail("邀请码不存在");
        }
        JSONObject user = new JSONObject();
        for (String key : USER_KEYS) {
            user.put(key, "");
        }
        user.put("userId", newId());
        user.put("userMobile", mobile);
        user.put("userLoginpw", password);
        user.put("userInviteCode", newInviteCode());
        user.put("vipNo", "");
        user.put("parentId", parent == null ? "" : parent.getString("userId"));
        users.add(user);
        JSONObject wallet = new JSONObject();
        wallet.put("userId", user.getString("userId"));
        wallet.put("walletBalance", "0");
        wallet.put("walletState", "1");
        wallets.add(wallet);
        return ok(new JSONArray().put(pick(user, USER_KEYS))).put("msg", "注册成功").put("token", newToken());
    }

    /** data is [user, {"vipNo"} or null], with a new token beside it. */
    private JSONObject login(JSONObject user) throws JSONException {
        if (user == null) return fail("用户不存在");
        String vipNo = user.optString("vipNo");
        Object vip = vipNo.isEmpty() ? JSONObject.NULL : new JSONObject().put("vipNo", vipNo);
        JSONArray data = new JSONArray().put(pick(user, USER_KEYS)).put(vip);
        return ok(data).put("msg", "登录成功").put("token", newToken());
    }

    /** The app posts each field of its map as a form field. */
    private JSONObject updateUser(Map<String, String> fields) throws JSONException {
        JSONObject user = find(users, "userId", fields.get("userId"));
        if (user == null) return fail("用户不存在");
        for (String key : EDITABLE_USER_KEYS) {
            if (fields.containsKey(key)) user.put(key, fields.get(key));
        }
        return ok(null).put("msg", "修改成功");
    }

    private JSONObject inviteCode(String userId) throws JSONException {
        JSONObject user = find(users, "userId", userId);
        if (user == null) return fail("用户不存在");
        JSONObject parent = find(users, "userId", user.getString("parentId"));
        JSONObject data = new JSONObject();
        data.put("my", user.getString("userInviteCode"));
        data.put("parent", parent == null ? "" : parent.getString("userInviteCode"));
        return ok(data);
    }

    private JSONObject updateParent(String userId, String parentCode) throws JSONException {
        JSONObject user = find(users, "userId", userId);
        if (user == null) return fail("用户不存在");
        JSONObject parent = find(users, "userInviteCode", parentCode);
        if (parent == null) return fail("邀请码不存在");
        user.put("parentId", parent.getString("userId"));
        return ok(null).put("msg", "修改成功");
    }

    private JSONObject fens(String userId) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject fan : filter(users, "parentId", userId)) {
            JSONObject item = new JSONObject();
            item.put("userMobile", fan.getString("userMobile"));
            item.put("vip", !fan.optString("vipNo").isEmpty());
            data.put(item);
        }
        return ok(data);
    }

    // ---- addresses, bank cards, wallet ----

    private JSONObject addReceiver(Map<String, String> p) throws JSONException {
        if (find(users, "userId", p.get("userId")) == null) return fail("用户不存在");
        JSONObject receiver = new JSONObject();
        receiver.put("receiverId", newId());
        receiver.put("userId", p.get("userId"));
        for (String key : RECEIVER_KEYS) {
            if (!key.equals("receiverId")) receiver.put(key, p.get(key));
        }
        receivers.add(receiver);
        return ok(null).put("msg", "添加成功");
    }

    private JSONObject bindBankcard(Map<String, String> p) throws JSONException {
        if (find(users, "userId", p.get("buserId")) == null) return fail("用户不存在");
        if (!checkCode(p.get("bbankcardMobile"), p.get("bmsgnum"))) return fail("验证码错误");
        JSONObject card = new JSONObject();
        card.put("bankcardId", newId());
        card.put("userId", p.get("buserId"));
        card.put("bankcardName", p.get("bbankcardName"));
        card.put("bankcardBank", p.get("bbankCardBank"));
        card.put("bankcardNumber", p.get("bbankcardNumber"));
        card.put("bankcardProvince", p.get("bankcardProvince"));
        card.put("bankcardCity", p.get("bankcardCity"));
        card.put("bankcardBrance", p.get("bbankcardBrance"));
        card.put("bankcardMobile", p.get("bbankcardMobile"));
        card.put("bankcardType", p.get("bbankcardType"));
        bankcards.add(card);
        return ok(null).put("msg", "绑定成功");
    }

    private JSONObject withdraw(String userId, String account, String bankcardId) throws JSONException {
        JSONObject wallet = find(wallets, "userId", userId);
        if (wallet == null) return fail("钱包不存在");
        JSONObject card = find(bankcards, "bankcardId", bankcardId);
        if (card == null || !card.getString("userId").equals(userId)) return fail("银行卡不存在");
        BigDecimal amount = new BigDecimal(account);
        BigDecimal balance = new BigDecimal(wallet.getString("walletBalance"));
        if (amount.signum() <= 0) return fail("提现金额错误");
        if (amount.compareTo(balance) > 0) return fail("余额不足");
        wallet.put("walletBalance", balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        JSONObject bill = new JSONObject();
        bill.put("userId", userId);
        bill.put("billType", 3);
        bill.put("billAddOrMinus", false);
        bill.put("billGoodsName", "提现");
        bill.put("billMoney", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        bill.put("billCreateTime", System.currentTimeMillis());
        bills.add(bill);
        return ok(null).put("msg", "提现申请已提交");
    }

    // ---- bills ----

    /** The user's bills, newest first. */
    private List<JSONObject> userBills(String userId) {
        List<JSONObject> mine = filter(bills, "userId", userId);
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("billCreateTime"), a.optLong("billCreateTime"));
            }
        });
        return mine;
    }

    private JSONObject billsByType(String userId, int type) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject bill : userBills(userId)) {
            if (bill.getInt("billType") == type) found.add(bill);
        }
        if (found.isEmpty()) return fail("暂无记录");
        return ok(list(found, BILL_KEYS));
    }

    /** date1 and date2 are yyyy-MM-dd, both days included; an empty one leaves that side open. */
    private JSONObject billsBetween(String userId, String date1, String date2) throws JSONException {
        long from = Long.MIN_VALUE;
        long to = Long.MAX_VALUE;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            if (!date1.isEmpty()) from = format.parse(date1).getTime();
            if (!date2.isEmpty()) to = format.parse(date2).getTime() + DAY;
        } catch (ParseException e) {
            return fail("日期格式错误");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject bill : userBills(userId)) {
            long time = bill.getLong("billCreateTime");
            if (time >= from && time < to) found.add(bill);
        }
        return ok(list(found, BILL_KEYS));
    }

    // ---- goods and orders ----

    /** A 1-based page of 10 from one list of the catalogue ("goods", "vip" or "send"). */
    private JSONObject page(String listName, String pageText) throws JSONException {
        int page = Math.max(1, pageText.isEmpty() ? 1 : Integer.parseInt(pageText));
        List<JSONObject> items = filter(goods, "list", listName);
        int from = Math.min((page - 1) * PAGE_SIZE, items.size());
        int to = Math.min(from + PAGE_SIZE, items.size());
        return ok(list(items.subList(from, to), GOODS_KEYS));
    }

    /** funJson {"fun_name":"buyVip","param":[{userId, buyAccount, vipgoodsId, receiverId}]} makes an unpaid order. */
    private JSONObject buyVip(JSONObject funJson) throws JSONException {
        if (!"buyVip".equals(funJson.optString("fun_name"))) return fail("未知方法");
        JSONObject param = funJson.getJSONArray("param").getJSONObject(0);
        if (find(users, "userId", param.optString("userId")) == null) return fail("用户不存在");
        JSONObject item = find(goods, "VipgoodsId", param.optString("vipgoodsId"));
        if (item == null) return fail("商品不存在");
        long now = System.currentTimeMillis();
        String id = newId();
        JSONObject order = new JSONObject();
        order.put("vipOrderId", id);
        order.put("viporderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id);
        order.put("buyDate", now);
        order.put("viporderPayments", param.optString("buyAccount"));
        order.put("viporderPaystate", "0");
        order.put("vipOrderType", item.getString("VipgoodsType").equals("2") ? "1" : "0");
        order.put("userId", param.optString("userId"));
        order.put("vipgoodsId", item.getString("VipgoodsId"));
        order.put("receiverId", param.optString("receiverId"));
        orders.add(order);
        return ok(new JSONArray().put(new JSONObject().put("vipOrderId", id))).put("msg", "下单成功");
    }

    private JSONObject orderItem(JSONObject order) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("vipOrder", pick(order, ORDER_KEYS));
        JSONObject receiver = find(receivers, "receiverId", order.getString("receiverId"));
        if (receiver != null) item.put("receiver", pick(receiver, RECEIVER_KEYS));
        JSONObject goodsItem = find(goods, "VipgoodsId", order.getString("vipgoodsId"));
        item.put("GoodsimageUrl", goodsItem.getString("GoodsimageUrl"));
        item.put("VipgoodsTitle", goodsItem.getString("VipgoodsTitle"));
        item.put("vipOrderId", order.getString("vipOrderId"));
        item.put("vipOrderType", order.getString("vipOrderType"));
        return item;
    }

    // ---- helpers ----

    private static JSONObject ok(Object data) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("result", 1);
        answer.put("msg", "成功");
        answer.put("data", data == null ? JSONObject.NULL : data);
        return answer;
    }

    private static JSONObject fail(String msg) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("result", 0);
        answer.put("msg", msg);
        return answer;
    }

    /** The first record whose key holds the value; an empty value matches nothing. */
    private static JSONObject find(List<JSONObject> records, String key, String value) {
        List<JSONObject> found = filter(records, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JSONObject> filter(List<JSONObject> records, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        if (value == null || value.isEmpty()) return found;
        for (JSONObject record : records) {
            if (value.equals(record.optString(key))) found.add(record);
        }
        return found;
    }

    private static JSONObject pick(JSONObject record, String[] keys) throws JSONException {
        return new JSONObject(record, keys);
    }

    private static JSONArray list(List<JSONObject> records, String[] keys) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject record : records) {
            array.put(pick(record, keys));
        }
        return array;
    }

    private static void addAll(List<JSONObject> records, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            records.add(array.getJSONObject(i));
        }
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String newInviteCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        String code;
        do {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                builder.append(letters.charAt(random.nextInt(letters.length())));
            }
            code = builder.toString();
        } while (find(users, "userInviteCode", code) != null);
        return code;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}

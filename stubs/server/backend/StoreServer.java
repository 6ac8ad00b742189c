// Stand-in for the app's backend, which can't be had here: a small HTTP server (com.sun.net.httpserver
// and gson) that answers every path the app posts to from the in-memory state in Model, seeded from
// seed.json. It also serves uploaded files under /files/ and a store's share-code picture under /qrCode/.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves the app's POST endpoints from the in-memory Model. routes() fills a path-to-Route map.
 * handle() reads the token header and a JSON or multipart body, looks the token up in sessions,
 * and answers a non-open route that has no session with code 401; otherwise it calls the handler.
 * Handlers run while holding this object's lock, so Model, sessions, SMS codes and files change
 * one request at a time. Every JSON answer is sent with HTTP status 200 and a code, msg and data
 * envelope: a Fail becomes code 500 with its message, and a Reply replaces the route's fixed
 * message.
 */
public class StoreServer {

    public static final String ROLE_STORE = "rolesStore";
    public static final String ROLE_SALESMAN = "rolesSalesman";

    /** A signed-in account: its role and its storeId or salesmanId. */
    public static class Session {
        public final String role, id;

        Session(String role, String id) {
            this.role = role;
            this.id = id;
        }

        public boolean isStore() {
            return ROLE_STORE.equals(role);
        }
    }

    private interface Handler {
        Object handle(Request request);
    }

    private static class Route {
        final String msg;
        final Handler handler;
        final boolean open;

        Route(String msg, Handler handler, boolean open) {
            this.msg = msg;
            this.handler = handler;
            this.open = open;
        }
    }

    private static class Request {
        Session session;
        String token;
        JsonElement json;
        Map<String, String> params = new HashMap<>();
        byte[] file;
        String fileName = "";

        String p(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }
    }

    /** A business failure: answered as code 500 with this message. */
    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** A success whose message depends on what happened. */
    private static class Reply {
        final String msg;
        final Object data;

        Reply(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    private final Model model;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new SecureRandom();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private int nextId = 1000;

    private StoreServer(Model model, HttpServer server) {
        this.model = model;
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with the state of seed.json. */
    public static StoreServer start(int port) {
        try (InputStream in = StoreServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/seed.json is not on the class path");
            }
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StoreServer server = new StoreServer(Model.load(in), http);
            server.routes();
            server.seedPictures();
            http.createContext("/", exchange -> server.handle(exchange));
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS code sent to this phone and not yet used, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public void stop() {
        server.stop(0);
    }

    public Model model() {
        return model;
    }

    public Map<String, Session> sessions() {
        return sessions;
    }

    /** Uploaded and generated files by their relative path. */
    public Map<String, byte[]> files() {
        return files;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] bytes;
                synchronized (this) {
                    bytes = path.startsWith("/files/") ? files.get(path.substring(7))
                            : path.startsWith("/qrCode/") && model.store(path.substring(8)) != null
                            ? codePicture(baseUrl() + "/share/store/" + path.substring(8)) : null;
                }
                if (bytes == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(path), bytes);
                }
                return;
            }
            Route route = routes.get(path);
            if (route == null || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> envelope;
            try {
                Request request = read(exchange);
                synchronized (this) {
                    request.session = sessions.get(request.token);
                    if (request.session == null && !route.open) {
                        envelope = envelope(401, "登录已失效，请重新登录", null);
                    } else {
                        Object data = route.handler.handle(request);
                        envelope = data instanceof Reply ? envelope(200, ((Reply) data).msg, ((Reply) data).data)
                                : envelope(200, route.msg, data);
                    }
                }
            } catch (Fail e) {
                envelope = envelope(500, e.getMessage(), null);
            } catch (JsonParseException | IllegalStateException e) {
                envelope = envelope(500, "请求参数格式错误", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                envelope = envelope(500, "服务器开小差了，请稍后再试", null);
            }
            send(exchange, 200, "application/json;charset=UTF-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        return envelope;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".webp") ? "image/webp" : lower.endsWith(".apk") ? "application/octet-stream" : "image/png";
    }

    /** Reads a JSON object or array, a multipart form or nothing ({}). */
    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.token = exchange.getRequestHeaders().getFirst("token");
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            Matcher matcher = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (matcher.find()) {
                multipart(body, matcher.group(1), request);
            }
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            request.json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (request.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : request.json.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    request.params.put(entry.getKey(), value.isJsonNull() ? ""
                            : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
        return request;
    }

    private static void multipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fileName.find()) {
                    request.file = content;
                    request.fileName = fileName.group(1);
                } else if (name.find()) {
                    request.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, String msg, Handler handler) {
        routes.put(path, new Route(msg, handler, false));
    }

    private void open(String path, String msg, Handler handler) {
        routes.put(path, new Route(msg, handler, true));
    }

    private void routes() {
        String login = "/storeAppApi/login/", center = "/storeAppApi/personalCenter/", index = "/storeAppApi/index/",
                store = "/storeAppApi/store/", count = "/storeAppApi/countIndex/", goods = "/storeAppApi/goodsCenter/",
                scan = "/storeAppApi/scanCode/", sales = "/salesmanAppApi/", common = "/commonApi/common/";
        open(login + "phoneAndPwdLogin", "登录成功", this::login);
        open(login + "sendMSM", "验证码已发送", this::sendSms);
        open(login + "forgetPwd", "验证成功", this::forgetPassword);
        open(login + "setPassword", "密码设置成功，请重新登录", this::setPassword);
        open(login + "getStorePic", "获取成功", this::storePicture);
        open(center + "config", "获取成功", r -> map("aboutUs", model.config.aboutUs,
                "privacyAgreement", model.config.privacyAgreement, "vipCenter", model.config.vipCenter));
        open(center + "getLatestVersion", "获取成功", r -> map("no", model.version.no, "log", model.version.log,
                "uri", model.version.uri));
        open(common + "getBaseUploadUrl", "获取成功", r -> map("baseUploadUrl", baseUrl() + "/files/"));
        on(common + "uploadImage", "上传成功", r -> upload(r, false));
        on(common + "uploadImageZoom", "上传成功", r -> upload(r, true));
        on(center + "logout", "已退出登录", this::logout);

        on(center + "storeInfo", "获取成功", this::storeInfo);
        on(center + "classifyList", "获取成功", r -> list(model.feedbackTypes, t -> map("classifyFeedbackId",
                t.classifyFeedbackId, "feedbackClassifyName", t.feedbackClassifyName)));
        on(center + "addFeedback", "提交成功，感谢您的反馈", this::addFeedback);
        on(center + "modifyPwd", "密码修改成功", r -> modifyPassword(r, true));
        on(center + "updateStoreImg", "修改成功", this::updateStoreImage);
        on(center + "storeSwitch", "操作成功", this::storeSwitch);

        on(index + "indexData", "获取成功", this::indexData);
        on(index + "listRecentOrder", "获取成功", this::listOrders);
        on(index + "detailOrder", "获取成功", r -> orderDetail(order(r, r.p("orderMainId"))));
        on(index + "listShowPaymentCode", "获取成功", this::listPaymentCodes);
        on(index + "completeOrder", "订单已完成", this::completeOrder);
        on(index + "cancelOrder", "订单已取消", this::cancelOrder);
        on(index + "listQuickTagOrderCancelReason", "获取成功", this::listCancelReasons);
        on(index + "deleteQuickTagOrderCancelReason", "删除成功", this::deleteCancelReason);
        on(index + "haveRead", "获取成功", this::unreadCount);
        on(index + "listMessage", "获取成功", this::listMessages);
        on(index + "listNotice", "获取成功", this::listNotices);
        on(index + "messageDetail", "已读", this::readMessage);

        on(store + "listMyUser", "获取成功", this::listCustomers);
        on(store + "detailUser", "获取成功", r -> userDetail(customer(r, false), false));
        on(store + "modifyUserRemark", "备注已保存", this::modifyUserRemark);
        on(store + "listStoreBlacklist", "获取成功", this::listBlacklist);
        on(store + "modifyBlacklistUserRemark", "备注已保存", this::modifyBlacklistRemark);
        on(store + "removeBlacklist", "已移出黑名单", this::removeBlacklist);
        on(store + "addToBlacklist", "已加入黑名单", this::addToBlacklist);
        on(store + "detailBlacklistUser", "获取成功", r -> userDetail(customer(r, true), true));
        on(store + "getDeliveryTime", "获取成功", r -> {
            Model.Store s = store(r, r.p("id"));
            return map("deliveryStartTime", s.deliveryStartTime, "deleveryEndTime", s.deliveryEndTime);
        });
        on(store + "getPrice", "获取成功", r -> map("minimumDeliveryPrice", store(r, r.p("id")).minimumDeliveryPrice));
        on(store + "getConcatNumber", "获取成功", r -> map("content", store(r, r.p("id")).telephone));
        on(store + "getStoreNotice", "获取成功", r -> map("content", store(r, r.p("id")).noticeText));
        on(store + "updateConcatNumber", "修改成功", this::updateBindPhone);
        on(store + "updateTelephone", "联系电话已修改", this::updateTelephone);
        on(store + "setupDeliveryTime", "配送时间已设置", this::setupDeliveryTime);
        on(store + "setupMinimumDeliveryPrice", "起送价格已设置", this::setupMinimumPrice);
        on(store + "setupStoreNotice", "门店公告已设置", r -> {
            store(r, r.p("storeId")).noticeText = r.p("text");
            return null;
        });
        on(store + "addPaymentCode", "收款码已添加", this::addPaymentCode);
        on(store + "deletePaymentCode", "收款码已删除", this::deletePaymentCode);

        on(count + "userCount", "获取成功", this::userCount);
        on(count + "baseStats", "获取成功", r -> {
            Model.Store s = ownStore(r);
            return map("days", String.valueOf(openDays(s)), "users", String.valueOf(customersOf(s.storeId, null).size()));
        });
        on(count + "financeStats", "获取成功", this::financeStats);
        on(count + "orderStats", "获取成功", this::orderStats);
        on(count + "userStats", "获取成功", this::userStats);

        on(goods + "addGoodsWithoutGoodsCode", "添加成功", this::addGoods);
        on(goods + "modifyGoods", "修改成功", this::modifyGoods);
        on(goods + "goodsDetails", "获取成功", r -> goodsMap(goods(r, r.p("id"))));
        on(goods + "onlyGoodsClassify", "获取成功", this::listClassifies);
        on(goods + "addGoodsClass", "分类已添加", this::addClassify);
        on(goods + "modifyGoodsClassify", "分类已修改", this::modifyClassify);
        on(goods + "deleteGoodsClass", "分类已删除", this::deleteClassify);
        on(goods + "allGoodsClassify", "获取成功", this::allClassifies);
        on(goods + "changeRank", "保存成功", this::changeRank);
        on(goods + "goodsOffShelf", "操作成功", this::toggleShelf);
        on(goods + "modifyGoodsRetailPrice", "价格已修改", this::modifyPrice);
        on(goods + "goodsSearch", "获取成功", this::searchCatalogue);
        on(scan + "goodsScanCode", "获取成功", this::scanCode);
        on(scan + "addGoods", "商品已添加", this::addGoods);
        on(scan + "updateGoods", "商品已更新", this::modifyGoods);

        on(sales + "personalCenter/salesmanInfo", "获取成功", r -> {
            Model.Salesman salesman = ownSalesman(r);
            return map("salesmanName", salesman.salesmanName, "phone", salesman.phone);
        });
        on(sales + "personalCenter/modifyPwd", "密码修改成功", r -> modifyPassword(r, false));
        on(sales + "store/listStore", "获取成功", this::listStores);
        on(sales + "store/allGoodsClassify", "获取成功", this::allClassifies);
        on(sales + "store/changeRank", "保存成功", this::changeRank);
        on(sales + "store/modifyGoodsRetailPrice", "价格已修改", this::modifyPrice);
        on(sales + "store/goodsOffShelf", "操作成功", this::toggleShelf);
        on(sales + "store/addGoodsWithoutGoodsCode", "添加成功", this::addGoods);
        on(sales + "store/modifyGoods", "修改成功", this::modifyGoods);
        on(sales + "store/onlyGoodsClassify", "获取成功", this::listClassifies);
        on(sales + "store/detailGoods", "获取成功", r -> goodsMap(goods(r, r.p("goodsId"))));
        on(sales + "goods/delGoods", "删除成功", this::deleteGoods);
        on(sales + "goods/listGoods", "获取成功", this::listGoods);
        on(sales + "storeSalesmanApp/goodsScanCode", "获取成功", this::scanCode);
        on(sales + "storeSalesmanApp/addGoods", "商品已添加", this::addGoods);
        on(sales + "storeSalesmanApp/updateGoods", "商品已更新", this::modifyGoods);
    }

    // ---------------------------------------------------------------- helpers

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(Model.TIME);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static double amount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A JSON object of key-value pairs; a null value is sent as "". */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return map;
    }

    private static <T> List<Object> list(List<T> items, Function<T, Object> mapper) {
        List<Object> list = new ArrayList<>();
        for (T item : items) {
            list.add(mapper.apply(item));
        }
        return list;
    }

    /** The items that pass the test, such as a store's own. */
    private static <T> List<T> filter(List<T> items, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (T item : items) {
            if (test.test(item)) found.add(item);
        }
        return found;
    }

    /** The 1-based page of a list; without a page parameter, the whole list. */
    private static <T> List<T> page(List<T> items, Request r, int defaultLimit) {
        if (r.p("page").isEmpty()) {
            return items;
        }
        int page = Math.max(1, number(r.p("page"), 1));
        int limit = Math.max(1, number(r.p("limit"), defaultLimit));
        int from = Math.min(items.size(), (page - 1) * limit);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + limit)));
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean contains(String value, String keyword) {
        return keyword.isEmpty() || value != null && value.contains(keyword);
    }

    private static List<String> strings(JsonElement element) {
        List<String> strings = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    strings.add(item.getAsString());
                }
            }
        }
        return strings;
    }

    private static JsonElement member(Request r, String key) {
        return r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get(key) : null;
    }

    // ---------------------------------------------------------------- access

    /** The store with this id, if the signed-in account (the store itself or its salesman) may manage it. */
    private Model.Store store(Request r, String storeId) {
        Model.Store store = model.store(storeId);
        if (store == null) {
            throw new Fail("门店不存在");
        }
        if (!(r.session.isStore() ? r.session.id.equals(store.storeId) : r.session.id.equals(store.salesmanId))) {
            throw new Fail("无权操作该门店");
        }
        return store;
    }

    private Model.Store ownStore(Request r) {
        if (!r.session.isStore()) {
            throw new Fail("请使用门店账号登录");
        }
        return model.store(r.session.id);
    }

    private Model.Salesman ownSalesman(Request r) {
        if (r.session.isStore()) {
            throw new Fail("请使用业务员账号登录");
        }
        return model.salesman(r.session.id);
    }

    private Model.Goods goods(Request r, String goodsId) {
        Model.Goods goods = model.goods(goodsId);
        if (goods == null) {
            throw new Fail("商品不存在");
        }
        store(r, goods.storeId);
        return goods;
    }

    private Model.Order order(Request r, String orderMainId) {
        Model.Order order = model.order(orderMainId);
        if (order == null) {
            throw new Fail("订单不存在");
        }
        store(r, order.storeId);
        return order;
    }

    private Model.Classify classify(Request r, String classifyGoodsId) {
        Model.Classify classify = model.classify(classifyGoodsId);
        if (classify == null) {
            throw new Fail("商品分类不存在");
        }
        store(r, classify.storeId);
        return classify;
    }

    // ---------------------------------------------------------------- sign-in and account

    /** The store or salesman that signs in with this phone, or null. */
    private Model.Account account(String phone) {
        for (Model.Store store : model.stores) {
            if (store.bindPhone.equals(phone)) return store;
        }
        for (Model.Salesman salesman : model.salesmen) {
            if (salesman.phone.equals(phone)) return salesman;
        }
        return null;
    }

    private Object login(Request r) {
        Model.Account account = account(r.p("phone"));
        if (account == null || !account.password.equals(r.p("password"))) {
            throw new Fail("账号或密码错误");
        }
        if (account instanceof Model.Store) {
            Model.Store store = (Model.Store) account;
            store.deviceToken = r.p("deviceToken");
            return signIn(new Session(ROLE_STORE, store.storeId), store.storeId, "");
        }
        Model.Salesman salesman = (Model.Salesman) account;
        return signIn(new Session(ROLE_SALESMAN, salesman.salesmanId), "", salesman.salesmanId);
    }

    private Object signIn(Session session, String storeId, String salesmanId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);
        return map("token", token, "roles", session.role, "storeId", storeId, "salesmanId", salesmanId);
    }

    private Object logout(Request r) {
        sessions.remove(r.token);
        if (r.session.isStore()) {
            model.store(r.session.id).deviceToken = "";
        }
        return null;
    }

    private Object sendSms(Request r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[StoreServer] 短信验证码 " + phone + ": " + code);
        return null;
    }

    /** Checks and uses up the code last sent to the phone. */
    private void checkSmsCode(String phone, String code) {
        if (!smsCodes.containsKey(phone)) {
            throw new Fail("验证码已失效，请重新获取");
        }
        if (!smsCodes.remove(phone, code)) {
            throw new Fail("验证码错误");
        }
    }

    private Object forgetPassword(Request r) {
        String phone = r.p("phone");
        if (account(phone) == null) {
            throw new Fail("该手机号未注册");
        }
        checkSmsCode(phone, r.p("verificationCode"));
        verifiedPhones.add(phone);
        return null;
    }

    private Object setPassword(Request r) {
        String phone = r.p("phone");
        String password = r.p("password");
        if (password.isEmpty()) {
            throw new Fail("请输入新密码");
        }
        if (!password.equals(r.p("confirmPassword"))) {
            throw new Fail("两次输入的密码不一致");
        }
        if (!verifiedPhones.remove(phone)) {
            throw new Fail("请先验证手机号");
        }
        account(phone).password = password;
        return null;
    }

    private Object modifyPassword(Request r, boolean storeAccount) {
        Model.Account account = storeAccount ? ownStore(r) : ownSalesman(r);
        if (!account.password.equals(r.p("pwd"))) {
            throw new Fail("原密码错误");
        }
        if (r.p("newPwd").isEmpty()) {
            throw new Fail("请输入新密码");
        }
        if (!r.p("newPwd").equals(r.p("confirmNewPwd"))) {
            throw new Fail("两次输入的新密码不一致");
        }
        account.password = r.p("newPwd");
        return null;
    }

    private Object storePicture(Request r) {
        for (Model.Store store : model.stores) {
            if (store.bindPhone.equals(r.p("account"))) {
                // Asked before sign-in, when the app doesn't know the upload base yet: a whole address.
                String picture = store.storeImgUri.isEmpty() ? "" : baseUrl() + "/files/" + store.storeImgUri;
                return map("storeImgUri", picture);
            }
        }
        return new Reply("未找到该账号", map("storeImgUri", ""));
    }

    // ---------------------------------------------------------------- uploads and pictures

    private Object upload(Request r, boolean zoom) {
        if (r.file == null || r.file.length == 0) {
            throw new Fail("请选择要上传的图片");
        }
        Matcher matcher = Pattern.compile("\\.(png|jpe?g|gif|webp|bmp)$").matcher(r.fileName.toLowerCase(Locale.ROOT));
        String extension = matcher.find() ? matcher.group() : ".jpg";
        String base = "upload/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/" + newId();
        String path = base + extension;
        files.put(path, r.file);
        String compressed = path;
        if (zoom) {
            compressed = base + "_cmp" + extension;
            double proportion = amount(r.p("proportion"));
            files.put(compressed, scaled(r.file, proportion, extension));
        }
        return map("imgUrl", path, "cmpImgUrl", compressed);
    }

    /** The picture scaled by the proportion, or the original bytes if it can't be decoded. */
    private static byte[] scaled(byte[] bytes, double proportion, String extension) {
        String format = ".png".equals(extension) ? "png" : ".jpg".equals(extension) || ".jpeg".equals(extension) ? "jpg" : null;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null || format == null || proportion <= 0) {
                return bytes;
            }
            int width = Math.max(1, (int) Math.round(image.getWidth() * proportion));
            int height = Math.max(1, (int) Math.round(image.getHeight() * proportion));
            BufferedImage small = new BufferedImage(width, height,
                    "png".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = small.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(image, 0, 0, width, height, null);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            return ImageIO.write(small, format, out) ? out.toByteArray() : bytes;
        } catch (IOException | RuntimeException e) {
            return bytes;
        }
    }

    /** Generated pictures for the image paths named in the seed. */
    private void seedPictures() {
        List<String> pictures = new ArrayList<>();
        for (Model.Store store : model.stores) pictures.add(store.storeImgUri);
        for (Model.Goods goods : model.goods) {
            pictures.add(goods.goodsPicUri);
            pictures.add(goods.goodsPicThumbnailUri);
        }
        for (Model.Template template : model.templates) {
            pictures.add(template.goodsPicUri);
            pictures.add(template.goodsPicThumbnailUri);
        }
        for (Model.User user : model.users) pictures.add(user.headPortraitUri);
        for (String path : pictures) {
            if (path != null && !path.isEmpty() && !path.startsWith("http")) {
                files.put(path, tile(path));
            }
        }
        for (Model.PaymentCode code : model.paymentCodes) {
            files.put(code.imgUri, codePicture("pay:" + code.storeId + ":" + code.imgId));
        }
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A square in a colour taken from the text, with a lighter centre. */
    private static byte[] tile(String text) {
        byte[] hash = digest(text);
        Color color = new Color(hash[0] & 0xff, hash[1] & 0xff, hash[2] & 0xff);
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 120, 120);
        graphics.setColor(color.brighter());
        graphics.fillRect(30, 30, 60, 60);
        graphics.dispose();
        return png(image);
    }

    /**
     * A code-like picture of the text: three corner squares and 25 x 25 modules from the text's
     * hash, so that each text (each store's share link) gives its own picture. It is not a readable
     * QR code.
     */
    private static byte[] codePicture(String text) {
        int modules = 25, scale = 8, quiet = 4;
        boolean[] bits = new boolean[modules * modules];
        for (int i = 0; i < bits.length; i++) {
            byte[] hash = digest(text + "#" + i / 256);
            bits[i] = (hash[(i % 256) / 8] >> (i % 8) & 1) == 1;
        }
        int size = (modules + 2 * quiet) * scale;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, size, size);
        graphics.setColor(Color.BLACK);
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                int ox = x < 8 ? 0 : x >= modules - 8 ? modules - 7 : -1;
                int oy = y < 8 ? 0 : y >= modules - 8 ? modules - 7 : -1;
                boolean dark;
                if (ox >= 0 && oy >= 0 && (ox == 0 || oy == 0)) {
                    int dx = x - ox, dy = y - oy;
                    dark = dx >= 0 && dx < 7 && dy >= 0 && dy < 7
                            && (dx == 0 || dx == 6 || dy == 0 || dy == 6 || dx >= 2 && dx <= 4 && dy >= 2 && dy <= 4);
                } else {
                    dark = bits[y * modules + x];
                }
                if (dark) {
                    graphics.fillRect((x + quiet) * scale, (y + quiet) * scale, scale, scale);
                }
            }
        }
        graphics.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- store profile and settings

    private static long openDays(Model.Store store) {
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(store.startTime.substring(0, 10)), LocalDate.now()));
    }

    private Object storeInfo(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        Model.Salesman salesman = model.salesman(store.salesmanId);
        long remain = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(store.expireDate.substring(0, 10)));
        return map("storeName", store.storeName, "storeImgUri", store.storeImgUri,
                "address", store.province + store.city + store.district + store.detailAddr,
                "bindPhone", store.bindPhone, "contactNumber", store.bindPhone, "expireDate", store.expireDate,
                "remainDay", String.valueOf(Math.max(0, remain)),
                "salesmanId", store.salesmanId, "salesmanName", salesman == null ? "" : salesman.salesmanName,
                "salesmanPhone", salesman == null ? "" : salesman.phone, "servicePhone", store.servicePhone,
                "startTime", store.startTime, "storeManageSwitch", store.storeManageSwitch);
    }

    private Object updateStoreImage(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        if (r.p("storeImgUri").isEmpty()) {
            throw new Fail("请先上传门店图片");
        }
        store.storeImgUri = r.p("storeImgUri");
        return null;
    }

    private Object storeSwitch(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        String value = r.p("storeManageSwitch");
        if (!value.equals("Y") && !value.equals("N")) {
            throw new Fail("营业状态有误");
        }
        store.storeManageSwitch = value;
        return new Reply(value.equals("Y") ? "已开始营业" : "已暂停营业", null);
    }

    private Object updateBindPhone(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        if (account(phone) != null) {
            throw new Fail("该手机号已被绑定");
        }
        checkSmsCode(phone, r.p("verificationCode"));
        store.bindPhone = phone;
        return null;
    }

    private Object updateTelephone(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        if (r.p("telephone").isEmpty()) {
            throw new Fail("请输入联系电话");
        }
        store.telephone = r.p("telephone");
        return null;
    }

    private Object setupDeliveryTime(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        String start = r.p("deliveryStartTime");
        String end = r.p("deleveryEndTime");
        if (!start.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}")) {
            throw new Fail("请选择配送时间");
        }
        if (LocalTime.parse(end).isBefore(LocalTime.parse(start))) {
            throw new Fail("结束时间不能早于开始时间");
        }
        store.deliveryStartTime = start;
        store.deliveryEndTime = end;
        return null;
    }

    private Object setupMinimumPrice(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        double price;
        try {
            price = Double.parseDouble(r.p("minimumDeliveryPrice"));
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的起送价格");
        }
        if (price < 0) {
            throw new Fail("请输入正确的起送价格");
        }
        store.minimumDeliveryPrice = money(price);
        return null;
    }

    private Object listPaymentCodes(Request r) {
        String storeId = store(r, r.p("storeId")).storeId;
        List<Model.PaymentCode> codes = filter(model.paymentCodes, c -> c.storeId.equals(storeId));
        return list(page(codes, r, 20), c -> map("imgId", c.imgId, "imgUri", c.imgUri));
    }

    private Object addPaymentCode(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        if (r.p("imgUri").isEmpty()) {
            throw new Fail("请先上传收款码图片");
        }
        Model.PaymentCode code = new Model.PaymentCode();
        code.imgId = newId();
        code.storeId = store.storeId;
        code.imgUri = r.p("imgUri");
        model.paymentCodes.add(code);
        return map("imgList", code.imgId);
    }

    private Object deletePaymentCode(Request r) {
        for (Model.PaymentCode code : model.paymentCodes) {
            if (code.imgId.equals(r.p("id"))) {
                store(r, code.storeId);
                model.paymentCodes.remove(code);
                return null;
            }
        }
        throw new Fail("收款码不存在");
    }

    private Object addFeedback(Request r) {
        String typeId = r.p("classifyFeedbackId");
        boolean known = false;
        for (Model.FeedbackType type : model.feedbackTypes) {
            known |= type.classifyFeedbackId.equals(typeId);
        }
        if (!known) {
            throw new Fail("请选择反馈类型");
        }
        if (r.p("content").isEmpty()) {
            throw new Fail("请填写反馈内容");
        }
        Model.Feedback feedback = new Model.Feedback();
        feedback.classifyFeedbackId = typeId;
        feedback.content = r.p("content");
        JsonElement images = member(r, "imgList");
        if (images != null && images.isJsonArray()) {
            for (JsonElement image : images.getAsJsonArray()) {
                JsonElement uri = image.isJsonObject() ? image.getAsJsonObject().get("imgUri") : image;
                if (uri != null && uri.isJsonPrimitive() && !uri.getAsString().isEmpty()) {
                    feedback.imgList.add(uri.getAsString());
                }
            }
        }
        model.feedbacks.add(feedback);
        return null;
    }

    private Object listStores(Request r) {
        Model.Salesman salesman = ownSalesman(r);
        if (!r.p("salesmanId").isEmpty() && !r.p("salesmanId").equals(salesman.salesmanId)) {
            throw new Fail("无权查看该业务员的门店");
        }
        List<Object> stores = new ArrayList<>();
        for (Model.Store s : model.stores) {
            if (s.salesmanId.equals(salesman.salesmanId) && contains(s.storeName, r.p("storeName"))) {
                stores.add(map("storeId", s.storeId, "storeName", s.storeName, "storeImgUri", s.storeImgUri,
                        "province", s.province, "city", s.city, "district", s.district, "detailAddr", s.detailAddr,
                        "startTime", s.startTime, "endTime", s.expireDate, "status", s.status, "createTime", s.startTime));
            }
        }
        return stores;
    }

    // ---------------------------------------------------------------- orders

    private List<Model.Order> ordersOf(String storeId) {
        List<Model.Order> orders = filter(model.orders, o -> o.storeId.equals(storeId));
        orders.sort(Comparator.comparing((Model.Order o) -> o.createTime)
                .thenComparing(o -> number(o.orderMainId, 0)).reversed());
        return orders;
    }

    private Object listOrders(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        String status = r.p("orderStatus");
        String keyword = r.p("keyWord");
        List<Model.Order> orders = new ArrayList<>();
        for (Model.Order o : ordersOf(store.storeId)) {
            if ((status.isEmpty() || status.equals("0") || status.equals(o.orderStatus))
                    && (contains(o.orderNo, keyword) || contains(o.consignee, keyword) || contains(o.phone, keyword))) {
                orders.add(o);
            }
        }
        return list(page(orders, r, 10), this::orderMap);
    }

    /** An order as the order lists show it; the detail adds its own keys. */
    private Map<String, Object> orderMap(Model.Order o) {
        Model.Store store = model.store(o.storeId);
        return map("orderMainId", o.orderMainId, "orderStatus", o.orderStatus, "consignee", o.consignee,
                "phone", o.phone, "headPortraitUri", model.user(o.userId).headPortraitUri, "createTime", o.createTime,
                "totalAmount", o.totalAmount, "goodsNum", o.goodsNum, "orderRemark", o.orderRemark,
                "shippingAddress", o.shippingAddress, "receiveLat", o.receiveLat, "receiveLon", o.receiveLon,
                "lat", store.lat, "lon", store.lon, "isReceive", o.isReceive,
                "listGoodsPic", list(o.lines, l -> map("imgUri", l.goodsPicUri, "imgThumbnailUri", l.goodsPicThumbnailUri)));
    }

    private Object orderDetail(Model.Order o) {
        String month = today().substring(0, 7);
        Map<String, Object> detail = orderMap(o);
        detail.putAll(map("orderNo", o.orderNo, "province", o.province, "city", o.city, "area", o.area,
                "cancelRemark", o.cancelRemark, "cancelOrderTime", o.cancelOrderTime,
                "completeOrderTime", o.completeOrderTime,
                "goodsList", list(o.lines, l -> map("orderSubId", l.orderSubId, "goodsName", l.goodsName,
                        "goodsPicUri", l.goodsPicUri, "goodsPicThumbnailUri", l.goodsPicThumbnailUri,
                        "specification", l.specification, "amount", l.amount, "num", l.num,
                        "monthlySale", String.valueOf(soldCount(l.goodsId, month))))));
        detail.put("payType", o.payType); // null (no pay-type row) until the order is paid
        return detail;
    }

    /** Pieces of the goods in completed orders, those completed within the period prefix ("" = ever). */
    private int soldCount(String goodsId, String period) {
        int count = 0;
        for (Model.Order order : model.orders) {
            if ("2".equals(order.orderStatus) && order.completeOrderTime.startsWith(period)) {
                for (Model.Line line : order.lines) {
                    if (line.goodsId.equals(goodsId)) count += number(line.num, 0);
                }
            }
        }
        return count;
    }

    private Object completeOrder(Request r) {
        Model.Order order = order(r, r.p("orderMainId"));
        String payType = r.p("payType");
        if (!payType.equals("1") && !payType.equals("2")) {
            throw new Fail("请选择收款方式");
        }
        if (order.orderStatus.equals("3")) {
            throw new Fail("订单已取消，无法完成");
        }
        if (order.orderStatus.equals("2") && order.isReceive.equals("Y")) {
            throw new Fail("该订单已收款");
        }
        if (order.orderStatus.equals("1")) {
            order.orderStatus = "2";
            order.completeOrderTime = now();
        }
        order.payType = payType;
        order.isReceive = "Y";
        return null;
    }

    private Object cancelOrder(Request r) {
        Model.Order order = order(r, r.p("orderMainId"));
        if (!order.orderStatus.equals("1")) {
            throw new Fail("只有待配送的订单可以取消");
        }
        if (r.p("cancelRemark").isEmpty()) {
            throw new Fail("请选择取消原因");
        }
        order.orderStatus = "3";
        order.cancelRemark = r.p("cancelRemark");
        order.cancelOrderTime = now();
        return null;
    }

    private Object listCancelReasons(Request r) {
        String storeId = r.p("storeId").isEmpty() ? ownStore(r).storeId : store(r, r.p("storeId")).storeId;
        List<Model.CancelReason> reasons = filter(model.cancelReasons, c -> c.storeId.equals(storeId));
        return list(page(reasons, r, 20), c -> map("quickTagOrderCancelReasonId", c.quickTagOrderCancelReasonId,
                "quickTag", c.quickTag));
    }

    private Object deleteCancelReason(Request r) {
        for (Model.CancelReason reason : model.cancelReasons) {
            if (reason.quickTagOrderCancelReasonId.equals(r.p("quickTagOrderCancelReasonId"))) {
                store(r, reason.storeId);
                model.cancelReasons.remove(reason);
                return null;
            }
        }
        throw new Fail("该取消原因不存在");
    }

    // ---------------------------------------------------------------- messages

    private Object unreadCount(Request r) {
        String storeId = store(r, r.p("storeId")).storeId;
        return String.valueOf(filter(model.messages, m -> m.storeId.equals(storeId) && "N".equals(m.hasRead)).size());
    }

    private Object listMessages(Request r) {
        String storeId = store(r, r.p("storeId")).storeId;
        List<Model.Message> messages = filter(model.messages, m -> m.storeId.equals(storeId));
        messages.sort(Comparator.comparing((Model.Message m) -> m.createTime).reversed());
        return list(page(messages, r, 10), m -> map("messageId", m.messageId, "title", m.title,
                "content", m.content, "createTime", m.createTime, "hasRead", m.hasRead));
    }

    private List<Model.Notice> notices() {
        List<Model.Notice> notices = new ArrayList<>(model.notices);
        notices.sort(Comparator.comparing((Model.Notice n) -> n.createTime).reversed());
        return notices;
    }

    private Object noticeMap(Model.Notice n) {
        return map("noticeId", n.noticeId, "title", n.title, "content", n.content, "createTime", n.createTime);
    }

    private Object listNotices(Request r) {
        return list(page(notices(), r, 10), this::noticeMap);
    }

    private Object readMessage(Request r) {
        for (Model.Message message : model.messages) {
            if (message.messageId.equals(r.p("messageId"))) {
                store(r, message.storeId);
                message.hasRead = "Y";
                return null;
            }
        }
        throw new Fail("消息不存在");
    }

    // ---------------------------------------------------------------- customers

    /** The store's customers, the blacklisted ones only or the others only (null = all). */
    private List<Model.Customer> customersOf(String storeId, Boolean blacklisted) {
        return filter(model.customers, c -> c.storeId.equals(storeId)
                && (blacklisted == null || blacklisted == "Y".equals(c.blacklist)));
    }

    private List<Model.Customer> matching(List<Model.Customer> customers, String keyword) {
        List<Model.Customer> matching = new ArrayList<>();
        for (Model.Customer customer : customers) {
            Model.User user = model.user(customer.userId);
            if (contains(user.nickname, keyword) || contains(user.phone, keyword) || contains(user.consignee, keyword)) {
                matching.add(customer);
            }
        }
        return matching;
    }

    private Object userMap(Model.Customer customer) {
        Model.User user = model.user(customer.userId);
        return map("userId", user.userId, "nickname", user.nickname, "phone", user.phone,
                "headPortraitUri", user.headPortraitUri);
    }

    private Object listCustomers(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        List<Model.Customer> customers = matching(customersOf(store.storeId, false), r.p("keyword"));
        Set<String> active = new Figures(store.storeId).monthBuyers(LocalDate.now().getMonthValue() - 1).keySet();
        int activeCount = 0;
        for (Model.Customer customer : customers) {
            if (active.contains(customer.userId)) activeCount++;
        }
        return map("count", String.valueOf(customers.size()), "activeUsers", String.valueOf(activeCount),
                "userList", list(page(customers, r, 10), this::userMap));
    }

    private Object listBlacklist(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        List<Model.Customer> customers = matching(customersOf(store.storeId, true), r.p("keyword"));
        return map("userList", list(page(customers, r, 10), this::userMap), "count", String.valueOf(customers.size()));
    }

    /** The customer named by storeId and userId, who must be (or must not be) blacklisted. */
    private Model.Customer customer(Request r, boolean blacklisted) {
        Model.Customer customer = model.customer(store(r, r.p("storeId")).storeId, r.p("userId"));
        if (customer == null) {
            throw new Fail("该客户不存在");
        }
        if (blacklisted != "Y".equals(customer.blacklist)) {
            throw new Fail(blacklisted ? "该用户不在黑名单中" : "该用户已在黑名单中");
        }
        return customer;
    }

    private Object userDetail(Model.Customer customer, boolean blacklisted) {
        Model.User user = model.user(customer.userId);
        return map("consignee", user.consignee, "phone", user.phone, "headPortraitUri", user.headPortraitUri,
                "userRemark", blacklisted ? customer.blackListRemark : customer.userRemark);
    }

    private Object modifyUserRemark(Request r) {
        customer(r, false).userRemark = r.p("userRemark");
        return null;
    }

    private Object modifyBlacklistRemark(Request r) {
        customer(r, true).blackListRemark = r.p("blackListRemark");
        return null;
    }

    private Object removeBlacklist(Request r) {
        customer(r, true).blacklist = "N";
        return null;
    }

    private Object addToBlacklist(Request r) {
        Model.Customer customer = customer(r, false);
        customer.blacklist = "Y";
        customer.blackListRemark = r.p("blacklistRemark");
        return null;
    }

    // ---------------------------------------------------------------- statistics

    /** Figures of one store's orders, counted now; months are this year's, 0 = January. */
    private class Figures {
        final String today = today(), year = today.substring(0, 4);
        double sales, daySales;
        int orders, dayOrders, pending;
        final double[] monthSales = new double[12];
        final int[] monthOrders = new int[12];
        final List<Map<String, Integer>> monthBuyers = new ArrayList<>();
        final Map<String, String> firstOrder = new HashMap<>();

        Figures(String storeId) {
            for (int i = 0; i < 12; i++) monthBuyers.add(new HashMap<>());
            for (Model.Order o : model.orders) {
                if (!o.storeId.equals(storeId)) continue;
                double total = amount(o.totalAmount);
                if ("2".equals(o.orderStatus)) {
                    sales += total;
                    if (o.completeOrderTime.startsWith(today)) daySales += total;
                    if (o.completeOrderTime.startsWith(year)) monthSales[month(o.completeOrderTime)] += total;
                }
                if ("1".equals(o.orderStatus)) pending++;
                if ("3".equals(o.orderStatus)) continue;
                orders++;
                if (o.createTime.startsWith(today)) dayOrders++;
                if (o.createTime.startsWith(year)) {
                    monthOrders[month(o.createTime)]++;
                    monthBuyers.get(month(o.createTime)).merge(o.userId, 1, Integer::sum);
                }
                String first = firstOrder.get(o.userId);
                if (first == null || o.createTime.compareTo(first) < 0) firstOrder.put(o.userId, o.createTime);
            }
        }

        int month(String time) {
            return Integer.parseInt(time.substring(5, 7)) - 1;
        }

        Map<String, Integer> monthBuyers(int month) {
            return monthBuyers.get(month);
        }

        int added(int month) {
            String prefix = year + String.format(Locale.ROOT, "-%02d", month + 1);
            int added = 0;
            for (String first : firstOrder.values()) {
                if (first.startsWith(prefix)) added++;
            }
            return added;
        }

        int repeats(int month) {
            int repeats = 0;
            for (int count : monthBuyers.get(month).values()) {
                if (count >= 2) repeats++;
            }
            return repeats;
        }

        int repeatRate(int month) {
            int active = monthBuyers.get(month).size();
            return active == 0 ? 0 : repeats(month) * 100 / active;
        }
    }

    private Object indexData(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        Figures figures = new Figures(store.storeId);
        List<Model.Notice> notices = notices();
        return map("salesToday", money(figures.daySales), "todayOrder", String.valueOf(figures.dayOrders),
                "cumulativeSales", money(figures.sales), "cumulativeOrders", String.valueOf(figures.orders),
                "cumulativeCustomers", String.valueOf(customersOf(store.storeId, null).size()),
                "activeUser", String.valueOf(figures.monthBuyers(LocalDate.now().getMonthValue() - 1).size()),
                "bedeliveredNum", String.valueOf(figures.pending),
                "listNotice", list(notices.subList(0, Math.min(5, notices.size())), this::noticeMap));
    }

    private Object financeStats(Request r) {
        Model.Store store = ownStore(r);
        Figures figures = new Figures(store.storeId);
        List<String> tables = new ArrayList<>();
        for (double sales : figures.monthSales) tables.add(money(sales));
        return map("sales", money(figures.sales), "daySales", money(figures.daySales),
                "average", money(figures.sales / Math.max(1, openDays(store))), "tables", tables);
    }

    private Object orderStats(Request r) {
        Model.Store store = ownStore(r);
        Figures figures = new Figures(store.storeId);
        List<String> tables = new ArrayList<>();
        for (int orders : figures.monthOrders) tables.add(String.valueOf(orders));
        return map("orders", String.valueOf(figures.orders), "dayOrders", String.valueOf(figures.dayOrders),
                "average", money((double) figures.orders / Math.max(1, openDays(store))), "tables", tables);
    }

    private Object userStats(Request r) {
        Model.Store store = ownStore(r);
        Figures figures = new Figures(store.storeId);
        int month = LocalDate.now().getMonthValue() - 1;
        List<Object> tables = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            tables.add(map("repeatRate", figures.repeatRate(i), "active", figures.monthBuyers(i).size(),
                    "add", figures.added(i)));
        }
        return map("users", String.valueOf(customersOf(store.storeId, null).size()),
                "activeUsers", String.valueOf(figures.monthBuyers(month).size()),
                "addUsers", String.valueOf(figures.added(month)), "repeats", String.valueOf(figures.repeats(month)),
                "repeatRate", figures.repeatRate(month) + "%", "tables", tables);
    }

    private Object userCount(Request r) {
        Model.Store store = ownStore(r);
        Figures figures = new Figures(store.storeId);
        int month = LocalDate.now().getMonthValue() - 1;
        List<String> dates = new ArrayList<>();
        List<String> active = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            String day = LocalDate.now().minusDays(i).toString();
            Set<String> buyers = new HashSet<>();
            for (Model.Order o : model.orders) {
                if (o.storeId.equals(store.storeId) && !"3".equals(o.orderStatus) && o.createTime.startsWith(day)) {
                    buyers.add(o.userId);
                }
            }
            dates.add(day);
            active.add(String.valueOf(buyers.size()));
        }
        return map("userCount", String.valueOf(customersOf(store.storeId, null).size()),
                "newUserCount", String.valueOf(figures.added(month)),
                "activeUserCount", String.valueOf(figures.monthBuyers(month).size()),
                "reBuyRate", figures.repeatRate(month) + "%", "openTime", store.startTime,
                "activeUserList", active, "dateList", dates);
    }

    // ---------------------------------------------------------------- categories and goods

    private String classifyName(Model.Goods goods) {
        Model.Classify classify = model.classify(goods.classifyGoodsId);
        return classify == null ? "未分类" : classify.goodsClassifyName;
    }

    private Map<String, Object> goodsMap(Model.Goods g) {
        String classifyName = classifyName(g);
        return map("goodsId", g.goodsId, "goodsName", g.goodsName, "goodsCode", g.goodsCode,
                "specification", g.specification, "brand", g.brand, "manufacturer", g.manufacturer,
                "placeOfOrigin", g.placeOfOrigin, "retailPrice", g.retailPrice, "status", g.status,
                "classifyGoodsId", g.classifyGoodsId, "goodsClassifyName", classifyName,
                "classifyGoodsName", classifyName, "goodsPicUri", g.goodsPicUri,
                "goodsPicThumbnailUri", g.goodsPicThumbnailUri, "createByType", g.createByType,
                "firstFromOfficial", g.firstFromOfficial, "aliGoodsClassify", g.aliGoodsClassify,
                "salesVolume", soldCount(g.goodsId, ""));
    }

    /** Goods of the catalogue offered as a template: not the store's goods, no category unless the store's own. */
    private Map<String, Object> catalogueMap(Model.Goods g, String storeId) {
        Map<String, Object> map = goodsMap(g);
        boolean ownClassify = storeId.equals(g.storeId) && model.classify(g.classifyGoodsId) != null;
        map.put("goodsId", "");
        map.put("status", "Y");
        map.put("createByType", "");
        map.put("firstFromOfficial", "Y");
        map.put("salesVolume", 0);
        if (!ownClassify) {
            map.put("classifyGoodsId", "");
            map.put("goodsClassifyName", "");
            map.put("classifyGoodsName", "");
        }
        if (g.aliGoodsClassify.isEmpty() && g.storeId != null && model.classify(g.classifyGoodsId) != null) {
            map.put("aliGoodsClassify", classifyName(g));
        }
        return map;
    }

    private static Model.Goods fromTemplate(Model.Template t) {
        Model.Goods goods = new Model.Goods();
        goods.goodsCode = t.goodsCode;
        goods.goodsName = t.goodsName;
        goods.specification = t.specification;
        goods.brand = t.brand;
        goods.manufacturer = t.manufacturer;
        goods.placeOfOrigin = t.placeOfOrigin;
        goods.retailPrice = t.retailPrice;
        goods.goodsPicUri = t.goodsPicUri;
        goods.goodsPicThumbnailUri = t.goodsPicThumbnailUri;
        goods.aliGoodsClassify = t.aliGoodsClassify;
        return goods;
    }

    /** The store's goods in display order: category rank ("x" last), then goods rank. */
    private List<Model.Goods> goodsOf(String storeId) {
        List<Model.Goods> goods = filter(model.goods, g -> g.storeId.equals(storeId));
        goods.sort(Comparator.comparingInt((Model.Goods g) -> {
            Model.Classify classify = model.classify(g.classifyGoodsId);
            return classify == null ? Integer.MAX_VALUE : classify.rank;
        }).thenComparingInt(g -> g.rank));
        return goods;
    }

    private List<Model.Classify> classifiesOf(String storeId) {
        List<Model.Classify> classifies = filter(model.classifies, c -> c.storeId.equals(storeId));
        classifies.sort(Comparator.comparingInt(c -> c.rank));
        return classifies;
    }

    private Object allClassifies(Request r) {
        if (model.store(r.p("id")) == null) {
            return new ArrayList<>();
        }
        String storeId = store(r, r.p("id")).storeId;
        List<Model.Goods> goods = goodsOf(storeId);
        List<Object> types = new ArrayList<>();
        for (Model.Classify classify : classifiesOf(storeId)) {
            types.add(map("classifyGoodsId", classify.classifyGoodsId, "goodsClassifyName", classify.goodsClassifyName,
                    "goods", goodsIn(goods, classify.classifyGoodsId)));
        }
        List<Object> uncategorised = goodsIn(goods, "x");
        if (!uncategorised.isEmpty()) {
            types.add(map("classifyGoodsId", "x", "goodsClassifyName", "未分类", "goods", uncategorised));
        }
        return types;
    }

    private List<Object> goodsIn(List<Model.Goods> goods, String classifyGoodsId) {
        List<Object> list = new ArrayList<>();
        for (Model.Goods item : goods) {
            if (item.classifyGoodsId.equals(classifyGoodsId)) list.add(goodsMap(item));
        }
        return list;
    }

    private Object listClassifies(Request r) {
        String storeId = store(r, r.p("id")).storeId;
        List<Object> list = new ArrayList<>();
        for (Model.Classify classify : classifiesOf(storeId)) {
            if (!contains(classify.goodsClassifyName, r.p("name"))) continue;
            int all = 0, onShelf = 0;
            for (Model.Goods goods : model.goods) {
                if (goods.classifyGoodsId.equals(classify.classifyGoodsId)) {
                    all++;
                    if ("Y".equals(goods.status)) onShelf++;
                }
            }
            list.add(map("classifyGoodsId", classify.classifyGoodsId, "goodsClassifyName", classify.goodsClassifyName,
                    "goodsNum", String.valueOf(all), "onShelfGoodsNum", String.valueOf(onShelf),
                    "offShelfGoodsNum", String.valueOf(all - onShelf)));
        }
        return list;
    }

    private void checkClassifyName(String storeId, String name, String exceptId) {
        if (name.isEmpty()) {
            throw new Fail("请输入分类名称");
        }
        for (Model.Classify classify : classifiesOf(storeId)) {
            if (classify.goodsClassifyName.equals(name) && !classify.classifyGoodsId.equals(exceptId)) {
                throw new Fail("该分类已存在");
            }
        }
    }

    private Object addClassify(Request r) {
        String storeId = store(r, r.p("storeId")).storeId;
        checkClassifyName(storeId, r.p("goodsClassifyName"), null);
        Model.Classify classify = new Model.Classify();
        classify.classifyGoodsId = newId();
        classify.storeId = storeId;
        classify.goodsClassifyName = r.p("goodsClassifyName");
        for (Model.Classify other : model.classifies) {
            classify.rank = Math.max(classify.rank, other.rank + 1);
        }
        model.classifies.add(classify);
        return null;
    }

    private Object modifyClassify(Request r) {
        Model.Classify classify = classify(r, r.p("classifyGoodsId"));
        checkClassifyName(classify.storeId, r.p("goodsClassifyName"), classify.classifyGoodsId);
        classify.goodsClassifyName = r.p("goodsClassifyName");
        return null;
    }

    private Object deleteClassify(Request r) {
        Model.Classify classify = classify(r, r.p("id"));
        for (Model.Goods goods : model.goods) {
            if (goods.classifyGoodsId.equals(classify.classifyGoodsId)) {
                goods.classifyGoodsId = "x";
                goods.rank = lastRank(goods.storeId, "x");
            }
        }
        model.classifies.remove(classify);
        return null;
    }

    private int lastRank(String storeId, String classifyGoodsId) {
        int rank = 0;
        for (Model.Goods goods : model.goods) {
            if (goods.storeId.equals(storeId) && goods.classifyGoodsId.equals(classifyGoodsId)) {
                rank = Math.max(rank, goods.rank + 1);
            }
        }
        return rank;
    }

    private Object changeRank(Request r) {
        if (r.json == null || !r.json.isJsonArray()) {
            throw new Fail("排序数据有误");
        }
        int position = 0;
        for (JsonElement element : r.json.getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            String classifyId = item.has("classifyIds") && !item.get("classifyIds").isJsonNull()
                    ? item.get("classifyIds").getAsString() : "x";
            Model.Classify classify = "x".equals(classifyId) ? null : classify(r, classifyId);
            if (classify != null) {
                classify.rank = position++;
            }
            List<String> ids = strings(item.get("ids"));
            for (int i = 0; i < ids.size(); i++) {
                Model.Goods goods = goods(r, ids.get(i));
                if (classify != null && !classify.storeId.equals(goods.storeId)) {
                    throw new Fail("商品与分类不属于同一门店");
                }
                goods.classifyGoodsId = classifyId;
                goods.rank = i;
            }
        }
        return null;
    }

    private Object toggleShelf(Request r) {
        List<String> ids = strings(member(r, "ids"));
        if (ids.isEmpty()) {
            throw new Fail("请选择商品");
        }
        Set<String> states = new HashSet<>();
        for (String id : ids) {
            Model.Goods goods = goods(r, id);
            goods.status = "Y".equals(goods.status) ? "N" : "Y";
            states.add(goods.status);
        }
        return new Reply(states.size() > 1 ? "操作成功" : states.contains("Y") ? "上架成功" : "下架成功", null);
    }

    private Object deleteGoods(Request r) {
        List<String> ids = strings(member(r, "goodsIds"));
        if (ids.isEmpty()) {
            throw new Fail("请选择要删除的商品");
        }
        for (String id : ids) {
            model.goods.remove(goods(r, id));
        }
        return null;
    }

    private static String price(String value) {
        double price;
        try {
            price = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的零售价");
        }
        if (price < 0 || price > 10000) {
            throw new Fail("零售价需在0到10000元之间");
        }
        return money(price);
    }

    private Object modifyPrice(Request r) {
        Model.Goods goods = goods(r, r.p("goodsId"));
        goods.retailPrice = price(r.p("retailPrice"));
        return null;
    }

    /** Writes the fields that every goods form sends. */
    private void fill(Request r, Model.Goods goods) {
        if (r.p("goodsName").isEmpty()) {
            throw new Fail("请输入商品名称");
        }
        String price = price(r.p("retailPrice"));
        String classifyId = r.p("classifyGoodsId").isEmpty() ? "x" : r.p("classifyGoodsId");
        if (!classifyId.equals("x") && !goods.storeId.equals(classify(r, classifyId).storeId)) {
            throw new Fail("商品分类不存在");
        }
        if (!classifyId.equals(goods.classifyGoodsId) || goods.goodsId == null) {
            goods.rank = lastRank(goods.storeId, classifyId);
        }
        goods.classifyGoodsId = classifyId;
        goods.goodsName = r.p("goodsName");
        goods.retailPrice = price;
        goods.specification = r.p("specification");
        goods.brand = r.p("brand");
        goods.manufacturer = r.p("manufacturer");
        goods.placeOfOrigin = r.p("placeOfOrigin");
        goods.goodsPicUri = r.p("goodsPicUri");
        goods.goodsPicThumbnailUri = r.p("goodsPicThumbnailUri");
        if (r.p("status").equals("Y") || r.p("status").equals("N")) {
            goods.status = r.p("status");
        }
        if (!r.p("firstFromOfficial").isEmpty()) {
            goods.firstFromOfficial = r.p("firstFromOfficial");
        }
    }

    private Object addGoods(Request r) {
        Model.Store store = store(r, r.p("storeId"));
        String code = r.p("goodsCode");
        for (Model.Goods other : model.goods) {
            if (!code.isEmpty() && other.storeId.equals(store.storeId) && other.goodsCode.equals(code)) {
                throw new Fail("该条码的商品已添加过");
            }
        }
        Model.Goods goods = new Model.Goods();
        goods.storeId = store.storeId;
        goods.goodsCode = code;
        fill(r, goods);
        goods.goodsId = newId();
        goods.aliGoodsClassify = r.p("aliGoodsClassify");
        goods.createByType = r.session.isStore() ? "store" : "salesman";
        model.goods.add(goods);
        return null;
    }

    private Object modifyGoods(Request r) {
        fill(r, goods(r, r.p("goodsId")));
        return null;
    }

    private Object listGoods(Request r) {
        String storeId = store(r, r.p("storeId")).storeId;
        List<Object> list = new ArrayList<>();
        for (Model.Goods goods : goodsOf(storeId)) {
            if ((contains(goods.goodsName, r.p("keyword")) || contains(goods.goodsCode, r.p("keyword")))
                    && (r.p("status").isEmpty() || r.p("status").equals(goods.status))) {
                list.add(goodsMap(goods));
            }
        }
        return list;
    }

    private Object scanCode(Request r) {
        String storeId = store(r, r.p("storeId")).storeId;
        String code = r.p("goodsCode");
        if (code.isEmpty()) {
            throw new Fail("条码不能为空");
        }
        for (Model.Goods goods : goodsOf(storeId)) {
            if (goods.goodsCode.equals(code)) return goodsMap(goods);
        }
        for (Model.Template template : model.templates) {
            if (template.goodsCode.equals(code)) return catalogueMap(fromTemplate(template), storeId);
        }
        for (Model.Goods goods : model.goods) {
            if (goods.goodsCode.equals(code)) return catalogueMap(goods, storeId);
        }
        return new Reply("未查询到相关商品", null);
    }

    private Object searchCatalogue(Request r) {
        String storeId = store(r, r.p("storeId")).storeId;
        String name = r.p("goodsName");
        Set<String> seen = new HashSet<>();
        List<Map<String, Object>> found = new ArrayList<>();
        List<Model.Goods> candidates = new ArrayList<>();
        for (Model.Template template : model.templates) candidates.add(fromTemplate(template));
        candidates.addAll(model.goods);
        for (Model.Goods goods : candidates) {
            String key = goods.goodsCode.isEmpty() ? goods.goodsName + "|" + goods.specification : goods.goodsCode;
            if (contains(goods.goodsName, name) && seen.add(key)) {
                found.add(catalogueMap(goods, storeId));
            }
        }
        return page(found, r, 10);
    }
}

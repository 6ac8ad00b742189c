// Stand-in for the app's backend, which can't be had here: the in-memory state of StoreServer,
// loaded from seed.json. Fields are public so that tests can read the state directly.
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

public class Model {

    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public List<Store> stores;
    public List<Salesman> salesmen;
    public List<Classify> classifies;
    public List<Goods> goods;
    public List<Template> templates;
    public List<User> users;
    public List<Customer> customers;
    public List<Order> orders;
    public List<Message> messages;
    public List<Notice> notices;
    public List<PaymentCode> paymentCodes;
    public List<CancelReason> cancelReasons;
    public List<FeedbackType> feedbackTypes;
    public List<Feedback> feedbacks = new ArrayList<>();
    public Config config;
    public Version version;

    /** What a store and a salesman share: the password they sign in with. */
    public static class Account {
        public String password;
    }

    public static class Store extends Account {
        public String storeId, bindPhone, telephone, servicePhone, storeName, storeImgUri, province, city, district,
                detailAddr, lat, lon, salesmanId, status, storeManageSwitch, startTime, expireDate, deliveryStartTime,
                deliveryEndTime, minimumDeliveryPrice, noticeText, deviceToken = "";
        public int openedDaysAgo, expireInDays;
    }

    public static class Salesman extends Account {
        public String salesmanId, salesmanName, phone;
    }

    public static class Classify {
        public String classifyGoodsId, storeId, goodsClassifyName;
        public int rank;
    }

    public static class Goods {
        public String goodsId, storeId, classifyGoodsId, goodsName, goodsCode, specification, brand, manufacturer,
                placeOfOrigin, retailPrice, status = "Y", goodsPicUri, goodsPicThumbnailUri, createByType = "store",
                firstFromOfficial = "N", aliGoodsClassify = "";
        public int rank;
    }

    public static class Template {
        public String goodsCode, goodsName, specification, brand, manufacturer, placeOfOrigin, retailPrice, goodsPicUri,
                goodsPicThumbnailUri, aliGoodsClassify;
    }

    public static class User {
        public String userId, nickname, consignee, phone, headPortraitUri, province, city, area, shippingAddress,
                receiveLat, receiveLon;
    }

    /** A user as a customer of one store: remark and blacklist state. */
    public static class Customer {
        public String storeId, userId, userRemark, blacklist, blackListRemark;
    }

    public static class Order {
        public String orderMainId, orderNo, storeId, userId, consignee, phone, province, city, area,
                shippingAddress, receiveLat, receiveLon, orderRemark = "", totalAmount, goodsNum,
                orderStatus, payType, isReceive = "N", createTime, completeOrderTime = "",
                cancelOrderTime = "", cancelRemark = "";
        public int daysAgo, minute;
        public List<Line> lines;
    }

    /** An order line keeps its own copy of the goods as sold. */
    public static class Line {
        public String orderSubId, goodsId, goodsName, goodsPicUri, goodsPicThumbnailUri, specification, amount, num;
    }

    public static class Message {
        public String messageId, storeId, title, content, hasRead, createTime;
        public int daysAgo, minute;
    }

    public static class Notice {
        public String noticeId, title, content, createTime;
        public int daysAgo, minute;
    }

    public static class PaymentCode {
        public String imgId, storeId, imgUri;
    }

    public static class CancelReason {
        public String quickTagOrderCancelReasonId, storeId, quickTag;
    }

    public static class FeedbackType {
        public String classifyFeedbackId, feedbackClassifyName;
    }

    public static class Feedback {
        public String classifyFeedbackId, content;
        public List<String> imgList = new ArrayList<>();
    }

    public static class Config {
        public String aboutUs, privacyAgreement, vipCenter;
    }

    public static class Version {
        public String no, log, uri;
    }

    /** Reads the seed and turns its relative times into dates around now. */
    public static Model load(InputStream in) {
        Model model = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Model.class);
        model.resolve(LocalDateTime.now().withNano(0));
        return model;
    }

    private void resolve(LocalDateTime now) {
        LocalDate today = now.toLocalDate();
        for (Store store : stores) {
            store.startTime = today.minusDays(store.openedDaysAgo).atStartOfDay().format(TIME);
            store.expireDate = today.plusDays(store.expireInDays).atTime(23, 59, 59).format(TIME);
        }
        for (int i = 0; i < classifies.size(); i++) {
            classifies.get(i).rank = i;
        }
        for (int i = 0; i < goods.size(); i++) {
            goods.get(i).rank = i;
        }
        for (Message message : messages) {
            message.createTime = at(now, message.daysAgo, message.minute).format(TIME);
        }
        for (Notice notice : notices) {
            notice.createTime = at(now, notice.daysAgo, notice.minute).format(TIME);
        }
        for (Order order : orders) {
            User user = user(order.userId);
            LocalDateTime created = at(now, order.daysAgo, order.minute);
            order.createTime = created.format(TIME);
            order.orderNo = created.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                    + String.format(Locale.ROOT, "%04d", Integer.parseInt(order.orderMainId));
            LocalDateTime settled = created.plusMinutes(30).isAfter(now) ? now : created.plusMinutes(30);
            if ("2".equals(order.orderStatus)) {
                order.completeOrderTime = settled.format(TIME);
            }
            if ("3".equals(order.orderStatus)) {
                order.cancelOrderTime = settled.format(TIME);
            }
            order.consignee = user.consignee;
            order.phone = user.phone;
            order.province = user.province;
            order.city = user.city;
            order.area = user.area;
            order.shippingAddress = user.shippingAddress;
            order.receiveLat = user.receiveLat;
            order.receiveLon = user.receiveLon;
            int count = 0;
            double total = 0;
            for (int i = 0; i < order.lines.size(); i++) {
                Line line = order.lines.get(i);
                Goods item = goods(line.goodsId);
                line.orderSubId = order.orderMainId + "-" + (i + 1);
                line.goodsName = item.goodsName;
                line.goodsPicUri = item.goodsPicUri;
                line.goodsPicThumbnailUri = item.goodsPicThumbnailUri;
                line.specification = item.specification;
                line.amount = item.retailPrice;
                count += Integer.parseInt(line.num);
                total += Double.parseDouble(line.amount) * Integer.parseInt(line.num);
            }
            order.goodsNum = String.valueOf(count);
            order.totalAmount = String.format(Locale.ROOT, "%.2f", total);
        }
    }

    /** The given minute of the day some days ago, never later than now. */
    private static LocalDateTime at(LocalDateTime now, int daysAgo, int minute) {
        LocalDateTime time = now.toLocalDate().minusDays(daysAgo).atStartOfDay().plusMinutes(minute);
        return time.isAfter(now) ? now : time;
    }

    /** The item whose id (as the getter reads it) equals the given one, or null. */
    private static <T> T find(List<T> items, Function<T, String> id, String value) {
        for (T item : items) {
            if (id.apply(item).equals(value)) return item;
        }
        return null;
    }

    public Store store(String storeId) {
        return find(stores, store -> store.storeId, storeId);
    }

    public Salesman salesman(String salesmanId) {
        return find(salesmen, salesman -> salesman.salesmanId, salesmanId);
    }

    public Classify classify(String classifyGoodsId) {
        return find(classifies, classify -> classify.classifyGoodsId, classifyGoodsId);
    }

    public Goods goods(String goodsId) {
        return find(goods, item -> item.goodsId, goodsId);
    }

    public User user(String userId) {
        return find(users, user -> user.userId, userId);
    }

    public Customer customer(String storeId, String userId) {
        for (Customer customer : customers) {
            if (customer.storeId.equals(storeId) && customer.userId.equals(userId)) return customer;
        }
        return null;
    }

    public Order order(String orderMainId) {
        return find(orders, order -> order.orderMainId, orderMainId);
    }
}

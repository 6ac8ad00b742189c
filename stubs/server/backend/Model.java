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

public class Model {

    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public List<Store> stores = new ArrayList<>();
    public List<Salesman> salesmen = new ArrayList<>();
    public List<Classify> classifies = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Template> templates = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Customer> customers = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<PaymentCode> paymentCodes = new ArrayList<>();
    public List<CancelReason> cancelReasons = new ArrayList<>();
    public List<FeedbackType> feedbackTypes = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    public Config config = new Config();
    public Version version = new Version();

    public static class Store {
        public String storeId, password, bindPhone, contactNumber, telephone, servicePhone, storeName,
                storeImgUri = "", province = "", city = "", district = "", detailAddr = "", lat = "", lon = "",
                salesmanId = "", status = "Y", storeManageSwitch = "Y", startTime, expireDate,
                deliveryStartTime = "08:00", deliveryEndTime = "22:00", minimumDeliveryPrice = "0.00",
                noticeText = "", deviceToken = "";
        public int openedDaysAgo, expireInDays;
    }

    public static class Salesman {
        public String salesmanId, salesmanName, phone, password, deviceToken = "";
    }

    public static class Classify {
        public String classifyGoodsId, storeId, goodsClassifyName;
        public int rank;
    }

    public static class Goods {
        public String goodsId, storeId, classifyGoodsId = "x", goodsName, goodsCode = "", specification = "",
                brand = "", manufacturer = "", placeOfOrigin = "", retailPrice = "0.00", status = "Y",
                goodsPicUri = "", goodsPicThumbnailUri = "", createByType = "store", creatorSalesmanId = "",
                firstFromOfficial = "N", aliGoodsClassify = "";
        public int rank;
    }

    public static class Template {
        public String goodsCode, goodsName, specification = "", brand = "", manufacturer = "", placeOfOrigin = "",
                retailPrice = "0.00", goodsPicUri = "", goodsPicThumbnailUri = "", aliGoodsClassify = "";
    }

    public static class User {
        public String userId, nickname, consignee, phone, headPortraitUri = "", province = "", city = "",
                area = "", shippingAddress = "", receiveLat = "", receiveLon = "";
    }

    /** A user as a customer of one store: remark and blacklist state. */
    public static class Customer {
        public String storeId, userId, userRemark = "", blacklist = "N", blackListRemark = "";
    }

    public static class Order {
        public String orderMainId, orderNo, storeId, userId, consignee, phone, province, city, area,
                shippingAddress, receiveLat, receiveLon, orderRemark = "", totalAmount, goodsNum,
                orderStatus = "1", payType = "", isReceive = "N", createTime, completeOrderTime = "",
                cancelOrderTime = "", cancelRemark = "";
        public int daysAgo, minute;
        public List<Line> lines = new ArrayList<>();
    }

    /** An order line keeps its own copy of the goods as sold. */
    public static class Line {
        public String orderSubId, goodsId, goodsName, goodsPicUri, goodsPicThumbnailUri, specification, amount,
                num = "1";
    }

    public static class Message {
        public String messageId, storeId, title, content, hasRead = "N", createTime;
        public int daysAgo, minute;
    }

    public static class Notice {
        public String noticeId, title, content, createTime;
        public int daysAgo, minute;
    }

    public static class PaymentCode {
        public String imgId, storeId, imgUri, imgThumbnailUri;
    }

    public static class CancelReason {
        public String quickTagOrderCancelReasonId, storeId, quickTag;
    }

    public static class FeedbackType {
        public String classifyFeedbackId, feedbackClassifyName;
    }

    public static class Feedback {
        public String id, storeId, classifyFeedbackId, content, createTime;
        public List<String> imgList = new ArrayList<>();
    }

    public static class Config {
        public String aboutUs = "", privacyAgreement = "", vipCenter = "";
    }

    public static class Version {
        public String type = "1", no = "2021012701", log = "", uri = "";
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
            if (store.startTime == null) {
                store.startTime = today.minusDays(store.openedDaysAgo).atStartOfDay().format(TIME);
            }
            if (store.expireDate == null) {
                store.expireDate = today.plusDays(store.expireInDays).atTime(23, 59, 59).format(TIME);
            }
        }
        for (int i = 0; i < classifies.size(); i++) {
            classifies.get(i).rank = i;
        }
        for (int i = 0; i < goods.size(); i++) {
            goods.get(i).rank = i;
        }
        for (Message message : messages) {
            if (message.createTime == null) {
                message.createTime = at(now, message.daysAgo, message.minute).format(TIME);
            }
        }
        for (Notice notice : notices) {
            if (notice.createTime == null) {
                notice.createTime = at(now, notice.daysAgo, notice.minute).format(TIME);
            }
        }
        for (Order order : orders) {
            User user = user(order.userId);
            LocalDateTime created = at(now, order.daysAgo, order.minute);
            if (order.createTime == null) {
                order.createTime = created.format(TIME);
            }
            if (order.orderNo == null) {
                order.orderNo = created.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                        + String.format(Locale.ROOT, "%04d", Integer.parseInt(order.orderMainId));
            }
            LocalDateTime settled = created.plusMinutes(30).isAfter(now) ? now : created.plusMinutes(30);
            if ("2".equals(order.orderStatus) && order.completeOrderTime.isEmpty()) {
                order.completeOrderTime = settled.format(TIME);
            }
            if ("3".equals(order.orderStatus) && order.cancelOrderTime.isEmpty()) {
                order.cancelOrderTime = settled.format(TIME);
            }
            if (order.consignee == null) order.consignee = user.consignee;
            if (order.phone == null) order.phone = user.phone;
            if (order.province == null) order.province = user.province;
            if (order.city == null) order.city = user.city;
            if (order.area == null) order.area = user.area;
            if (order.shippingAddress == null) order.shippingAddress = user.shippingAddress;
            if (order.receiveLat == null) order.receiveLat = user.receiveLat;
            if (order.receiveLon == null) order.receiveLon = user.receiveLon;
            int count = 0;
            double total = 0;
            for (int i = 0; i < order.lines.size(); i++) {
                Line line = order.lines.get(i);
                Goods item = goods(line.goodsId);
                if (line.orderSubId == null) line.orderSubId = order.orderMainId + "-" + (i + 1);
                if (line.goodsName == null) line.goodsName = item.goodsName;
                if (line.goodsPicUri == null) line.goodsPicUri = item.goodsPicUri;
                if (line.goodsPicThumbnailUri == null) line.goodsPicThumbnailUri = item.goodsPicThumbnailUri;
                if (line.specification == null) line.specification = item.specification;
                if (line.amount == null) line.amount = item.retailPrice;
                count += Integer.parseInt(line.num);
                total += Double.parseDouble(line.amount) * Integer.parseInt(line.num);
            }
            if (order.goodsNum == null) order.goodsNum = String.valueOf(count);
            if (order.totalAmount == null) order.totalAmount = String.format(Locale.ROOT, "%.2f", total);
        }
    }

    /** The given minute of the day some days ago, never later than now. */
    private static LocalDateTime at(LocalDateTime now, int daysAgo, int minute) {
        LocalDateTime time = now.toLocalDate().minusDays(daysAgo).atStartOfDay().plusMinutes(minute);
        return time.isAfter(now) ? now : time;
    }

    public Store store(String storeId) {
        for (Store store : stores) {
            if (store.storeId.equals(storeId)) return store;
        }
        return null;
    }

    public Salesman salesman(String salesmanId) {
        for (Salesman salesman : salesmen) {
            if (salesman.salesmanId.equals(salesmanId)) return salesman;
        }
        return null;
    }

    public Classify classify(String classifyGoodsId) {
        for (Classify classify : classifies) {
            if (classify.classifyGoodsId.equals(classifyGoodsId)) return classify;
        }
        return null;
    }

    public Goods goods(String goodsId) {
        for (Goods item : goods) {
            if (item.goodsId.equals(goodsId)) return item;
        }
        return null;
    }

    public User user(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) return user;
        }
        return null;
    }

    public Customer customer(String storeId, String userId) {
        for (Customer customer : customers) {
            if (customer.storeId.equals(storeId) && customer.userId.equals(userId)) return customer;
        }
        return null;
    }

    public Order order(String orderMainId) {
        for (Order order : orders) {
            if (order.orderMainId.equals(orderMainId)) return order;
        }
        return null;
    }
}

/*
 * The backend stand-in's orders: each user's orders (placed by the dispatcher's side through
 * place(), as the IM chat does on the real service), listed by state and paged, shown in detail,
 * evaluated and rewarded. States: 0 waiting, 1 delivering, 2 done, 3 cancelled.
 */
package server;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class OrderRoutes {
    static final String[] STATE_NAMES = {"待接单", "配送中", "已完成", "已取消"};
    static final int PAGE = 10;

    private final List<Order> orders = new ArrayList<>();
    private int nextOrderId = 1;

    /** An extra payment (payState 1) or a refund (payState 2) on an order, as OrderPay reads it. */
    public static final class Pay {
        public final int payState;
        public final double money;
        public final String remark;
        public final String gmtCreate = Backend.now();

        Pay(int payState, double money, String remark) {
            this.payState = payState;
            this.money = money;
            this.remark = remark;
        }
    }

    /** One order; the fields a test may set before the app reads it. */
    public static final class Order {
        public final int orderId;
        public final int userId;
        public final String orderNo;
        public final String gmtCreate = Backend.now();
        public int state;
        public String serviceTitle;
        public double blance;
        public double serviceBlance;
        public String orderContent = "";
        public String address = "";
        public String name = "";
        public String phone = "";
        public String adminName = "调度员";
        public String wycloudId = "admin1";
        public int employeeId = 1;
        public String employeePic = "";
        public String waitTime = "";
        public String paotuiTime = "";
        public String remark = "";
        public final List<String> pictures = new ArrayList<>();
        public final List<Pay> pays = new ArrayList<>();
        public int evaluationStatus;
        public int starNumber;
        public String evaluation = "";
        public int rewardStatus;

        Order(int orderId, int userId) {
            this.orderId = orderId;
            this.userId = userId;
            this.orderNo = String.format(Locale.US, "PT%08d", orderId);
        }

        /** Records an extra payment (payState 1) or a refund (payState 2). */
        public Order pay(int payState, double money, String remark) {
            pays.add(new Pay(payState, money, remark));
            return this;
        }

        /** The list row, as DataOrder reads it. */
        Map<String, Object> toRow() {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderId", orderId);
            row.put("orderNo", orderNo);
            row.put("orderState", state);
            row.put("orderStateName", STATE_NAMES[state]);
            row.put("serviceTitle", serviceTitle);
            row.put("orderContent", orderContent);
            row.put("blance", blance);
            row.put("gmtCreate", gmtCreate);
            row.put("employeePic", employeePic);
            row.put("evaluationStatus", evaluationStatus);
            row.put("rewardStatus", rewardStatus);
            row.put("userId", userId);
            return row;
        }

        /** The detail, as DataInfo reads it; each picture is followed by a comma. */
        Map<String, Object> toDetail() {
            Map<String, Object> data = toRow();
            StringBuilder pics = new StringBuilder();
            for (String picture : pictures) {
                pics.append(picture).append(',');
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < pays.size(); i++) {
                Pay pay = pays.get(i);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("gmtCreate", pay.gmtCreate);
                item.put("orderNo", orderNo);
                item.put("payNo", orderNo + "-" + (i + 1));
                item.put("payState", pay.payState);
                item.put("payType", 1);
                item.put("remark", pay.remark);
                item.put("userId", userId);
                item.put("zhuijiaId", i + 1);
                item.put("zhuijiaMoney", pay.money);
                list.add(item);
            }
            data.put("address", address);
            data.put("adminName", adminName);
            data.put("adminId", 1);
            data.put("employeeId", employeeId);
            data.put("list", list);
            data.put("name", name);
            data.put("paotuiPic", pics.toString());
            data.put("paotuiTime", paotuiTime);
            data.put("phone", phone);
            data.put("picList", new ArrayList<>(pictures));
            data.put("remark", remark);
            data.put("serviceBlance", serviceBlance);
            data.put("serviceId", 1);
            data.put("waitTime", waitTime);
            data.put("wycloudId", wycloudId);
            return data;
        }
    }

    OrderRoutes(Backend backend) {
        backend.route("api/mine/myOrderList", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            List<Order> mine = new ArrayList<>();
            for (Order order : snapshot()) {
                if (order.userId == user.userId && (r.get("type").isEmpty() || r.get("type").equals("" + order.state))) {
                    mine.add(0, order);
                }
            }
            int page = Math.max(1, Integer.parseInt(r.get("pageNumber")));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Order order : Backend.page(mine, page, PAGE)) {
                rows.add(order.toRow());
            }
            return Backend.Reply.ok(rows).total(mine.size());
        });
        backend.route("api/mine/orderDetail", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            Order order = find(user, r.get("orderId"));
            return order == null ? Backend.Reply.fail("订单不存在") : Backend.Reply.ok(order.toDetail());
        });
        backend.route("api/second/saveEmployeeEvaluation", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            Order order = find(user, r.get("orderId"));
            if (order == null || order.state != 2) return Backend.Reply.fail("订单未完成");
            if (order.evaluationStatus != 0) return Backend.Reply.fail("已评价过了");
            int stars = Integer.parseInt(r.get("starNumber"));
            if (stars < 1 || stars > 5) return Backend.Reply.fail("请先打分");
            if (r.get("content").trim().isEmpty()) return Backend.Reply.fail("输入内容为空");
            synchronized (this) {
                order.starNumber = stars;
                order.evaluation = r.get("content");
                order.evaluationStatus = 1;
            }
            return Backend.Reply.ok("");
        });
        backend.route("api/second/saveEmployeeReward", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            Order order = find(user, r.get("orderId"));
            if (order == null || order.state != 2) return Backend.Reply.fail("订单未完成");
            double amount;
            try {
                amount = Double.parseDouble(r.get("rewardAmount"));
            } catch (NumberFormatException e) {
                return Backend.Reply.fail("请输入正确金额");
            }
            if (!(amount > 0)) return Backend.Reply.fail("请输入正确金额");
            synchronized (backend.users) {
                if (amount > user.blance) return Backend.Reply.fail("余额不足");
                user.blance -= amount;
                user.records.add(new Users.Record("xiaofei", amount, "打赏", "订单" + order.orderNo + "打赏", 1));
                order.rewardStatus = 1;
            }
            return Backend.Reply.ok("");
        });
    }

    /** Places an order for the user, as the dispatcher does from the chat. */
    public synchronized Order place(Users.User user, int state, String serviceTitle, double blance, double serviceBlance) {
        Order order = new Order(nextOrderId++, user.userId);
        order.state = state;
        order.serviceTitle = serviceTitle;
        order.blance = blance;
        order.serviceBlance = serviceBlance;
        order.orderContent = "<p>" + serviceTitle + "</p>";
        order.name = user.userName;
        order.phone = user.userPhone;
        orders.add(order);
        return order;
    }

    private synchronized List<Order> snapshot() {
        return new ArrayList<>(orders);
    }

    /** The user's order with that id, or null. */
    private Order find(Users.User user, String orderId) {
        for (Order order : snapshot()) {
            if (("" + order.orderId).equals(orderId) && order.userId == user.userId) {
                return order;
            }
        }
        return null;
    }
}

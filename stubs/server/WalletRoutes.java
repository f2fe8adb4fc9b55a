/*
 * The backend stand-in's wallet routes: balances and records, recharge, paying by balance or by an
 * outside payment service (Alipay, WeChat Pay), the Alipay authorization and withdrawals, and an
 * order's payment detail. An order paid through an outside service is kept unpaid: the service
 * itself can't be had here, so no payment ever confirms it and nothing is credited.
 */
package server;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class WalletRoutes {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_MERCHANT = "errands-merchant";
    private static final String ALI_APP_ID = "errands-alipay-app";

    /** Signs the payment requests this server hands to the app (known to this server only). */
    private final String key = UUID.randomUUID().toString();
    private final Map<String, Order> orders = new HashMap<>();
    private int nextOrder = 1;

    /** A payment or recharge: paid at once from a wallet, or left unpaid for an outside service. */
    private static final class Order {
        final String orderNo;
        final String time;
        final double amount;
        final boolean paid;

        Order(String orderNo, double amount, boolean paid) {
            this.orderNo = orderNo;
            this.time = Backend.now();
            this.amount = amount;
            this.paid = paid;
        }
    }

    private WalletRoutes() {
    }

    private synchronized Order newOrder(double amount, boolean paid) {
        Order order = new Order(String.format("E%d%04d", System.currentTimeMillis(), nextOrder++), amount, paid);
        orders.put(order.orderNo, order);
        return order;
    }

    private synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    /** The amount in yuan (to the cent), or -1 when the text is not a positive amount. */
    private static double amount(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            return value > 0 && value < 1e9 ? Math.round(value * 100) / 100.0 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The request's fields as "k=v&…" in key order, with the signature over them and this server's key. */
    private String sign(Map<String, String> fields) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((text + "key=" + key).getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }

    /** Alipay's request text: the fields as "k=v&…" (values URL-encoded) and their signature. */
    private String signedText(Map<String, String> fields) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8")).append('&');
        }
        return text + "sign=" + sign(fields);
    }

    /**
     * An unpaid order for an outside payment service and the reply the app hands to its SDK: WeChat
     * Pay's request fields, or Alipay's signed order text.
     */
    private Backend.Reply outside(boolean wechat, double amount, String subject) throws Exception {
        Order order = newOrder(amount, false);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("blance", amount);
        data.put("orderNo", order.orderNo);
        data.put("payType", wechat ? "微信支付" : "支付宝支付");
        data.put("time", order.time);
        Map<String, String> fields = new LinkedHashMap<>();
        if (wechat) {
            fields.put("appid", WX_APP_ID);
            fields.put("partnerid", WX_MERCHANT);
            // WeChat Pay issues a prepayid from its own order call; this stub makes one up from
            // the order number, so WeChat's SDK has no such payment to open.
            fields.put("prepayid", "wx" + order.orderNo);
            fields.put("package", "Sign=WXPay");
            fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            fields.put("timestamp", "" + System.currentTimeMillis() / 1000);
            fields.put("sign", sign(fields));
            data.put("sign", fields);
        } else {
            fields.put("app_id", ALI_APP_ID);
            fields.put("out_trade_no", order.orderNo);
            fields.put("total_amount", String.format(java.util.Locale.US, "%.2f", amount));
            fields.put("subject", subject);
            data.put("sign", signedText(fields));
        }
        return Backend.Reply.ok(data);
    }

    private static List<Users.Record> records(Users.User user, String kind, String wallet) {
        List<Users.Record> list = new ArrayList<>();
        for (Users.Record record : user.records) {
            if (record.kind.equals(kind) && record.wallet.equals(wallet)) {
                list.add(0, record);
            }
        }
        return list;
    }

    static void register(Backend backend) {
        WalletRoutes wallet = new WalletRoutes();
        Users users = backend.users;
        backend.route("api/mine/mineMoney", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            String type = r.get("type").equals("2") ? "2" : "1";
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (users) {
                data.put("blance", user.blance);
                data.put("serviceBlance", user.serviceBlance);
                data.put("xiaofeiList", records(user, "xiaofei", type));
                data.put("tuikuanList", records(user, "tuikuan", type));
                data.put("chongzhiList", records(user, "chongzhi", type));
                data.put("tixianList", records(user, "tixian", type));
            }
            return Backend.Reply.ok(data);
        });
        backend.route("api/mine/androidChongzhi", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            double amount = amount(r.get("amount"));
            if (amount <= 0) return Backend.Reply.fail("请输入正确的充值金额");
            if (!r.get("payType").equals("1") && !r.get("payType").equals("2")) return Backend.Reply.fail("请选择支付方式");
            return wallet.outside(r.get("payType").equals("1"), amount, r.get("type").equals("2") ? "服务钱包充值" : "余额钱包充值");
        });
        backend.route("api/mine/blancePay", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            double amount = amount(r.get("blances"));
            if (amount <= 0) return Backend.Reply.fail("请输入正确的付款金额");
            String type = r.get("type");
            if (type.equals("2") || type.equals("3")) return wallet.outside(type.equals("3"), amount, r.get("remark"));
            if (!type.equals("1") && !type.equals("4")) return Backend.Reply.fail("请选择支付方式");
            if (user.transactionPwd.isEmpty()) return Backend.Reply.fail("请先设置交易密码");
            if (!user.transactionPwd.equals(r.get("jioayiPwd"))) return Backend.Reply.fail("交易密码错误");
            boolean service = type.equals("4");
            String payType = service ? "服务费支付" : "余额支付";
            synchronized (users) {
                if (amount > (service ? user.serviceBlance : user.blance)) return Backend.Reply.fail("余额不足");
                if (service) {
                    user.serviceBlance = cents(user.serviceBlance - amount);
                } else {
                    user.blance = cents(user.blance - amount);
                }
                user.records.add(new Users.Record("xiaofei", service ? "2" : "1", amount, payType, r.get("remark"), 1));
            }
            Order order = wallet.newOrder(amount, true);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("blance", amount);
            data.put("orderNo", order.orderNo);
            data.put("payType", payType);
            data.put("time", order.time);
            return Backend.Reply.ok(data);
        });
        backend.route("api/mine/getHonbgbaoDetail", r -> {
            Order order = wallet.order(r.get("orderNo"));
            if (order == null || !order.paid) return Backend.Reply.fail("订单不存在");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("time", order.time);
            data.put("blance", order.amount);
            return Backend.Reply.ok(data);
        });
        backend.route("api/register/getAliResult", r -> {
            Users.User user = users.find(u -> ("" + u.userId).equals(r.get("userId")));
            if (user == null) return Backend.Reply.fail("用户不存在");
            return user.renzheng ? Backend.Reply.ok("") : Backend.Reply.fail("认证未通过");
        });
        backend.route("api/second/ifAliAuthorize", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            return Backend.Reply.ok(r.get("type").equals("1") ? !user.userOpenId.isEmpty() : !user.alipayUserId.isEmpty());
        });
        backend.route("api/second/getAuthInfo", r -> {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("app_id", ALI_APP_ID);
            fields.put("target_id", UUID.randomUUID().toString().replace("-", ""));
            fields.put("auth_type", "AUTHACCOUNT");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("authInfo", wallet.signedText(fields));
            return Backend.Reply.ok(data);
        });
        backend.route("api/second/alipayAuthorize", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            if (!r.get("type").equals("2") || r.get("code").isEmpty()) return Backend.Reply.fail("授权失败");
            // Alipay's exchange of the code for the account can't be had: the code stands for it
            user.alipayUserId = r.get("code");
            return Backend.Reply.ok("");
        });
        backend.route("api/second/saveUserWithdrawal", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            boolean wechat = r.get("withdrawalType").equals("1");
            if (wechat ? user.userOpenId.isEmpty() : user.alipayUserId.isEmpty()) return Backend.Reply.fail("请先授权");
            double amount = amount(r.get("withdrawalAmount"));
            if (amount <= 0) return Backend.Reply.fail("请输入正确的提现金额");
            synchronized (users) {
                if (amount > user.blance) return Backend.Reply.fail("余额不足");
                user.blance = cents(user.blance - amount);
                user.records.add(new Users.Record("tixian", "1", amount, wechat ? "提现到微信" : "提现到支付宝", "提现申请", 0));
            }
            return Backend.Reply.ok("");
        });
    }
}

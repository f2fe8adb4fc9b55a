/*
 * The backend stand-in's accounts and the codes it issues: picture codes (captcha) by key, SMS
 * codes by phone, users by phone and by access token.
 */
package server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Users {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Integer> captchaSends = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private int nextUserId = 1;
    private String lastCaptchaKey;

    public static final class User {
        public int userId;
        public String userPhone;
        public String userPwd;
        public String userName;
        public String userImg = "";
        public String userOpenId = "";
        public String userBirthDate = "";
        public String accessToken = "";
        public String wycloudId;
        public String wycloudToken;
        public String transactionPwd = "";
        public String realName = "";
        public String identityNo = "";
        public String lhCode;
        public String weixinNickName = "";
        public String gmtCreate;
        public int star = 1;
        public double blance;
        public double buyBlance;
        public double serviceBlance;
        /** Verified identity (the app reads it as isRenzheng); set by the verification service. */
        public boolean renzheng;
        /** The Alipay account withdrawals go to, once the user has authorized it ("" = none). */
        public String alipayUserId = "";
        public String starImgUrl = "";
        /** The wallet's records: spending, refunds, recharges and withdrawals. */
        public final java.util.List<Record> records = new java.util.ArrayList<>();
        /** The delivery addresses the user saved. */
        public final java.util.List<AddressRoutes.Address> addresses = new java.util.ArrayList<>();

        /** The user record as the app's DataX bean reads it. */
        public Map<String, Object> toData() {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("lhCode", lhCode);
            data.put("accessToken", accessToken);
            data.put("blance", blance);
            data.put("buyBlance", buyBlance);
            data.put("gmtCreate", gmtCreate);
            data.put("idCardd", "");
            data.put("idCardu", "");
            data.put("identityNo", identityNo);
            data.put("realName", realName);
            data.put("star", star);
            data.put("starImageUrl", "");
            data.put("transactionPwd", transactionPwd);
            data.put("updateFlag", 0);
            data.put("userId", userId);
            data.put("userImg", userImg);
            data.put("userName", userName);
            data.put("userOpenId", userOpenId);
            data.put("userPhone", userPhone);
            data.put("userPwd", userPwd);
            data.put("wycloudId", wycloudId);
            data.put("wycloudToken", wycloudToken);
            data.put("weixinNickName", weixinNickName);
            return data;
        }
    }

    /** One wallet record, in the fields the app's Chongzhi bean reads. */
    public static final class Record {
        public final String kind;
        /** "1" the balance wallet, "2" the service-fee wallet. */
        public final String wallet;
        public final String money;
        public final String payway;
        public final String time;
        public final String remark;
        public final int status;

        /** kind: "xiaofei" (spending), "tuikuan" (refund), "chongzhi" (recharge), "tixian" (withdrawal). */
        public Record(String kind, double money, String payway, String remark, int status) {
            this(kind, "1", money, payway, remark, status);
        }

        public Record(String kind, String wallet, double money, String payway, String remark, int status) {
            this.kind = kind;
            this.wallet = wallet;
            this.money = String.format(java.util.Locale.US, "%.2f", money);
            this.payway = payway;
            this.time = Backend.now();
            this.remark = remark;
            this.status = status;
        }
    }

    private String digits(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /** Issues a picture code and returns its key. */
    public synchronized String newCaptcha() {
        String key = UUID.randomUUID().toString().replace("-", "");
        captchas.put(key, digits(4));
        lastCaptchaKey = key;
        return key;
    }

    public synchronized String captcha(String key) {
        return captchas.get(key);
    }

    /** The code of the picture issued last (what a person reads off the picture). */
    public synchronized String lastCaptcha() {
        return lastCaptchaKey == null ? null : captchas.get(lastCaptchaKey);
    }

    /**
     * A picture code serves two SMS (a screen may send one to the old and one to the new phone);
     * a wrong answer uses it up.
     */
    public synchronized boolean useCaptcha(String key, String answer) {
        String code = captchas.get(key);
        boolean right = code != null && code.equalsIgnoreCase(answer.trim());
        if (!right || captchaSends.merge(key, 1, Integer::sum) == 2) {
            captchas.remove(key);
            captchaSends.remove(key);
        }
        return right;
    }

    /** Sends (keeps, and prints as an SMS gateway would log it) a new code for the phone. */
    public synchronized String sendSms(String phone) {
        String code = digits(6);
        smsCodes.put(phone, code);
        System.out.println("[sms] " + phone + " " + code);
        return code;
    }

    public synchronized String lastSms(String phone) {
        return smsCodes.get(phone);
    }

    /** Whether the code is the one last sent to the phone (it stays good). */
    public synchronized boolean smsMatches(String phone, String code) {
        String sent = smsCodes.get(phone);
        return sent != null && sent.equals(code.trim());
    }

    /** An SMS code is used up once it matches. */
    public synchronized boolean useSms(String phone, String code) {
        return smsMatches(phone, code) && smsCodes.remove(phone) != null;
    }

    public synchronized User byPhone(String phone) {
        return byPhone.get(phone);
    }

    public synchronized User byToken(String token) {
        return byToken.get(token);
    }

    public synchronized User byOpenId(String openId) {
        for (User user : byPhone.values()) {
            if (!openId.isEmpty() && openId.equals(user.userOpenId)) {
                return user;
            }
        }
        return null;
    }

    /** The first user that passes the test, or null. */
    public synchronized User find(java.util.function.Predicate<User> test) {
        for (User user : byPhone.values()) {
            if (test.test(user)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User register(String phone, String pwd, String openId, String birth) {
        User user = new User();
        user.userId = nextUserId++;
        user.userPhone = phone;
        user.userPwd = pwd;
        user.userOpenId = openId;
        user.userBirthDate = birth;
        user.userName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        user.wycloudId = "u" + user.userId;
        user.wycloudToken = UUID.randomUUID().toString();
        user.lhCode = String.format("%06d", 100000 + user.userId);
        user.gmtCreate = Backend.now();
        byPhone.put(phone, user);
        return user;
    }

    /** Gives the user a new access token; the previous one stops working. */
    public synchronized User signIn(User user) {
        byToken.remove(user.accessToken);
        user.accessToken = UUID.randomUUID().toString().replace("-", "");
        byToken.put(user.accessToken, user);
        return user;
    }

    public synchronized void signOut(User user) {
        byToken.remove(user.accessToken);
        user.accessToken = "";
    }

    public synchronized void remove(User user) {
        signOut(user);
        byPhone.remove(user.userPhone);
    }

    public synchronized void changePhone(User user, String phone) {
        byPhone.remove(user.userPhone);
        user.userPhone = phone;
        byPhone.put(phone, user);
    }
}

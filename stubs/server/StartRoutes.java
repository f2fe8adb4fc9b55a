/*
 * The backend stand-in's routes for the app's start: the dictionary texts and splash picture,
 * picture and SMS codes, registration, login and the forgotten login password.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

final class StartRoutes {
    private StartRoutes() {
    }

    static void register(Backend backend) {
        Users users = backend.users;
        backend.route("api/register/getdictionary", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            switch (r.get("id")) {
                case "1":
                    data.put("zhucexieyi", "<h3>注册协议</h3><p>注册即表示您同意按平台规则使用跑腿服务，并对账号下的行为负责。</p>");
                    break;
                case "3":
                    data.put("guanggaoPic", backend.baseUrl() + "static/splash.png");
                    data.put("url", "");
                    break;
                case "4":
                    data.put("sjguize", "<h3>升级规则</h3><p>完成订单累计积分，积分达到门槛后自动升级星级。</p>");
                    break;
                case "5":
                    data.put("userxieyi", "<h3>用户协议</h3><p>您在使用跑腿服务时应提供真实的联系方式与收货地址。</p>");
                    break;
                default:
                    return Backend.Reply.fail("没有这个条目");
            }
            return Backend.Reply.ok(data);
        });
        backend.route("static/", r -> Backend.Reply.file(Pictures.plain(720, 1280, 0x2E7D32), "image/png"));
        backend.route("api/register/getCode", r -> {
            String key = users.newCaptcha();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("key", key);
            data.put("yzm", backend.baseUrl() + "captcha/" + key + ".png");
            return Backend.Reply.ok(data);
        });
        backend.route("captcha/", r -> {
            String key = r.path.substring("captcha/".length()).replace(".png", "");
            String code = users.captcha(key);
            return code == null ? Backend.Reply.fail("图片验证码已失效") : Backend.Reply.file(Pictures.code(code), "image/png");
        });
        backend.route("api/register/sendSms", r -> {
            String phone = r.get("userPhone");
            if (!phone.matches("1\\d{10}")) {
                return Backend.Reply.fail("请输入正确手机号");
            }
            if (!users.useCaptcha(r.get("key"), r.get("yzm"))) {
                return Backend.Reply.fail("图片验证码错误");
            }
            users.sendSms(phone);
            return Backend.Reply.ok("");
        });
        backend.route("api/register/register", r -> {
            String phone = r.get("userPhone");
            if (users.byPhone(phone) != null) {
                return Backend.Reply.fail("该手机号已注册");
            }
            if (r.get("userPwd").isEmpty()) {
                return Backend.Reply.fail("请输入密码");
            }
            if (!users.useSms(phone, r.get("code"))) {
                return Backend.Reply.fail("验证码错误");
            }
            Users.User user = users.register(phone, r.get("userPwd"), r.get("userOpenId"), r.get("userBirthDate"));
            return Backend.Reply.ok(users.signIn(user).toData());
        });
        backend.route("api/register/login", r -> {
            Users.User user = users.byPhone(r.get("userPhone"));
            if (user == null || !user.userPwd.equals(r.get("userPwd"))) {
                return Backend.Reply.fail("账号或密码错误");
            }
            return Backend.Reply.ok(users.signIn(user).toData());
        });
        backend.route("api/register/forgetPwd", r -> {
            Users.User user = users.byPhone(r.get("userPhone"));
            if (user == null) {
                return Backend.Reply.fail("该手机号未注册");
            }
            if (r.get("userPwd").isEmpty()) {
                return Backend.Reply.fail("请输入新密码");
            }
            if (!users.useSms(user.userPhone, r.get("code"))) {
                return Backend.Reply.fail("验证码错误");
            }
            user.userPwd = r.get("userPwd");
            return Backend.Reply.ok("");
        });
    }
}

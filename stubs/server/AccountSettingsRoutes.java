/*
 * The backend stand-in's routes for the settings screens: login and trade passwords, the bound
 * phone, and the WeChat account. WeChat's own auth server can't be had, so an auth code stands for
 * the WeChat identity: the same code always gives the same openId (and nickname).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

public final class AccountSettingsRoutes {
    private AccountSettingsRoutes() {
    }

    /** The WeChat openId a code stands for. */
    public static String openId(String code) throws Exception {
        // The id is "o" followed by the first twelve hash bytes as two hex digits each, 25
        // characters in all, and it depends only on the code.
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(code.getBytes(StandardCharsets.UTF_8));
        StringBuilder id = new StringBuilder("o");
        for (int i = 0; i < 12; i++) {
            id.append(String.format("%02x", hash[i]));
        }
        return id.toString();
    }

    private static void bindWx(Users.User user, String openId) {
        user.userOpenId = openId;
        // The nickname ends with the id's last four hex digits.
        user.weixinNickName = "微信用户" + openId.substring(openId.length() - 4);
    }

    static void register(Backend backend) {
        Users users = backend.users;
        backend.route("api/mine/changePwd", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            if (!user.userPwd.equals(r.get("oldPwd"))) return Backend.Reply.fail("旧密码错误");
            if (r.get("newPwd").isEmpty()) return Backend.Reply.fail("请输入新密码");
            user.userPwd = r.get("newPwd");
            return Backend.Reply.ok("");
        });
        backend.route("api/mine/setjyPwd", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            if (!user.transactionPwd.isEmpty()) return Backend.Reply.fail("交易密码已设置");
            if (r.get("newPwd").isEmpty()) return Backend.Reply.fail("请输入新密码");
            user.transactionPwd = r.get("newPwd");
            return Backend.Reply.ok("");
        });
        backend.route("api/mine/changejyPwd", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            if (user.transactionPwd.isEmpty()) return Backend.Reply.fail("未设置交易密码");
            if (!user.transactionPwd.equals(r.get("oldPwd"))) return Backend.Reply.fail("旧密码错误");
            if (r.get("newPwd").isEmpty()) return Backend.Reply.fail("请输入新密码");
            user.transactionPwd = r.get("newPwd");
            return Backend.Reply.ok("");
        });
        backend.route("api/mine/forgetjyPwd", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            if (!user.userPhone.equals(r.get("userPhone"))) return Backend.Reply.fail("手机号与账号不符");
            if (r.get("newPwd").isEmpty()) return Backend.Reply.fail("请输入新密码");
            if (!users.useSms(user.userPhone, r.get("code"))) return Backend.Reply.fail("验证码错误");
            user.transactionPwd = r.get("newPwd");
            return Backend.Reply.ok("");
        });
        backend.route("api/mine/changePhone", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            String phone = r.get("newuserPhone");
            if (!user.userPhone.equals(r.get("olduserPhone"))) return Backend.Reply.fail("旧手机号与账号不符");
            if (!phone.matches("1\\d{10}")) return Backend.Reply.fail("请输入正确手机号");
            if (users.byPhone(phone) != null) return Backend.Reply.fail("该手机号已注册");
            // Both codes are checked before useSms is called for either, so a failure on the
            // second check makes no useSms call at all.
            if (!users.smsMatches(user.userPhone, r.get("oldcode"))) return Backend.Reply.fail("旧手机验证码错误");
            if (!users.smsMatches(phone, r.get("newcode"))) return Backend.Reply.fail("新手机验证码错误");
            users.useSms(user.userPhone, r.get("oldcode"));
            users.useSms(phone, r.get("newcode"));
            users.changePhone(user, phone);
            return Backend.Reply.ok("");
        });
        backend.route("api/register/getUserInfoByWx", r -> {
            String openId = openId(r.get("code"));
            Users.User user = users.byOpenId(openId);
            if (user == null) {
                // An openId with no account fails with code 10300 and returns the openId in the
                // data.
                return Backend.Reply.fail(10300, "请绑定手机号", Collections.singletonMap("userOpenId", openId));
            }
            bindWx(user, openId);
            return Backend.Reply.ok(users.signIn(user).toData());
        });
        backend.route("api/mine/ifauthorize", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            return user == null ? AccountRoutes.signedOut() : Backend.Reply.ok(!user.userOpenId.isEmpty());
        });
        backend.route("api/mine/authorize", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            String openId = openId(r.get("code"));
            Users.User owner = users.byOpenId(openId);
            if (owner != null && owner != user) return Backend.Reply.fail("该微信已绑定其他账号");
            bindWx(user, openId);
            return Backend.Reply.ok("");
        });
    }
}

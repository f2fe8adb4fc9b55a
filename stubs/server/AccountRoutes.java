/*
 * The backend stand-in's routes for the signed-in user's own account that several screens share:
 * profile changes, profile info, balance, the payment checks, signing out and deregistering.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountRoutes {
    private AccountRoutes() {
    }

    /** The user of the request's accessToken, or null. */
    static Users.User user(Backend backend, Backend.Request r) {
        return backend.users.byToken(r.get("accessToken"));
    }

    static Backend.Reply signedOut() {
        return Backend.Reply.fail("登录已失效,请重新登录");
    }

    static void register(Backend backend) {
        backend.route("api/mine/changeUser", r -> {
            Users.User user = user(backend, r);
            if (user == null) return signedOut();
            if (r.params.containsKey("userName")) {
                if (r.get("userName").trim().isEmpty()) return Backend.Reply.fail("请输入昵称");
                user.userName = r.get("userName");
            }
            if (r.params.containsKey("userImg")) user.userImg = r.get("userImg");
            return Backend.Reply.ok("");
        });
        backend.route("api/mine/myInfo", r -> {
            Users.User user = user(backend, r);
            if (user == null) return signedOut();
            Map<String, Object> data = user.toData();
            data.put("starImgUrl", user.starImgUrl);
            return Backend.Reply.ok(data);
        });
        backend.route("api/mine/getNowUserInfo", r -> {
            Users.User user = user(backend, r);
            return user == null ? signedOut() : Backend.Reply.ok(user.blance);
        });
        backend.route("api/mine/checkingAli", r -> {
            Users.User user = user(backend, r);
            if (user == null) return signedOut();
            Map<String, Object> data = new LinkedHashMap<>();
            // isPwd is true once any trade password is set, since an empty transactionPwd stands
            // for none.
            data.put("isPwd", !user.transactionPwd.isEmpty());
            data.put("isRenzheng", user.renzheng);
            return Backend.Reply.ok(data);
        });
        backend.route("api/mine/quit", r -> {
            Users.User user = user(backend, r);
            if (user == null) return signedOut();
            backend.users.signOut(user);
            return Backend.Reply.ok("");
        });
        // Unlike api/mine/quit, which only signs the user out, this route removes the user from
        // the store.
        backend.route("api/second/logout", r -> {
            Users.User user = user(backend, r);
            if (user == null) return signedOut();
            backend.users.remove(user);
            return Backend.Reply.ok("");
        });
    }
}

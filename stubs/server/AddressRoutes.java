/*
 * The backend stand-in's address routes: each user's delivery addresses (list, add or update,
 * delete) and the cities the service runs in.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class AddressRoutes {
    /** The cities the service runs in. */
    static final List<String> OPEN_CITIES = Arrays.asList("北京市", "上海市", "徐州市", "杭州市", "广州市", "深圳市");
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /** One saved address, in the fields the app's DataAddress bean reads. */
    public static final class Address {
        /**
         * Ids come from one counter shared by all users, starting at 1, so no two addresses share
         * an id.
         */
        public final int addressId = nextId.getAndIncrement();
        public final int userId;
        public final String gmtCreate = Backend.now();
        public final int isdefault = 0;
        public final String lat = "";
        public final String lon = "";
        public String name;
        public String phone;
        public String addressArea;
        public String addressDetail;

        public Address(int userId, String name, String phone, String addressArea, String addressDetail) {
            this.userId = userId;
            this.name = name;
            this.phone = phone;
            this.addressArea = addressArea;
            this.addressDetail = addressDetail;
        }
    }

    private AddressRoutes() {
    }

    /** The user's address with this id, or null (also for another user's id). */
    private static Address find(Users.User user, String addressId) {
        for (Address address : user.addresses) {
            // The id arrives as text and is compared with the number's string form, so "07"
            // matches no address.
            if (String.valueOf(address.addressId).equals(addressId)) {
                return address;
            }
        }
        return null;
    }

    /** The first field left empty or malformed, as the message the app shows, or null. */
    private static String check(Backend.Request r) {
        if (r.get("name").trim().isEmpty()) return "请输入收货人姓名";
        if (r.get("phone").trim().isEmpty()) return "请输入收货人电话";
        // After trimming, the phone must be 11 digits starting with 1.
        if (!r.get("phone").trim().matches("1\\d{10}")) return "请输入正确的手机号";
        if (r.get("addressArea").trim().isEmpty()) return "请选择省市区";
        if (r.get("addressDetail").trim().isEmpty()) return "请输入详细地址";
        return null;
    }

    static void register(Backend backend) {
        backend.route("api/mine/mineAddress", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            synchronized (user.addresses) {
                return Backend.Reply.ok(new ArrayList<>(user.addresses));
            }
        });
        backend.route("api/mine/saveAddress", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            String wrong = check(r);
            if (wrong != null) return Backend.Reply.fail(wrong);
            synchronized (user.addresses) {
                // An empty addressId adds a new address; any other value must be one of this
                // user's own ids.
                if (r.get("addressId").isEmpty()) {
                    user.addresses.add(new Address(user.userId, r.get("name"), r.get("phone").trim(),
                            r.get("addressArea"), r.get("addressDetail")));
                    return Backend.Reply.ok("");
                }
                Address address = find(user, r.get("addressId"));
                if (address == null) return Backend.Reply.fail("地址不存在");
                address.name = r.get("name");
                address.phone = r.get("phone").trim();
                address.addressArea = r.get("addressArea");
                address.addressDetail = r.get("addressDetail");
                return Backend.Reply.ok("");
            }
        });
        backend.route("api/mine/deleteAddress", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            synchronized (user.addresses) {
                Address address = find(user, r.get("addressId"));
                if (address == null) return Backend.Reply.fail("地址不存在");
                user.addresses.remove(address);
                return Backend.Reply.ok("");
            }
        });
        backend.route("api/second/getOpenCity", r -> {
            List<Map<String, String>> cities = new ArrayList<>();
            for (String city : OPEN_CITIES) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("cityName", city);
                cities.add(row);
            }
            return Backend.Reply.ok(cities);
        });
    }
}

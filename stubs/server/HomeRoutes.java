/*
 * The backend stand-in's routes for the main screen: the home page (banners and services), its four
 * entrances, the dispatcher to chat with for a service in a city, the identity-verification ticket
 * and the birthday reminder.
 */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class HomeRoutes {
    /** The services offered: id and title. */
    private static final String[][] SERVICES = {{"1", "帮我买"}, {"2", "帮我送"}, {"3", "帮我取"}, {"4", "帮我办"}};
    /** The home page's four entrances, in the order the app opens them. */
    private static final String[] ENTRANCES = {"成功历程", "精彩活动", "服务案例", "服务规范"};
    /** Colours of the home pictures by their number, so neighbouring pictures tell apart. */
    private static final int[] COLOURS = {0x1565C0, 0xEF6C00, 0x6A1B9A, 0x00838F, 0xC62828};
    /** The dispatcher on duty (an IM account) by city, named without its trailing 市. */
    private static final Map<String, String> DISPATCHERS = new HashMap<>();

    static {
        DISPATCHERS.put("徐州", "dispatch_xuzhou");
    }

    /** The year each user (by id) was last reminded of the birthday. */
    private final Map<Integer, Integer> reminded = new HashMap<>();

    private HomeRoutes() {
    }

    static void register(Backend backend) {
        HomeRoutes home = new HomeRoutes();
        String pictures = backend.baseUrl() + "home/";
        // plain pictures: a wide one for a banner, a square icon otherwise
        backend.route("home/", r -> {
            String name = r.path.substring("home/".length());
            int colour = COLOURS[Integer.parseInt("0" + name.replaceAll("\\D", "")) % COLOURS.length];
            boolean banner = name.startsWith("banner");
            return Backend.Reply.file(Pictures.plain(banner ? 720 : 96, banner ? 320 : 96, colour), "image/png");
        });
        backend.route("api/home/homeInfo", r -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            banners.add(banner(1, pictures + "banner1.png", "新用户专享", "<h3>新用户专享</h3><p>首单跑腿费立减五元。</p>"));
            banners.add(banner(2, pictures + "banner2.png", "同城急送", "<h3>同城急送</h3><p>半小时上门取件，一小时送达。</p>"));
            List<Map<String, Object>> services = new ArrayList<>();
            for (int i = 0; i < SERVICES.length; i++) {
                Map<String, Object> service = new LinkedHashMap<>();
                service.put("gmtCreate", "2020-01-01 00:00:00");
                service.put("paixu", i + 1);
                service.put("serviceId", Integer.parseInt(SERVICES[i][0]));
                service.put("servicePic", pictures + "service" + SERVICES[i][0] + ".png");
                service.put("serviceTitle", SERVICES[i][1]);
                service.put("updateFlag", 0);
                services.add(service);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bannerList", banners);
            data.put("serviceList", services);
            return Backend.Reply.ok(data);
        });
        backend.route("api/second/getFourEntranceList", r -> {
            List<Map<String, Object>> entrances = new ArrayList<>();
            for (int i = 0; i < ENTRANCES.length; i++) {
                Map<String, Object> entrance = new LinkedHashMap<>();
                entrance.put("entranceUrl", pictures + "entrance" + (i + 1) + ".png");
                entrance.put("entranceName", ENTRANCES[i]);
                entrances.add(entrance);
            }
            return Backend.Reply.ok(entrances);
        });
        backend.route("api/home/chat", r -> {
            if (AccountRoutes.user(backend, r) == null) return AccountRoutes.signedOut();
            if (!offered(r.get("serviceId"))) return Backend.Reply.fail("没有这项服务");
            String dispatcher = DISPATCHERS.get(r.get("cityName").replaceAll("市$", ""));
            return dispatcher == null ? Backend.Reply.fail("暂无调度员在线") : Backend.Reply.ok(dispatcher);
        });
        backend.route("api/register/AliAuthen", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ticketId", UUID.randomUUID().toString());
            data.put("token", UUID.randomUUID().toString().replace("-", ""));
            return Backend.Reply.ok(data);
        });
        backend.route("api/second/getBirthdayReminder", r -> {
            Users.User user = AccountRoutes.user(backend, r);
            if (user == null) return AccountRoutes.signedOut();
            LocalDate today = LocalDate.now();
            boolean birthday = user.userBirthDate.endsWith(String.format("-%02d-%02d", today.getMonthValue(), today.getDayOfMonth()));
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (home.reminded) {
                // a birthday is reminded of once a year
                boolean due = birthday && !Integer.valueOf(today.getYear()).equals(home.reminded.get(user.userId));
                if (due) home.reminded.put(user.userId, today.getYear());
                data.put("remindStatus", due ? 1 : 0);
            }
            return Backend.Reply.ok(data);
        });
    }

    private static boolean offered(String serviceId) {
        for (String[] service : SERVICES) {
            if (service[0].equals(serviceId)) return true;
        }
        return false;
    }

    private static Map<String, Object> banner(int id, String pic, String title, String content) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("bannerId", id);
        banner.put("bannerPic", pic);
        banner.put("bannerTitle", title);
        banner.put("content", content);
        banner.put("gmtCreate", "2020-01-01 00:00:00");
        return banner;
    }
}

/*
 * The backend stand-in's routes for the find page (shop types, shops, a shop's details), the home
 * page's lists (success histories and norms, activities and cases, each with its detail, in pages
 * of 20 with the total beside them) and the join requests, which it checks and keeps. The shops,
 * types and lists are its own plain seed.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShopRoutes {
    private static final int PAGE = 20;
    private static final String[][] TYPES = {
            {"美食", "火锅", "小吃快餐"},
            {"酒店", "快捷酒店", "民宿"},
            {"休闲娱乐", "KTV", "电影院"},
            {"生活服务", "洗衣", "家政"}};

    /** The join requests received (source, type, userName, userPhone), oldest first. */
    public final List<Map<String, String>> joinRequests = Collections.synchronizedList(new ArrayList<>());
    private final Backend backend;
    private final List<Map<String, Object>> types = new ArrayList<>();
    private final List<Map<String, Object>> shops = new ArrayList<>();
    private final List<Map<String, Object>> histories = new ArrayList<>();
    private final List<Map<String, Object>> activities = new ArrayList<>();

    ShopRoutes(Backend backend) {
        this.backend = backend;
        seed();
        backend.route("api/find/findInfo", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("typeList", children(0));
            data.put("shopList", summaries(shops));
            return Backend.Reply.ok(data);
        });
        backend.route("api/find/typeList", r -> {
            List<Map<String, Object>> subTypes = new ArrayList<>();
            for (Map<String, Object> type : children(number(r.get("typeId")))) {
                Map<String, Object> subType = new LinkedHashMap<>();
                subType.put("typeId", type.get("typeId"));
                subType.put("typeName", type.get("typeName"));
                List<Map<String, Object>> own = new ArrayList<>();
                for (Map<String, Object> shop : shops) {
                    if (shop.get("secondType").equals(type.get("typeId"))) own.add(shop);
                }
                subType.put("shopList", summaries(own));
                subTypes.add(subType);
            }
            return subTypes.isEmpty() ? Backend.Reply.fail("没有这个分类") : Backend.Reply.ok(subTypes);
        });
        backend.route("api/find/shopList", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> shop : shops) {
                if (((String) shop.get("shopName")).contains(r.get("shopName").trim())) found.add(shop);
            }
            return Backend.Reply.ok(summaries(found));
        });
        backend.route("api/find/shopDetail", r -> detail(shops, "shopId", r.get("shopId"), "没有这个商家"));
        backend.route("api/home/getlcOrgf", r -> page(histories, r));
        backend.route("api/home/getlcOrgfDetail", r -> detail(histories, "id", r.get("id"), "没有这条记录"));
        backend.route("api/home/gethdOral", r -> page(activities, r));
        backend.route("api/home/gethdOralDetail", r -> detail(activities, "id", r.get("id"), "没有这条记录"));
        backend.route("api/second/saveJoinUs", r -> {
            if (r.get("userName").trim().isEmpty()) return Backend.Reply.fail("请输入联系人");
            if (!r.get("userPhone").matches("1\\d{10}")) return Backend.Reply.fail("请输入正确手机号");
            if (!r.get("type").matches("[12]")) return Backend.Reply.fail("请选择加入方式");
            Map<String, String> request = new LinkedHashMap<>();
            for (String name : new String[]{"source", "type", "userName", "userPhone"}) request.put(name, r.get(name));
            joinRequests.add(request);
            return Backend.Reply.ok("");
        });
    }

    private void seed() {
        for (int i = 0; i < TYPES.length; i++) {
            int parent = i + 1;
            types.add(type(parent, TYPES[i][0], 0));
            for (int j = 1; j < TYPES[i].length; j++) {
                int sub = parent * 10 + j;
                types.add(type(sub, TYPES[i][j], parent));
                for (int n = 1; n <= 2; n++) {
                    int id = shops.size() + 1;
                    Map<String, Object> shop = new LinkedHashMap<>();
                    shop.put("shopId", id);
                    shop.put("shopName", TYPES[i][j] + n + "号店");
                    shop.put("shopPic", picture("shop" + id));
                    shop.put("introduction", TYPES[i][j] + "，营业时间 9:00-21:00");
                    shop.put("address", "人民路" + id + "号");
                    shop.put("content", "<p>" + TYPES[i][j] + n + "号店欢迎您。</p>");
                    shop.put("gmtCreate", "2020-01-01 10:00:00");
                    shop.put("lat", String.valueOf(30.5 + id / 100.0));
                    shop.put("lon", String.valueOf(114.3 + id / 100.0));
                    shop.put("secondType", sub);
                    shop.put("shopBannerList", Arrays.asList(picture("banner" + id + "a"), picture("banner" + id + "b")));
                    shop.put("shopPhone", String.format("1380000%04d", id));
                    shop.put("typeId", parent);
                    shops.add(shop);
                }
            }
        }
        String[][] titles = {{"发展历程", "行业规范"}, {"活动", "案例"}};
        for (int kind = 0; kind < 2; kind++) {
            List<Map<String, Object>> into = kind == 0 ? histories : activities;
            for (int t = 1; t <= 2; t++) {
                for (int n = 1; n <= 25; n++) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    String title = titles[kind][t - 1] + n;
                    row.put("id", into.size() + 1);
                    row.put("title", title);
                    row.put("content", "<p>" + title + "的详细内容。</p>");
                    row.put("gmtCreate", String.format("2020-%02d-%02d", t, n));
                    row.put("types", t);
                    if (kind == 1) row.put("pic", picture("hd" + (into.size() + 1)));
                    into.add(row);
                }
            }
        }
    }

    private static Map<String, Object> type(int id, String name, int parent) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("typeId", id);
        type.put("typeName", name);
        type.put("typeParent", parent);
        type.put("typePic", "");
        type.put("paixu", id);
        type.put("gmtCreate", "2020-01-01 10:00:00");
        type.put("updateFlag", 0);
        return type;
    }

    private String picture(String name) {
        return backend.baseUrl() + "static/" + name + ".png";
    }

    private List<Map<String, Object>> children(int parent) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> type : types) {
            if (type.get("typeParent").equals(parent)) {
                Map<String, Object> shown = new LinkedHashMap<>(type);
                shown.put("typePic", picture("type" + type.get("typeId")));
                found.add(shown);
            }
        }
        return found;
    }

    private static List<Map<String, Object>> summaries(List<Map<String, Object>> shops) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> shop : shops) {
            Map<String, Object> summary = new LinkedHashMap<>();
            for (String name : new String[]{"shopId", "shopName", "shopPic", "introduction"}) summary.put(name, shop.get(name));
            out.add(summary);
        }
        return out;
    }

    /** Page pageNumber (from 1) of the rows of the given type, with their total. */
    private static Backend.Reply page(List<Map<String, Object>> rows, Backend.Request r) {
        int page = number(r.get("pageNumber"));
        if (page < 1) return Backend.Reply.fail("页码错误");
        List<Map<String, Object>> ofType = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (row.get("types").equals(number(r.get("type")))) ofType.add(row);
        }
        List<Map<String, Object>> data = new ArrayList<>(Backend.page(ofType, page, PAGE));
        return Backend.Reply.ok(data).total(ofType.size());
    }

    private static Backend.Reply detail(List<Map<String, Object>> rows, String key, String id, String missing) {
        for (Map<String, Object> row : rows) {
            if (row.get(key).equals(number(id))) return Backend.Reply.ok(row);
        }
        return Backend.Reply.fail(missing);
    }

    private static int number(String text) {
        return text.matches("\\d{1,9}") ? Integer.parseInt(text) : -1;
    }
}

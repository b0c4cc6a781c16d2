/*
 * Stand-in for the gateway's organisation tree and address book (the real gateway can't be had
 * here): departments keyed by a path code ("1.", "1.2.", ...) so a department's jurisdiction is
 * every code that starts with its own, and the people in them. Users added through
 * GatewayApi.addUser are listed in their department; tests add more departments and people. It
 * answers the children, detail and parent of a department and the paged, searchable address book.
 */
package com.aldelin.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactsApi implements AppServer.Api {

    private static final String UC = "/gridcloud-usercenter";
    /** id → department. */
    private static final Map<Long, JsonObject> DEPTS = new ConcurrentHashMap<>();
    private static final List<JsonObject> PEOPLE = new CopyOnWriteArrayList<>();

    /** Adds (or replaces) a department under parentId (0: none); code is the parent's code + "n.". */
    public static void addDept(long id, long parentId, String name, String code, int orgLevel) {
        JsonObject dept = new JsonObject();
        dept.addProperty("id", id);
        dept.addProperty("parentId", parentId);
        dept.addProperty("orgName", name);
        dept.addProperty("deptName", name);
        dept.addProperty("deptCode", code);
        dept.addProperty("funOrgCode", code);
        dept.addProperty("orgInternalCode", code);
        dept.addProperty("orgLevel", orgLevel);
        DEPTS.put(id, dept);
    }

    /** Adds (or replaces) a person of the department with the given code. */
    public static void addPerson(long id, String name, String mobile, String deptCode) {
        PEOPLE.removeIf(p -> p.get("id").getAsLong() == id);
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        person.addProperty("name", name);
        person.addProperty("mobile", mobile);
        person.addProperty("deptCode", deptCode);
        PEOPLE.add(person);
    }

    @Override
    public void register(AppServer server) {
        server.route("GET", UC + "/userAppResource/addressBook", this::addressBook);
        server.route("POST", UC + "/orgManage/view/children", this::children);
        server.route("POST", UC + "/deptManage/view/children", this::children);
        server.route("POST", UC + "/deptManage/viewDept", r -> {
            if (GatewayApi.userOf(r.header("Authorization")) == null) {
                return GatewayApi.fail(401, "登录已失效，请重新登录");
            }
            JsonObject dept = DEPTS.get(body(r).get("deptId").getAsLong());
            return dept == null ? GatewayApi.fail(404, "部门不存在") : GatewayApi.ok(dept);
        });
        server.route("POST", UC + "/deptManage/viewParent", r -> {
            if (GatewayApi.userOf(r.header("Authorization")) == null) {
                return GatewayApi.fail(401, "登录已失效，请重新登录");
            }
            JsonObject dept = byCode(body(r).get("code").getAsString());
            JsonObject parent = dept == null ? null : DEPTS.get(dept.get("parentId").getAsLong());
            JsonObject data = new JsonObject();
            if (parent != null) {
                data.add("id", parent.get("id"));
                data.add("deptName", parent.get("deptName"));
                data.add("deptCode", parent.get("deptCode"));
            }
            return GatewayApi.ok(data);
        });
    }

    private AppServer.Response children(AppServer.Request r) throws Exception {
        if (GatewayApi.userOf(r.header("Authorization")) == null) {
            return GatewayApi.fail(401, "登录已失效，请重新登录");
        }
        long parentId = body(r).get("parentId").getAsLong();
        JsonArray list = new JsonArray();
        DEPTS.values().stream()
                .filter(d -> d.get("parentId").getAsLong() == parentId)
                .sorted((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()))
                .forEach(list::add);
        return GatewayApi.ok(field(list));
    }

    /**
     * The people of deptCode (underJurisdiction "1": and of every department below it) whose
     * name holds the search text, one page of row people (curPage from 1).
     */
    private AppServer.Response addressBook(AppServer.Request r) {
        JsonObject user = GatewayApi.userOf(r.header("Authorization"));
        if (user == null) {
            return GatewayApi.fail(401, "登录已失效，请重新登录");
        }
        String code = r.query.get("deptCode");
        if (code == null || code.isEmpty()) {
            code = user.has("funDepCode") ? user.get("funDepCode").getAsString() : "";
        }
        boolean under = "1".equals(r.query.get("underJurisdiction"));
        String name = r.query.get("name");
        int rows = intOf(r.query.get("row"), 10);
        int page = Math.max(1, intOf(r.query.get("curPage"), 1));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject person : PEOPLE) {
            String deptCode = person.get("deptCode").getAsString();
            boolean inDept = under ? deptCode.startsWith(code) : deptCode.equals(code);
            if (inDept && (name == null || person.get("name").getAsString().contains(name))) {
                found.add(person);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
            list.add(contact(found.get(i)));
        }
        return GatewayApi.ok(field(list));
    }

    private static JsonObject contact(JsonObject person) {
        JsonObject dept = byCode(person.get("deptCode").getAsString());
        StringBuilder fullName = new StringBuilder();
        for (JsonObject d = dept; d != null; d = DEPTS.get(d.get("parentId").getAsLong())) {
            fullName.insert(0, d.get("deptName").getAsString());
        }
        JsonObject contact = new JsonObject();
        contact.add("id", person.get("id"));
        contact.add("name", person.get("name"));
        contact.add("mobile", person.get("mobile"));
        contact.addProperty("orgName", dept == null ? "" : dept.get("deptName").getAsString());
        contact.addProperty("orgFullName", fullName.toString());
        return contact;
    }

    private static JsonObject byCode(String code) {
        for (JsonObject dept : DEPTS.values()) {
            if (dept.get("deptCode").getAsString().equals(code)) {
                return dept;
            }
        }
        return null;
    }

    private static JsonObject field(JsonElement list) {
        JsonObject data = new JsonObject();
        data.add("data", list);
        return data;
    }

    private static JsonObject body(AppServer.Request r) {
        return JsonParser.parseString(r.text()).getAsJsonObject();
    }

    private static int intOf(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

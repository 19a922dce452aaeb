// Stand-in for the app's backend: sessions, login, logout and password change.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

final class AuthApi {

    static Object createSession(StoreServer s, Req r) {
        String id = UUID.randomUUID().toString().replace("-", "");
        s.data().getJSONObject("sessions").put(id, "");
        return id;
    }

    static Object login(StoreServer s, Req r) {
        JSONObject sessions = s.data().getJSONObject("sessions");
        String sessionId = r.get("sessionId");
        if (sessionId == null || !sessions.containsKey(sessionId)) {
            throw StoreServer.fail("会话不存在,请重新登录");
        }
        JSONObject user = StoreServer.find(s.data().getJSONArray("users"), "phone", r.get("phoneNumber"));
        if (user == null || !user.getString("password").equals(r.get("password"))) {
            throw StoreServer.fail("3", "手机号或密码错误");
        }
        sessions.put(sessionId, user.getString("phone"));
        JSONObject info = new JSONObject(true);
        info.put("id", user.get("id"));
        info.put("phoneNumber", user.get("phone"));
        info.put("name", user.get("name"));
        return info;
    }

    static Object logout(StoreServer s, Req r) {
        s.data().getJSONObject("sessions").remove(r.get("sessionId"));
        return null;
    }

    /** Sets the new password and ends the session. */
    static Object updatePassword(StoreServer s, Req r) {
        String password = r.get("password");
        if (password == null || password.isEmpty()) {
            throw StoreServer.fail("新密码不能为空");
        }
        r.user.put("password", password);
        s.data().getJSONObject("sessions").remove(r.get("sessionId"));
        return null;
    }
}

/* Stand-in for the passport (login) server: phone check, SMS codes, login with a code or a password, QR login, logout, user info and its edits, the user's devices and login protection, the switch-account keys. */
package localserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class PassportHandler {
    private static final Map<String, Map<String, Object>> usersByPhone = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    /** The code each phone checked last: binding the phone takes it once more. */
    private static final Map<String, String> checkedCodes = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    /** QR tokens: "waiting", "scanned", or the one-time login token of the account that confirmed. */
    private static final Map<String, String> qrStates = new LinkedHashMap<>();
    private static final Map<String, String> loginTimes = new HashMap<>();
    /** Switch-account keys (opt keys): key -> account, one per account, handed to its signed-in devices. */
    private static final Map<String, String> optKeys = new HashMap<>();
    private static final java.util.List<String> feedbacks = new java.util.ArrayList<>();
    private static final Random random = new Random();
    private static int nextUid = 10001;

    private PassportHandler() {
    }

    static void register(LocalServer s) {
        s.route("/passport/phone/check", r -> ok(usersByPhone.containsKey(key(r))));
        s.route("/passport/sms/send", r -> {
            String phone = r.param("cellphoneNumber");
            if (phone == null || phone.isEmpty()) return fail("P00101", "手机号不能为空");
            synchronized (PassportHandler.class) {
                codes.put(key(r), String.format("%06d", random.nextInt(1000000)));
            }
            return ok(null);
        });
        s.route("/passport/sms/verify", r -> {
            String code;
            synchronized (PassportHandler.class) {
                code = codes.get(key(r));
            }
            if (code == null) return fail("P00180", "请先获取验证码");
            if (!code.equals(r.param("authCode"))) return fail("P00107", "验证码错误");
            String token = UUID.randomUUID().toString();
            synchronized (PassportHandler.class) {
                checkedCodes.put(key(r), codes.remove(key(r)));
                tokens.put(token, key(r));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            data.put("verified", true);
            return ok(data);
        });
        s.route("/passport/login/code", r -> {
            Map<String, Object> user;
            String cookie = UUID.randomUUID().toString().replace("-", "");
            synchronized (PassportHandler.class) {
                String phoneKey = tokens.remove(r.param("token"));
                if (phoneKey == null) return fail("P00108", "登录已失效，请重新获取验证码");
                user = usersByPhone.get(phoneKey);
                boolean isNew = user == null;
                if (isNew) {
                    int sep = phoneKey.indexOf(' ');
                    user = new LinkedHashMap<>();
                    user.put("uid", String.valueOf(nextUid++));
                    user.put("area_code", phoneKey.substring(0, sep));
                    user.put("phone", phoneKey.substring(sep + 1));
                    user.put("uname", "用户" + phoneKey.substring(phoneKey.length() - 4));
                    user.put("icon", "");
                    usersByPhone.put(phoneKey, user);
                }
                sessions.put(cookie, phoneKey);
                loginTimes.put(cookie, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                user = new LinkedHashMap<>(user);
                user.put("new_user", isNew);
            }
            user.put("P00001", cookie);
            return ok(user);
        });
        s.route("/passport/login/sns", r -> {
            // The third-party app's code stands for its account: the first login with it makes a user.
            String code = r.param("code");
            if (code == null || code.isEmpty()) return fail("P00101", "授权码不能为空");
            String accountKey = "sns" + r.param("type") + " " + code;
            String cookie = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> user;
            synchronized (PassportHandler.class) {
                user = usersByPhone.get(accountKey);
                boolean isNew = user == null;
                if (isNew) {
                    user = new LinkedHashMap<>();
                    user.put("uid", String.valueOf(nextUid++));
                    user.put("uname", "用户" + user.get("uid"));
                    user.put("icon", "");
                    usersByPhone.put(accountKey, user);
                }
                sessions.put(cookie, accountKey);
                user = new LinkedHashMap<>(user);
                user.put("new_user", isNew);
            }
            user.put("P00001", cookie);
            return ok(user);
        });
        s.route("/passport/login/pwd", r -> {
            String cookie = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> user;
            synchronized (PassportHandler.class) {
                user = usersByPhone.get(key(r));
                if (user == null || !String.valueOf(r.param("passwd")).equals(passwords.get(key(r)))) {
                    return fail("P00117", "账号或密码错误");
                }
                sessions.put(cookie, key(r));
                user = new LinkedHashMap<>(user);
            }
            user.put("P00001", cookie);
            return ok(user);
        });
        s.route("/passport/qr/token", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (PassportHandler.class) {
                qrStates.put(token, "waiting");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            return ok(data);
        });
        s.route("/passport/qr/check", r -> {
            String state;
            synchronized (PassportHandler.class) {
                state = qrStates.get(r.param("token"));
                if (state == null) return fail("P00501", "二维码已失效");
                if ("waiting".equals(state)) return fail("P01005", "等待扫码");
                if ("scanned".equals(state)) return fail("P01006", "已扫码，等待确认");
                qrStates.remove(r.param("token"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("authcode", state);
            return ok(data);
        });
        s.route("/passport/qr/image", r -> {
            int width = Integer.parseInt(r.param("width"));
            BitMatrix m = new QRCodeWriter().encode(r.param("token"), BarcodeFormat.QR_CODE, width, width);
            BufferedImage img = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < width; y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        });
        s.route("/passport/logout", r -> {
            synchronized (PassportHandler.class) {
                sessions.remove(r.param("authcookie"));
            }
            return ok(null);
        });
        s.route("/passport/user/info", r -> {
            synchronized (PassportHandler.class) {
                String phoneKey = sessions.get(r.param("authcookie"));
                if (phoneKey == null) return fail("P00001", "登录已失效");
                return ok(usersByPhone.get(phoneKey));
            }
        });
        s.route("/passport/user/update_info", r -> {
            // An empty value leaves that field as it is.
            synchronized (PassportHandler.class) {
                String phoneKey = sessions.get(r.param("authcookie"));
                if (phoneKey == null) return fail("P00001", "登录已失效");
                Map<String, Object> user = usersByPhone.get(phoneKey);
                String nickname = r.param("nickname");
                String selfIntro = r.param("self_intro");
                if (nickname != null && !nickname.isEmpty()) user.put("uname", nickname);
                if (selfIntro != null && !selfIntro.isEmpty()) user.put("self_intro", selfIntro);
                return ok(null);
            }
        });
        // Switch account: the signed-in account's key, which later buys a one-time login token for it.
        s.route("/passport/optkey", r -> {
            synchronized (PassportHandler.class) {
                String phoneKey = sessions.get(r.param("authcookie"));
                if (phoneKey == null) return fail("P00001", "登录已失效");
                String optKey = null;
                for (Map.Entry<String, String> e : optKeys.entrySet()) {
                    if (e.getValue().equals(phoneKey)) optKey = e.getKey();
                }
                if (optKey == null) {
                    optKey = UUID.randomUUID().toString().replace("-", "");
                    optKeys.put(optKey, phoneKey);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("opt_key", optKey);
                data.put("expire", System.currentTimeMillis() + 2L * 24 * 3600 * 1000);
                return ok(data);
            }
        });
        s.route("/passport/optkey/token", r -> {
            String token = UUID.randomUUID().toString();
            synchronized (PassportHandler.class) {
                String phoneKey = optKeys.get(r.param("opt_key"));
                if (phoneKey == null) return fail("P00108", "登录已失效，请重新登录");
                tokens.put(token, phoneKey);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            return ok(data);
        });
        s.route("/passport/optkey/delete", r -> {
            synchronized (PassportHandler.class) {
                optKeys.remove(r.param("opt_key"));
            }
            return ok(null);
        });
        // Login protection: the user's devices are the sessions signed in to the account.
        s.route("/passport/device/protect/status", r -> devices(r, false));
        s.route("/passport/device/online", r -> devices(r, true));
        s.route("/passport/device/records", r -> devices(r, true));
        s.route("/passport/device/protect/open", r -> setProtect(r, true));
        s.route("/passport/device/protect/close", r -> setProtect(r, false));
        // Primary device: one signed-in session (device) of the account, and the operation under way on it (3: unbinding).
        s.route("/passport/mdevice/info", r -> {
            synchronized (PassportHandler.class) {
                String phoneKey = sessions.get(r.param("authcookie"));
                if (phoneKey == null) return fail("P00001", "登录已失效");
                Map<String, Object> user = usersByPhone.get(phoneKey);
                Object primary = user.get("mdevice");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("area_code", user.get("area_code"));
                data.put("relation", r.param("authcookie").equals(primary) ? 1 : 0);
                data.put("mdevice_status", primary != null ? 2 : 1);
                Object op = user.get("mdevice_op");
                if (op != null) data.put("account_in_process", java.util.Collections.singletonMap("status", op));
                return ok(data);
            }
        });
        s.route("/passport/mdevice/unbind", r -> {
            synchronized (PassportHandler.class) {
                String phoneKey = sessions.get(r.param("authcookie"));
                if (phoneKey == null) return fail("P00001", "登录已失效");
                Map<String, Object> user = usersByPhone.get(phoneKey);
                if (!r.param("authcookie").equals(user.get("mdevice"))) return fail("P01100", "本设备不是主设备");
                user.put("mdevice_op", 3);
                return ok(null);
            }
        });
        s.route("/passport/mdevice/cancel", r -> {
            synchronized (PassportHandler.class) {
                String phoneKey = sessions.get(r.param("authcookie"));
                if (phoneKey == null) return fail("P00001", "登录已失效");
                usersByPhone.get(phoneKey).remove("mdevice_op");
                return ok(null);
            }
        });
        // The signed-in account's phone: change it to, or bind, a new phone that got a code; unbind it.
        s.route("/passport/phone/change", r -> setPhone(r, true));
        s.route("/passport/phone/bind", r -> setPhone(r, true));
        s.route("/passport/phone/unbind", r -> setPhone(r, false));
        // Login-problem feedback: kept with the signed-in user's id (empty when nobody is signed in).
        s.route("/passport/feedback", r -> {
            String content = r.param("content");
            if (content == null || content.isEmpty()) return fail("P00101", "反馈内容不能为空");
            synchronized (PassportHandler.class) {
                String phoneKey = sessions.get(r.param("authcookie"));
                Map<String, Object> user = phoneKey == null ? null : usersByPhone.get(phoneKey);
                feedbacks.add((user == null ? "" : user.get("uid")) + " " + content);
            }
            return ok(null);
        });
    }

    /** The feedback received, each as the sender's user id (empty when none), a space and the text. */
    public static synchronized java.util.List<String> feedbacks() {
        return new java.util.ArrayList<>(feedbacks);
    }

    private static synchronized Object setPhone(LocalServer.Request r, boolean set) {
        String phoneKey = sessions.get(r.param("authcookie"));
        if (phoneKey == null) return fail("P00001", "登录已失效");
        String newKey = key(r);
        String code = r.param("authCode");
        boolean checked = code != null && (code.equals(codes.get(newKey)) || code.equals(checkedCodes.get(newKey)))
                || newKey.equals(tokens.get(r.param("token")));
        if (!checked) return fail(codes.containsKey(newKey) || checkedCodes.containsKey(newKey) ? "P00107" : "P00180",
                codes.containsKey(newKey) || checkedCodes.containsKey(newKey) ? "验证码错误" : "请先获取验证码");
        if (set && usersByPhone.containsKey(newKey)) return fail("P00183", "该手机号已绑定其他账号");
        codes.remove(newKey);
        checkedCodes.remove(newKey);
        tokens.remove(r.param("token"));
        Map<String, Object> user = usersByPhone.remove(phoneKey);
        String key = set ? newKey : "uid " + user.get("uid");
        user.put("area_code", set ? r.param("area_code") : "");
        user.put("phone", set ? r.param("cellphoneNumber") : "");
        usersByPhone.put(key, user);
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (phoneKey.equals(e.getValue())) e.setValue(key);
        }
        return ok(null);
    }

    /** Adds an account for the phone, as if it had registered earlier. */
    public static synchronized void addUser(String areaCode, String phone, String uname) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", String.valueOf(nextUid++));
        user.put("area_code", areaCode);
        user.put("phone", phone);
        user.put("uname", uname);
        user.put("icon", "");
        usersByPhone.put(areaCode + " " + phone, user);
    }

    /** An account without a phone (uid, name) signed in with this auth cookie, as if it had logged in earlier. */
    public static synchronized void signIn(String cookie, String uid, String uname) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", uid);
        user.put("uname", uname);
        user.put("icon", "");
        usersByPhone.put("uid " + uid, user);
        sessions.put(cookie, "uid " + uid);
    }

    /** Gives the account a password, as if its owner had set one. */
    public static synchronized void setPassword(String areaCode, String phone, String password) {
        passwords.put(areaCode + " " + phone, password);
    }

    /** The QR login token issued last (the one the login page shows). */
    public static synchronized String latestQrToken() {
        String last = null;
        for (String token : qrStates.keySet()) {
            last = token;
        }
        return last;
    }

    /** A logged-in device scanned the QR code of the token. */
    public static synchronized void scanQr(String token) {
        qrStates.put(token, "scanned");
    }

    /** The account's device confirmed the QR login: the token's next poll hands out a one-time login token for it. */
    public static synchronized void confirmQr(String token, String areaCode, String phone) {
        String loginToken = UUID.randomUUID().toString();
        tokens.put(loginToken, areaCode + " " + phone);
        qrStates.put(token, loginToken);
    }

    /** The SMS code last sent to the phone and not used yet (what the user reads on the phone). */
    public static synchronized String sentCode(String areaCode, String phone) {
        return codes.get(areaCode + " " + phone);
    }

    /** Whether the auth cookie still opens a session. */
    public static synchronized boolean isSession(String cookie) {
        return sessions.containsKey(cookie);
    }

    /** The account signed in with this auth cookie (uid, uname, icon, ...), or null. */
    public static synchronized Map<String, Object> sessionUser(String cookie) {
        String phoneKey = sessions.get(cookie);
        return phoneKey == null ? null : usersByPhone.get(phoneKey);
    }

    private static synchronized Object devices(LocalServer.Request r, boolean list) {
        String phoneKey = sessions.get(r.param("authcookie"));
        if (phoneKey == null) return fail("P00001", "登录已失效");
        Map<String, Object> user = usersByPhone.get(phoneKey);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("opened", Boolean.TRUE.equals(user.get("protect")));
        Map<String, Object> num = new LinkedHashMap<>();
        num.put("first", 5);
        num.put("second", 30);
        num.put("third", 3);
        data.put("num", num);
        if (list) {
            java.util.List<Map<String, Object>> devices = new java.util.ArrayList<>();
            for (Map.Entry<String, String> e : sessions.entrySet()) {
                if (!phoneKey.equals(e.getValue())) continue;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("deviceId", e.getKey().substring(0, 8));
                d.put("deviceName", "Android 手机");
                d.put("platform", "Android");
                d.put("lastVisit", loginTimes.getOrDefault(e.getKey(), ""));
                d.put("isCurrent", e.getKey().equals(r.param("authcookie")));
                devices.add(d);
            }
            data.put("devices", devices);
        }
        return ok(data);
    }

    private static synchronized Object setProtect(LocalServer.Request r, boolean on) {
        String phoneKey = sessions.get(r.param("authcookie"));
        if (phoneKey == null) return fail("P00001", "登录已失效");
        usersByPhone.get(phoneKey).put("protect", on);
        return ok(null);
    }

    /** Whether the account of the phone has login protection on. */
    public static synchronized boolean isProtected(String areaCode, String phone) {
        Map<String, Object> user = usersByPhone.get(areaCode + " " + phone);
        return user != null && Boolean.TRUE.equals(user.get("protect"));
    }

    /** Makes the device signed in with this auth cookie its account's primary device. */
    public static synchronized void setPrimaryDevice(String cookie) {
        usersByPhone.get(sessions.get(cookie)).put("mdevice", cookie);
    }

    /** The primary-device operation under way on the phone's account (3: unbinding), or 0. */
    public static synchronized int primaryDeviceOperation(String areaCode, String phone) {
        Object op = usersByPhone.get(areaCode + " " + phone).get("mdevice_op");
        return op == null ? 0 : (Integer) op;
    }

    private static String key(LocalServer.Request r) {
        return r.param("area_code") + " " + r.param("cellphoneNumber");
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "A00000");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }
}

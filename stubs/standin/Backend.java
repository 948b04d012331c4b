package standin;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import standin.StandInServer.Req;
import standin.StandInServer.Res;

/**
 * The app's backend, forum, web and image hosts inside {@link StandInServer}: it issues user
 * tokens per device and checks them, serves the lists it holds, keeps what is posted to it and
 * draws the images it is asked for.
 */
public class Backend {
    private final Gson gson = new Gson();
    /** token -> the activation form it was issued for. */
    public final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<>();
    /** Unsupported schools that users submitted. */
    public final List<Map<String, String>> schoolFeedback = new CopyOnWriteArrayList<>();
    /** Auth error logs that the app uploaded. */
    public final List<String> authLogs = new CopyOnWriteArrayList<>();
    final Map<String, String> deviceOptions = new LinkedHashMap<>();
    final List<Map<String, Object>> systemApps = new ArrayList<>();
    final List<Map<String, Object>> pandoraPrizes = new ArrayList<>();
    private final AtomicInteger pandoraOpened = new AtomicInteger();

    Backend() {
        deviceOptions.put("cover_show_topic", "#我的校园#");
        deviceOptions.put("cover_show_description", "选一张照片作为你的封面");
        deviceOptions.put("cover_show_share_text", "我的校园封面");
        deviceOptions.put("switch_cover_share_url", "http://wifi-tool.example/cover");
        systemApps.add(app(1, "图书馆", false, Map.of("appType", 1, "icon", "/icons/library.png", "url", "http://portal.example/library")));
        systemApps.add(app(2, "潘多拉", false, Map.of("appType", 101, "icon", "/icons/pandora.png", "url", "http://portal.example/pandora")));
        systemApps.add(app(3, "课程表", true, Map.of("packageName", "com.example.timetable", "className", "com.example.timetable.Main",
                "icon", "/icons/timetable.png", "url", "http://download.example/apps/timetable")));
        pandoraPrizes.add(prize(1, "校园红包", "http://portal.example/pandora/redpacket"));
        pandoraPrizes.add(prize(101, "专属福利", "http://portal.example/pandora/welfare"));
        pandoraPrizes.add(prize(102, "新玩法", "http://portal.example/pandora/new"));
    }

    private static Map<String, Object> app(long id, String name, boolean nativeApp, Map<String, Object> description) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("id", id);
        app.put("name", name);
        app.put("os", 0);
        app.put("native", nativeApp);
        app.put("description", new Gson().toJson(description));
        return app;
    }

    private static Map<String, Object> prize(int id, String name, String url) {
        return Map.of("type", Map.of("id", id, "name", name), "url", url);
    }

    Res handle(Req req) {
        String host = req.host;
        String path = req.path;
        // Any .png or .jpg path is drawn as a solid colour rather than fetched, whatever the host,
        // and this happens ahead of the HTTPS check.
        if (path.matches(".*\\.(png|jpg)")) return image(req);
        // What carries the user's token or identity is served over TLS only.
        if (!req.secure && host.startsWith("203.0.113.") && (path.equals("/user/activate") || path.startsWith("/app/")
                || path.equals("/pandora/open") || path.equals("/cover/latest-new"))) {
            return new Res(403, "text/plain", "HTTPS only");
        }
        if (host.equals("203.0.113.14") && path.equals("/user/activate")) return activate(req);
        if (host.equals("203.0.113.14") && path.equals("/app/system_list")) {
            return tokens.containsKey(req.param("userToken")) ? json(systemApps, null) : json(null, "invalid userToken");
        }
        if (host.equals("203.0.113.14") && path.equals("/feedback/school")) {
            if (req.param("school").trim().isEmpty()) return new Res(200, "text/plain", "school is required");
            schoolFeedback.add(new HashMap<>(req.params));
            return new Res(200, "text/plain", "ok");
        }
        if (host.equals("203.0.113.10") && path.equals("/device/options")) return json(deviceOptions, null);
        if (host.equals("203.0.113.10") && path.equals("/cover/latest-new")) {
            if (!tokens.containsKey(req.param("userToken"))) return new Res(401, "application/json", "[]");
            return new Res(200, "application/json; charset=utf-8", gson.toJson(covers()));
        }
        if (host.equals("203.0.113.10") && path.equals("/log/auth")) {
            authLogs.add(new String(req.body, StandardCharsets.UTF_8));
            return json("ok", null);
        }
        if (host.equals("203.0.113.1") && path.equals("/pandora/open")) {
            if (!tokens.containsKey(req.param("userToken"))) return json(null, "请先登录");
            return json(pandoraPrizes.get(pandoraOpened.getAndIncrement() % pandoraPrizes.size()), null);
        }
        if (host.equals("m.forum-host.example") && path.equals("/forum/onefi/recommend")) return forum(req);
        if (host.endsWith(".example")) {
            // Every other .example host answers with a page that only names the host and path.
            return StandInServer.page("<h1>" + host + path + "</h1>");
        }
        return new Res(404, "text/plain", "no such host: " + host);
    }

    /** Today's cover and yesterday's, each drawn for its own day. */
    private List<Map<String, Object>> covers() {
        List<Map<String, Object>> covers = new ArrayList<>();
        long day = 24L * 3600 * 1000;
        for (int back = 0; back < 2; back++) {
            long date = System.currentTimeMillis() - back * day;
            String name = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(date));
            Map<String, Object> cover = new LinkedHashMap<>();
            cover.put("title", "校园 " + name);
            cover.put("content", "");
            cover.put("date", date);
            cover.put("type", back == 0 ? 1 : 0);
            cover.put("userType", 0);
            cover.put("support", 0);
            cover.put("oppose", 0);
            cover.put("url", "/covers/" + name + ".jpg");
            covers.add(cover);
        }
        return covers;
    }

    /** One token per device, also for requests that arrive together. */
    private synchronized Res activate(Req req) {
        String deviceId = req.param("deviceId");
        if (deviceId.isEmpty()) return json(null, "deviceId is required");
        for (Map.Entry<String, Map<String, String>> e : tokens.entrySet()) {
            if (deviceId.equals(e.getValue().get("deviceId"))) return json(e.getKey(), null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new HashMap<>(req.params));
        return json(token, null);
    }

    /** The recommended post of the school: the newest post of its board. */
    private Res forum(Req req) {
        String school = req.param("school");
        if (school.isEmpty()) return json(null, "school is required");
        // No board is read. The post is built on each call, with an id from the school name's
        // hash, so one school always gets the same id, and createdAt is the time of the call.
        String feedId = String.valueOf(Math.abs(school.hashCode() % 1000));
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("feedId", feedId);
        feed.put("title", school + "新生群");
        feed.put("content", "欢迎新同学<img src=\"http://images.example/forum/" + feedId + ".png\" width=\"60\" height=\"60\"/>");
        feed.put("user", Map.of("userName", "学长", "gender", 2, "avatar", "http://images.example/avatar/" + feedId + ".png"));
        feed.put("board", Map.of("name", school));
        feed.put("anonymous", false);
        feed.put("createdAt", System.currentTimeMillis());
        feed.put("pvCount", 128);
        feed.put("commentCount", 12);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("feed", feed);
        data.put("url", "http://h5.forum.example/post/" + feedId);
        data.put("schemeUrl", "campusformapp://post/" + feedId);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("rc", 1);
        body.put("data", data);
        return new Res(200, "application/json; charset=utf-8", gson.toJson(body));
    }

    private Res json(Object data, String error) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        body.put("error", error);
        body.put("rc", error == null ? 1 : 0);
        return new Res(200, "application/json; charset=utf-8", gson.toJson(body));
    }

    /** A solid image in a colour of its own path, large enough for a cover. */
    private Res image(Req req) {
        boolean jpeg = req.path.endsWith(".jpg");
        int width = jpeg ? 360 : 96;
        BufferedImage image = new BufferedImage(width, jpeg ? 640 : 96, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the path's hash, so the same path always draws the same colour.
        int rgb = Color.HSBtoRGB((req.path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, jpeg ? "jpg" : "png", out);
        } catch (IOException e) {
            return new Res(500, "text/plain", e.toString());
        }
        return new Res(200, jpeg ? "image/jpeg" : "image/png", out.toByteArray());
    }
}

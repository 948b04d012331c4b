package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for every server the app talks to, none of which can be had here: the campus portals
 * that the auth_profile asset names, the connectivity probe, the captive portal of onefi.rec, and
 * (in {@link Backend}) the app's backend, forum and image hosts. It listens on 127.0.0.1 as an
 * HTTP proxy, HTTPS coming through CONNECT tunnels: the app reaches it through the standard
 * http(s).proxyHost/http(s).proxyPort setting, and the host of each request picks the service.
 * The portals check the accounts they know, remember which device (client address) is logged in
 * and answer in the forms the school's filters read.
 *
 * Alone: java -cp target/classes:gson.jar standin.StandInServer [port]
 */
public class StandInServer {
    /** Campus accounts every portal knows. */
    static final Map<String, String> CAMPUS = Map.of("2024001", "campus123", "2024002", "wifi456");
    /** CMCC (outer network) accounts. */
    static final Map<String, String> CMCC = Map.of("13800000000", "cmcc123");
    /** The captive portal's account, the one its recording carries. */
    static final Map<String, String> CAPTIVE = Map.of("test", "test");
    static final int OUTER_CAPACITY = 100;
    /** The portal hosts behind each campus SSID. */
    static final Map<String, String> PORTALS = Map.of("tongji.student", "auth.tongji.example",
            "tongji.portal", "portal.tongji.example", "JL-WiFi", "drcom.jiliang.example",
            "CM-Free", "srun.chuanmei.example", "LG-Net", "srun.ligong.example",
            "CMCC-EDU", "cmcc.nantong.example cmcc.shifan.example", "HZ-CMCC", "cmcc.hangzhou.example");

    /** Relative to the project folder, where tests, the start and a run alone begin. */
    static final String KEY_STORE = "stubs/standin/standin.p12";
    private static final Map<String, SSLContext> tls = new HashMap<>();
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    /** host|user -> device logged in with that account. */
    public final Map<String, String> online = new ConcurrentHashMap<>();
    /** host|device -> token that the portal page handed to that device. */
    final Map<String, String> issued = new ConcurrentHashMap<>();
    /** The SSID the device has joined, as its Wi-Fi reports it; null when not known. */
    public volatile String network;
    public final Backend backend = new Backend();

    public StandInServer(int port) throws IOException {
        // It listens on loopback only, so only clients on this machine can use the proxy.
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::accept);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server on 127.0.0.1:" + server.getPort()
                + "; start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort()
                + " and the same https.* settings, trusting " + KEY_STORE);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        serve(client, false);
    }

    /** One request per connection. An HTTPS request comes through a CONNECT tunnel, over TLS. */
    private void serve(Socket client, boolean secure) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] parts = line.split(" ");
            Req req = new Req();
            req.method = parts[0];
            req.secure = secure;
            req.device = s.getInetAddress().getHostAddress();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                // A header line without a colon throws here and the connection closes unanswered,
                // where a real server would reply with an error status.
                req.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            if (req.method.equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                // Rather than relaying the tunnel to the named host, as a real proxy does, it ends
                // TLS itself with a certificate for that host and serves the request inside.
                SSLSocket tls = (SSLSocket) tls(parts[1].replaceAll(":.*", "")).getSocketFactory().createSocket(s, req.device, s.getPort(), true);
                tls.setUseClientMode(false);
                serve(tls, true);
                return;
            }
            URI uri = URI.create(parts[1]);
            req.host = uri.getHost() != null ? uri.getHost() : req.headers.getOrDefault("host", "").replaceAll(":.*", "");
            req.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            req.query = uri.getRawQuery();
            parseForm(uri.getRawQuery(), req.params);
            // Only Content-Length bodies are read; a chunked body is left unread and handled as
            // empty, where real servers decode it.
            int length = Integer.parseInt(req.headers.getOrDefault("content-length", "0"));
            req.body = in.readNBytes(length);
            String type = req.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            Res res = handle(req);
            OutputStream out = s.getOutputStream();
            // Any status but 200 gets the reason phrase "Status", e.g. "HTTP/1.1 302 Status",
            // instead of the standard phrase.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + res.status + " " + (res.status == 200 ? "OK" : "Status") + "\r\n");
            head.append("Content-Type: ").append(res.type).append("\r\n");
            head.append("Content-Length: ").append(res.body.length).append("\r\n");
            head.append("Connection: close\r\n");
            for (Map.Entry<String, String> e : res.headers.entrySet()) {
                head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!req.method.equals("HEAD")) out.write(res.body);
            out.flush();
        } catch (Exception e) {
            System.err.println("stand-in: " + e);
        }
    }

    /**
     * The stand-in's key for one backend address, from a store that tests and the start trust.
     * Its certificate names the address as its common name, which the app's verifier checks.
     */
    private static synchronized SSLContext tls(String host) throws Exception {
        if (!tls.containsKey(host)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEY_STORE)) {
                keys.load(in, "standin".toCharArray());
            }
            for (String alias : Collections.list(keys.aliases())) {
                if (!alias.equals(host)) keys.deleteEntry(alias);
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            tls.put(host, context);
        }
        return tls.get(host);
    }

    Res handle(Req req) {
        switch (req.host) {
            case "www.baidu.com":
                // The probe: the open internet for a device that a portal has logged in, else
                // the captive portal's page.
                if (onNetwork(req.device)) return new Res(200, "text/html; charset=utf-8", "<html>百度一下，你就知道</html>").header("Server", "BWS/1.1");
                return new Res(302, "text/html", "").header("Location", "http://captive.example/portal");
            case "auth.tongji.example":
                return tongjiStudent(req);
            case "portal.tongji.example":
                return tongjiPortal(req);
            case "drcom.jiliang.example":
                return drcom(req);
            case "srun.chuanmei.example":
            case "srun.ligong.example":
                return srun(req);
            case "cmcc.nantong.example":
                return nantong(req);
            case "cmcc.shifan.example":
            case "cmcc.hangzhou.example":
                return cmcc(req);
            case "captive.example":
                return captive(req);
            default:
                return backend.handle(req);
        }
    }

    /** Whether the device holds a session at a portal of the network it is on. */
    private boolean onNetwork(String device) {
        for (Map.Entry<String, String> e : online.entrySet()) {
            String host = e.getKey().substring(0, e.getKey().indexOf('|'));
            String portals = network == null ? null : PORTALS.getOrDefault(network, "captive.example");
            // The captive portal is the gateway of whatever network the device is on.
            if (e.getValue().equals(device) && (portals == null || portals.contains(host) || host.equals("captive.example"))) return true;
        }
        return false;
    }

    private Res tongjiStudent(Req req) {
        if (req.path.equals("/portal")) {
            String token = issue(req);
            return page("<form action=\"/login\" method=\"post\">\n"
                    + "<input type=\"hidden\" name=\"paramStr\" value=\"" + token + "\">\n"
                    + "<input type=\"hidden\" name=\"pagetype\" value=\"1\">\n"
                    + "<input type=\"hidden\" name=\"ip\" value=\"" + req.device + "\">\n"
                    + "<input type=\"hidden\" name=\"realIp\" value=\"" + req.device + "\">\n"
                    + "<input type=\"hidden\" name=\"bOffline\" value=\"" + token + "\">\n"
                    + "<input name=\"UserName\" value=\"\"><input name=\"PassWord\" value=\"\"></form>");
        }
        if (req.path.equals("/login")) {
            if (!issuedTo(req, req.param("paramStr")) || !req.device.equals(req.param("realIp")))
                return page("会话过期，请刷新页面");
            return login(req, CAMPUS, req.param("UserName"), req.param("PassWord"));
        }
        if (req.path.equals("/logout") && issuedTo(req, req.param("bOffline"))) return logout(req, null);
        return page("注销失败");
    }

    private Res tongjiPortal(Req req) {
        if (req.path.equals("/login")) {
            String user = req.param("username");
            String pass = CAMPUS.get(user);
            if (!req.param("t").matches("\\d+") || Math.abs(System.currentTimeMillis() - Long.parseLong(req.param("t"))) > 300000)
                return page("请求已过期");
            return login(req, pass == null ? Map.of() : Map.of(user, md5(pass)), user, req.param("password"));
        }
        return logout(req, null);
    }

    private Res drcom(Req req) {
        if (req.path.equals("/")) {
            String pid = String.valueOf(1 + random.nextInt(9));
            String calg = String.valueOf(10000000 + random.nextInt(90000000));
            String key = issue(req);
            issued.put(req.host + "|" + req.device + "|alg", pid + "|" + calg);
            return page("<script>ps=1; pid='" + pid + "'; calg='" + calg + "';</script>\n"
                    + "<form action=\"/login\" method=\"post\"><input type=\"hidden\" name=\"0MKKey\" value=\"" + key + "\"></form>");
        }
        if (req.path.equals("/login")) {
            String[] alg = issued.getOrDefault(req.host + "|" + req.device + "|alg", "|").split("\\|", -1);
            if (!issuedTo(req, req.param("0MKKey"))) return page("会话过期，请刷新页面");
            String user = req.param("DDDDD");
            String pass = CAMPUS.get(user);
            String expected = pass == null ? null : md5(alg[0] + pass + alg[1]) + alg[1] + alg[0];
            return login(req, expected == null ? Map.of() : Map.of(user, expected), user, req.param("upass"));
        }
        return logout(req, null);
    }

    private Res srun(Req req) {
        boolean free = req.host.startsWith("srun.chuanmei");
        if (req.path.equals("/srun_portal") && (req.query == null || req.query.isEmpty())) {
            // The access controller redirects to the portal with the device's details.
            return new Res(302, "text/html", "").header("Location", "http://" + req.host + "/srun_portal?cmd=login&ac_id=1&ip="
                    + req.device + "&mac=02:00:00:00:00:00&switchip=10.0.0.1&ssid=srun&vlan=0&ac_type=h3c&is_ldap=1");
        }
        if (req.path.equals("/srun_portal")) {
            return new Res(200, "text/html; charset=utf-8", issue(req) + "|srun\n<html>portal</html>");
        }
        String user = req.param("username");
        if ("logout".equals(req.param("action"))) return logout(req, user);
        if (!issuedTo(req, req.param("uid")) || !req.device.equals(req.param("user_ip"))) return page("会话过期，请刷新页面");
        String pass = req.param("password");
        if (free) {
            user = user.endsWith("@free") ? user.substring(0, user.length() - 5) : null;
            pass = new String(Base64.getMimeDecoder().decode(pass.trim()), StandardCharsets.UTF_8);
        } else {
            user = user.startsWith("{SRUN3}\r\n") ? user.substring(9) : null;
        }
        return login(req, CAMPUS, user, pass);
    }

    private Res nantong(Req req) {
        String key = req.host + "|" + req.device + "|inner";
        if (req.path.equals("/portal")) {
            return page("<form><input type=\"hidden\" id=\"paramStr\" value=\"" + issue(req) + "\"></form>");
        }
        if (!issuedTo(req, req.param("paramStr"))) return page("会话过期，请刷新页面");
        if (req.path.equals("/inner/login")) {
            String user = req.param("user");
            if (!req.param("pwd").equals(CAMPUS.get(user))) return page("内网密码错误");
            if (online.containsKey(req.host + "|" + user)) return page("内网已在线");
            issued.put(key, user);
            return page("内网登录成功");
        }
        if (req.path.equals("/outer/login")) {
            if (!issued.containsKey(key)) return page("请先登录内网");
            // The capacity counts every session on every portal, not only this portal's outer
            // logins.
            if (online.size() >= OUTER_CAPACITY) return page("人数过多");
            Res res = login(req, CMCC, req.param("mobile"), req.param("mpwd"));
            if (online.containsKey(req.host + "|" + req.param("mobile"))) online.put(req.host + "|" + issued.get(key), req.device);
            return res;
        }
        issued.remove(key);
        return logout(req, null);
    }

    private Res cmcc(Req req) {
        boolean hangzhou = req.host.startsWith("cmcc.hangzhou");
        if (req.path.equals("/portal")) {
            String token = issue(req);
            if (hangzhou) {
                return page("<form action=\"/login\" method=\"post\">\n"
                        + "<input type=\"hidden\" name=\"wlanAcName\" value=\"HZ-AC\">\n"
                        + "<input type=\"hidden\" name=\"wlanAcIp\" value=\"" + token + "\">\n"
                        + "<input type=\"hidden\" name=\"wlanUserIp\" value=\"" + req.device + "\">\n</form>");
            }
            return page("<a href=\"http://" + req.host + "/login?paramStr=" + URLEncoder.encode(token + "&ac=1", StandardCharsets.UTF_8) + "\" >登录</a>\n");
        }
        if (req.path.equals("/logout")) return logout(req, req.param("username"));
        boolean valid = hangzhou ? issuedTo(req, req.param("wlanAcIp")) && req.device.equals(req.param("wlanUserIp"))
                : (req.param("paramStr")).equals(issued.get(req.host + "|" + req.device) + "&ac=1");
        if (!valid) return page("会话过期，请刷新页面");
        return login(req, CAMPUS, req.param("username"), req.param("password"));
    }

    private Res captive(Req req) {
        if (req.path.equals("/portal")) return page("<form action=\"/login\" method=\"post\">请登录</form>");
        if (req.path.equals("/login")) return login(req, CAPTIVE, req.param("user"), req.param("pass"));
        if (req.path.equals("/accept")) return page("1".equals(req.param("agree")) ? "已同意" : "未同意");
        return logout(req, null);
    }

    /** Logs the device in when the account and its password match and nobody holds it yet. */
    private Res login(Req req, Map<String, String> accounts, String user, String pass) {
        // Accounts are checked in plain text against the fixed tables above, never against a user
        // store.
        if (user == null || !accounts.containsKey(user)) return page("账号不存在");
        if (!accounts.get(user).equals(pass)) return page("密码错误");
        if (online.putIfAbsent(req.host + "|" + user, req.device) != null) return page("该账号已在线");
        return page("登录成功");
    }

    /** Logs out the given account, or else the device's own sessions on this portal. */
    private Res logout(Req req, String user) {
        boolean done = user != null && online.remove(req.host + "|" + user) != null;
        for (Map.Entry<String, String> e : online.entrySet()) {
            if (user == null && e.getKey().startsWith(req.host + "|") && e.getValue().equals(req.device)) {
                done |= online.remove(e.getKey()) != null;
            }
        }
        return page(done ? "注销成功" : "注销失败，当前不在线");
    }

    private String issue(Req req) {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        issued.put(req.host + "|" + req.device, token.toString());
        return token.toString();
    }

    private boolean issuedTo(Req req, String token) {
        return token != null && token.equals(issued.get(req.host + "|" + req.device));
    }

    static Res page(String html) {
        return new Res(200, "text/html; charset=utf-8", "<html><body>" + html + "</body></html>");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static class Req {
        String method, host, path, query, device;
        boolean secure;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();

        String param(String name) {
            return params.getOrDefault(name, "");
        }
    }

    static class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Res(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}

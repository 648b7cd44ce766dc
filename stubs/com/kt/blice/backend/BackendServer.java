// Stand-in for the app's REST backend: not the real server; a small in-process HTTP server (JDK HttpServer + Jackson)
// that serves the nine endpoints of com.kt.blice.network.ApiService, stores what the app sends and answers from its
// own settings and state. It stands in, too, for the NSW install-tracking collector (an ad-tracking server, not
// rebuilt): it answers 200 to each tracking GET (/track, /purchase, /event, /install) and records its path and query.
package com.kt.blice.backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BackendServer {

    public static final String SUC_PROC_0000 = "SUC_PROC_0000";
    public static final String ERR_AUTH_0001 = "ERR_AUTH_0001";
    public static final String ERR_REQ_9999 = "ERR_REQ_9999";

    private static final String HEADER_DEVICE_KEY = "x-blice-device-uniqkey";
    private static final String HEADER_ACCESS_TOKEN = "x-blice-auth-access-token";

    /** One recorded in-app charge result: the request fields and the charge number (null when the charge failed). */
    public static class ChargeResult {
        public final Map<String, String> request;
        public final String cashChargeNo;

        ChargeResult(Map<String, String> request, String cashChargeNo) {
            this.request = request;
            this.cashChargeNo = cashChargeNo;
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final AtomicLong keySeq = new AtomicLong();
    private final AtomicLong chargeSeq = new AtomicLong();

    private volatile String notice = "";
    private volatile String autoLoginYn = "Y";
    private volatile String lastestVersion = "01.05.01";
    private volatile String eventPopupYn = "N";
    private volatile String oneStoreLicenseKey = "";

    private final Map<String, String> pushKeys = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> marketingConsents = new ConcurrentHashMap<>();
    private final Set<String> adultTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> serviceConfigs = new ConcurrentHashMap<>();
    private final Map<String, PrivateKey> privateKeys = new ConcurrentHashMap<>();
    private final List<ChargeResult> chargeResults = Collections.synchronizedList(new ArrayList<>());
    private final List<String> trackingQueries = Collections.synchronizedList(new ArrayList<>());

    private HttpServer server;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setNotice(String notice) { this.notice = notice; }
    public void setAutoLoginYn(String autoLoginYn) { this.autoLoginYn = autoLoginYn; }
    public void setLastestVersion(String lastestVersion) { this.lastestVersion = lastestVersion; }
    public void setEventPopupYn(String eventPopupYn) { this.eventPopupYn = eventPopupYn; }
    public void setOneStoreLicenseKey(String oneStoreLicenseKey) { this.oneStoreLicenseKey = oneStoreLicenseKey; }

    public void setAdult(String accessToken, boolean adult) {
        if (adult) {
            adultTokens.add(accessToken);
        } else {
            adultTokens.remove(accessToken);
        }
    }

    public String getPushKey(String deviceKey) { return pushKeys.get(deviceKey); }
    public Map<String, String> getMarketingConsent(String deviceKey) { return marketingConsents.get(deviceKey); }
    public Map<String, String> getServiceUseConfig(String accessToken) { return serviceConfigs.get(accessToken); }
    public PrivateKey getPrivateKey(String keySeq) { return privateKeys.get(keySeq); }

    public List<ChargeResult> getChargeResults() {
        synchronized (chargeResults) {
            return new ArrayList<>(chargeResults);
        }
    }

    /** The tracking GETs received so far, each as its path and query. */
    public List<String> getTrackingQueries() {
        synchronized (trackingQueries) {
            return new ArrayList<>(trackingQueries);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String deviceKey = exchange.getRequestHeaders().getFirst(HEADER_DEVICE_KEY);
        String token = exchange.getRequestHeaders().getFirst(HEADER_ACCESS_TOKEN);
        boolean loggedIn = token != null && !token.isEmpty();
        Map<String, Object> answer;
        try {
            switch (route) {
                case "GET /api/app/v1/version/1.0/appinfo.kt": {
                    Map<String, String> info = new LinkedHashMap<>();
                    info.put("notice", notice);
                    info.put("autoLoginYn", autoLoginYn);
                    info.put("lastestVersion", lastestVersion);
                    info.put("eventPopupYn", eventPopupYn);
                    answer = answer(SUC_PROC_0000, "success", info);
                    break;
                }
                case "POST /api/app/v1/push/updatePushKey.kt":
                    pushKeys.put(deviceKey, readBody(exchange).get("pushKey"));
                    answer = answer(SUC_PROC_0000, "success", "");
                    break;
                case "POST /api/app/v1/push/regist.kt":
                    marketingConsents.put(deviceKey, readBody(exchange));
                    answer = answer(SUC_PROC_0000, "success", "");
                    break;
                case "GET /api/novel/myable/v1/isAdult.kt":
                    answer = !loggedIn ? loginNeeded()
                            : answer(SUC_PROC_0000, "success", adultTokens.contains(token) ? "Y" : "N");
                    break;
                case "GET /api/novel/myable/v1/getServiceUseConfig.kt": {
                    if (!loggedIn) {
                        answer = loginNeeded();
                        break;
                    }
                    Map<String, String> config = serviceConfig(token);
                    Map<String, String> shown = new LinkedHashMap<>();
                    shown.put("continueViewYn", config.get("continueViewYn"));
                    shown.put("adultAuthYn", config.get("adultAuthYn"));
                    shown.put("quickViewYn", config.get("quickViewYn"));
                    answer = answer(SUC_PROC_0000, "success", shown);
                    break;
                }
                case "POST /api/novel/myable/v1/updateServiceUseConfig.kt": {
                    if (!loggedIn) {
                        answer = loginNeeded();
                        break;
                    }
                    Map<String, String> config = serviceConfig(token);
                    for (Map.Entry<String, String> entry : readBody(exchange).entrySet()) {
                        if (entry.getValue() != null) {
                            config.put(entry.getKey(), entry.getValue());
                        }
                    }
                    answer = answer(SUC_PROC_0000, "success", "");
                    break;
                }
                case "GET /payment/v1/inapp/onestore.kt":
                    answer = answer(SUC_PROC_0000, "success",
                            Collections.singletonMap("oneStoreLicenseKey", oneStoreLicenseKey));
                    break;
                case "POST /api/usr/v1/public.kt": {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    KeyPair keyPair = generator.generateKeyPair();
                    String seq = String.valueOf(keySeq.incrementAndGet());
                    privateKeys.put(seq, keyPair.getPrivate());
                    Map<String, String> key = new LinkedHashMap<>();
                    key.put("keySeq", seq);
                    key.put("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
                    answer = answer(SUC_PROC_0000, "success", key);
                    break;
                }
                case "POST /payment/v1/cash/buy/result/inapp.kt": {
                    Map<String, String> request = readBody(exchange);
                    if ("0000".equals(request.get("resultCode"))) {
                        String cashChargeNo = "C" + chargeSeq.incrementAndGet();
                        chargeResults.add(new ChargeResult(request, cashChargeNo));
                        answer = answer(SUC_PROC_0000, "success",
                                Collections.singletonMap("cashChargeNo", cashChargeNo));
                    } else {
                        chargeResults.add(new ChargeResult(request, null));
                        answer = answer(ERR_REQ_9999, "purchase failed: " + request.get("resultCode"), "");
                    }
                    break;
                }
                case "GET /track":
                case "GET /purchase":
                case "GET /event":
                case "GET /install":
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                    trackingQueries.add(exchange.getRequestURI().toString()); // once answered: the tracker won't retry
                    return;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (Exception e) {
            answer = answer(ERR_REQ_9999, String.valueOf(e.getMessage()), "");
        }
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> readBody(HttpExchange exchange) throws IOException {
        return mapper.readValue(exchange.getRequestBody(), LinkedHashMap.class);
    }

    private Map<String, String> serviceConfig(String token) {
        return serviceConfigs.computeIfAbsent(token, t -> {
            Map<String, String> config = new ConcurrentHashMap<>();
            config.put("continueViewYn", "N");
            config.put("adultLockYn", "N");
            config.put("quickViewYn", "N");
            config.put("adultAuthYn", "N");
            return config;
        });
    }

    private Map<String, Object> loginNeeded() {
        return answer(ERR_AUTH_0001, "login required", "");
    }

    private static Map<String, Object> answer(String code, String message, Object response) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("response", response);
        return answer;
    }
}

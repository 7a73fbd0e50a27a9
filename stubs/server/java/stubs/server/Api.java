// Stand-in for the service's server: the operations of api/rest_api_android.php, picked by the form field "mode", worked from the data folder.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Api {
    private final Path data;
    private final Path files;
    private final int httpPort;
    private final int ftpPort;
    private final JsonObject settings;
    private final JsonObject users;
    private final JsonArray faq;
    private final Map<Long, JsonObject> catalog = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> payments = new HashMap<>();
    private final Set<String> orderIds = new HashSet<>();
    private final List<JsonObject> records = Collections.synchronizedList(new ArrayList<>());
    private int nextPayIdx = 1;

    Api(Path data, int httpPort, int ftpPort) throws IOException {
        this.data = data;
        this.files = data.resolve("files");
        this.httpPort = httpPort;
        this.ftpPort = ftpPort;
        settings = read("settings.json").getAsJsonObject();
        users = read("users.json").getAsJsonObject();
        faq = read("faq.json").getAsJsonArray();
        for (JsonElement e : read("catalog.json").getAsJsonArray()) {
            catalog.put(e.getAsJsonObject().get("idx").getAsLong(), e.getAsJsonObject());
        }
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name), StandardCharsets.UTF_8));
    }

    List<JsonObject> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    synchronized JsonObject handle(Map<String, String> form) {
        String mode = form.getOrDefault("mode", "");
        JsonObject record = new Gson().toJsonTree(form).getAsJsonObject();
        JsonObject answer;
        switch (mode) {
            case "init": answer = init(form); break;
            case "open": answer = settings.getAsJsonObject("open").deepCopy(); break;
            case "faq": answer = new JsonObject(); answer.add("faq", faq.deepCopy()); break;
            case "chargeShop": answer = chargeShop(form.getOrDefault("locale", "ko")); break;
            case "purchase": answer = purchase(form); break;
            case "forcingConsume": answer = forcingConsume(form); break;
            case "n_streaming": case "n_download": case "h_streaming": case "h_download": answer = contents(mode, form); break;
            default: answer = result(0, "잘못된 요청입니다."); break;
        }
        record.add("answer", answer);
        records.add(record);
        return answer;
    }

    private static JsonObject result(int result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        return o;
    }

    /** The cookie field is a JSON object {name: value} or a raw "a=b; c=d" header; the login cookie names the user. */
    private JsonObject init(Map<String, String> form) {
        String cookie = form.getOrDefault("cookie", "").trim();
        Map<String, String> cookies = new HashMap<>();
        if (cookie.startsWith("{")) {
            try {
                JsonParser.parseString(cookie).getAsJsonObject().entrySet().forEach(e -> cookies.put(e.getKey(), e.getValue().getAsString()));
            } catch (RuntimeException ignored) {
            }
        } else {
            for (String piece : cookie.split(";")) {
                String[] kv = piece.trim().split("=", 2);
                if (kv.length == 2) cookies.put(kv[0], kv[1]);
            }
        }
        String session = cookies.get(users.get("cookie").getAsString());
        JsonObject known = users.getAsJsonObject("sessions");
        JsonObject answer = settings.getAsJsonObject("init").deepCopy();
        answer.addProperty("userNo", session != null && known.has(session) ? known.get(session).getAsInt() : -1);
        return answer;
    }

    private boolean knownUser(int userNo) {
        for (Map.Entry<String, JsonElement> e : users.getAsJsonObject("sessions").entrySet()) {
            if (e.getValue().getAsInt() == userNo) return true;
        }
        return false;
    }

    /** Items of data/shop/<section>.json as "1".."n" keyed objects; "ko" gets the korea section, any other locale the foreign one. */
    private JsonObject chargeShop(String locale) {
        String section = locale.equals("ko") ? "korea" : "foreign";
        JsonObject answer = new JsonObject();
        JsonObject shop = shop(section);
        if (shop == null) return answer;
        JsonObject keyed = new JsonObject();
        for (String kind : new String[]{"point", "subscribe"}) {
            JsonObject items = new JsonObject();
            JsonArray list = shop.getAsJsonArray(kind);
            for (int i = 0; list != null && i < list.size(); i++) items.add(Integer.toString(i + 1), list.get(i).deepCopy());
            keyed.add(kind, items);
        }
        answer.add(section, keyed);
        return answer;
    }

    private JsonObject shop(String section) {
        try {
            return read("shop/" + section + ".json").getAsJsonObject();
        } catch (IOException e) {
            return null;
        }
    }

    /** The shop item (any section) with this product id, or with this price when productId is null. */
    private JsonObject shopItem(String productId, int price) {
        for (String section : new String[]{"korea", "foreign"}) {
            JsonObject shop = shop(section);
            if (shop == null) continue;
            for (String kind : new String[]{"point", "subscribe"}) {
                for (JsonElement e : shop.getAsJsonArray(kind)) {
                    JsonObject item = e.getAsJsonObject();
                    int itemPrice = Integer.parseInt(item.get("priceString").getAsString().replace(",", ""));
                    if (productId != null ? item.get("productId").getAsString().equals(productId) : itemPrice == price) return item;
                }
            }
        }
        return null;
    }

    private static int intField(Map<String, String> form, String key) {
        try {
            return Integer.parseInt(form.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** type 1 registers a payment before billing and hands out its payIdx; type 2 reports the billing result for it. */
    private JsonObject purchase(Map<String, String> form) {
        int userNo = intField(form, "userNo");
        if (!knownUser(userNo)) return result(-1, "로그인 정보가 없습니다. 다시 로그인해주세요.");
        int type = intField(form, "type");
        if (type == 1) {
            int price = intField(form, "price");
            if (shopItem(null, price) == null) return result(0, "상품 정보가 올바르지 않습니다.");
            JsonObject payment = new JsonObject();
            int payIdx = nextPayIdx++;
            payment.addProperty("payIdx", payIdx);
            payment.addProperty("userNo", userNo);
            payment.addProperty("price", price);
            payment.addProperty("state", "registered");
            payments.put(payIdx, payment);
            JsonObject answer = result(1, "");
            answer.addProperty("payIdx", payIdx);
            return answer;
        }
        if (type != 2) return result(0, "잘못된 요청입니다.");
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(form.getOrDefault("resultJson", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return result(0, "결제 정보가 올바르지 않습니다.");
        }
        String productId = purchase.has("productId") ? purchase.get("productId").getAsString() : "";
        String orderId = purchase.has("orderId") ? purchase.get("orderId").getAsString() : "";
        JsonObject payment = payments.get(intField(form, "payIdx"));
        if (shopItem(productId, 0) == null) return result(0, "상품 정보가 올바르지 않습니다.");
        if (payment != null && payment.get("userNo").getAsInt() != userNo) return result(0, "결제 요청 정보가 일치하지 않습니다.");
        if (!orderId.isEmpty() && !orderIds.add(orderId)) return result(0, "이미 처리된 결제입니다.");
        boolean success = Boolean.parseBoolean(form.getOrDefault("isSuccess", "false"));
        if (payment != null) {
            payment.addProperty("state", success ? "paid" : "failed");
            payment.addProperty("productId", productId);
            payment.addProperty("orderId", orderId);
        }
        JsonObject answer = success ? result(1, "결제가 완료되었습니다.") : result(0, "결제가 완료되지 않았습니다.");
        answer.addProperty("payIdx", intField(form, "payIdx"));
        return answer;
    }

    /** A purchase left unconsumed on the device, reported before the app consumes it. */
    private JsonObject forcingConsume(Map<String, String> form) {
        if (!knownUser(intField(form, "userNo"))) return result(-1, "로그인 정보가 없습니다. 다시 로그인해주세요.");
        try {
            JsonObject purchase = JsonParser.parseString(form.getOrDefault("resultJson", "")).getAsJsonObject();
            String orderId = form.getOrDefault("orderId", "");
            if (!purchase.has("orderId") || !purchase.get("orderId").getAsString().equals(orderId)) return result(0, "결제 정보가 일치하지 않습니다.");
            orderIds.add(orderId);
            return result(1, "");
        } catch (RuntimeException e) {
            return result(0, "결제 정보가 올바르지 않습니다.");
        }
    }

    /** filelist of the catalog entries named by fileidx ("12" or "12^^^^34"), keyed "1".."n"; unknown ids are left out. */
    private JsonObject contents(String mode, Map<String, String> form) {
        JsonObject list = new JsonObject();
        for (String id : form.getOrDefault("fileidx", "").split("\\^\\^\\^\\^")) {
            JsonObject entry;
            try {
                entry = catalog.get(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                entry = null;
            }
            Path file = entry == null ? null : files.resolve(entry.get("file").getAsString());
            if (file == null || !Files.isRegularFile(file)) continue;
            list.add(Integer.toString(list.size() + 1), mode.startsWith("n_") ? generic(entry, file) : grid(entry, file));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", false);
        answer.addProperty("message", "");
        answer.add("filelist", list);
        return answer;
    }

    private JsonObject generic(JsonObject entry, Path file) {
        String name = entry.get("name").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("path", "http://127.0.0.1:" + httpPort + "/files/" + entry.get("idx").getAsLong() + "/"
                + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
        o.addProperty("name", name);
        o.addProperty("size", size(file));
        o.addProperty("session", entry.has("session") ? entry.get("session").getAsInt() : 0);
        o.addProperty("regDate", regDate(entry, file));
        o.addProperty("idx", entry.get("idx").getAsLong());
        return o;
    }

    private JsonObject grid(JsonObject entry, Path file) {
        long idx = entry.get("idx").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("serverIp", "127.0.0.1");
        o.addProperty("serverPort", httpPort);
        o.addProperty("serverPath", "grid/" + md5(file) + "_" + idx);
        o.addProperty("idx", idx);
        o.addProperty("fileName", entry.get("name").getAsString());
        o.addProperty("fileSize", size(file));
        Path sub = entry.has("subtitle") ? files.resolve(entry.get("subtitle").getAsString()) : null;
        boolean hasSub = sub != null && Files.isRegularFile(sub);
        o.addProperty("subIp", hasSub ? "127.0.0.1" : "");
        o.addProperty("subPort", hasSub ? ftpPort : 0);
        o.addProperty("subPath", hasSub ? "/" + files.relativize(sub).toString().replace('\\', '/') : "");
        o.addProperty("subName", hasSub ? subName(entry.get("name").getAsString(), sub) : "");
        o.addProperty("subSize", hasSub ? size(sub) : 0);
        o.addProperty("session", entry.has("session") ? entry.get("session").getAsInt() : 0);
        o.addProperty("regDate", regDate(entry, file));
        return o;
    }

    /** The subtitle is named after the video, with the subtitle file's own extension. */
    private static String subName(String videoName, Path sub) {
        String s = sub.getFileName().toString();
        int dot = videoName.lastIndexOf('.');
        return (dot > 0 ? videoName.substring(0, dot) : videoName) + s.substring(Math.max(s.lastIndexOf('.'), 0));
    }

    /** The catalog file behind a download path, or null: /files/<idx>/<any name> or /grid/<md5>_<idx>. */
    Path resolveDownload(String path) {
        try {
            if (path.startsWith("/files/")) {
                String rest = path.substring(7);
                JsonObject entry = catalog.get(Long.parseLong(rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest));
                return entry == null ? null : files.resolve(entry.get("file").getAsString());
            }
            if (path.startsWith("/grid/")) {
                String rest = path.substring(6);
                int us = rest.indexOf('_');
                JsonObject entry = catalog.get(Long.parseLong(rest.substring(us + 1)));
                if (entry == null) return null;
                Path file = files.resolve(entry.get("file").getAsString());
                return Files.isRegularFile(file) && md5(file).equals(rest.substring(0, us)) ? file : null;
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    private static long size(Path file) {
        try {
            return Files.size(file);
        } catch (IOException e) {
            return 0;
        }
    }

    private static long regDate(JsonObject entry, Path file) {
        if (entry.has("regDate")) return entry.get("regDate").getAsLong();
        try {
            return Files.getLastModifiedTime(file).toMillis() / 1000;
        } catch (IOException e) {
            return 0;
        }
    }

    private static String md5(Path file) {
        try (InputStream in = Files.newInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

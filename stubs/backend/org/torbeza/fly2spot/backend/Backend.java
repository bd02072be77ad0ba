/*
 * Replacement for the app's backend, which can't be had: the .php endpoints the app posts to
 * (form-urlencoded in, JSON out, with the keys the app reads), the push server's gcm.php, and the
 * uploaded pictures served back under their paths. State is kept in memory. Tests and the start run
 * it inside their JVM (start()); it also runs alone: java ... org.torbeza.fly2spot.backend.Backend [port]
 */
package org.torbeza.fly2spot.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    /** The one running in this JVM, once start() was called. */
    public static Backend running;

    /** Rows as the backend's tables hold them: column name to text. */
    public final List<Map<String, String>> users = new ArrayList<>(), stores = new ArrayList<>(),
            products = new ArrayList<>(), offers = new ArrayList<>(), recharges = new ArrayList<>(),
            orders = new ArrayList<>(), pushRegIds = new ArrayList<>(), favourites = new ArrayList<>(),
            ratings = new ArrayList<>(), reviews = new ArrayList<>(), cart = new ArrayList<>(), requests = new ArrayList<>(),
            appointments = new ArrayList<>(), spamReports = new ArrayList<>(), promosApplied = new ArrayList<>(), feedback = new ArrayList<>();
    public final Map<String, byte[]> pictures = new LinkedHashMap<>();
    /** An endpoint that answers with a server error, as one that is down does; null for none. */
    public String failing;
    private int lastId = 0;

    /** Prices of the paid features: per day for offers, per offer for a boost. */
    static final int NEAR_OFFER_PRICE = 10, FEATURE_OFFER_PRICE = 50, BOOST_OFFER_PRICE = 100, INDIAN_CURRENCY = 65;
    static final String WEBPAGE_PRICE = "1999";
    /** Per day, a nearby offer costs by its range in metres; a featured offer costs FEATURE_OFFER_PRICE. */
    static final Map<String, Integer> RANGE_PRICES = Map.of("300", NEAR_OFFER_PRICE, "600", 2 * NEAR_OFFER_PRICE, "1000", 4 * NEAR_OFFER_PRICE);
    /** Premium plans: amount, months of validity, offers included. */
    static final int[][] PLANS = {{3000, 1, 10}, {8800, 3, 30}, {17600, 6, 60}, {35200, 12, 120}};

    /** Starts one on a free loopback port, once per JVM, and points the app at it. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new Backend();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            running.serve(server);
            System.setProperty("fly2spot.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        return System.getProperty("fly2spot.server");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new Backend().serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        System.out.println("Backend at http://127.0.0.1:" + port + "/");
    }

    void serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        try {
            if (path.endsWith(".php")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1)));
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                if (name.equals(failing)) throw new IOException(name + " is down");
                Method m = getClass().getDeclaredMethod(name, Map.class);
                reply = m.invoke(this, p).toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else if (pictures.containsKey(path)) {
                reply = pictures.get(path);
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else {
                status = 404;
                reply = new byte[0];
            }
        } catch (NoSuchMethodException e) {
            status = 404;
            reply = new byte[0];
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e.getCause() != null ? e.getCause() : e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Calls an endpoint in this JVM, as a post of the fields would. */
    public synchronized JSONObject call(String endpoint, String... fields) throws Exception {
        return (JSONObject) getClass().getDeclaredMethod(endpoint, Map.class).invoke(this, row(fields));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Form fields; a repeated key keeps its last value, a bare key is empty. */
    static Map<String, String> form(String text) {
        Map<String, String> p = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return p;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.ISO_8859_1), URLDecoder.decode(v, StandardCharsets.ISO_8859_1));
        }
        return p;
    }

    // ---- helpers over the tables

    String newId() {
        return String.valueOf(++lastId);
    }

    public static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    public static Map<String, String> find(List<Map<String, String>> table, String column, String value) {
        for (Map<String, String> r : table) if (value.equals(r.get(column))) return r;
        return null;
    }

    public static List<Map<String, String>> all(List<Map<String, String>> table, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table) if (value.equals(r.get(column))) out.add(r);
        return out;
    }

    static JSONObject flag(String flag) throws Exception {
        return new JSONObject().put("flag", flag);
    }

    /** A list reply as the app reads it: {"count":n,"name":[[{..},..]]}, each item with success "1". */
    static JSONObject list(String name, List<Map<String, String>> items) throws Exception {
        JSONArray inner = new JSONArray();
        for (Map<String, String> item : items) inner.put(new JSONObject(item).put("success", "1"));
        return new JSONObject().put("count", items.size()).put(name, new JSONArray().put(inner));
    }

    /** Charges a user when the balance covers the amount; false when it is short. */
    boolean charge(Map<String, String> user, double amount, String type) {
        int balance = Integer.parseInt(user.get("balance"));
        if (balance < amount) return false;
        user.put("balance", String.valueOf(balance - (int) Math.round(amount)));
        user.put("totalSpent", String.valueOf(Integer.parseInt(user.get("totalSpent")) + (int) Math.round(amount)));
        recharges.add(row("userid", user.get("userId"), "type", type, "date", now(), "amount", String.valueOf(amount)));
        return true;
    }

    /** The app's date and time form, dd/MM/yyyy HH:mm:ss. */
    static final java.text.SimpleDateFormat DATE = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    static String now() {
        return DATE.format(new java.util.Date());
    }

    // ---- users, push registration

    JSONObject userCheck(Map<String, String> p) throws Exception {
        Map<String, String> u = find(users, "email", get(p, "email1"));
        if (u == null && !get(p, "email2").isEmpty()) u = find(users, "email", get(p, "email2"));
        if (u == null) return flag("0");
        return flag("1").put("name", u.get("name")).put("email", u.get("email")).put("phone", u.get("mobile"))
                .put("country", u.get("country")).put("city", u.get("city")).put("state", u.get("state"))
                .put("userId", u.get("userId")).put("Balance", u.get("balance")).put("Regid", u.get("regId"))
                .put("lat", u.get("lat")).put("lon", u.get("lon")).put("sellerPassword", u.get("sellerPassword"))
                .put("appVersion", "Version 2.1.9").put("referId", u.get("userId"));
    }

    JSONObject userRegistration(Map<String, String> p) throws Exception {
        for (String k : new String[]{"name", "email", "mobile", "country", "state", "city"})
            if (get(p, k).isEmpty()) return flag("0");
        Map<String, String> u = row("userId", newId(), "name", get(p, "name"), "email", get(p, "email"),
                "mobile", get(p, "mobile"), "country", get(p, "country"), "state", get(p, "state"), "city", get(p, "city"),
                "balance", "0", "totalSpent", "0", "regId", "", "lat", "0.0", "lon", "0.0", "sellerPassword", "0");
        users.add(u);
        return flag("1").put("userId", u.get("userId")).put("Balance", u.get("balance"))
                .put("lat", u.get("lat")).put("lon", u.get("lon"));
    }

    JSONObject CheckUserBalance(Map<String, String> p) throws Exception {
        Map<String, String> u = find(users, "userId", get(p, "userid"));
        if (u == null) return flag("0");
        return flag("1").put("balance", u.get("balance")).put("nearOfferPrice", NEAR_OFFER_PRICE)
                .put("featureOfferPrice", FEATURE_OFFER_PRICE).put("boostOfferPrice", BOOST_OFFER_PRICE)
                .put("premiumOfferPrice", premiumPlans()).put("webpagePrice", WEBPAGE_PRICE)
                .put("indianCurrency", String.valueOf(INDIAN_CURRENCY));
    }

    static String premiumPlans() {
        List<String> labels = new ArrayList<>();
        for (int[] plan : PLANS) labels.add(plan[1] + " Month(s) - Rs. " + plan[0]);
        return String.join(",", labels);
    }

    JSONObject UpdateRegId(Map<String, String> p) throws Exception {
        Map<String, String> u = find(users, "userId", get(p, "userid"));
        if (u == null || get(p, "regid").isEmpty()) return flag("0");
        u.put("regId", get(p, "regid"));
        return flag("1");
    }

    /** The push server: keeps each registration id it is given. */
    JSONObject gcm(Map<String, String> p) throws Exception {
        if (get(p, "regId").isEmpty()) return flag("0");
        if (find(pushRegIds, "regId", get(p, "regId")) == null) pushRegIds.add(row("regId", get(p, "regId")));
        return flag("1");
    }

    // ---- a seller's stores

    Map<String, String> ownStore(String storeId, String userId) {
        Map<String, String> s = find(stores, "storeId", storeId);
        return s != null && s.get("userId").equals(userId) ? s : null;
    }

    /** Pictures of the slots 1..n: a new upload, else the kept file name (edits), else none. */
    String pictures(Map<String, String> p, String dir, int n) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            String name = savePicture(dir, get(p, "image" + i));
            if (name.isEmpty()) name = get(p, "editImg" + i);
            if (!name.isEmpty() && !name.equals("null")) names.add(name);
        }
        return String.join(",", names);
    }

    JSONObject AddNewStore(Map<String, String> p) throws Exception {
        if (find(users, "userId", get(p, "userId")) == null || get(p, "name").isEmpty() || get(p, "type").isEmpty()) return flag("0");
        Map<String, String> s = row("storeId", newId(), "userId", get(p, "userId"), "name", get(p, "name"), "type", get(p, "type"),
                "address", get(p, "address"), "country", get(p, "country"), "state", get(p, "state"), "city", get(p, "city"),
                "contact", get(p, "contact"), "email", get(p, "email"), "website", get(p, "website"), "lat", get(p, "lat"),
                "lon", get(p, "lon"), "products", get(p, "storeProducts"), "time", get(p, "time"), "days", get(p, "days"),
                "pics", pictures(p, "BizPics", 4), "mode", "seller", "premiumExpiry", "", "remainingOffers", "0");
        stores.add(s);
        return flag("1").put("storeId", s.get("storeId"));
    }

    JSONObject EditStore(Map<String, String> p) throws Exception {
        Map<String, String> s = ownStore(get(p, "store_id"), get(p, "userid"));
        if (s == null) return flag("0");
        s.put("name", get(p, "store_name"));
        s.put("address", get(p, "store_address"));
        s.put("contact", get(p, "store_contact"));
        s.put("type", get(p, "store_type"));
        s.put("email", get(p, "email"));
        s.put("time", get(p, "time"));
        s.put("days", get(p, "days"));
        s.put("products", get(p, "storeproducts"));
        s.put("website", get(p, "store_url"));
        s.put("pics", pictures(p, "BizPics", 4));
        return flag("1");
    }

    JSONObject GetStoreDetail(Map<String, String> p) throws Exception {
        Map<String, String> s = ownStore(get(p, "store_id"), get(p, "userid"));
        if (s == null) return flag("0");
        return flag("1").put("store_name", s.get("name")).put("store_address", s.get("address"))
                .put("store_contact", s.get("contact")).put("email", s.get("email")).put("storeproducts", s.get("products"))
                .put("store_type", s.get("type")).put("time", s.get("time")).put("days", s.get("days"))
                .put("city", s.get("city")).put("state", s.get("state")).put("country", s.get("country"))
                .put("storepic", s.get("pics")).put("store_url", s.get("website"));
    }

    JSONObject DeleteStores(Map<String, String> p) throws Exception {
        Map<String, String> s = ownStore(get(p, "store_id"), get(p, "userid"));
        if (s == null) return flag("0");
        stores.remove(s);
        offers.removeAll(all(offers, "storeId", s.get("storeId")));
        products.removeAll(all(products, "storeid", s.get("storeId")));
        return flag("1");
    }

    /** A seller asks for a webpage to be made: kept as a request. */
    JSONObject createWebsite(Map<String, String> p) throws Exception {
        Map<String, String> u = find(users, "userId", get(p, "UserId"));
        if (u == null) return flag("0");
        u.put("webpageRequested", now());
        return flag("1");
    }

    JSONObject upgradeToPremium(Map<String, String> p) throws Exception {
        Map<String, String> s = ownStore(get(p, "StoreID"), get(p, "UserId"));
        int[] plan = null;
        for (int[] pl : PLANS) if (String.valueOf(pl[0]).equals(get(p, "premiumAmount"))) plan = pl;
        if (s == null || plan == null || get(p, "expiryDate").isEmpty()) return flag("3");
        Map<String, String> u = find(users, "userId", s.get("userId"));
        if (!charge(u, plan[0], get(p, "premiumRecharge"))) return flag("2");
        s.put("mode", "premium");
        s.put("premiumExpiry", get(p, "expiryDate"));
        s.put("remainingOffers", String.valueOf(Integer.parseInt(s.get("remainingOffers")) + plan[2]));
        return flag("1").put("balance", u.get("balance"));
    }

    JSONObject BoostOffers(Map<String, String> p) throws Exception {
        Map<String, String> s = ownStore(get(p, "StoreId"), get(p, "UserId"));
        int n = get(p, "NoofBoostOffers").matches("[1-9][0-9]*") ? Integer.parseInt(get(p, "NoofBoostOffers")) : 0;
        if (s == null || n == 0 || !s.get("mode").equals("premium")) return flag("3");
        Map<String, String> u = find(users, "userId", s.get("userId"));
        if (!charge(u, n * BOOST_OFFER_PRICE, get(p, "boostRecharge"))) return flag("2");
        s.put("remainingOffers", String.valueOf(Integer.parseInt(s.get("remainingOffers")) + n));
        return flag("1").put("balance", u.get("balance"));
    }

    JSONObject CheckRemainOffers(Map<String, String> p) throws Exception {
        Map<String, String> s = ownStore(get(p, "StoreId"), get(p, "userid"));
        return new JSONObject().put("remainingOffer", s == null ? "" : s.get("remainingOffers"));
    }

    JSONObject PremiumExpiry(Map<String, String> p) throws Exception {
        Map<String, String> s = ownStore(get(p, "StoreId"), get(p, "userid"));
        return new JSONObject().put("premiumexpiry", s == null ? "" : s.get("premiumExpiry"));
    }

    JSONObject getStoreRate(Map<String, String> p) throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> s : all(stores, "userId", get(p, "userId"))) {
            items.add(row("storeid", s.get("storeId"), "rating", rating("store", s.get("storeId"))));
        }
        return list("rate", items);
    }

    // ---- a store's products

    static final String[] PRODUCT_FIELDS = {"name", "desc", "extranote", "category", "subcate", "brand", "model", "size",
            "sizeformat", "actprice", "offprice", "discount", "key", "stock", "deliverycharge", "deliverytime", "usedprod"};

    Map<String, String> ownProduct(String prodId, String userId) {
        Map<String, String> pr = find(products, "prodid", prodId);
        return pr != null && ownStore(pr.get("storeid"), userId) != null ? pr : null;
    }

    JSONObject AddNewProducts(Map<String, String> p) throws Exception {
        if (ownStore(get(p, "storeid"), get(p, "userid")) == null || get(p, "name").isEmpty()) return flag("0");
        Map<String, String> pr = row("prodid", newId(), "storeid", get(p, "storeid"), "featured", get(p, "featured"));
        for (String f : PRODUCT_FIELDS) pr.put(f, get(p, f));
        pr.put("pic", pictures(p, "prodPics", 3));
        products.add(pr);
        return flag("1").put("prodid", pr.get("prodid")).put("prodname", pr.get("name"));
    }

    JSONObject EditProduct(Map<String, String> p) throws Exception {
        Map<String, String> pr = ownProduct(get(p, "prodid"), get(p, "userid"));
        if (pr == null || get(p, "name").isEmpty()) return flag("0");
        for (String f : PRODUCT_FIELDS) pr.put(f, get(p, f));
        pr.put("pic", pictures(p, "prodPics", 3));
        return flag("1");
    }

    /** One product, with the keys both its readers use: the seller's edit form and the product page. */
    JSONObject getSelProducts(Map<String, String> p) throws Exception {
        Map<String, String> pr = find(products, "prodid", get(p, "productid"));
        if (pr == null) return flag("0");
        Map<String, String> s = find(stores, "storeId", pr.get("storeid"));
        return flag("1").put("prodname", pr.get("name")).put("proddesc", pr.get("desc")).put("prodbrand", pr.get("brand"))
                .put("prodmodel", pr.get("model")).put("prodcategory", pr.get("category")).put("prodsubcate", pr.get("subcate"))
                .put("prodactprice", pr.get("actprice")).put("proddisprice", pr.get("offprice")).put("proddiscount", pr.get("discount"))
                .put("key", pr.get("key")).put("stock", pr.get("stock")).put("prodsize", pr.get("size"))
                .put("prodsizeformat", pr.get("sizeformat")).put("extranote", pr.get("extranote")).put("extra", "")
                .put("deliverytime", pr.get("deliverytime")).put("deliverycharge", pr.get("deliverycharge"))
                .put("usedprod", pr.get("usedprod")).put("prodpic", pr.get("pic")).put("storeid", pr.get("storeid"))
                .put("Time", s.get("time")).put("Days", s.get("days")).put("prodcode", "P" + pr.get("prodid"))
                .put("prodrate", rating("product", pr.get("prodid"))).put("proddailyview", today(pr) ? pr.get("dailyViews") : "0")
                .put("prodview", pr.getOrDefault("views", "0")).put("prodhot", pr.get("featured")).put("prodcity", s.get("city"))
                .put("favcount", String.valueOf(favourites("product", pr.get("prodid")))).put("storetype", s.get("type"))
                .put("fav", isFavourite(get(p, "userid"), "product", pr.get("prodid")) ? "yes" : "no");
    }

    JSONObject DeleteProducts(Map<String, String> p) throws Exception {
        Map<String, String> pr = ownProduct(get(p, "prodid"), get(p, "userid"));
        if (pr == null) return flag("0");
        products.remove(pr);
        return flag("1");
    }

    JSONObject updateFeaturedProducts(Map<String, String> p) throws Exception {
        Map<String, String> pr = find(products, "prodid", get(p, "prodid"));
        if (pr == null || !get(p, "status").matches("yes|no")) return flag("0");
        pr.put("featured", get(p, "status"));
        return flag("1");
    }

    // ---- a store's offers

    Map<String, String> ownOffer(String offerId, String userId) {
        Map<String, String> o = find(offers, "offerId", offerId);
        return o != null && o.get("userId").equals(userId) ? o : null;
    }

    /** What one day of the offer costs; premium offers are free. */
    static int dayPrice(Map<String, String> offer) {
        if (offer.get("premium").equals("yes")) return 0;
        return offer.get("type").equals("featured") ? FEATURE_OFFER_PRICE : RANGE_PRICES.getOrDefault(offer.get("range"), 0);
    }

    static long daysUntil(String date) throws Exception {
        return Math.round((DATE.parse(date).getTime() - System.currentTimeMillis()) / 86400000.0);
    }

    JSONObject AddNewOffer(Map<String, String> p) throws Exception {
        return newOffer(p, false);
    }

    JSONObject AddNewPremiumOffer(Map<String, String> p) throws Exception {
        return newOffer(p, true);
    }

    /** A paid offer is charged its days at the day price; a premium one takes one of the store's premium offers. */
    JSONObject newOffer(Map<String, String> p, boolean premium) throws Exception {
        Map<String, String> s = ownStore(get(p, "StoreId"), get(p, "UserId"));
        if (s == null || get(p, "OfferTitle").isEmpty() || get(p, "image1").isEmpty() || !get(p, "OfferType").matches("near|featured")) return flag("0");
        long days = daysUntil(get(p, "ExpiryDate"));
        if (days <= 0) return flag("0");
        Map<String, String> o = row("offerId", newId(), "storeId", s.get("storeId"), "userId", s.get("userId"),
                "title", get(p, "OfferTitle"), "desc", get(p, "OfferDescription"), "code", get(p, "OfferCode"),
                "type", get(p, "OfferType"), "range", get(p, "OfferRange"), "premium", premium ? "yes" : "no",
                "approval", "Pending", "expiry", get(p, "ExpiryDate"), "created", now());
        for (String[] k : new String[][]{{"lat", "Latitude"}, {"lon", "Longitude"}, {"city", "city"}, {"state", "state"}, {"country", "country"}}) {
            o.put(k[0], get(p, k[1]).isEmpty() || get(p, k[1]).equals("null") ? s.get(k[0]) : get(p, k[1]));
        }
        Map<String, String> u = find(users, "userId", s.get("userId"));
        if (!premium && dayPrice(o) == 0) return flag("0");
        if (premium) {
            int left = Integer.parseInt(s.get("remainingOffers"));
            if (!s.get("mode").equals("premium") || left == 0) return flag("3");
            s.put("remainingOffers", String.valueOf(left - 1));
        } else if (!charge(u, days * dayPrice(o), get(p, "OfferType"))) {
            return flag("2");
        }
        o.put("pics", pictures(p, "adPics", 3));
        offers.add(o);
        return flag("1").put("offerId", o.get("offerId")).put("Balance", u.get("balance"))
                .put("NoofOffers", String.valueOf(all(offers, "storeId", s.get("storeId")).size()))
                .put("storeMode", s.get("mode")).put("TotalSpent", u.get("totalSpent"));
    }

    /** One offer, with the keys both its readers use: the seller's edit form and the offer page. */
    JSONObject getOfferDetails(Map<String, String> p) throws Exception {
        Map<String, String> o = find(offers, "offerId", get(p, "offerid"));
        if (o == null) return flag("0");
        Map<String, String> s = find(stores, "storeId", o.get("storeId"));
        return flag("1").put("title", o.get("title")).put("desc", o.get("desc")).put("offerexpiry", o.get("expiry"))
                .put("offercode", o.get("code")).put("offerstatus", DATE.parse(o.get("expiry")).getTime() < System.currentTimeMillis() ? "0" : "1")
                .put("offerpic", o.get("pics")).put("offerrate", rating("offer", o.get("offerId"))).put("views", o.getOrDefault("views", "0"))
                .put("favcount", String.valueOf(favourites("offer", o.get("offerId")))).put("storeid", o.get("storeId")).put("storetype", s.get("type"))
                .put("fav", isFavourite(get(p, "userid"), "offer", o.get("offerId")) ? "yes" : "no");
    }

    JSONObject EditOffer(Map<String, String> p) throws Exception {
        Map<String, String> o = ownOffer(get(p, "OfferId"), get(p, "userid"));
        if (o == null || get(p, "OfferTitle").isEmpty()) return flag("0");
        o.put("title", get(p, "OfferTitle"));
        o.put("desc", get(p, "OfferDescription"));
        o.put("code", get(p, "OfferCode"));
        return flag("1");
    }

    /** Renews an expired offer until the date given, charged a day. */
    JSONObject RenewOffer(Map<String, String> p) throws Exception {
        Map<String, String> o = ownOffer(get(p, "offer_id"), get(p, "UserId"));
        if (o == null || !o.get("storeId").equals(get(p, "StoreID")) || daysUntil(get(p, "expiryDate")) <= 0) return flag("0");
        if (!charge(find(users, "userId", o.get("userId")), dayPrice(o), "Renew Offer")) return flag("0");
        o.put("expiry", get(p, "expiryDate"));
        return flag("1");
    }

    JSONObject DeleteOffers(Map<String, String> p) throws Exception {
        Map<String, String> o = ownOffer(get(p, "offer_id"), get(p, "userid"));
        if (o == null) return flag("0");
        offers.remove(o);
        return flag("1");
    }

    JSONObject checkOfferApproval(Map<String, String> p) throws Exception {
        Map<String, String> o = ownOffer(get(p, "OfferId"), get(p, "userid"));
        return new JSONObject().put("OfferStatus", o == null ? "Cancelled" : o.get("approval"));
    }

    // ---- shoppers: stores

    /** Metres between two points given as text degrees; a point without numbers is far away. */
    static double metres(String lat1, String lon1, String lat2, String lon2) {
        try {
            double f1 = Math.toRadians(Double.parseDouble(lat1)), f2 = Math.toRadians(Double.parseDouble(lat2));
            double dl = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
            double h = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    boolean live(Map<String, String> offer) throws Exception {
        return offer.get("approval").equals("Approved") && daysUntil(offer.get("expiry")) > 0;
    }

    /** A store with a live offer is hot. */
    String hot(Map<String, String> store) throws Exception {
        for (Map<String, String> o : all(offers, "storeId", store.get("storeId"))) if (live(o)) return "yes";
        return "no";
    }

    boolean isFavourite(String userId, String type, String id) {
        for (Map<String, String> f : all(favourites, "userid", userId)) if (f.get("type").equals(type) && f.get("id").equals(id)) return true;
        return false;
    }

    /** The stores of the city around the posted position, nearest first. */
    JSONObject StoresList(Map<String, String> p) throws Exception {
        List<Map<String, String>> near = new ArrayList<>(all(stores, "city", get(p, "city")));
        near.sort(java.util.Comparator.comparingDouble(s -> metres(get(p, "lat"), get(p, "lon"), s.get("lat"), s.get("lon"))));
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> s : near) {
            items.add(row("storeid", s.get("storeId"), "storename", s.get("name"), "category", s.get("type"),
                    "hot", hot(s), "lat", s.get("lat"), "lon", s.get("lon")));
        }
        return list("store", items);
    }

    /** List rows of stores, for the search and the full list. */
    JSONObject storeRows(List<Map<String, String>> found) throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> s : found) {
            items.add(row("storeid", s.get("storeId"), "storename", s.get("name"), "lat", s.get("lat"), "lon", s.get("lon"),
                    "hot", hot(s), "pic", s.get("pics"), "sponsored", s.get("mode").equals("premium") ? "yes" : "no", "rate", rating("store", s.get("storeId"))));
        }
        return list("store", items);
    }

    /** The city's stores whose name, type or products hold the text. */
    JSONObject SearchShops(Map<String, String> p) throws Exception {
        String text = get(p, "content").toLowerCase();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> s : all(stores, "city", get(p, "city"))) {
            if ((s.get("name") + " " + s.get("type") + " " + s.get("products")).toLowerCase().contains(text)) found.add(s);
        }
        return storeRows(found);
    }

    /** The city's stores of the posted type, or all of them. */
    JSONObject getStores(Map<String, String> p) throws Exception {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> s : all(stores, "city", get(p, "city"))) {
            if (get(p, "content").isEmpty() || s.get("type").equals(get(p, "content"))) found.add(s);
        }
        return storeRows(found);
    }

    JSONObject getFavStores(Map<String, String> p) throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> s : stores) {
            if (isFavourite(get(p, "userid"), "store", s.get("storeId"))) items.add(row("storeid", s.get("storeId"), "name", s.get("name"), "city", s.get("city")));
        }
        return list("store", items);
    }

    /** Toggles a favourite store, product or offer: "1" added, "2" removed. */
    JSONObject saveFavorites(Map<String, String> p) throws Exception {
        String type = get(p, "type"), id = get(p, type.equals("product") ? "prodid" : type + "id");
        if (find(users, "userId", get(p, "userid")) == null || id.isEmpty()) return flag("0");
        for (Map<String, String> f : all(favourites, "userid", get(p, "userid"))) {
            if (f.get("type").equals(type) && f.get("id").equals(id)) {
                favourites.remove(f);
                return flag("2");
            }
        }
        favourites.add(row("userid", get(p, "userid"), "type", type, "id", id));
        return flag("1");
    }

    // ---- shoppers: one store

    /** The mean of the ratings given to a store, product or offer; "0" when nobody rated it. */
    String rating(String type, String id) {
        double sum = 0;
        int n = 0;
        for (Map<String, String> r : all(ratings, "id", id)) {
            if (r.get("type").equals(type)) {
                sum += Double.parseDouble(r.get("rate"));
                n++;
            }
        }
        return n == 0 ? "0" : String.valueOf(sum / n);
    }

    /** Keeps a user's rating, in place of the one they gave before. */
    JSONObject rate(String type, String id, String userId, String rate) throws Exception {
        if (find(users, "userId", userId) == null || !rate.matches("\\d+(\\.\\d+)?")) return flag("0");
        for (Map<String, String> r : all(ratings, "id", id)) {
            if (r.get("type").equals(type) && r.get("userid").equals(userId)) ratings.remove(r);
        }
        ratings.add(row("type", type, "id", id, "userid", userId, "rate", rate));
        return flag("1");
    }

    /** A product as the grids list it; the percent-off key is spelled per endpoint. */
    Map<String, String> productRow(Map<String, String> pr, String userId, String extraKey) {
        Map<String, String> store = find(stores, "storeId", pr.get("storeid"));
        return row("prodid", pr.get("prodid"), "name", pr.get("name"), "actprice", pr.get("actprice"),
                "offprice", pr.get("offprice"), "discount", pr.get("discount"), "pic", pr.get("pic"), "hot", pr.get("featured"),
                extraKey, "", "usedprod", pr.get("usedprod"), "storeid", pr.get("storeid"), "storetype", store.get("type"),
                "size", pr.get("size"), "sizeformat", pr.get("sizeformat"), "fav", isFavourite(userId, "product", pr.get("prodid")) ? "yes" : "no",
                "type", pr.get("category"), "category", pr.get("category"), "subcate", pr.get("subcate"), "subcategory", pr.get("subcate"),
                "brand", pr.get("brand"), "model", pr.get("model"), "featured", pr.get("featured"));
    }

    JSONObject getSelStoreDetails(Map<String, String> p) throws Exception {
        Map<String, String> s = find(stores, "storeId", get(p, "storeid"));
        if (s == null) return flag("0");
        return flag("1").put("name", s.get("name")).put("type", s.get("type")).put("adrs", s.get("address"))
                .put("con", s.get("contact")).put("web", s.get("website")).put("pic", s.get("pics")).put("lat", s.get("lat"))
                .put("lon", s.get("lon")).put("rate", rating("store", s.get("storeId"))).put("city", s.get("city")).put("hot", hot(s))
                .put("time", s.get("time")).put("days", s.get("days")).put("email", s.get("email"))
                .put("fav", isFavourite(get(p, "userid"), "store", s.get("storeId")) ? "yes" : "no");
    }

    /** The store's next 20 live offers not yet loaded, with their distance in metres from the posted position. */
    JSONObject SelectedStoreOffers(Map<String, String> p) throws Exception {
        List<String> loaded = List.of(get(p, "OfferId").split(","));
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> o : all(offers, "storeId", get(p, "storeid"))) {
            if (items.size() < 20 && live(o) && !loaded.contains(o.get("offerId"))) {
                items.add(row("offerid", o.get("offerId"), "title", o.get("title"), "offerpic", o.get("pics"),
                        "distance", String.valueOf(Math.round(metres(get(p, "lat"), get(p, "lon"), o.get("lat"), o.get("lon")))),
                        "fav", isFavourite(get(p, "userid"), "offer", o.get("offerId")) ? "yes" : "no"));
            }
        }
        return list("offer", items);
    }

    JSONObject SelectedStoreReviews(Map<String, String> p) throws Exception {
        return list("review", all(all(reviews, "type", "store"), "id", get(p, "storeid")));
    }

    JSONObject AddStoreReview(Map<String, String> p) throws Exception {
        return review("store", find(stores, "storeId", get(p, "storeid")) != null, get(p, "storeid"), p);
    }

    /** Keeps a review with the rate given, if any. */
    JSONObject review(String type, boolean known, String id, Map<String, String> p) throws Exception {
        Map<String, String> u = find(users, "userId", get(p, "userid"));
        if (!known || u == null || get(p, "content").isBlank()) return flag("0");
        String rate = get(p, "rate").matches("\\d+(\\.\\d+)?") ? get(p, "rate") : "0";
        reviews.add(row("type", type, "id", id, "userid", u.get("userId"), "name", u.get("name"), "content", get(p, "content"), "rate", rate));
        return flag("1");
    }

    JSONObject RatingStore(Map<String, String> p) throws Exception {
        if (find(stores, "storeId", get(p, "store_id")) == null) return flag("0");
        return rate("store", get(p, "store_id"), get(p, "userid"), get(p, "store_rate"));
    }

    /** A request to the store's people: a claim of the business, or one for offers and products. */
    JSONObject request(String kind, String userId, String storeId) throws Exception {
        if (find(users, "userId", userId) == null || find(stores, "storeId", storeId) == null) return flag("0");
        requests.add(row("kind", kind, "userid", userId, "storeid", storeId, "date", now()));
        return flag("1");
    }

    JSONObject ClaimBusiness(Map<String, String> p) throws Exception {
        return request("claim", get(p, "UserId"), get(p, "StoreId"));
    }

    JSONObject askOffersProducts(Map<String, String> p) throws Exception {
        return request("offers and products", get(p, "userid"), get(p, "storeid"));
    }

    /** A store's or a browsed list's products narrowed by the posted choices (comma lists; empty takes all) and sorted by the posted orders. */
    JSONObject GetFilterProducts(Map<String, String> p) throws Exception {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> pr : get(p, "StoreId").isEmpty() ? browse(p, "searchContent") : all(products, "storeid", get(p, "StoreId"))) {
            if (get(p, "usedprod").equals(pr.get("usedprod")) && chosen(p, "category", pr.get("category"))
                    && chosen(p, "subcategory", pr.get("subcate")) && chosen(p, "brand", pr.get("brand"))) found.add(pr);
        }
        java.util.Comparator<Map<String, String>> order = (a, b) -> 0;
        if (get(p, "rating").equals("ProductRate DESC")) order = order.thenComparing(pr -> -Double.parseDouble(rating("product", pr.get("prodid"))));
        if (get(p, "views").equals("Views DESC")) order = order.thenComparing(pr -> -Integer.parseInt(pr.getOrDefault("views", "0")));
        if (get(p, "price").startsWith("OfferPrice")) {
            java.util.Comparator<Map<String, String>> price = java.util.Comparator.comparingDouble(pr -> Double.parseDouble(pr.get("offprice")));
            order = order.thenComparing(get(p, "price").endsWith("DESC") ? price.reversed() : price);
        }
        found.sort(order);
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> pr : found) items.add(productRow(pr, get(p, "userid"), "extraoffer"));
        return list("Filter", items);
    }

    /**
     * The products a list browses: by category, sub-category, brand or store type (key ca, su, br,
     * sc, with the value as type), those holding the searched text, the featured ones
     * (promotional), else all.
     */
    List<Map<String, String>> browse(Map<String, String> p, String contentKey) {
        String key = get(p, "key"), type = get(p, "type"), text = get(p, contentKey).toLowerCase();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> pr : products) {
            String value = switch (key) {
                case "ca" -> pr.get("category");
                case "su" -> pr.get("subcate");
                case "br" -> pr.get("brand");
                case "sc" -> find(stores, "storeId", pr.get("storeid")).get("type");
                default -> type;
            };
            boolean shown = switch (type) {
                case "search" -> String.join(" ", pr.get("name"), pr.get("brand"), pr.get("model"), pr.get("category"), pr.get("subcate")).toLowerCase().contains(text);
                case "promotional" -> "yes".equals(pr.get("featured"));
                default -> value.equals(type);
            };
            if (shown) found.add(pr);
        }
        return found;
    }

    /** The next 20 products of a list: those not yet loaded that the last filter's choices take. */
    JSONObject page(Map<String, String> p, List<Map<String, String>> found) throws Exception {
        List<String> loaded = List.of(get(p, "ProductId").split(","));
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> pr : found) {
            if (items.size() < 20 && !loaded.contains(pr.get("prodid")) && chosen(p, "Category", pr.get("category"))
                    && chosen(p, "SubCategory", pr.get("subcate")) && chosen(p, "Brand", pr.get("brand"))) {
                items.add(productRow(pr, get(p, "userid"), "extraoff"));
            }
        }
        return list("product", items);
    }

    JSONObject GetProducts(Map<String, String> p) throws Exception {
        return page(p, browse(p, "content"));
    }

    JSONObject getFavProducts(Map<String, String> p) throws Exception {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> pr : products) if (isFavourite(get(p, "userid"), "product", pr.get("prodid"))) found.add(pr);
        return page(p, found);
    }

    static boolean chosen(Map<String, String> p, String key, String value) {
        List<String> picked = new ArrayList<>();
        for (String v : get(p, key).split(",")) if (!v.isBlank()) picked.add(v.trim());
        return picked.isEmpty() || picked.contains(value);
    }

    /** A product into the user's cart, once per size. */
    JSONObject AddToCart(Map<String, String> p) throws Exception {
        Map<String, String> pr = find(products, "prodid", get(p, "prodid"));
        if (pr == null || find(users, "userId", get(p, "userid")) == null) return flag("0");
        String size = get(p, "prodsize").equals("null") ? "" : get(p, "prodsize");
        for (Map<String, String> c : all(cart, "userid", get(p, "userid"))) {
            if (c.get("prodid").equals(pr.get("prodid")) && c.get("size").equals(size)) return flag("2");
        }
        cart.add(row("userid", get(p, "userid"), "prodid", pr.get("prodid"), "storeid", pr.get("storeid"), "size", size, "qty", "1",
                "usercity", get(p, "usercity")));
        return flag("1");
    }

    // ---- shoppers: one product

    static boolean today(Map<String, String> pr) {
        return now().substring(0, 10).equals(pr.get("viewDay"));
    }

    long favourites(String type, String id) {
        return favourites.stream().filter(f -> f.get("type").equals(type) && f.get("id").equals(id)).count();
    }

    /** A visit: the product's views, in all and today. */
    JSONObject ProductReach(Map<String, String> p) throws Exception {
        Map<String, String> pr = find(products, "prodid", get(p, "prodid"));
        if (pr == null) return flag("0");
        pr.put("views", String.valueOf(Integer.parseInt(pr.getOrDefault("views", "0")) + 1));
        pr.put("dailyViews", String.valueOf((today(pr) ? Integer.parseInt(pr.get("dailyViews")) : 0) + 1));
        pr.put("viewDay", now().substring(0, 10));
        return flag("1");
    }

    JSONObject RatingProduct(Map<String, String> p) throws Exception {
        if (find(products, "prodid", get(p, "prodid")) == null) return flag("0");
        return rate("product", get(p, "prodid"), get(p, "userid"), get(p, "prodrate"));
    }

    JSONObject SelectedProductReviews(Map<String, String> p) throws Exception {
        return list("review", all(all(reviews, "type", "product"), "id", get(p, "prodid")));
    }

    JSONObject AddProductReview(Map<String, String> p) throws Exception {
        return review("product", find(products, "prodid", get(p, "prodid")) != null, get(p, "prodid"), p);
    }

    /** A booked appointment, pending until the store answers it. */
    JSONObject SetAppointment(Map<String, String> p) throws Exception {
        Map<String, String> pr = find(products, "prodid", get(p, "prodid"));
        if (pr == null || find(users, "userId", get(p, "userid")) == null || get(p, "appointment").isEmpty()) return flag("0");
        appointments.add(row("appointmentid", newId(), "userid", get(p, "userid"), "prodid", pr.get("prodid"),
                "storeid", pr.get("storeid"), "appointment", get(p, "appointment"), "created", now(), "status", "Pending"));
        return flag("1");
    }

    /** A user's report of a product or offer as spam, once. */
    JSONObject spam(String type, boolean known, String id, String userId) throws Exception {
        if (!known || find(users, "userId", userId) == null) return flag("0");
        for (Map<String, String> r : all(spamReports, "userid", userId)) {
            if (r.get("type").equals(type) && r.get("id").equals(id)) return flag("0");
        }
        spamReports.add(row("type", type, "id", id, "userid", userId));
        return flag("1");
    }

    JSONObject ProdSpamReport(Map<String, String> p) throws Exception {
        return spam("product", find(products, "prodid", get(p, "prodid")) != null, get(p, "prodid"), get(p, "userid"));
    }

    // ---- shoppers: offers

    /** Offers as the offer lists show them, with their distance in metres from the posted position. */
    JSONObject offerRows(Map<String, String> p, List<Map<String, String>> found) throws Exception {
        List<String> loaded = List.of(get(p, "OfferId").split(","));
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> o : found) {
            if (items.size() < 20 && !loaded.contains(o.get("offerId"))) {
                items.add(row("offerId", o.get("offerId"), "Title", o.get("title"), "offerURI", o.get("pics"),
                        "distance", String.valueOf(Math.round(metres(get(p, "lat"), get(p, "lon"), o.get("lat"), o.get("lon")))),
                        "fav", isFavourite(get(p, "userid"), "offer", o.get("offerId")) ? "yes" : "no"));
            }
        }
        return list("offer", items);
    }

    /** The city's live featured offers. */
    JSONObject getSpecialOffers(Map<String, String> p) throws Exception {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> o : all(offers, "type", "featured")) if (live(o) && o.get("city").equals(get(p, "city"))) found.add(o);
        return offerRows(p, found);
    }

    /** The live nearby offers whose range reaches the posted position, nearest first. */
    JSONObject getNearbyOffers(Map<String, String> p) throws Exception {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> o : all(offers, "type", "near")) {
            if (live(o) && metres(get(p, "lat"), get(p, "lon"), o.get("lat"), o.get("lon")) <= Double.parseDouble(o.get("range"))) found.add(o);
        }
        found.sort(java.util.Comparator.comparingDouble(o -> metres(get(p, "lat"), get(p, "lon"), o.get("lat"), o.get("lon"))));
        return offerRows(p, found);
    }

    JSONObject getFavOffers(Map<String, String> p) throws Exception {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> o : offers) if (isFavourite(get(p, "userid"), "offer", o.get("offerId"))) found.add(o);
        return offerRows(p, found);
    }

    /** A visit to an offer's page. */
    JSONObject OfferReach(Map<String, String> p) throws Exception {
        Map<String, String> o = find(offers, "offerId", get(p, "offer_id"));
        if (o == null) return flag("0");
        o.put("views", String.valueOf(Integer.parseInt(o.getOrDefault("views", "0")) + 1));
        return flag("1");
    }

    JSONObject RatingOffer(Map<String, String> p) throws Exception {
        if (find(offers, "offerId", get(p, "offer_id")) == null) return flag("0");
        return rate("offer", get(p, "offer_id"), get(p, "userid"), get(p, "offer_rate"));
    }

    JSONObject spamReport(Map<String, String> p) throws Exception {
        return spam("offer", find(offers, "offerId", get(p, "offer_id")) != null, get(p, "offer_id"), get(p, "userid"));
    }

    // ---- shoppers: cart and orders

    /** What a product sells at: its offer price, or its price when it has no offer. */
    static int price(Map<String, String> pr) {
        int offer = Integer.parseInt(pr.get("offprice").isEmpty() ? "0" : pr.get("offprice"));
        return offer > 0 ? offer : Integer.parseInt(pr.get("actprice"));
    }

    /** The cart's products; a store outside the user's city shows as "diff". */
    JSONObject getCartProducts(Map<String, String> p) throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> c : all(cart, "userid", get(p, "userid"))) {
            Map<String, String> pr = find(products, "prodid", c.get("prodid")), s = find(stores, "storeId", c.get("storeid"));
            if (pr == null) continue;
            items.add(row("prodid", pr.get("prodid"), "storeid", s.get("storeId"), "StoreCategory", s.get("type"),
                    "Category", pr.get("category"), "SubCategory", pr.get("subcate"), "name", pr.get("name"),
                    "actprice", pr.get("actprice"), "offprice", String.valueOf(price(pr)), "pic", pr.get("pic"), "qty", c.get("qty"),
                    "city", s.get("city").equals(c.get("usercity")) ? s.get("city") : "diff", "size", c.get("size"),
                    "stock", pr.get("stock"), "sizeformat", pr.get("sizeformat"), "deliverycharge", pr.get("deliverycharge")));
        }
        return list("cart", items);
    }

    /** Takes one product, or with type "all" every product, out of the cart. */
    JSONObject DeleteCartProducts(Map<String, String> p) throws Exception {
        List<Map<String, String>> mine = all(cart, "userid", get(p, "userid"));
        cart.removeAll(get(p, "type").equals("all") ? mine : all(mine, "prodid", get(p, "prodid")));
        return flag("1");
    }

    /** Promo codes: code, percent off, least cart total, the one store type they apply to ("" any). */
    static final String[][] PROMOS = {{"FLY10", "10", "500", ""}, {"SHOES20", "20", "1000", "Footwear"}};

    /** Prices the cart with a code, once per user; the price holds for the order that follows. */
    JSONObject PromoCode(Map<String, String> p) throws Exception {
        String[] promo = null;
        for (String[] pr : PROMOS) if (pr[0].equalsIgnoreCase(get(p, "promocode"))) promo = pr;
        int total = Integer.parseInt(get(p, "totalamount"));
        if (promo == null) return flag("5");
        if (!promo[3].isEmpty() && !promo[3].equals(get(p, "storetype"))) return flag("2");
        for (Map<String, String> o : all(orders, "userid", get(p, "userid"))) if (promo[0].equals(o.get("promocode"))) return flag("3");
        if (total < Integer.parseInt(promo[2])) return flag("4");
        String price = String.valueOf(total - total * Integer.parseInt(promo[1]) / 100);
        promosApplied.removeAll(all(promosApplied, "userid", get(p, "userid")));
        promosApplied.add(row("userid", get(p, "userid"), "code", promo[0], "total", String.valueOf(total), "price", price));
        return flag("1").put("price", price);
    }

    static final java.text.SimpleDateFormat ORDER_DATE = new java.text.SimpleDateFormat("dd/MM/yy hh:mm a");

    /** A cash-on-delivery order of the cart, paid from the balance at the promo's price if one was applied; refused when short. */
    JSONObject AddNewOrder(Map<String, String> p) throws Exception {
        Map<String, String> u = find(users, "userId", get(p, "userid"));
        if (u == null || get(p, "prodid").isEmpty() || get(p, "address").isEmpty()) return flag("0");
        Map<String, String> promo = find(all(promosApplied, "userid", u.get("userId")), "total", get(p, "totalamt"));
        int amount = Integer.parseInt(promo != null ? promo.get("price") : get(p, "totalamt")) + Integer.parseInt(get(p, "shippingAmt"));
        if (!charge(u, amount, "Order")) return flag("0");
        promosApplied.remove(promo);
        int days = 0;
        for (String id : get(p, "prodid").split(",")) {
            String[] time = find(products, "prodid", id).get("deliverytime").split(" ");
            if (time[0].matches("\\d+")) days = Math.max(days, time[1].startsWith("Day") ? Integer.parseInt(time[0]) : 1);
        }
        Map<String, String> o = row("orderid", newId(), "userid", u.get("userId"), "prodid", get(p, "prodid"), "datetime", ORDER_DATE.format(new java.util.Date()),
                "actprice", get(p, "actprice"), "offprice", get(p, "offprice"), "qty", get(p, "qty"), "prodsize", get(p, "prodsize"), "totprice", get(p, "totprice"),
                "status", "Order Placed", "deliverynote", get(p, "deliverynote"), "address", get(p, "address"), "totalamt", get(p, "totalamt"),
                "products", get(p, "prodname"), "shippingAmt", get(p, "shippingAmt"), "promocode", promo == null ? "" : promo.get("code"),
                "delDate", "Delivery by " + new java.text.SimpleDateFormat("dd/MM/yy").format(new java.util.Date(System.currentTimeMillis() + days * 86400000L)));
        orders.add(o);
        return flag("1").put("orderid", o.get("orderid")).put("datetime", o.get("datetime")).put("status", o.get("status"));
    }

    JSONObject getSelOrderDetail(Map<String, String> p) throws Exception {
        Map<String, String> o = find(all(orders, "userid", get(p, "userid")), "orderid", get(p, "orderid"));
        if (o == null) return flag("0");
        return flag("1").put("status", o.get("status")).put("products", o.get("products")).put("qty", o.get("qty"))
                .put("totprice", o.get("totprice")).put("address", o.get("address")).put("totalamt", o.get("totalamt"))
                .put("prodid", o.get("prodid")).put("delDate", o.get("delDate")).put("delCharge", "Shipping: Rs. " + o.get("shippingAmt"))
                .put("deliverynotes", o.get("deliverynote"));
    }

    /** A request to cancel an order, which the store then processes. */
    JSONObject CancelOrder(Map<String, String> p) throws Exception {
        Map<String, String> o = find(all(orders, "userid", get(p, "userid")), "orderid", get(p, "orderid"));
        if (o == null) return flag("0");
        o.put("status", "Pending Cancellation Process");
        return flag("1");
    }

    // ---- shoppers: appointments and wallet

    JSONObject getAppointmentDetails(Map<String, String> p) throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> a : all(appointments, "userid", get(p, "userid"))) {
            Map<String, String> s = find(stores, "storeId", a.get("storeid"));
            String time = s.get("time");
            items.add(row("appointmentid", a.get("appointmentid"), "prodid", a.get("prodid"), "storeid", s.get("storeId"),
                    "title", find(products, "prodid", a.get("prodid")).get("name"), "appdatetime", a.get("appointment"),
                    "createddatetime", a.get("created"), "lat", s.get("lat"), "lon", s.get("lon"),
                    "closetime", time.substring(time.indexOf('-') + 1).trim(), "status", a.get("status")));
        }
        return list("appointment", items);
    }

    JSONObject cancelAppointment(Map<String, String> p) throws Exception {
        Map<String, String> a = find(all(appointments, "userid", get(p, "userid")), "appointmentid", get(p, "appid"));
        if (a == null || a.get("status").equals("Cancelled")) return flag("0");
        a.put("status", "Cancelled");
        return flag("1");
    }

    JSONObject paypal_india(Map<String, String> p) throws Exception {
        return recharge(p);
    }

    JSONObject paypal_other(Map<String, String> p) throws Exception {
        return recharge(p);
    }

    /** Credits a PayPal payment's amount to the wallet, once per payment. */
    JSONObject recharge(Map<String, String> p) throws Exception {
        Map<String, String> u = find(users, "userId", get(p, "userid"));
        if (u == null || get(p, "paymentid").isEmpty() || find(recharges, "paymentid", get(p, "paymentid")) != null) return flag("0");
        long amount = Math.round(Double.parseDouble(get(p, "amount")));
        u.put("balance", String.valueOf(Integer.parseInt(u.get("balance")) + amount));
        recharges.add(row("userid", u.get("userId"), "type", "Recharge", "date", get(p, "paidTime"), "amount", String.valueOf(amount),
                "paymentid", get(p, "paymentid")));
        return flag("1").put("finalbalance", u.get("balance"));
    }

    // ---- feedback

    JSONObject FeedBack(Map<String, String> p) throws Exception {
        if (find(users, "userId", get(p, "UserId")) == null || get(p, "user_Feedback").isBlank()) return flag("0");
        feedback.add(row("userid", get(p, "UserId"), "email", get(p, "Email"), "type", get(p, "feedbacktype"),
                "text", get(p, "user_Feedback"), "rating", get(p, "app_rating"), "date", now()));
        return flag("1");
    }

    // ---- the user's own data, as the splash refills it

    JSONObject updateStores(Map<String, String> p) throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> s : all(stores, "userId", get(p, "userid"))) {
            items.add(row("storeId", s.get("storeId"), "userId", s.get("userId"), "storeName", s.get("name"),
                    "storeMode", s.get("mode"), "storeType", s.get("type"), "NoofstoreOffers", String.valueOf(all(offers, "storeId", s.get("storeId")).size()),
                    "rating", rating("store", s.get("storeId")), "storeAddress", s.get("address"), "storeContact", s.get("contact"),
                    "email", s.get("email"), "storeUrl", s.get("website"), "time", s.get("time"), "days", s.get("days")));
        }
        return list("store", items);
    }

    JSONObject updateOffers(Map<String, String> p) throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> o : all(offers, "userId", get(p, "userid"))) {
            items.add(row("offerId", o.get("offerId"), "storeId", o.get("storeId"), "offerTitle", o.get("title"), "offerUserId", o.get("userId")));
        }
        return list("offer", items);
    }

    JSONObject SelectedStoreProducts(Map<String, String> p) throws Exception {
        List<String> loaded = List.of(get(p, "ProductId").split(","));
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> pr : all(products, "storeid", get(p, "storeid"))) {
            if (!loaded.contains(pr.get("prodid"))) items.add(productRow(pr, get(p, "userid"), "extraoffer"));
        }
        return list("product", items);
    }

    JSONObject updateRecharge(Map<String, String> p) throws Exception {
        return list("recharge", all(recharges, "userid", get(p, "userid")));
    }

    JSONObject UpdateOrderDetails(Map<String, String> p) throws Exception {
        return list("order", all(orders, "userid", get(p, "userid")));
    }

    /** The brand table a product form picks from: store type|category|sub-category|brand|model|product name. */
    static final String BRANDS = """
            Clothing & Textile|Men|Shirts|Raymond|Slim Fit|Raymond Slim Fit Shirt
            Clothing & Textile|Men|Shirts|Peter England|Classic|Peter England Classic Shirt
            Clothing & Textile|Men|Trousers|Raymond|Formal|Raymond Formal Trousers
            Clothing & Textile|Women|Sarees|Nalli|Silk|Nalli Silk Saree
            Clothing & Textile|Women|Kurtis|Biba|Cotton|Biba Cotton Kurti
            Footwear|Men|Sports Shoes|Nike|Revolution|Nike Revolution
            Footwear|Men|Sports Shoes|Adidas|Runfalcon|Adidas Runfalcon
            Footwear|Women|Sandals|Bata|Comfit|Bata Comfit Sandal
            Computer & Mobile Sales/Service & Gadgets|Mobiles|Smart Phones|Samsung|Galaxy M14|Samsung Galaxy M14
            Computer & Mobile Sales/Service & Gadgets|Mobiles|Smart Phones|Nokia|G21|Nokia G21
            Computer & Mobile Sales/Service & Gadgets|Computers|Laptops|Lenovo|IdeaPad 3|Lenovo IdeaPad 3
            Computer & Mobile Sales/Service & Gadgets|Computers|Laptops|Dell|Inspiron 15|Dell Inspiron 15
            Departmental/Grocery Store|Grocery|Rice|India Gate|Basmati|India Gate Basmati Rice
            Departmental/Grocery Store|Grocery|Oil|Fortune|Sunflower|Fortune Sunflower Oil
            """;

    JSONObject LoadBrands(Map<String, String> p) throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        for (String line : BRANDS.split("\n")) {
            String[] f = line.split("\\|");
            if (f[0].equals(get(p, "storetype"))) {
                items.add(row("brandid", String.valueOf(items.size() + 1), "storecate", f[0], "maincate", f[1],
                        "subcate", f[2], "brandname", f[3], "modelname", f[4], "prodname", f[5]));
            }
        }
        return list("brand", items);
    }

    // ---- pictures

    /** Keeps a base64 upload under dir and returns its file name, or "" for an empty slot. */
    String savePicture(String dir, String base64) {
        String b64 = base64.replaceAll("\\s", "");
        if (b64.isEmpty()) return "";
        String name = "pic" + newId() + ".jpg";
        pictures.put("/business/" + dir + "/" + name, Base64.getDecoder().decode(b64));
        return name;
    }
}

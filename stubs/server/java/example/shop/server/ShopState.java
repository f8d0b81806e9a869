// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server changes while it runs: users, SMS codes, device records, and the version
 * it announces. All methods lock this object; the server runs each request under the same lock.
 * Times come from Instant.now(), not System.currentTimeMillis(), which Robolectric replaces in the
 * classes it loads.
 */
public final class ShopState {
    public static final Duration SMS_VALIDITY = Duration.ofMinutes(10);

    public final Catalogue catalogue;
    public final Cart cart = new Cart();
    public final GroupBuys groups;
    /** The reviews, the catalogue's first; newest are those with the latest time. */
    public final List<Catalogue.Review> reviews = new ArrayList<>();
    /** Orders, after-sale requests and reviews. */
    public final OrderState orders;
    public final MeState me;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new LinkedHashMap<>();
    private final Map<String, String> lastSms = new LinkedHashMap<>();
    private final List<Map<String, String>> deviceInfos = new ArrayList<>();
    private final Map<String, Reply.Raw> uploads = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextCusNo;
    private String version;
    private boolean forceUpdating;
    private int navLastUpdateTime;

    public static final class User {
        public final String cusNo;
        public String phone = "";
        public String password;
        public String nickName;
        public String headUrl;
        public String receiveAddress = "";
        public int points;
        /** Third-party sign-ins: AccountType ("10" WeChat, "20" QQ, "30" Weibo) to Openid. */
        public final Map<String, String> joint = new LinkedHashMap<>();
        /** Favourites and viewed products: product id to when, oldest first. */
        public final Map<Integer, Instant> favourites = new LinkedHashMap<>();
        public final Map<Integer, Instant> history = new LinkedHashMap<>();
        /** What Common/CustomeDeviceInfo last reported for this user. */
        public Map<String, String> device;

        User(String cusNo) {
            this.cusNo = cusNo;
        }

        public boolean hasPhone() {
            return phone != null && !phone.isEmpty();
        }

        @Override
        public String toString() {
            return "User{" + cusNo + ", phone=" + phone + ", nick=" + nickName + ", joint=" + joint + "}";
        }
    }

    private record Sms(String code, Instant expires) {
    }

    ShopState(Catalogue catalogue) {
        this.catalogue = catalogue;
        this.groups = new GroupBuys(catalogue);
        orders = new OrderState(catalogue);
        this.me = new MeState(catalogue);
        reset();
    }

    /** Back to the catalogue's initial state: seeded users only, no codes, no device records, no orders, default version. */
    public synchronized void reset() {
        users.clear();
        sms.clear();
        lastSms.clear();
        deviceInfos.clear();
        uploads.clear();
        cart.clear();
        groups.reset();
        reviews.clear();
        reviews.addAll(catalogue.reviews);
        orders.clear();
        me.reset();
        int max = 10000;
        for (Catalogue.SeedUser s : catalogue.users) {
            User u = new User(String.valueOf(s.cusNo));
            u.phone = s.phone == null ? "" : s.phone;
            u.password = s.password;
            u.nickName = s.nickName;
            u.headUrl = s.headUrl;
            u.points = s.points;
            users.put(u.cusNo, u);
            max = Math.max(max, s.cusNo);
        }
        nextCusNo = max + 1;
        version = catalogue.version.version;
        forceUpdating = catalogue.version.forceUpdating;
        navLastUpdateTime = catalogue.navLastUpdateTime;
    }

    // ---- users

    /** CusNo to user, in creation order: a copy of the map, holding the live users. */
    public synchronized Map<String, User> users() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(users));
    }

    public synchronized User user(String cusNo) {
        return cusNo == null ? null : users.get(cusNo.trim());
    }

    public synchronized User userByPhone(String phone) {
        if (phone == null || phone.isBlank()) return null;
        for (User u : users.values()) if (phone.trim().equals(u.phone)) return u;
        return null;
    }

    public synchronized User userByJoint(String accountType, String openid) {
        for (User u : users.values()) if (openid.equals(u.joint.get(accountType))) return u;
        return null;
    }

    public synchronized User newUser() {
        User u = new User(String.valueOf(nextCusNo++));
        users.put(u.cusNo, u);
        return u;
    }

    // ---- SMS codes, keyed by phone and ActionType (0 register, 1 reset password, 2 bind phone)

    public synchronized String issueSms(String phone, String actionType) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone + "#" + actionType, new Sms(code, Instant.now().plus(SMS_VALIDITY)));
        lastSms.put(phone, code);
        return code;
    }

    /** True when the code is the one issued for (phone, actionType) and has not expired; a match uses it up. */
    public synchronized boolean useSms(String phone, String actionType, String code) {
        if (!smsMatches(phone, actionType, code)) return false;
        sms.remove(phone + "#" + actionType);
        return true;
    }

    /** As useSms, but the code stays usable. */
    public synchronized boolean smsMatches(String phone, String actionType, String code) {
        Sms s = sms.get(phone + "#" + actionType);
        return s != null && code != null && s.code.equals(code.trim()) && !Instant.now().isAfter(s.expires);
    }

    /** The last code issued to this phone, whatever its type, or null. */
    public synchronized String smsCode(String phone) {
        return lastSms.get(phone);
    }

    // ---- devices

    public synchronized void recordDevice(Map<String, String> info) {
        Map<String, String> copy = Collections.unmodifiableMap(new LinkedHashMap<>(info));
        deviceInfos.add(copy);
        User u = user(info.get("CusNo"));
        if (u != null) u.device = copy;
    }

    public synchronized List<Map<String, String>> deviceInfos() {
        return List.copyOf(deviceInfos);
    }

    // ---- uploaded files, served back under /upload/<name>

    /** Keeps the file under a new name (its extension kept) and returns that name. */
    public synchronized String storeUpload(String fileName, Reply.Raw file) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String name = (uploads.size() + 1) + "-" + Long.toString(random.nextLong() & Long.MAX_VALUE, 36)
                + (dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase(java.util.Locale.ROOT));
        uploads.put(name, file);
        return name;
    }

    public synchronized Reply.Raw upload(String name) {
        return uploads.get(name);
    }

    // ---- version announced by Version/android

    public synchronized void setVersion(String version, boolean forceUpdating) {
        new BigDecimal(version);
        this.version = version;
        this.forceUpdating = forceUpdating;
    }

    public synchronized String version() {
        return version;
    }

    public synchronized boolean forceUpdating() {
        return forceUpdating;
    }

    public synchronized void setNavLastUpdateTime(int time) {
        navLastUpdateTime = time;
    }

    public synchronized int navLastUpdateTime() {
        return navLastUpdateTime;
    }
}

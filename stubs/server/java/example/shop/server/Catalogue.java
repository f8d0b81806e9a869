// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** The shop's fixed data, read from catalogue.json. Treated as read-only once loaded. */
public final class Catalogue {
    public int navLastUpdateTime;
    public VersionInfo version;
    public List<TopClass> classes = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public List<Collection> collections = new ArrayList<>();
    public List<Promotion> promotions = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();
    public List<String> hotWords = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<PointRecord> pointLog = new ArrayList<>();
    public List<VoucherRule> vouchers = new ArrayList<>();
    public List<Region> regions = new ArrayList<>();
    public List<SeedUser> users = new ArrayList<>();
    public List<Review> reviews = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();

    public static final class VersionInfo {
        public String version;
        public boolean forceUpdating;
        public String description;
        public String downloadUrl;
        public String startupImg;
    }

    public static final class TopClass {
        public int id;
        public String name;
        public String icon;
        public List<TailClass> tails = new ArrayList<>();
    }

    public static final class TailClass {
        public int id;
        public String name;
        public String icon;
    }

    public static final class Brand {
        public int id;
        public String name;
        public String logo;
        /** When the brand's sale ends (its home tile counts down to it). */
        public String saleEnd;
    }

    public static final class Collection {
        public int id;
        public String name;
        public String image;
        public List<Integer> products = new ArrayList<>();
    }

    /** A full-reduction activity: its id is the cart group's TargetID. */
    public static final class Promotion {
        public int id;
        public String title;
        public String subTitle;
        public List<Rule> rules = new ArrayList<>();
        public List<Integer> products = new ArrayList<>();
    }

    public static final class Rule {
        public int limit;
        public int reduce;
        public String title;
    }

    public static final class Product {
        public int id;
        public String name;
        public String subName;
        public int tail;
        public int brand;
        public String price;
        public String marketPrice;
        public int sellCount;
        public String created;
        public String image;
        public List<String> images = new ArrayList<>();
        public String unit;
        public int limit;
        public String desc;
        public List<Param> params = new ArrayList<>();
        public List<Colour> colours = new ArrayList<>();
        /** Products given with this one. */
        public List<Integer> gifts = new ArrayList<>();

        public int stock() {
            int n = 0;
            for (Colour c : colours) for (Size s : c.sizes) n += s.stock;
            return n;
        }

        public Size sku(int colourId, int sizeId) {
            for (Colour c : colours) {
                if (c.id != colourId) continue;
                for (Size s : c.sizes) if (s.id == sizeId) return s;
            }
            return null;
        }
    }

    public static final class Param {
        public String name;
        public String value;
    }

    public static final class Colour {
        public int id;
        public String name;
        public List<Size> sizes = new ArrayList<>();
    }

    /** A size (the app's "Style") of one colour, with its stock. id 0 and name "" when the product has no sizes. */
    public static final class Size {
        public int id;
        public String name;
        public int stock;
    }

    public static final class Ad {
        public int position;
        public String title;
        /** Base URL without extension: the splash appends "_1280x720.jpg" and the like. */
        public String image;
        public int seconds;
        public Action action = new Action();
    }

    /** Where a tap leads; type is the app's ActionType (40 product, 30 leaf class, 50 brand, 90 collection, 60 url). */
    public static final class Action {
        public int type;
        public int productId;
        public int tailClassId;
        public int brandId;
        public int collectionId;
        public String url;
    }

    public static final class VoucherRule {
        public int id;
        public String title;
        public String amount;
        /** The order amount from which the voucher applies; "limit" is its display text. */
        public int threshold;
        public String limit;
        public String ticketType;
        /** 0: any product; otherwise only products of this top class. */
        public int topClass;
        public String begin;
        public String end;
        public int receiveLimit;
    }

    /** Province, city, area, street: a tree keyed by the code the app sends as "value". */
    public static final class Region {
        public String value;
        public String name;
        public List<Region> children = new ArrayList<>();
    }

    /** A message-centre notice; cusNo 0 is for everyone. msgType 1: a tap opens its detail page. */
    public static final class Message {
        public int id;
        public int cusNo;
        public String title;
        public String content;
        public String time;
        public int msgType;
        public Action action;
    }

    /** One change of a seeded user's points; each seeded user's records add up to its points. */
    public static final class PointRecord {
        public int cusNo;
        public int point;
        public String memo;
        public String time;
    }

    public static final class SeedUser {
        public int cusNo;
        public String phone;
        public String password;
        public String nickName;
        public String headUrl;
        public int points;
    }

    /** A product review; time is "yyyy-MM-dd HH:mm:ss". */
    public static final class Review {
        public int product;
        public String nickName;
        public String headUrl;
        public String text;
        public String time;
        public List<String> images = new ArrayList<>();
    }

    /** A group buy: id is the GroupID, number the "n" of "第n团"; its window is placed relative to the last reset. */
    public static final class Group {
        public int id;
        public int number;
        public int product;
        public String groupPrice;
        public int needNum;
        /** Buyers who joined before the server started (made-up, not users). */
        public int joined;
        public int startsInMinutes;
        public int minutes;
    }

    private transient Map<Integer, Product> productById;
    private transient Map<Integer, TailClass> tailById;
    private transient Map<Integer, TopClass> topOfTail;

    public static Catalogue load(Path file) throws IOException {
        Catalogue c;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            c = new Gson().fromJson(r, Catalogue.class);
        }
        if (c == null) throw new IOException("empty catalogue: " + file);
        c.index();
        List<String> problems = c.check();
        if (!problems.isEmpty()) throw new IOException("catalogue " + file + ": " + String.join("; ", problems));
        return c;
    }

    private void index() {
        productById = new LinkedHashMap<>();
        for (Product p : products) productById.put(p.id, p);
        tailById = new LinkedHashMap<>();
        topOfTail = new LinkedHashMap<>();
        for (TopClass t : classes) {
            for (TailClass tail : t.tails) {
                tailById.put(tail.id, tail);
                topOfTail.put(tail.id, t);
            }
        }
    }

    public Product product(int id) {
        return productById.get(id);
    }

    public TopClass topClass(int id) {
        for (TopClass t : classes) if (t.id == id) return t;
        return null;
    }

    public TailClass tailClass(int id) {
        return tailById.get(id);
    }

    /** The top class a leaf class belongs to, or null. */
    public TopClass parentOf(int tailId) {
        return topOfTail.get(tailId);
    }

    public Brand brand(int id) {
        for (Brand b : brands) if (b.id == id) return b;
        return null;
    }

    private static final Pattern PRICE = Pattern.compile("\\d+\\.\\d{2}");
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

    /** The rules the app's parsing sets (server-api 2.4); an empty list when all hold. */
    private List<String> check() {
        List<String> out = new ArrayList<>();
        if (version == null || version.version == null) out.add("version missing");
        for (TopClass t : classes) {
            text(out, "class " + t.id, t.name);
            for (TailClass tail : t.tails) text(out, "class " + tail.id, tail.name);
        }
        for (Brand b : brands) text(out, "brand " + b.id, b.name);
        for (Collection col : collections) {
            text(out, "collection " + col.id, col.name);
            for (int id : col.products) if (product(id) == null) out.add("collection " + col.id + ": no product " + id);
        }
        for (Promotion pr : promotions) {
            text(out, "promotion " + pr.id, pr.title);
            text(out, "promotion " + pr.id, pr.subTitle);
            for (int id : pr.products) if (product(id) == null) out.add("promotion " + pr.id + ": no product " + id);
        }
        for (Product p : products) {
            String w = "product " + p.id;
            text(out, w, p.name);
            text(out, w, p.subName);
            if (p.price == null || !PRICE.matcher(p.price).matches()) out.add(w + ": price " + p.price);
            if (p.marketPrice == null || !PRICE.matcher(p.marketPrice).matches()) out.add(w + ": marketPrice " + p.marketPrice);
            if (p.created == null || !DATE.matcher(p.created).matches()) out.add(w + ": created " + p.created);
            if (tailClass(p.tail) == null) out.add(w + ": no class " + p.tail);
            if (brand(p.brand) == null) out.add(w + ": no brand " + p.brand);
            if (p.colours.isEmpty()) out.add(w + ": no colours");
            for (Colour c : p.colours) {
                text(out, w, c.name);
                if (c.sizes.isEmpty()) out.add(w + ": colour " + c.id + " has no sizes");
                for (Size s : c.sizes) text(out, w, s.name);
            }
        }
        for (Ad a : ads) text(out, "ad " + a.title, a.title);
        for (VoucherRule v : vouchers) {
            text(out, "voucher " + v.id, v.title);
            text(out, "voucher " + v.id, v.limit);
            text(out, "voucher " + v.id, v.ticketType);
            if (v.begin == null || !DATE.matcher(v.begin).matches() || v.end == null || !DATE.matcher(v.end).matches())
                out.add("voucher " + v.id + ": dates");
        }
        for (SeedUser u : users) {
            text(out, "user " + u.cusNo, u.nickName);
            int sum = 0;
            for (PointRecord r : pointLog) if (r.cusNo == u.cusNo) sum += r.point;
            if (sum != u.points) out.add("user " + u.cusNo + ": pointLog adds up to " + sum + ", not " + u.points);
        }
        for (Message m : messages) {
            text(out, "message " + m.id, m.title);
            text(out, "message " + m.id, m.content);
            if (m.time == null || !DATE.matcher(m.time).matches()) out.add("message " + m.id + ": time");
        }
        for (PointRecord r : pointLog) {
            text(out, "pointLog " + r.cusNo, r.memo);
            if (r.time == null || !DATE.matcher(r.time).matches()) out.add("pointLog " + r.cusNo + ": time");
        }
        for (Product p : products) for (int id : p.gifts) if (product(id) == null) out.add("product " + p.id + ": no gift " + id);
        for (Review r : reviews) {
            if (product(r.product) == null) out.add("review: no product " + r.product);
            text(out, "review", r.text);
            text(out, "review", r.nickName);
            if (r.time == null || !DATE.matcher(r.time).matches()) out.add("review: time " + r.time);
        }
        for (Group g : groups) {
            if (product(g.product) == null) out.add("group " + g.id + ": no product " + g.product);
            if (g.groupPrice == null || !PRICE.matcher(g.groupPrice).matches()) out.add("group " + g.id + ": groupPrice " + g.groupPrice);
        }
        return out;
    }

    /** Texts read through the app's JsonUtils.validStringIsNull lose '+', tags and entities. */
    private static void text(List<String> out, String where, String s) {
        if (s == null) return;
        if (s.contains("+") || s.contains("<") || s.contains("&")) out.add(where + ": '" + s + "' holds + < or &");
    }
}

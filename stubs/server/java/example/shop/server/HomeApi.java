// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The home page and the class pages, assembled from the catalogue: ads at position 1 make the home
 * carousel and at position 2 its hot pictures (the first one big); sections list a class's best
 * sellers; brand tiles show a brand's lowest price and the end of its sale.
 */
final class HomeApi {
    /** A section shows five products and a sixth "more" cell when it has more than five. */
    private static final int SECTION_SIZE = 6;
    private static final int CLASS_HEAD_PICS = 3;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ShopState state;

    HomeApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/HomePage", this::homePage)
                .on("/Class/More", this::classTree)
                .on("/Class/ClassData", this::classData)
                .prefix("/Class/", this::classPage)
                .on("/Product/ProductTailClass", this::tailClasses);
    }

    private Catalogue cat() {
        return state.catalogue;
    }

    private Reply homePage(Req req) {
        List<Object> head = new ArrayList<>();
        List<Object> hots = new ArrayList<>();
        for (Catalogue.Ad a : cat().ads) {
            if (a.position == 1) head.add(Shapes.map("ActionData", Shapes.action(a.action), "ShowData", show(a.image, a.title, null)));
            if (a.position == 2) {
                // The app hands TopClassID on as the leaf class of an ActionType 30 target.
                Map<String, Object> action = Shapes.action(a.action);
                action.put("TopClassID", a.action.tailClassId);
                hots.add(Shapes.map("ActionData", action, "ShowData", show(a.image, a.title, null)));
            }
        }
        List<Object> sections = new ArrayList<>();
        for (Catalogue.TopClass t : cat().classes) sections.add(section(t.id, t.name, t.icon));
        return Reply.ok(Shapes.map(
                "Hots", Shapes.map("BigPic", hots.isEmpty() ? null : hots.get(0),
                        "SmallPics", hots.isEmpty() ? hots : hots.subList(1, hots.size())),
                "HeadPics", head,
                "TailClasses", sections,
                "Brands", brandTiles(cat().products)));
    }

    /** ShopTypeRoot: every top class with its leaf classes. */
    private Reply classTree(Req req) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.TopClass t : cat().classes) {
            List<Object> tails = new ArrayList<>();
            for (Catalogue.TailClass c : t.tails) tails.add(Shapes.map("ImgUrl", c.icon, "ID", c.id, "Name", c.name));
            out.add(Shapes.map("ID", t.id, "Name", t.name, "TailClasses", tails));
        }
        return Reply.ok(out);
    }

    /** IndexOtherData of a top class (query id): best sellers as carousel, its leaf classes as icons and sections. */
    private Reply classData(Req req) {
        Catalogue.TopClass t = topClass(req.get("id"));
        List<Object> sections = new ArrayList<>();
        for (Catalogue.TailClass c : t.tails) sections.add(section(c.id, c.name, c.icon));
        return Reply.ok(Shapes.map("HeadPics", headPics(t), "ClassIcons", icons(t), "TailClasses", sections));
    }

    /** SuperDatas of a top class: /Class/{id}. */
    private Reply classPage(Req req) {
        Catalogue.TopClass t = topClass(req.path.substring(req.path.lastIndexOf('/') + 1));
        List<Object> sections = new ArrayList<>();
        for (Catalogue.TailClass c : t.tails) sections.add(section(c.id, c.name, c.icon));
        return Reply.ok(Shapes.map("Goods", "", "Brands", brandTiles(productsOf(cat(), t.id)), "HeadPics", headPics(t),
                "TailClasses", sections));
    }

    /** The leaf classes of the given leaf class's parent (or of the given top class); [] for any other id. */
    private Reply tailClasses(Req req) {
        int id = req.integer("TailClassID", 0);
        Catalogue.TopClass t = cat().parentOf(id) != null ? cat().parentOf(id) : cat().topClass(id);
        return Reply.ok(t == null ? List.of() : icons(t));
    }

    private Catalogue.TopClass topClass(String id) {
        Catalogue.TopClass t = null;
        try {
            t = id == null ? null : cat().topClass(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (t == null) throw new Reply.Fail(404, "没有这个分类");
        return t;
    }

    /** Products of a leaf class, or of all leaf classes of a top class. */
    static List<Catalogue.Product> productsOf(Catalogue cat, int classId) {
        List<Catalogue.Product> out = new ArrayList<>();
        for (Catalogue.Product p : cat.products) {
            Catalogue.TopClass top = cat.parentOf(p.tail);
            if (p.tail == classId || (top != null && top.id == classId)) out.add(p);
        }
        return out;
    }

    private static List<Catalogue.Product> bestSellers(List<Catalogue.Product> products, int n) {
        return products.stream().sorted(Comparator.comparingInt((Catalogue.Product p) -> -p.sellCount))
                .limit(n).collect(Collectors.toList());
    }

    private List<Object> headPics(Catalogue.TopClass t) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.Product p : bestSellers(productsOf(cat(), t.id), CLASS_HEAD_PICS)) {
            out.add(Shapes.map("ActionData", action(40, 0, 0, p.id, 0), "ShowData", show(p.image, p.name, p.price)));
        }
        return out;
    }

    private static List<Object> icons(Catalogue.TopClass t) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.TailClass c : t.tails) {
            out.add(Shapes.map("ShowData", Shapes.map("ImgUrl", c.icon, "Title", c.name, "ParentCateName", t.name, "ShowType", 1),
                    "ActionData", Shapes.map("TailClassID", c.id, "ActionType", 30)));
        }
        return out;
    }

    /** TailClasses: a banner that opens the class's list, and its best sellers. */
    private Map<String, Object> section(int classId, String name, String icon) {
        List<Object> list = new ArrayList<>();
        for (Catalogue.Product p : bestSellers(productsOf(cat(), classId), SECTION_SIZE)) {
            list.add(Shapes.map("ShowData", Shapes.map("ShowType", 1, "ImgUrl", p.image, "Title", p.name, "Price", p.price),
                    "ActionData", Shapes.map("ProductID", p.id, "CollectionID", 0, "ActionType", 40)));
        }
        return Shapes.map("Banner", Shapes.map("ShowData", Shapes.map("ImgUrl", icon, "ShowType", "1", "Title", name),
                "ActionData", action(30, classId, 0, 0, 0)), "List", list);
    }

    /** One tile per brand selling any of these products: from its lowest price, until its sale ends. */
    private List<Object> brandTiles(List<Catalogue.Product> products) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.Brand b : cat().brands) {
            BigDecimal min = null;
            for (Catalogue.Product p : products) {
                if (p.brand == b.id && (min == null || new BigDecimal(p.price).compareTo(min) < 0)) min = new BigDecimal(p.price);
            }
            if (min == null) continue;
            Map<String, Object> show = show(b.logo, b.name, min.toPlainString());
            show.put("EndTime", b.saleEnd == null ? "" : b.saleEnd);
            out.add(Shapes.map("ShowData", show, "ActionData", action(50, 0, b.id, 0, 0)));
        }
        return out;
    }

    /** home.ShowData */
    private static Map<String, Object> show(String img, String title, String price) {
        return Shapes.map("ImgUrl", img, "Title", title, "Price", price == null ? "" : price, "ShowType", 1,
                "BeginTime", "", "EndTime", "", "CurrentTime", LocalDateTime.now().format(TIME));
    }

    private static Map<String, Object> action(int type, int tail, int brand, int product, int collection) {
        Catalogue.Action a = new Catalogue.Action();
        a.type = type;
        a.tailClassId = tail;
        a.brandId = brand;
        a.productId = product;
        a.collectionId = collection;
        return Shapes.action(a);
    }
}

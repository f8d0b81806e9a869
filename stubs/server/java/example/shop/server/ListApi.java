// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Product lists (search, class, brand, collection), filtered, sorted and paged as asked, and the hot words. */
final class ListApi {
    private final ShopState state;

    ListApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/Product/ProductList", this::productList)
                .on("/Product/ProductCollectionList", this::collectionList)
                .on("/Product/ProductHotsTarget", req -> {
                    List<Object> out = new ArrayList<>();
                    for (String w : state.catalogue.hotWords) out.add(Shapes.map("Name", w));
                    return Reply.ok(out);
                });
    }

    /** KeyWord (in the name), Brand_Id, CateId (a leaf or a top class); OrderBy, OrderByDesc; Skip and Take. */
    private Reply productList(Req req) {
        String keyword = req.get("KeyWord");
        int brand = req.integer("Brand_Id", 0);
        int cate = req.integer("CateId", 0);
        List<Catalogue.Product> found = new ArrayList<>();
        for (Catalogue.Product p : cate == 0 ? state.catalogue.products : HomeApi.productsOf(state.catalogue, cate)) {
            if (keyword != null && !p.name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) continue;
            if (brand != 0 && p.brand != brand) continue;
            found.add(p);
        }
        return Reply.ok(page(sorted(found, req), req.integer("Skip", 0), req.integer("Take", 10)));
    }

    /** CollectionID; OrderBy, OrderByDesc; PageNo (from 1) and Num. */
    private Reply collectionList(Req req) {
        int id = req.integer("CollectionID", 0);
        Catalogue.Collection col = null;
        for (Catalogue.Collection c : state.catalogue.collections) if (c.id == id) col = c;
        if (col == null) throw new Reply.Fail(404, "没有这个专题");
        List<Catalogue.Product> found = new ArrayList<>();
        for (int pid : col.products) found.add(state.catalogue.product(pid));
        int num = req.integer("Num", 10);
        return Reply.ok(page(sorted(found, req), (Math.max(1, req.integer("PageNo", 1)) - 1) * num, num));
    }

    /** OrderBy "new" (newest first, the default), "sellcount" (best-selling first) or "price" (OrderByDesc ASC or DESC). */
    private static List<Catalogue.Product> sorted(List<Catalogue.Product> products, Req req) {
        String by = req.get("OrderBy", "new").toLowerCase(Locale.ROOT);
        Comparator<Catalogue.Product> order;
        switch (by) {
            case "new" -> order = Comparator.comparing((Catalogue.Product p) -> p.created).reversed();
            case "sellcount" -> order = Comparator.comparingInt((Catalogue.Product p) -> p.sellCount).reversed();
            case "price" -> {
                order = Comparator.comparing((Catalogue.Product p) -> new BigDecimal(p.price));
                if ("DESC".equalsIgnoreCase(req.get("OrderByDesc"))) order = order.reversed();
            }
            default -> throw new Reply.Fail(400, "不支持的排序 " + by);
        }
        List<Catalogue.Product> out = new ArrayList<>(products);
        out.sort(order.thenComparingInt(p -> p.id));
        return out;
    }

    private static List<Object> page(List<Catalogue.Product> products, int skip, int take) {
        List<Object> out = new ArrayList<>();
        for (int i = Math.max(0, skip); i < Math.min(products.size(), Math.max(0, skip) + Math.max(0, take)); i++) {
            out.add(item(products.get(i)));
        }
        return out;
    }

    /** A list item as CommonBiz.search reads it; Discount is the price in tenths of the market price, e.g. "6.6折". */
    static Map<String, Object> item(Catalogue.Product p) {
        BigDecimal price = new BigDecimal(p.price), market = new BigDecimal(p.marketPrice);
        String discount = market.signum() == 0 ? "" : price.multiply(BigDecimal.TEN).divide(market, 1, RoundingMode.HALF_UP) + "折";
        return Shapes.map("ShowData", Shapes.map("ShowType", 1, "Title", p.name, "ImgUrl", p.image, "Price", p.price,
                        "MarketPrice", p.marketPrice, "Discount", discount),
                "ActionData", Shapes.map("ProductID", p.id));
    }
}

// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The cart: lines of (product, colour, size) per user, within each size's stock; its full-reduction promotions. */
final class CartApi {
    private final ShopState state;

    CartApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/Account/CartAdd", this::add)
                .on("/Account/CartCnt", this::count)
                .on("/Account/CartListV2", this::list)
                .on("/Account/CartDelete", this::delete)
                .on("/Activity/ActRules", this::rules)
                .on("/Activity/ActInfo", this::actInfo);
    }

    /** Num is the change: the chosen quantity, 1 from the cart's +, -1 from its -. AddFavData.Data: the line's new quantity. */
    private Reply add(Req req) {
        ShopState.User u = state.user(req.get("CusNo"));
        if (u == null) throw new Reply.Fail(401, "请先登录");
        Catalogue.Product p = state.catalogue.product(req.integer("Product_ID", 0));
        if (p == null) throw new Reply.Fail(404, "商品不存在");
        int colour = req.integer("Color_ID", 0), size = req.integer("Style_ID", 0), delta = req.integer("Num", 0);
        Catalogue.Size sku = p.sku(colour, size);
        if (sku == null) throw new Reply.Fail(400, "请选择颜色和规格");
        if (delta == 0) throw new Reply.Fail(400, "请选择购买数量");
        Cart.Line line = state.cart.line(u.cusNo, p.id, colour, size);
        int now = (line == null ? 0 : line.num) + delta;
        if (delta > 0 && now > sku.stock) {
            throw new Reply.Fail(400, sku.stock == 0 ? "该商品已售完" : "库存不足，最多可购买" + sku.stock + "件");
        }
        if (delta < 0 && now < 1) throw new Reply.Fail(400, "数量不能再少了");
        int num = state.cart.add(u.cusNo, p.id, colour, size, delta);
        return Reply.ok(delta > 0 ? "已加入购物车" : "已减少", String.valueOf(num));
    }

    /** Data: the number of pieces in the cart; 0 for no user. */
    private Reply count(Req req) {
        ShopState.User u = state.user(req.get("CusNo"));
        return Reply.ok(u == null ? 0 : state.cart.count(u.cusNo));
    }

    /**
     * AdData: CartList, the user's lines grouped by the promotion that applies (TargetID its id, the
     * others in TargetID 0), and ADList, the best sellers not in the cart.
     */
    private Reply list(Req req) {
        List<Cart.Line> lines = state.cart.lines(AddressApi.user(state, req).cusNo);
        List<Object> cart = new ArrayList<>();
        for (Catalogue.Promotion pr : state.catalogue.promotions) group(cart, pr, lines);
        group(cart, null, lines);
        List<Integer> inCart = new ArrayList<>();
        for (Cart.Line l : lines) inCart.add(l.product);
        return Reply.ok(Shapes.map("ADList", recommend(state.catalogue, inCart), "CartList", cart));
    }

    /** Adds the group (basket.model.ProductBean) of the lines the promotion applies to, null for no promotion, unless none. */
    private void group(List<Object> cart, Catalogue.Promotion pr, List<Cart.Line> lines) {
        List<Object> rows = new ArrayList<>();
        for (Cart.Line l : lines) {
            if (promotion(state.catalogue, l.product) == pr) rows.add(line(l));
        }
        if (rows.isEmpty()) return;
        cart.add(Shapes.map("TargetID", pr == null ? 0 : pr.id, "Title", pr == null ? "普通商品" : pr.title,
                "SubTitle", pr == null ? "" : pr.subTitle, "ProductList", rows));
    }

    /** basket.model.CarList: the line at the product's current price, with the size's stock. */
    private Map<String, Object> line(Cart.Line l) {
        Catalogue.Product p = state.catalogue.product(l.product);
        OrderState.Line o = state.orders.line(l.product, l.colour, l.size, l.num);
        return Shapes.map("Product_ID", o.productId, "Name", o.name, "Color_id", o.colourId, "Color_Nm", o.colourName,
                "Style_id", o.sizeId, "Style_Nm", o.sizeName, "ImgUrl", o.imgUrl, "Num", o.num, "Limit", p.limit,
                "PayModeLimit", 0, "Price", o.price, "MarketPrice", o.oldPrice, "Stock", p.sku(l.colour, l.size).stock);
    }

    /** Four best sellers not in the list, as ADList entries (ShowData, ActionData) opening the product. */
    static List<Object> recommend(Catalogue catalogue, List<Integer> not) {
        List<Catalogue.Product> all = new ArrayList<>(catalogue.products);
        all.removeIf(p -> not.contains(p.id));
        all.sort(Comparator.comparingInt((Catalogue.Product p) -> p.sellCount).reversed());
        List<Object> out = new ArrayList<>();
        for (Catalogue.Product p : all.subList(0, Math.min(4, all.size()))) {
            Catalogue.Action a = new Catalogue.Action();
            a.type = 40;
            a.productId = p.id;
            Map<String, Object> ad = ListApi.item(p);
            ad.put("ActionData", Shapes.action(a));
            out.add(ad);
        }
        return out;
    }

    /** The line goes whatever its quantity; a line not in the cart is gone already. */
    private Reply delete(Req req) {
        ShopState.User u = AddressApi.user(state, req);
        state.cart.remove(u.cusNo, req.integer("Product_ID", 0), req.integer("Color_ID", 0), req.integer("Style_ID", 0));
        return Reply.ok("已删除", null);
    }

    /** RulesData: the first promotion's text and its thresholds; Data null (the notice hidden) when there is none. */
    private Reply rules(Req req) {
        if (state.catalogue.promotions.isEmpty()) return Reply.ok(null);
        Catalogue.Promotion pr = state.catalogue.promotions.get(0);
        List<Object> rules = new ArrayList<>();
        for (Catalogue.Rule r : pr.rules) rules.add(Shapes.map("Limit", r.limit, "Title", r.title));
        return Reply.ok(Shapes.map("Title", pr.subTitle, "Rules", rules));
    }

    /**
     * The selected lines' totals at the catalogue's prices: TotalFee after the full reductions, OrgFee
     * the same in whole yuan (the app reads an int and hands it to checkout). Infos: per promotion
     * with a selected line, the reduction reached (Param) and its rule's title; TargetID 0 names the
     * gifts that come with the selected products.
     */
    private Reply actInfo(Req req) {
        List<OrderState.Line> lines = lines(state, req.jsonObject().get("Product"));
        List<Object> infos = new ArrayList<>();
        BigDecimal off = BigDecimal.ZERO;
        for (Reduction r : reductions(state.catalogue, lines)) {
            infos.add(Shapes.map("Title", r.rule == null ? "" : r.rule.title, "Param", r.off(), "TargetID", r.promotion.id));
            off = off.add(BigDecimal.valueOf(r.off()));
        }
        List<String> gifts = new ArrayList<>();
        for (OrderState.Line l : lines) {
            for (int id : state.catalogue.product(l.productId).gifts) {
                String name = state.catalogue.product(id).name;
                if (!gifts.contains(name)) gifts.add(name);
            }
        }
        if (!gifts.isEmpty()) infos.add(Shapes.map("Title", String.join("、", gifts), "Param", 0, "TargetID", 0));
        BigDecimal total = total(lines).subtract(off);
        return Reply.ok(Shapes.map("TotalFee", total, "OrgFee", total.intValue(), "Infos", infos));
    }

    // ---- lines and full reduction, shared with checkout

    /** The lines of a JSON array of {Product_ID, Color_id, Style_id, OrderNum}, at the catalogue's prices. */
    static List<OrderState.Line> lines(ShopState state, JsonElement array) {
        List<OrderState.Line> out = new ArrayList<>();
        if (array == null || !array.isJsonArray()) return out;
        for (JsonElement e : (JsonArray) array) {
            JsonObject o = e.getAsJsonObject();
            int product = o.get("Product_ID").getAsInt(), colour = o.get("Color_id").getAsInt();
            int size = o.get("Style_id").getAsInt(), num = o.get("OrderNum").getAsInt();
            Catalogue.Product p = state.catalogue.product(product);
            if (p == null || p.sku(colour, size) == null) throw new Reply.Fail(404, "商品不存在");
            out.add(state.orders.line(product, colour, size, num));
        }
        return out;
    }

    /** A promotion that some lines belong to, and the highest rule their amount reaches (or null). */
    record Reduction(Catalogue.Promotion promotion, Catalogue.Rule rule) {
        int off() {
            return rule == null ? 0 : rule.reduce;
        }
    }

    static Catalogue.Promotion promotion(Catalogue catalogue, int productId) {
        for (Catalogue.Promotion pr : catalogue.promotions) if (pr.products.contains(productId)) return pr;
        return null;
    }

    static BigDecimal total(List<OrderState.Line> lines) {
        BigDecimal t = BigDecimal.ZERO.setScale(2);
        for (OrderState.Line l : lines) t = t.add(new BigDecimal(l.price).multiply(BigDecimal.valueOf(l.num)));
        return t;
    }

    /** One Reduction per promotion that some of the lines belong to, in the catalogue's order. */
    static List<Reduction> reductions(Catalogue catalogue, List<OrderState.Line> lines) {
        List<Reduction> out = new ArrayList<>();
        for (Catalogue.Promotion pr : catalogue.promotions) {
            List<OrderState.Line> mine = new ArrayList<>();
            for (OrderState.Line l : lines) if (promotion(catalogue, l.productId) == pr) mine.add(l);
            if (mine.isEmpty()) continue;
            BigDecimal amount = total(mine);
            Catalogue.Rule best = null;
            for (Catalogue.Rule r : pr.rules) {
                if (amount.compareTo(BigDecimal.valueOf(r.limit)) >= 0 && (best == null || r.reduce > best.reduce)) best = r;
            }
            out.add(new Reduction(pr, best));
        }
        return out;
    }
}

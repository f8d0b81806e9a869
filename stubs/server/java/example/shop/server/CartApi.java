// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

/** The cart: lines of (product, colour, size) per user, within each size's stock. */
final class CartApi {
    private final ShopState state;

    CartApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/Account/CartAdd", this::add)
                .on("/Account/CartCnt", this::count);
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
        int num = state.cart.add(u.cusNo, p.id, colour, size, delta);
        return Reply.ok(delta > 0 ? "已加入购物车" : "已减少", String.valueOf(num));
    }

    /** Data: the number of pieces in the cart; 0 for no user. */
    private Reply count(Req req) {
        ShopState.User u = state.user(req.get("CusNo"));
        return Reply.ok(u == null ? 0 : state.cart.count(u.cusNo));
    }
}

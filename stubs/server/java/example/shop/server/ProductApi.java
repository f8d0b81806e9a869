// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** One product: detail, description, colours and sizes, reviews; a user's favourites and view history. */
final class ProductApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.systemDefault());

    private final ShopState state;

    ProductApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/Product/ProductDetailV2", this::detail)
                .on("/Product/ProductDesc", this::desc)
                .on("/Product/ProductItem", this::items)
                .on("/Product/ProductReviewList", this::reviews)
                .on("/Product/ProductFavAdd", this::favAdd)
                .on("/Product/ProductViewHistoryAdd", this::historyAdd);
    }

    private Catalogue.Product product(Req req) {
        Catalogue.Product p = state.catalogue.product(req.integer("Product_ID", 0));
        if (p == null) throw new Reply.Fail(404, "商品不存在");
        return p;
    }

    private ShopState.User user(Req req) {
        ShopState.User u = state.user(req.get("CusNo"));
        if (u == null) throw new Reply.Fail(401, "请先登录");
        return u;
    }

    /** ProductDetailRoot.Data (ProductDetail). */
    private Reply detail(Req req) {
        Catalogue.Product p = product(req);
        List<Object> imgs = new ArrayList<>();
        List<Object> desc = new ArrayList<>();
        desc.add(Shapes.map("Content", p.desc, "Type", 0, "ImgUrl", "", "ImgHeight", 0, "ImgWidth", 0));
        for (String url : p.images) {
            imgs.add(Shapes.map("Url", url, "PicType", 1));
            desc.add(Shapes.map("Content", "", "Type", 1, "ImgUrl", url, "ImgHeight", 16, "ImgWidth", 16));
        }
        List<Object> params = new ArrayList<>();
        for (Catalogue.Param a : p.params) params.add(Shapes.map("Name", a.name, "Value", a.value));
        List<Object> gifts = new ArrayList<>();
        for (int id : p.gifts) {
            Catalogue.Product g = state.catalogue.product(id);
            gifts.add(Shapes.map("Product_ID", String.valueOf(g.id), "Name", g.name, "ImgUrl", g.image));
        }
        int favs = 0;
        for (ShopState.User u : state.users().values()) if (u.favourites.containsKey(p.id)) favs++;
        BigDecimal discount = new BigDecimal(p.price).multiply(BigDecimal.TEN)
                .divide(new BigDecimal(p.marketPrice), 1, RoundingMode.HALF_UP);
        Catalogue.Brand brand = state.catalogue.brand(p.brand);
        return Reply.ok(Shapes.map("Name", p.name, "Spec", "", "Unit", p.unit, "Product_ID", p.id,
                "FavCount", String.valueOf(favs), "SellCount", p.sellCount, "MarketPrice", p.marketPrice,
                "Price", p.price, "BrandName", brand.name, "Discount", discount.toPlainString(), "Postage", "0.00",
                "Attrstr", "", "PriceTarget1", "", "PriceTarget2", "", "OnSale", "1", "Online", 1, "Points", "0",
                "HaveParam", p.params.isEmpty() ? 0 : 1, "Haveitems", p.colours.isEmpty() ? 0 : 1,
                "Havegift", gifts.isEmpty() ? 0 : 1, "HaveTicket", hasVoucher(p) ? 1 : 0,
                "Imgs", imgs, "ProductDesc", Shapes.map("List", desc), "ProductParams", params,
                "ProductGift", gifts, "ADList", List.of(), "Stock", p.stock(), "PayModeLimit", 0,
                "Name_Sub", p.subName == null ? "" : p.subName));
    }

    /** Whether a voucher valid now applies to the product (any product, or its top class). */
    private boolean hasVoucher(Catalogue.Product p) {
        String now = TIME.format(Instant.now());
        Catalogue.TopClass top = state.catalogue.parentOf(p.tail);
        for (Catalogue.VoucherRule v : state.catalogue.vouchers) {
            if (v.begin.compareTo(now) <= 0 && now.compareTo(v.end) <= 0
                    && (v.topClass == 0 || top != null && v.topClass == top.id)) return true;
        }
        return false;
    }

    /** AddFavData.Data: the description as an HTML fragment (the app wraps it into a page). */
    private Reply desc(Req req) {
        Catalogue.Product p = state.catalogue.product(req.integer("productid", 0));
        if (p == null) throw new Reply.Fail(404, "商品不存在");
        StringBuilder html = new StringBuilder("<p>").append(p.desc).append("</p>");
        for (String url : p.images) html.append("<img src=\"").append(url).append("\"/>");
        return Reply.ok(html.toString());
    }

    /** ColorData.Data: one ColorSelect per colour and size, with its stock. */
    private Reply items(Req req) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.Colour c : product(req).colours) {
            for (Catalogue.Size s : c.sizes) {
                out.add(Shapes.map("Color_ID", c.id, "Color_Nm", c.name, "Style_ID", s.id, "Style_Nm", s.name,
                        "Stock", s.stock));
            }
        }
        return Reply.ok(out);
    }

    /** CommentData.Data: the product's reviews, newest first, page PageNo (from 1) of Num. */
    private Reply reviews(Req req) {
        Catalogue.Product p = product(req);
        int page = Math.max(1, req.integer("PageNo", 1));
        int num = Math.max(1, req.integer("Num", 10));
        List<Catalogue.Review> all = new ArrayList<>();
        for (Catalogue.Review r : state.reviews) if (r.product == p.id) all.add(r);
        all.sort(Comparator.comparing((Catalogue.Review r) -> r.time).reversed());
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
            Catalogue.Review r = all.get(i);
            List<Object> imgs = new ArrayList<>();
            for (String url : r.images) {
                imgs.add(Shapes.map("Content", "", "Type", 1, "ImgUrl", url, "ImgHeight", 16, "ImgWidth", 16));
            }
            out.add(Shapes.map("NickName", r.nickName, "CreateTime", r.time, "HeadUrl", r.headUrl == null ? "" : r.headUrl,
                    "ReviewText", r.text, "Imgs", imgs));
        }
        return Reply.ok(out);
    }

    private Reply favAdd(Req req) {
        ShopState.User u = user(req);
        Catalogue.Product p = product(req);
        if (u.favourites.containsKey(p.id)) return Reply.ok("已收藏", null);
        u.favourites.put(p.id, Instant.now());
        return Reply.ok("收藏成功", null);
    }

    /** Records the view, or moves an earlier view of the product to now. */
    private Reply historyAdd(Req req) {
        ShopState.User u = user(req);
        Catalogue.Product p = product(req);
        u.history.remove(p.id);
        u.history.put(p.id, Instant.now());
        return Reply.ok(null);
    }
}

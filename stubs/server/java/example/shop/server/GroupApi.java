// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Group buys ({@link GroupBuys}): the list of open and coming groups, one group, joining. */
final class GroupApi {
    private final ShopState state;

    GroupApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/Activity/GroupByList", this::list)
                .on("/Activity/GroupByDetail", this::detail)
                .on("/Activity/GroupByJoin", this::join);
    }

    private Catalogue.Group group(Req req) {
        Catalogue.Group g = state.groups.group(req.integer("GroupID", 0));
        if (g == null) throw new Reply.Fail(404, "该团不存在");
        return g;
    }

    /** The groups not yet ended, earliest start first, with TStatus for CusNo. */
    private Reply list(Req req) {
        GroupBuys groups = state.groups;
        List<Catalogue.Group> live = new ArrayList<>();
        for (Catalogue.Group g : state.catalogue.groups) if (!groups.ended(g)) live.add(g);
        live.sort(Comparator.comparing(groups::begin));
        List<Object> out = new ArrayList<>();
        for (Catalogue.Group g : live) {
            Map<String, Object> m = shape(g, req.get("CusNo"));
            m.put("id", g.number);
            m.put("Product_ID", String.valueOf(g.product));
            out.add(m);
        }
        return Reply.ok(out);
    }

    private Reply detail(Req req) {
        return Reply.ok(shape(group(req), req.get("CusNo")));
    }

    private Reply join(Req req) {
        Catalogue.Group g = group(req);
        ShopState.User u = state.user(req.get("CusNo"));
        if (u == null) throw new Reply.Fail(401, "请先登录");
        return Reply.ok(state.groups.join(g, u.cusNo), null);
    }

    private Map<String, Object> shape(Catalogue.Group g, String cusNo) {
        GroupBuys groups = state.groups;
        Catalogue.Product p = state.catalogue.product(g.product);
        return Shapes.map("GroupID", g.id, "TStatus", groups.status(g, cusNo),
                "Seconds", String.valueOf(groups.seconds(g)), "GroupPrice", g.groupPrice,
                "NeedNum", String.valueOf(g.needNum), "JoinNum", String.valueOf(groups.joinNum(g)),
                "BeginTime", groups.time(groups.begin(g)), "EndTime", groups.time(groups.end(g)),
                "Name", p.name, "Price", p.price, "MarketPrice", p.marketPrice, "ImgUrl", p.image);
    }
}

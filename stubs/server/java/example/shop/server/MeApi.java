// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Vouchers, points, favourites, viewed products and the message centre. */
final class MeApi {
    private final ShopState state;

    MeApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/Activity/TicketRuleList", this::ticketRules)
                .on("/Activity/GetTicket", this::getTicket)
                .on("/Account/CusTicketList", this::tickets)
                .on("/Account/CusPointList", this::points)
                .on("/Account/CusProductFavList", req -> products(req, true))
                .on("/Account/CusProductViewHistoryList", req -> products(req, false))
                .on("/Account/CusProductFavDelete", req -> deleteProduct(req, true))
                .on("/Account/CusProductViewHistoryDelete", req -> deleteProduct(req, false))
                .on("/Account/MessageCenter", this::messages)
                .on("/Account/MessageDelete", this::deleteMessage);
    }

    /** The items from..from+count of the list. */
    private static <T> List<T> page(List<T> all, int from, int count) {
        from = Math.max(0, from);
        return from >= all.size() || count <= 0 ? List.of() : all.subList(from, Math.min(all.size(), from + count));
    }

    // ---- vouchers

    private static boolean open(Catalogue.VoucherRule v) {
        LocalDateTime now = MeState.now();
        return !now.isBefore(MeState.time(v.begin)) && !now.isAfter(MeState.time(v.end));
    }

    /**
     * The rules open for claiming now; IsReceived 1 once the user holds ReceiveLimit vouchers of the
     * rule. IsReceived "0" asks for the rules the user can still claim, "1" for the others, anything
     * else for all.
     */
    private Reply ticketRules(Req req) {
        ShopState.User u = state.user(req.get("CusNo"));
        String which = req.get("IsReceived", "");
        List<Object> out = new ArrayList<>();
        for (Catalogue.VoucherRule v : state.catalogue.vouchers) {
            if (!open(v)) continue;
            int received = u != null && state.me.claimed(u.cusNo, v) >= v.receiveLimit ? 1 : 0;
            if (("0".equals(which) || "1".equals(which)) && !which.equals(String.valueOf(received))) continue;
            out.add(Shapes.map("TicketRuleID", v.id, "Title", v.title, "Amount", v.amount, "Limit", v.limit,
                    "TicketBeginTime", v.begin, "TicketEndTime", v.end, "ReceiveLimit", v.receiveLimit,
                    "TicketType", v.ticketType, "IsReceived", received));
        }
        return Reply.ok(out);
    }

    private Reply getTicket(Req req) {
        ShopState.User u = AddressApi.user(state, req);
        int id = req.integer("TicketRuleID", 0);
        Catalogue.VoucherRule rule = null;
        for (Catalogue.VoucherRule v : state.catalogue.vouchers) if (v.id == id) rule = v;
        if (rule == null) throw new Reply.Fail(404, "代金券不存在");
        if (!open(rule)) throw new Reply.Fail(400, "领取时间已过");
        if (state.me.claimed(u.cusNo, rule) >= rule.receiveLimit) throw new Reply.Fail(400, "您已领取过该代金券");
        state.me.issue(u.cusNo, rule);
        return Reply.ok("领取成功", null);
    }

    /** TicketState 1 usable, 2 used, 3 expired; newest first; PageNo from 1, Num a page. */
    private Reply tickets(Req req) {
        ShopState.User u = AddressApi.user(state, req);
        int want = req.integer("TicketState", 1);
        List<MeState.Ticket> matching = new ArrayList<>();
        for (MeState.Ticket t : state.me.tickets(u.cusNo)) if (t.state() == want) matching.add(0, t);
        int num = req.integer("Num", 10);
        List<Object> out = new ArrayList<>();
        for (MeState.Ticket t : page(matching, (req.integer("PageNo", 1) - 1) * num, num)) {
            Catalogue.VoucherRule v = t.rule;
            out.add(Shapes.map("TicketNo", t.ticketNo, "Title", v.title, "Amount", v.amount, "Limit", v.limit,
                    "BeginTime", v.begin, "EndTime", v.end, "TicketType", v.ticketType, "Type", v.topClass == 0 ? 0 : 1));
        }
        return Reply.ok(out);
    }

    // ---- points

    /** Newest first; PageNo from 1. */
    private Reply points(Req req) {
        ShopState.User u = AddressApi.user(state, req);
        int num = req.integer("Num", 10);
        List<Object> out = new ArrayList<>();
        for (MeState.PointRecord p : page(state.me.pointsOf(u.cusNo), (req.integer("PageNo", 1) - 1) * num, num)) {
            out.add(Shapes.map("Point", String.valueOf(p.point()), "Memo", p.memo(), "CreateTime", p.time()));
        }
        return Reply.ok(out);
    }

    // ---- favourites and viewed products

    /** Newest first, Skip/Take; the rows of the product lists (ShowData and ActionData). */
    private Reply products(Req req, boolean favourites) {
        ShopState.User u = AddressApi.user(state, req);
        List<Integer> ids = new ArrayList<>((favourites ? u.favourites : u.history).keySet());
        java.util.Collections.reverse(ids);
        List<Object> out = new ArrayList<>();
        for (int id : page(ids, req.integer("Skip", 0), req.integer("Take", 10))) {
            Catalogue.Product p = state.catalogue.product(id);
            BigDecimal discount = new BigDecimal(p.price).multiply(BigDecimal.TEN)
                    .divide(new BigDecimal(p.marketPrice), 1, RoundingMode.HALF_UP);
            out.add(Shapes.map(
                    "ShowData", Shapes.map("ShowType", 1, "Title", p.name, "ImgUrl", p.image, "Price", p.price,
                            "MarketPrice", p.marketPrice, "Discount", discount.toPlainString() + "折"),
                    "ActionData", Shapes.map("ActionType", 40, "ProductID", p.id)));
        }
        return Reply.ok(out);
    }

    private Reply deleteProduct(Req req, boolean favourites) {
        ShopState.User u = AddressApi.user(state, req);
        Map<Integer, ?> list = favourites ? u.favourites : u.history;
        if (list.remove(req.integer("Product_ID", 0)) == null) throw new Reply.Fail(404, "记录不存在");
        return Reply.ok("删除成功", null);
    }

    // ---- messages

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** CusNo "0": the notices for everyone. Newest first, Skip/Take. */
    private Reply messages(Req req) {
        String cusNo = req.get("CusNo", "0");
        if (!"0".equals(cusNo)) cusNo = AddressApi.user(state, req).cusNo;
        List<Object> out = new ArrayList<>();
        for (MeState.Message m : page(state.me.messages(cusNo), req.integer("Skip", 0), req.integer("Take", 10))) {
            Catalogue.Action a = m.action();
            // Action is a JSON text: {"ActionData": {...}}, or "" when the message leads nowhere.
            String action = a == null ? "" : GSON.toJson(Map.of("ActionData", Shapes.map("ActionType", a.type,
                    "Url", a.url == null ? "" : a.url, "Title", m.title(), "BrandID", a.brandId, "ProductID", a.productId,
                    "GoodsID", a.productId, "TailClassID", a.tailClassId, "CollectionID", a.collectionId)));
            out.add(Shapes.map("type", m.cusNo() == null ? 0 : 1, "ID", m.id(), "Title", m.title(),
                    "MsgContent", m.content(), "CreateTime", m.time(), "CreateTimeStr", m.time().substring(0, 16),
                    "Action", action, "MsgType", m.msgType()));
        }
        return Reply.ok(out);
    }

    private Reply deleteMessage(Req req) {
        ShopState.User u = AddressApi.user(state, req);
        if (!state.me.deleteMessage(u.cusNo, req.integer("ID", 0))) throw new Reply.Fail(404, "消息不存在");
        return Reply.ok("删除成功", null);
    }
}

// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * Checkout: the default address, the vouchers an order may use, submitting an order from cart lines,
 * paying an unpaid order again, and the result page. An order's OtherFee is its full reduction
 * ({@link CartApi#reductions}) and TicketFee its voucher. The payment parameters answered are those a
 * payment provider would be handed; the stand-ins of the providers answer unpaid.
 */
final class CheckoutApi {
    static final String PARTNER = "2088000000000000", SELLER = "pay@shop.example", WX_APP = "wx00000000shop0000",
            WX_MCH = "1900000000", NOTIFY = "https://orderapi.shop.example/Order/PayNotify";

    private final ShopState state;
    private final OrderState orders;
    private int prepay;

    CheckoutApi(ShopState state) {
        this.state = state;
        this.orders = state.orders;
    }

    void register(Routes r) {
        r.on("/Account/CusDefalutAddress", this::defaultAddress)
                .on("/Order/OrderTicket", this::tickets)
                .on("/Order/OrderSubmitV2", this::submit)
                .on("/Order/ReOrder", this::reOrder)
                .on("/Order/PaySuccess", this::paySuccess);
    }

    /** AddressBeans: the default address, else the first; none answers Code 404 (the app then asks for one). */
    private Reply defaultAddress(Req req) {
        List<MeState.Address> all = state.me.addresses(AddressApi.user(state, req).cusNo);
        if (all.isEmpty()) throw new Reply.Fail(404, "请添加收货地址");
        MeState.Address a = all.get(0);
        for (MeState.Address x : all) if (x.isDefault) a = x;
        return Reply.ok(AddressApi.shape(a));
    }

    /** The lines of the JSON array ({@link CartApi#lines}), each within its size's stock. */
    private List<OrderState.Line> lines(JsonElement array) {
        List<OrderState.Line> out = CartApi.lines(state, array);
        for (OrderState.Line l : out) {
            int stock = state.catalogue.product(l.productId).sku(l.colourId, l.sizeId).stock;
            if (l.num < 1 || l.num > stock) throw new Reply.Fail(400, l.name + (stock == 0 ? " 已售完" : " 库存不足"));
        }
        return out;
    }

    /** Unused, begun and not expired, and the lines of its class (all, or one top class) reach its threshold. */
    private boolean usable(MeState.Ticket t, List<OrderState.Line> lines) {
        Catalogue.VoucherRule v = t.rule;
        if (t.state() != 1 || MeState.now().isBefore(MeState.time(v.begin))) return false;
        BigDecimal amount = BigDecimal.ZERO;
        for (OrderState.Line l : lines) {
            Catalogue.TopClass top = state.catalogue.parentOf(state.catalogue.product(l.productId).tail);
            if (v.topClass == 0 || top != null && top.id == v.topClass) {
                amount = amount.add(new BigDecimal(l.price).multiply(BigDecimal.valueOf(l.num)));
            }
        }
        return amount.compareTo(BigDecimal.valueOf(v.threshold)) >= 0;
    }

    /** OrderTickersData.Data: the user's vouchers usable on ProductList, the largest first. */
    private Reply tickets(Req req) {
        ShopState.User u = AddressApi.user(state, req);
        List<OrderState.Line> lines = lines(req.jsonObject().get("ProductList"));
        List<MeState.Ticket> ok = new ArrayList<>();
        for (MeState.Ticket t : state.me.tickets(u.cusNo)) if (usable(t, lines)) ok.add(t);
        ok.sort((a, b) -> new BigDecimal(b.rule.amount).compareTo(new BigDecimal(a.rule.amount)));
        List<Object> out = new ArrayList<>();
        for (MeState.Ticket t : ok) out.add(ticket(t));
        return Reply.ok(out);
    }

    /** The app's OrderTicker and TicketInfoBean. */
    private static Map<String, Object> ticket(MeState.Ticket t) {
        Catalogue.VoucherRule v = t.rule;
        return Shapes.map("TicketNo", t.ticketNo, "TicketType", v.ticketType, "Title", v.title, "BeginTime", v.begin,
                "EndTime", v.end, "Amount", v.amount, "Limit", v.limit);
    }

    private static String payMode(Req req) {
        String pay = req.get("PayMode", "");
        if (!pay.equals(OrderState.WECHAT) && !pay.equals(OrderState.ALIPAY) && !pay.equals(OrderState.COD)) {
            throw new Reply.Fail(400, "请选择支付方式");
        }
        return pay;
    }

    /**
     * CommitOrder: an order of the OrderDetail lines (they leave the cart; a group the user formed is
     * bought at the OrderPrice that is its group price) to the address, with its
     * full reduction and the voucher TiketNo; Code 601 when the province is not delivered to.
     * FinishOrder.Data: what pays it.
     */
    private Reply submit(Req req) {
        ShopState.User u = AddressApi.user(state, req);
        if (req.get("ReceiveMan") == null || req.get("Phone") == null) throw new Reply.Fail(400, "请选择收货地址");
        boolean served = false;
        for (Catalogue.Region g : state.catalogue.regions) served |= g.name.equals(req.get("Province"));
        if (!served) throw new Reply.Fail(601, "该地区暂不支持配送");
        String pay = payMode(req);
        JsonElement detail = req.jsonObject().get("OrderDetail");
        List<OrderState.Line> lines = lines(detail);
        if (lines.isEmpty()) throw new Reply.Fail(400, "请选择要购买的商品");
        for (int i = 0; i < lines.size(); i++) {
            JsonElement asked = detail.getAsJsonArray().get(i).getAsJsonObject().get("OrderPrice");
            if (asked != null && state.groups.formed(lines.get(i).productId, u.cusNo, asked.getAsString())) {
                lines.get(i).price = asked.getAsString();
            }
        }
        MeState.Ticket ticket = req.get("TiketNo") == null ? null : state.me.ticket(u.cusNo, req.get("TiketNo"));
        if (req.get("TiketNo") != null && (ticket == null || !usable(ticket, lines))) throw new Reply.Fail(400, "该优惠券不可用");

        OrderState.Order o = orders.create(u.cusNo, pay, lines);
        o.receiveMan = req.get("ReceiveMan");
        o.phone = req.get("Phone");
        o.province = req.get("Province", "");
        o.city = req.get("City", "");
        o.area = req.get("Area", "");
        o.street = req.get("Street", "");
        o.detailAddress = req.get("DetailAddress", "");
        o.memo = req.get("Remark", "");
        o.receiptType = req.get("Receipt_Type", "");
        o.receiptTitle = req.get("Receipt_Title", "");
        int off = 0;
        for (CartApi.Reduction r : CartApi.reductions(state.catalogue, lines)) off += r.off();
        o.otherFee = BigDecimal.valueOf(off).setScale(2).toPlainString();
        if (ticket != null) {
            ticket.used = true;
            o.ticketFee = new BigDecimal(ticket.rule.amount).setScale(2).toPlainString();
            o.ticketInfo = ticket(ticket);
        }
        for (OrderState.Line l : lines) state.cart.remove(u.cusNo, l.productId, l.colourId, l.sizeId);
        return Reply.ok("下单成功", finish(o));
    }

    /** OrderNo, PayMode: an order awaiting payment gets fresh payment parameters; cash on delivery ends the wait. */
    private Reply reOrder(Req req) {
        OrderState.Order o = orders.order(req.get("OrderNo", ""));
        if (o == null) throw new Reply.Fail(404, "订单不存在");
        if (o.cate != OrderState.AWAITING_PAYMENT) throw new Reply.Fail(400, "该订单无需支付");
        o.payMode = payMode(req);
        if (o.payMode.equals(OrderState.COD)) o.cate = OrderState.CASH_ON_DELIVERY;
        return Reply.ok(finish(o));
    }

    /** OrderFinish: the order number, and the Alipay order string and WeChat prepay order for its amount due. */
    private Map<String, Object> finish(OrderState.Order o) {
        String due = o.due().setScale(2).toPlainString();
        String subject = o.lines.get(0).name + (o.lines.size() > 1 ? "等" + o.lines.size() + "件商品" : "");
        String ali = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + o.orderNo
                + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + due + "\"&notify_url=\""
                + NOTIFY + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        String nonce = md5(o.orderNo + (++prepay)), prepayId = "wx" + o.orderNo + prepay;
        Map<String, Object> wx = Shapes.map("appid", WX_APP, "mch_id", WX_MCH, "nonce_str", nonce,
                "prepay_id", prepayId, "trade_type", "APP", "sign", md5(WX_APP + WX_MCH + nonce + prepayId));
        return Shapes.map("PayMode", o.payMode, "OrderNo", o.orderNo, "AliPayParams",
                ali + "&sign=\"" + md5(ali) + "\"&sign_type=\"MD5\"", "FinalPay", o.cate == OrderState.AWAITING_PAYMENT ? 1 : 0,
                "WxPayParams", wx, "price", due, "partner", PARTNER, "seller_id", SELLER, "out_trand_no", o.orderNo,
                "subject", subject, "notify_url", NOTIFY);
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** orderno: the order (as in OrderList, Postage a string) with ADList, best sellers it does not hold. */
    private Reply paySuccess(Req req) {
        OrderState.Order o = orders.order(req.get("orderno", ""));
        if (o == null) throw new Reply.Fail(404, "订单不存在");
        Map<String, Object> m = OrderApi.shape(o);
        m.put("Postage", String.valueOf(o.postage));
        List<Integer> bought = new ArrayList<>();
        for (OrderState.Line l : o.lines) bought.add(l.productId);
        m.put("ADList", CartApi.recommend(state.catalogue, bought));
        return Reply.ok(m);
    }
}

// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** My orders, after-sale requests and reviews of bought products, on the orders in {@link OrderState}. */
final class OrderApi {
    private final ShopState state;
    private final OrderState orders;

    OrderApi(ShopState state) {
        this.state = state;
        this.orders = state.orders;
    }

    void register(Routes r) {
        r.on("/Order/OrderList", this::list)
                .on("/Order/OrderDelete", this::delete)
                .on("/Order/OrderAfterSale", this::afterSale)
                .on("/Product/ProductReviewSubmit", this::review)
                .prefix("/express/", this::express);
    }

    private ShopState.User user(Req req) {
        ShopState.User u = state.user(req.get("CusNo"));
        if (u == null) throw new Reply.Fail(401, "请先登录");
        return u;
    }

    /** The user's order, or Code 404. */
    private OrderState.Order order(Req req, ShopState.User u) {
        OrderState.Order o = orders.order(req.get("OrderNo", ""));
        if (o == null || !o.cusNo.equals(u.cusNo)) throw new Reply.Fail(404, "订单不存在");
        return o;
    }

    /** OrderState "ALL" or "PAYED" (paid: the after-sale tab), an optional OrderNo, Skip/Take; newest first. */
    private Reply list(Req req) {
        ShopState.User u = user(req);
        String st = req.need("OrderState", "缺少订单状态");
        if (!st.equalsIgnoreCase("ALL") && !st.equalsIgnoreCase("PAYED")) throw new Reply.Fail(400, "未知的订单状态 " + st);
        String no = req.get("OrderNo");
        int skip = req.integer("Skip", 0), take = req.integer("Take", 10);
        if (skip < 0 || take < 1) throw new Reply.Fail(400, "分页参数错误");
        List<Object> out = new ArrayList<>();
        for (OrderState.Order o : orders.orders(u.cusNo)) {
            if (st.equalsIgnoreCase("PAYED") && !o.paid() || no != null && !no.equals(o.orderNo)) continue;
            if (skip-- > 0) continue;
            if (out.size() == take) break;
            out.add(shape(o));
        }
        return Reply.ok(out);
    }

    /** The app's order.model.DataBean (OrderList; PaySuccess's order is the same but for Postage, a string there). */
    static Map<String, Object> shape(OrderState.Order o) {
        List<Object> lines = new ArrayList<>();
        for (OrderState.Line l : o.lines) {
            lines.add(Shapes.map("CanReview", o.paid() && !l.reviewed ? 1 : 0, "OrderOldPrice", l.oldPrice,
                    "ImgUrl", l.imgUrl, "Product_ID", l.productId, "Name", l.name, "Color_id", l.colourId,
                    "Color_Nm", l.colourName, "Style_id", l.sizeId, "Style_Nm", l.sizeName, "OrderNum", l.num,
                    "OrderPrice", l.price));
        }
        String[] status = {"已付款", "货到付款", "交易关闭", "待付款"};
        return Shapes.map("OrderCate", o.cate, "ExpressUrl", o.expressUrl, "TicketInfo", o.ticketInfo,
                "CreateTime", o.createTime, "OrderNo", o.orderNo, "OrderStauts", status[o.cate], "OrderMemo", o.memo,
                "ReceiveMan", o.receiveMan, "Phone", o.phone, "Province", o.province, "City", o.city, "Area", o.area,
                "Street", o.street, "DetailAddress", o.detailAddress, "Postage", o.postage, "OrderFee", o.orderFee,
                "TicketFee", o.ticketFee, "OtherFee", o.otherFee, "Ispay", o.cate == OrderState.PAID ? 1 : 0,
                "PayMode", o.payMode, "Receipt_Type", o.receiptType, "Receipt_Title", o.receiptTitle,
                "Isneedpay", o.cate == OrderState.AWAITING_PAYMENT ? "1" : "0", "Issend", o.shipped ? "1" : "0",
                "IsCancel", o.cate == OrderState.FAILED ? "1" : "0", "OrderDetail", lines);
    }

    /** Only a closed (failed or cancelled) order may be deleted. */
    private Reply delete(Req req) {
        OrderState.Order o = order(req, user(req));
        if (o.cate != OrderState.FAILED) throw new Reply.Fail(400, "只能删除已关闭的订单");
        orders.delete(o);
        return Reply.ok("订单已删除", null);
    }

    /** Return ("0", up to the amount paid) or exchange ("1") of 1 to all of the order's pieces. */
    private Reply afterSale(Req req) {
        OrderState.Order o = order(req, user(req));
        if (!o.paid()) throw new Reply.Fail(400, "该订单不能申请售后");
        String type = req.get("ActionType", "");
        if (!type.equals("0") && !type.equals("1")) throw new Reply.Fail(400, "请选择售后类型");
        int num = req.integer("Num", 0);
        if (num < 1 || num > o.pieces()) throw new Reply.Fail(400, "售后数量应为1到" + o.pieces());
        String fee = req.get("OrderFee", "0");
        BigDecimal amount;
        try {
            amount = new BigDecimal(fee);
        } catch (NumberFormatException e) {
            throw new Reply.Fail(400, "金额格式错误");
        }
        if (type.equals("0") && (amount.signum() <= 0 || amount.compareTo(o.due()) > 0))
            throw new Reply.Fail(400, "退款金额应在0到" + o.due().toPlainString() + "元之间");
        o.afterSales.add(new OrderState.AfterSale(type, num, fee, req.get("Qustion", ""), imgs(req), OrderState.now()));
        return Reply.ok("售后申请已提交", null);
    }

    /** Once per product and paid order of the user. */
    private Reply review(Req req) {
        ShopState.User u = user(req);
        String text = req.need("ReviewText", "请输入评论内容");
        OrderState.Order o = order(req, u);
        int product = req.integer("Product_ID", 0);
        List<OrderState.Line> lines = new ArrayList<>();
        for (OrderState.Line l : o.lines) if (l.productId == product && !l.reviewed) lines.add(l);
        if (!o.paid() || lines.isEmpty()) throw new Reply.Fail(400, "该商品不能评价");
        for (OrderState.Line l : lines) l.reviewed = true;
        OrderState.Review review = new OrderState.Review(product, o.orderNo, u.cusNo, text, imgs(req), OrderState.now());
        orders.addReview(review);
        Catalogue.Review shown = new Catalogue.Review(); // the product's review list (ProductReviewList)
        shown.product = product;
        shown.nickName = u.nickName;
        shown.headUrl = u.headUrl;
        shown.text = text;
        shown.time = review.createTime();
        shown.images.addAll(review.imgs());
        state.reviews.add(shown);
        return Reply.ok("评价成功", null);
    }

    private static List<String> imgs(Req req) {
        List<String> out = new ArrayList<>();
        JsonElement a = req.jsonObject().get("Imgs");
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : (JsonArray) a) {
                if (e.isJsonObject() && e.getAsJsonObject().has("ImgUrl")) out.add(e.getAsJsonObject().get("ImgUrl").getAsString());
            }
        }
        return out;
    }

    /** The courier's tracking page of a shipped order (its ExpressUrl). */
    private Object express(Req req) {
        String no = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".html", "");
        OrderState.Order o = orders.order(no);
        if (o == null || !o.shipped) throw new Reply.Fail(404, "没有物流信息");
        String html = "<html><meta charset=\"utf-8\"><body><h3>订单 " + no + "</h3><p>已发货，运输中</p></body></html>";
        return new Reply.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}

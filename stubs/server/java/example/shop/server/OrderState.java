// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Orders, their after-sale requests, and product reviews. Checkout creates an order with
 * {@link #create} from {@link #line}s (prices from the catalogue) and then sets the address, voucher
 * and fee fields it knows; payment, cancelling and shipping are {@link #pay}, {@link #cancel} and
 * {@link #ship} (only test code pays: the payment stand-ins answer unpaid). Order categories are the
 * app's OrderCate: {@link #PAID}, {@link #CASH_ON_DELIVERY}, {@link #FAILED}, {@link #AWAITING_PAYMENT}.
 * Fees: OrderFee is the goods total; Postage is 10 below 200 (OrderBuyActivity's rule); the amount due
 * is OrderFee + Postage - TicketFee - OtherFee. All methods lock this object.
 */
public final class OrderState {
    public static final int PAID = 0, CASH_ON_DELIVERY = 1, FAILED = 2, AWAITING_PAYMENT = 3;
    /** The app's pay-mode labels (R.string.weixin, zhifubao, onlin). */
    public static final String WECHAT = "微信支付", ALIPAY = "支付宝", COD = "货到付款";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Catalogue catalogue;
    /** Oldest first. */
    private final List<Order> orders = new ArrayList<>();
    /** Oldest first. */
    private final List<Review> reviews = new ArrayList<>();
    private int seq;

    public static final class Line {
        public final int productId, colourId, sizeId, num;
        public final String name, imgUrl, colourName, sizeName, oldPrice;
        /** The catalogue's price, or the group price of a group the buyer formed (Order/OrderSubmitV2). */
        public String price;
        /** Set by Product/ProductReviewSubmit: the line's product was reviewed on this order. */
        public boolean reviewed;

        Line(Catalogue.Product p, Catalogue.Colour c, Catalogue.Size s, int num) {
            productId = p.id;
            colourId = c.id;
            sizeId = s.id;
            this.num = num;
            name = p.name;
            imgUrl = p.image;
            colourName = c.name;
            sizeName = s.name;
            price = p.price;
            oldPrice = p.marketPrice;
        }
    }

    public static final class Order {
        public final String orderNo, cusNo, createTime;
        public final List<Line> lines;
        public final List<AfterSale> afterSales = new ArrayList<>();
        public int cate;
        public String payMode;
        public boolean shipped;
        public String expressUrl = "";
        public String orderFee, ticketFee = "0.00", otherFee = "0.00";
        public int postage;
        /** The voucher used, in the app's TicketInfoBean shape, or null. */
        public Object ticketInfo;
        public String receiveMan = "", phone = "", province = "", city = "", area = "", street = "", detailAddress = "";
        public String memo = "", receiptType = "", receiptTitle = "";

        Order(String orderNo, String cusNo, String createTime, List<Line> lines) {
            this.orderNo = orderNo;
            this.cusNo = cusNo;
            this.createTime = createTime;
            this.lines = lines;
        }

        /** Paid online, or cash on delivery once shipped: the orders open to after-sale and reviews. */
        public boolean paid() {
            return cate == PAID || cate == CASH_ON_DELIVERY && shipped;
        }

        public int pieces() {
            int n = 0;
            for (Line l : lines) n += l.num;
            return n;
        }

        /** OrderFee + Postage - TicketFee - OtherFee. */
        public BigDecimal due() {
            return new BigDecimal(orderFee).add(BigDecimal.valueOf(postage)).subtract(new BigDecimal(ticketFee))
                    .subtract(new BigDecimal(otherFee));
        }
    }

    /** One Order/OrderAfterSale request; type "0" return, "1" exchange. */
    public record AfterSale(String type, int num, String fee, String question, List<String> imgs, String createTime) {
    }

    public record Review(int productId, String orderNo, String cusNo, String text, List<String> imgs, String createTime) {
    }

    OrderState(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    synchronized void clear() {
        orders.clear();
        reviews.clear();
    }

    static String now() {
        return LocalDateTime.ofInstant(Instant.now(), ZoneId.systemDefault()).format(TIME);
    }

    /** A line of num pieces of a catalogue product in one colour and size (size 0 where it has none), at the catalogue's price; for one order. */
    public Line line(int productId, int colourId, int sizeId, int num) {
        Catalogue.Product p = catalogue.product(productId);
        if (p == null) throw new IllegalArgumentException("no product " + productId);
        for (Catalogue.Colour c : p.colours) {
            if (c.id != colourId) continue;
            for (Catalogue.Size s : c.sizes) if (s.id == sizeId) return new Line(p, c, s, num);
        }
        throw new IllegalArgumentException("product " + productId + " has no colour " + colourId + " size " + sizeId);
    }

    /** A new order, newest of all: awaiting payment, or cash on delivery when payMode is {@link #COD}. */
    public synchronized Order create(String cusNo, String payMode, List<Line> lines) {
        if (lines.isEmpty()) throw new IllegalArgumentException("an order needs lines");
        String time = now();
        Order o = new Order(time.replaceAll("\\D", "").substring(0, 8) + String.format("%06d", ++seq), cusNo, time,
                List.copyOf(lines));
        BigDecimal total = BigDecimal.ZERO;
        for (Line l : lines) total = total.add(new BigDecimal(l.price).multiply(BigDecimal.valueOf(l.num)));
        o.orderFee = total.setScale(2).toPlainString();
        o.postage = total.compareTo(BigDecimal.valueOf(200)) < 0 ? 10 : 0;
        o.payMode = payMode;
        o.cate = COD.equals(payMode) ? CASH_ON_DELIVERY : AWAITING_PAYMENT;
        orders.add(o);
        return o;
    }

    /** Test code only: the payment came in. */
    public synchronized void pay(String orderNo) {
        need(orderNo).cate = PAID;
    }

    public synchronized void cancel(String orderNo) {
        need(orderNo).cate = FAILED;
    }

    /** Hands the order to the courier; its tracking page is served at expressUrl. */
    public synchronized void ship(String orderNo) {
        Order o = need(orderNo);
        o.shipped = true;
        o.expressUrl = "http://webapi.shop.example/express/" + orderNo + ".html";
    }

    public synchronized Order order(String orderNo) {
        for (Order o : orders) if (o.orderNo.equals(orderNo)) return o;
        return null;
    }

    private Order need(String orderNo) {
        Order o = order(orderNo);
        if (o == null) throw new IllegalArgumentException("no order " + orderNo);
        return o;
    }

    /** The user's orders, newest first. */
    public synchronized List<Order> orders(String cusNo) {
        List<Order> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).cusNo.equals(cusNo)) out.add(orders.get(i));
        return out;
    }

    synchronized void delete(Order o) {
        orders.remove(o);
    }

    synchronized void addReview(Review r) {
        reviews.add(r);
    }

    /** The product's reviews, newest first (for Product/ProductReviewList). */
    public synchronized List<Review> reviews(int productId) {
        List<Review> out = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) if (reviews.get(i).productId == productId) out.add(reviews.get(i));
        return out;
    }
}

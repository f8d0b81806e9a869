// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the "Me" screens keep per user (keyed by CusNo): addresses, vouchers, the points record and
 * the message centre. Favourites and viewed products are kept on {@link ShopState.User}. Reset with
 * the rest of {@link ShopState}.
 */
public final class MeState {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final class Address {
        public String autoId, name, phone, province, provinceId, city, cityId, area, areaId, street, streetId, detailAddr;
        public boolean isDefault;
    }

    /** A voucher issued to a user from a rule. */
    public static final class Ticket {
        public final String ticketNo;
        public final Catalogue.VoucherRule rule;
        public boolean used;

        Ticket(String ticketNo, Catalogue.VoucherRule rule) {
            this.ticketNo = ticketNo;
            this.rule = rule;
        }

        /** The app's TicketState: 1 usable, 2 used, 3 expired. */
        public int state() {
            return used ? 2 : now().isAfter(time(rule.end)) ? 3 : 1;
        }
    }

    public record PointRecord(int point, String memo, String time) {
    }

    /** cusNo null: a notice for everyone. */
    public record Message(int id, String cusNo, String title, String content, String time, int msgType,
                          Catalogue.Action action) {
    }

    private final Catalogue catalogue;
    private final Map<String, List<Address>> addresses = new LinkedHashMap<>();
    private final Map<String, List<Ticket>> tickets = new LinkedHashMap<>();
    private final Map<String, List<PointRecord>> points = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Set<Integer>> deleted = new LinkedHashMap<>();
    private int nextAddress, nextTicket, nextMessage;

    MeState(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    synchronized void reset() {
        addresses.clear();
        tickets.clear();
        points.clear();
        messages.clear();
        deleted.clear();
        nextAddress = 1;
        nextTicket = 1;
        nextMessage = 1;
        for (Catalogue.PointRecord r : catalogue.pointLog) {
            pointsOf(String.valueOf(r.cusNo)).add(0, new PointRecord(r.point, r.memo, r.time));
        }
        for (Catalogue.Message m : catalogue.messages) {
            messages.add(new Message(m.id, m.cusNo == 0 ? null : String.valueOf(m.cusNo), m.title, m.content, m.time,
                    m.msgType, m.action));
            nextMessage = Math.max(nextMessage, m.id + 1);
        }
    }

    static LocalDateTime now() {
        return LocalDateTime.now(ZONE);
    }

    static LocalDateTime time(String text) {
        return LocalDateTime.parse(text, TIME);
    }

    // ---- addresses

    /** The user's addresses, in the order added (a live list). */
    public synchronized List<Address> addresses(String cusNo) {
        return addresses.computeIfAbsent(cusNo, k -> new ArrayList<>());
    }

    synchronized Address newAddress(String cusNo) {
        Address a = new Address();
        a.autoId = String.valueOf(nextAddress++);
        addresses(cusNo).add(a);
        return a;
    }

    /** Makes this address the user's only default one. */
    synchronized void makeDefault(String cusNo, Address a) {
        for (Address other : addresses(cusNo)) other.isDefault = other == a;
    }

    // ---- vouchers

    /** The user's vouchers, oldest first (a live list). */
    public synchronized List<Ticket> tickets(String cusNo) {
        return tickets.computeIfAbsent(cusNo, k -> new ArrayList<>());
    }

    public synchronized int claimed(String cusNo, Catalogue.VoucherRule rule) {
        int n = 0;
        for (Ticket t : tickets(cusNo)) if (t.rule == rule) n++;
        return n;
    }

    /** Issues a voucher of this rule, with no check of dates or limits (GetTicket checks them). */
    public synchronized Ticket issue(String cusNo, Catalogue.VoucherRule rule) {
        Ticket t = new Ticket(String.format("T%08d", nextTicket++), rule);
        tickets(cusNo).add(t);
        return t;
    }

    public synchronized Ticket ticket(String cusNo, String ticketNo) {
        for (Ticket t : tickets(cusNo)) if (t.ticketNo.equals(ticketNo)) return t;
        return null;
    }

    // ---- points

    /** The user's points record, newest first (a live list). */
    public synchronized List<PointRecord> pointsOf(String cusNo) {
        return points.computeIfAbsent(cusNo, k -> new ArrayList<>());
    }

    /** Adds (or, negative, takes) points and records why. */
    public synchronized void addPoints(ShopState.User u, int point, String memo) {
        u.points += point;
        pointsOf(u.cusNo).add(0, new PointRecord(point, memo, now().format(TIME)));
    }

    // ---- messages

    /** Sends a message to one user, or to everyone when cusNo is null. */
    public synchronized Message post(String cusNo, String title, String content, int msgType, Catalogue.Action action) {
        Message m = new Message(nextMessage++, cusNo, title, content, now().format(TIME), msgType, action);
        messages.add(m);
        return m;
    }

    /** What the user's message centre holds, newest first; "0" (no user) sees the notices for everyone. */
    public synchronized List<Message> messages(String cusNo) {
        Set<Integer> gone = deleted.getOrDefault(cusNo, Set.of());
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if ((m.cusNo == null || m.cusNo.equals(cusNo)) && !gone.contains(m.id)) out.add(0, m);
        }
        out.sort((a, b) -> b.time.compareTo(a.time));
        return out;
    }

    /** Removes the message from this user's centre; false when the user has no such message. */
    public synchronized boolean deleteMessage(String cusNo, int id) {
        for (Message m : messages(cusNo)) {
            if (m.id == id) {
                deleted.computeIfAbsent(cusNo, k -> new HashSet<>()).add(id);
                return true;
            }
        }
        return false;
    }
}

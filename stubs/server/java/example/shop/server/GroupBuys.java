// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The group buys of the catalogue with who joined them. Each window begins startsInMinutes after the
 * last reset. TStatus, as the app reads it: 0 not started, 1 open (fewer than NeedNum joined),
 * 2 formed and this user is in it (may buy at the group price), 3 formed without this user (full).
 */
public final class GroupBuys {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.systemDefault());

    private final Catalogue catalogue;
    private final Map<Integer, Set<String>> members = new LinkedHashMap<>();
    private Instant epoch;

    GroupBuys(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    synchronized void reset() {
        members.clear();
        epoch = Instant.now();
    }

    public synchronized Catalogue.Group group(int id) {
        for (Catalogue.Group g : catalogue.groups) if (g.id == id) return g;
        return null;
    }

    public synchronized Instant begin(Catalogue.Group g) {
        return epoch.plus(Duration.ofMinutes(g.startsInMinutes));
    }

    public synchronized Instant end(Catalogue.Group g) {
        return begin(g).plus(Duration.ofMinutes(g.minutes));
    }

    public synchronized boolean ended(Catalogue.Group g) {
        return !Instant.now().isBefore(end(g));
    }

    public synchronized Set<String> members(Catalogue.Group g) {
        return Set.copyOf(members.getOrDefault(g.id, Set.of()));
    }

    public synchronized int joinNum(Catalogue.Group g) {
        return g.joined + members.getOrDefault(g.id, Set.of()).size();
    }

    public synchronized int status(Catalogue.Group g, String cusNo) {
        if (Instant.now().isBefore(begin(g))) return 0;
        if (joinNum(g) < g.needNum) return 1;
        return cusNo != null && members(g).contains(cusNo) ? 2 : 3;
    }

    /** Whether the user is in a formed group (status 2) of the product at this group price. */
    public synchronized boolean formed(int product, String cusNo, String groupPrice) {
        for (Catalogue.Group g : catalogue.groups) {
            if (g.product == product && g.groupPrice.equals(groupPrice) && status(g, cusNo) == 2) return true;
        }
        return false;
    }

    /** Whole seconds to the start (status 0), else to the end; 0 once ended. */
    public synchronized long seconds(Catalogue.Group g) {
        Instant now = Instant.now();
        Instant to = now.isBefore(begin(g)) ? begin(g) : end(g);
        return Math.max(0, Duration.between(now, to).getSeconds());
    }

    /** Adds the user to the group; answers a Fail when the group is not open to them. Returns the message. */
    public synchronized String join(Catalogue.Group g, String cusNo) {
        if (Instant.now().isBefore(begin(g))) throw new Reply.Fail(400, "还未开团");
        if (ended(g)) throw new Reply.Fail(400, "该团已结束");
        if (members.getOrDefault(g.id, Set.of()).contains(cusNo)) throw new Reply.Fail(400, "您已参团");
        if (joinNum(g) >= g.needNum) throw new Reply.Fail(400, "该团人数已满");
        members.computeIfAbsent(g.id, k -> new LinkedHashSet<>()).add(cusNo);
        return joinNum(g) >= g.needNum ? "参团成功，已成团" : "参团成功";
    }

    /** Moves every window by the given time (a test's way to let time pass on the server). */
    public synchronized void shift(Duration by) {
        epoch = epoch.minus(by);
    }

    String time(Instant t) {
        return TIME.format(t);
    }
}

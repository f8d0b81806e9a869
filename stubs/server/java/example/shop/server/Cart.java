// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Every user's cart: lines of (product, colour, size) with a quantity, oldest first. */
public final class Cart {

    public static final class Line {
        public final int product;
        public final int colour;
        public final int size;
        public int num;

        Line(int product, int colour, int size) {
            this.product = product;
            this.colour = colour;
            this.size = size;
        }

        @Override
        public String toString() {
            return product + "/" + colour + "/" + size + " x" + num;
        }
    }

    private final Map<String, List<Line>> carts = new LinkedHashMap<>();

    synchronized void clear() {
        carts.clear();
    }

    /** The user's lines (live objects, in a copy of the list). */
    public synchronized List<Line> lines(String cusNo) {
        return new ArrayList<>(carts.getOrDefault(cusNo, List.of()));
    }

    public synchronized Line line(String cusNo, int product, int colour, int size) {
        for (Line l : carts.getOrDefault(cusNo, List.of())) {
            if (l.product == product && l.colour == colour && l.size == size) return l;
        }
        return null;
    }

    /** Adds delta (negative takes away) to the line, made when missing; a line reaching 0 goes. Returns the new quantity. */
    public synchronized int add(String cusNo, int product, int colour, int size, int delta) {
        Line l = line(cusNo, product, colour, size);
        if (l == null) {
            l = new Line(product, colour, size);
            carts.computeIfAbsent(cusNo, k -> new ArrayList<>()).add(l);
        }
        l.num += delta;
        if (l.num <= 0) remove(cusNo, product, colour, size);
        return Math.max(l.num, 0);
    }

    public synchronized void remove(String cusNo, int product, int colour, int size) {
        List<Line> lines = carts.get(cusNo);
        if (lines != null) lines.removeIf(l -> l.product == product && l.colour == colour && l.size == size);
    }

    /** The number of pieces in the user's cart. */
    public synchronized int count(String cusNo) {
        int n = 0;
        for (Line l : carts.getOrDefault(cusNo, List.of())) n += l.num;
        return n;
    }
}

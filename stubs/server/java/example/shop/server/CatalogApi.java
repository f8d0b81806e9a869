// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.util.ArrayList;
import java.util.List;

/** Category and product endpoints. */
final class CatalogApi {
    private final ShopState state;

    CatalogApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/Class", this::topClasses);
    }

    /** ClassTypeRoot: the top classes in display order; the app makes one home tab of each. */
    private Reply topClasses(Req req) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.TopClass t : state.catalogue.classes) out.add(Shapes.map("Name", t.name, "ID", t.id));
        return Reply.ok(out);
    }
}

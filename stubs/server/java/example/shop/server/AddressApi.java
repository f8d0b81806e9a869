// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The address book and the region tree it is picked from. */
final class AddressApi {
    private final ShopState state;

    AddressApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/Common/Addr", this::regions)
                .on("/Account/CusAddressList", this::list)
                .on("/Account/CusAddrAdd", req -> save(req, false))
                .on("/Account/CusAddrUpdate", req -> save(req, true))
                .on("/Account/CusAddrDelete", this::delete)
                .on("/Account/CusAddrDefault", this::setDefault);
    }

    static ShopState.User user(ShopState state, Req req) {
        ShopState.User u = state.user(req.get("CusNo"));
        if (u == null) throw new Reply.Fail(401, "请先登录");
        return u;
    }

    /** value "0": the provinces; otherwise the children of the region with that code (none for an unknown code). */
    private Reply regions(Req req) {
        String value = req.get("value", "0");
        List<Catalogue.Region> level = "0".equals(value) ? state.catalogue.regions : children(state.catalogue.regions, value);
        List<Object> out = new ArrayList<>();
        for (Catalogue.Region g : level) out.add(Shapes.map("Value", g.value, "Name", g.name));
        return Reply.ok(out);
    }

    private static List<Catalogue.Region> children(List<Catalogue.Region> level, String value) {
        for (Catalogue.Region g : level) {
            if (g.value.equals(value)) return g.children;
            List<Catalogue.Region> found = children(g.children, value);
            if (!found.isEmpty()) return found;
        }
        return List.of();
    }

    private static Catalogue.Region child(List<Catalogue.Region> level, String value) {
        for (Catalogue.Region g : level) if (g.value.equals(value)) return g;
        throw new Reply.Fail(400, "请选择完整的收货地区");
    }

    /** Default first, then in the order added. */
    private Reply list(Req req) {
        ShopState.User u = user(state, req);
        List<Object> out = new ArrayList<>();
        for (MeState.Address a : state.me.addresses(u.cusNo)) {
            Object row = shape(a);
            if (a.isDefault) out.add(0, row);
            else out.add(row);
        }
        return Reply.ok(out);
    }

    /** The app's AddressBean (CusAddressList; AddressBeans for CusDefalutAddress). */
    static Map<String, Object> shape(MeState.Address a) {
        return Shapes.map("AutoId", a.autoId, "Name", a.name, "Phone", a.phone,
                "Province", a.province, "ProvinceId", a.provinceId, "City", a.city, "CityId", a.cityId,
                "Area", a.area, "AreaId", a.areaId, "Street", a.street, "StreetId", a.streetId,
                "DetailAddr", a.detailAddr, "IsDefault", a.isDefault ? 1 : 0);
    }

    private MeState.Address address(ShopState.User u, Req req) {
        String id = req.need("AutoID", "缺少地址");
        for (MeState.Address a : state.me.addresses(u.cusNo)) if (a.autoId.equals(id)) return a;
        throw new Reply.Fail(404, "地址不存在");
    }

    /** The region ids must name a province, city, area and street of the tree; their names are the tree's. */
    private Reply save(Req req, boolean update) {
        ShopState.User u = user(state, req);
        MeState.Address old = update ? address(u, req) : null;
        String name = req.need("Name", "请输入收货人");
        String phone = req.need("Phone", "请输入手机号");
        String detail = req.need("DetailAddr", "请输入详细地址");
        Catalogue.Region province = child(state.catalogue.regions, req.get("ProvinceId", ""));
        Catalogue.Region city = child(province.children, req.get("CityId", ""));
        Catalogue.Region area = child(city.children, req.get("AreaId", ""));
        Catalogue.Region street = child(area.children, req.get("StreetId", ""));
        MeState.Address a = update ? old : state.me.newAddress(u.cusNo);
        a.name = name;
        a.phone = phone;
        a.detailAddr = detail;
        a.province = province.name;
        a.provinceId = province.value;
        a.city = city.name;
        a.cityId = city.value;
        a.area = area.name;
        a.areaId = area.value;
        a.street = street.name;
        a.streetId = street.value;
        if ("1".equals(req.get("IsDefault"))) state.me.makeDefault(u.cusNo, a);
        else a.isDefault = false;
        return Reply.ok(update ? "修改成功" : "添加成功", null);
    }

    private Reply delete(Req req) {
        ShopState.User u = user(state, req);
        state.me.addresses(u.cusNo).remove(address(u, req));
        return Reply.ok("删除成功", null);
    }

    private Reply setDefault(Req req) {
        ShopState.User u = user(state, req);
        state.me.makeDefault(u.cusNo, address(u, req));
        return Reply.ok("设置成功", null);
    }
}

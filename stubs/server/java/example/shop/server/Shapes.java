// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** JSON shapes the app's beans share, built as ordered maps. */
final class Shapes {
    static final String IMG = "http://webapi.shop.example/img/";

    private Shapes() {
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** The order package's ActionData (ADBean, PaySuccess ADList): every id present, 0 when unused. */
    static Map<String, Object> action(Catalogue.Action a) {
        return map("ActionType", a.type, "GoodsID", a.productId, "ProductID", a.productId,
                "TailClassID", a.tailClassId, "CollectionID", a.collectionId, "BrandID", a.brandId,
                "Url", a.url == null ? "" : a.url);
    }

    /** The user object of Login, Reg and JointLogin (UserInfoBiz.saveUserInfo). */
    static Map<String, Object> user(ShopState.User u) {
        return map("CusNo", u.cusNo, "NickName", u.nickName == null ? "" : u.nickName,
                "Phone", u.hasPhone() ? u.phone : "", "HeadUrl", u.headUrl == null ? "" : u.headUrl,
                "ReceiveAddress", u.receiveAddress == null ? "" : u.receiveAddress, "Points", u.points,
                "IsBindTel", u.hasPhone() ? 1 : 0, "NeedBind", u.hasPhone() ? 0 : 1);
    }
}

// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.util.Set;

/** Sign-in and account endpoints. There is no session: the app sends CusNo with every call. */
final class AccountApi {
    /** "10" WeChat, "20" QQ, "30" Sina Weibo. */
    static final Set<String> ACCOUNT_TYPES = Set.of("10", "20", "30");

    private final ShopState state;

    AccountApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/Account/Login", this::login)
                .on("/Account/JointLogin", this::jointLogin);
    }

    private Reply login(Req req) {
        String phone = req.need("Loginname", "请输入手机号");
        String pwd = req.need("Pwd", "请输入密码");
        ShopState.User u = state.userByPhone(phone);
        if (u == null) throw new Reply.Fail(401, "该手机号尚未注册");
        if (u.password == null || !u.password.equals(pwd)) throw new Reply.Fail(401, "密码错误");
        return Reply.ok("登录成功", Shapes.user(u));
    }

    /** Finds or creates the user linked to (AccountType, Openid); NeedBind is 1 while no phone is bound. */
    private Reply jointLogin(Req req) {
        String openid = req.need("Openid", "缺少第三方账号");
        String type = req.need("AccountType", "缺少登录方式");
        if (!ACCOUNT_TYPES.contains(type)) throw new Reply.Fail(400, "不支持的登录方式");
        ShopState.User u = state.userByJoint(type, openid);
        if (u == null) {
            u = state.newUser();
            u.joint.put(type, openid);
            u.nickName = req.get("NickName", "用户" + u.cusNo);
            u.headUrl = req.get("HeadUrl", Shapes.IMG + "avatar-" + u.cusNo + ".png");
        }
        return Reply.ok("登录成功", Shapes.user(u));
    }
}

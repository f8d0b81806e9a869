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
                .on("/Account/JointLogin", this::jointLogin)
                .on("/Account/CheckUser", this::checkUser)
                .on("/Account/Reg", this::reg)
                .on("/Account/ChangPwd", this::changePwd)
                .on("/Account/BindTel", this::bindTel)
                .on("/Account/UserInfoSet", this::userInfoSet);
    }

    /** 11 digits from 1[3-9], as the app checks it. */
    static String phone(Req req, String field) {
        String phone = req.need(field, "请输入手机号");
        if (!phone.matches("1[3-9]\\d{9}")) throw new Reply.Fail(400, "手机号格式不正确");
        return phone;
    }

    /** Uses up the code issued for (phone, actionType), or answers Code 400. */
    private void sms(Req req, String phone, String actionType) {
        if (!state.useSms(phone, actionType, req.need("SmsCode", "请输入验证码"))) {
            throw new Reply.Fail(400, "验证码错误或已过期");
        }
    }

    private static String password(Req req) {
        String pwd = req.need("Pwd", "请输入密码");
        if (pwd.length() < 6 || pwd.length() > 16) throw new Reply.Fail(400, "密码长度为6-16位");
        return pwd;
    }

    /** Code 200 means the phone is free; 201 that it is taken. */
    private Reply checkUser(Req req) {
        if (state.userByPhone(phone(req, "Phone")) != null) throw new Reply.Fail(201, "该手机号已注册");
        return Reply.ok("该手机号可以注册", null);
    }

    private Reply reg(Req req) {
        String phone = phone(req, "Loginname");
        String pwd = password(req);
        if (state.userByPhone(phone) != null) throw new Reply.Fail(201, "该手机号已注册");
        sms(req, phone, "0");
        ShopState.User u = state.newUser();
        u.phone = phone;
        u.password = pwd;
        u.nickName = "用户" + phone.substring(7);
        return Reply.ok("注册成功", Shapes.user(u));
    }

    private Reply changePwd(Req req) {
        String phone = phone(req, "Loginname");
        String pwd = password(req);
        ShopState.User u = state.userByPhone(phone);
        if (u == null) throw new Reply.Fail(401, "该手机号尚未注册");
        sms(req, phone, "1");
        u.password = pwd;
        return Reply.ok("密码修改成功", null);
    }

    /** Attaches the phone to CusNo's account; a phone another account holds is refused. */
    private Reply bindTel(Req req) {
        ShopState.User u = state.user(req.need("CusNo", "请先登录"));
        if (u == null) throw new Reply.Fail(401, "用户不存在");
        String phone = phone(req, "Phone");
        ShopState.User holder = state.userByPhone(phone);
        if (holder != null && holder != u) throw new Reply.Fail(201, "该手机号已绑定其他账号");
        sms(req, phone, "2");
        u.phone = phone;
        return Reply.ok("绑定成功", null);
    }

    /** Form fields CusNo, and NickName and HeadUrl when given: only those change. */
    private Reply userInfoSet(Req req) {
        ShopState.User u = state.user(req.need("CusNo", "请先登录"));
        if (u == null) throw new Reply.Fail(401, "用户不存在");
        u.nickName = req.get("NickName", u.nickName);
        u.headUrl = req.get("HeadUrl", u.headUrl);
        return Reply.ok("修改成功", null);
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

/*
 * Endpoint addresses for the shop's two web APIs, each built at compile time by appending a path
 * to a base address: SERVER for accounts, catalogue, cart, favourites, activities, addresses and
 * messages, and NEW_SERVER for order actions. Callers add query strings or path segments where a
 * constant ends open: MORE_CLASS1 ends in "id=", so appending 12 gives SERVER +
 * "Class/ClassData?id=12", and MORE_CLASS ends in "/" for an appended id segment.
 * REQUEST_SUCCESS_CODE is the only value that is not an address; it is the status number that
 * marks an operation as successful.
 */
package com.android.umktshop.model;

/**
 * ORDER_LIST uses NEW_SERVER before NEW_SERVER's declaration. This works only because NEW_SERVER
 * is a constant expression, which the compiler inlines. If NEW_SERVER were instead computed at run
 * time, ORDER_LIST would be built during class initialisation while NEW_SERVER was still null, and
 * would start with "null". SERVER and NEW_SERVER both end in a slash, so paths appended to them
 * start without one.
 */
public class Urls {

	/**版本检查接口*/
	public static final String VERSION = "https://webapi.shop.example/Version/android";
	
//	管账相关
	/**服务器地址*/
	public static final String SERVER = "https://webapi.shop.example/";
	/**首页*/
	public static final String GETHOMEPAGER = SERVER+ "HomePage";
	/**注册*/
	public static final String REGIST = SERVER+ "Account/Reg";
	/**校验用户是否存在*/
	public static final String CHECK_USER = SERVER+ "Account/CheckUser";
	/**三方登陆*/
	public static final String JOIN_LOGIN = SERVER+ "Account/JointLogin";
	/**登陆*/
	public static final String LOGIN = SERVER+"Account/Login";
	/**发送注册/找回密码验证码*/
	public static final String CHECKCODE = SERVER+ "Common/SendSms";
	/**检验验证码*/
	public static final String VALID_CHECKCODE = SERVER+ "Common/SendSmsCheck";
	/**绑定手机号*/
	public static final String BIND_TEL = SERVER+ "Account/BindTel";
	/**购物车去除已选中商品*/
	public static final String DROP_SHOP = SERVER+ "Account/CartDelete";
	
	/**站点地图（所有分类）*/
	public static final String ALL_CLASS = SERVER+ "Class";
	
	/**查看更多（二级目录商品列表）*/
	public static final String MORE_CLASS = SERVER+ "Class/";
	
	/**查看更多（二级目录商品列表）*/
	public static final String MORE_CLASS1 = SERVER+ "Class/ClassData?id=";
		
	/**商品列表*/
	public static final String PRODUCT_LIST = SERVER+"Product/ProductList";
	
	/**商品详情*/
	public static final String PRODUCT_DEATIL = SERVER+"Product/ProductDetailV2";
	
	/**商品详情url*/
	public static final String PRODUCT_DEATIL_URL = SERVER+"Product/ProductDesc";
	
	/**购物车列表*/
	public static final String CAR_LIST = SERVER+ "Account/CartListV2";
	
	/**订单列表*/
	public static final String ORDER_LIST = Urls.NEW_SERVER+"/Order/OrderList";
	
	/**上传设备信息*/
	public static final String DEVICES_INFO = SERVER+ "Common/CustomeDeviceInfo";
	
	/**加入购物车*/
	public static final String ADD_BUS = SERVER+ "Account/CartAdd";
	/**加入收藏*/
	public static final String ADD_PRODUCT = SERVER+ "Product/ProductFavAdd";
	/**加入足迹*/
	public static final String ADD_PRODUCT_HISTORY = SERVER+ "Product/ProductViewHistoryAdd";
	/**搜索热词*/
	public static final String SEARCH_HOT_KEY = SERVER+"Product/ProductHotsTarget";
	/**营销活动*/
	public static final String ActInfo = SERVER+"Activity/ActInfo";
	/**领取代金券*/
	public static final String GET_TICKET = SERVER+"Activity/GetTicket";
	/**代金券列表*/
	public static final String TICKET_RELE_LIST = SERVER+"Activity/TicketRuleList";
	/**团购活动列表*/
	public static final String GROUP_LIST = SERVER+"Activity/GroupByList";
	/**团购活动详情*/
	public static final String GROUP_DEATIL = SERVER+"Activity/GroupByDetail";
	/**团购活动参与*/
	public static final String GROUP_BY_JOIN = SERVER+"Activity/GroupByJoin";
	/**我的地址列表*/
	public static final String ADDRESS_LIST = SERVER+"Account/CusAddressList";
	/**新增收货地址*/
	public static final String ADD_ADDRESS = SERVER+"Account/CusAddrAdd";
	/**修改收货地址*/
	public static final String UPDATE_ADDRESS = SERVER+"Account/CusAddrUpdate";
	/**删除收货地址*/
	public static final String DELETE_ADDRESS = SERVER+"Account/CusAddrDelete";
	/**设置默认收货地址*/
	public static final String SETDEFAULT_ADDRESS = SERVER+"Account/CusAddrDefault";
	/**上传图片*/
	public static final String UPLOAD_IMG = SERVER+"Common/UploadImg";
	/**获取订单物流信息*/
	public static final String ORDER_EXPRESS = SERVER+"Order/OrderExpress";
	/**获取默认地址*/
	public static final String GET_DEFAULT_ADREE = SERVER+"Account/CusDefalutAddress";
	/**发表评论*/
	public static final String PRODUCTREVIEWSUBMIT = SERVER+"Product/ProductReviewSubmit";	
	/**规则页面*/
	public static final String ACT_RULES = SERVER+"Activity/ActRules";
	/**修改个人信息*/
	public static final String MODIFY_USERONFO = SERVER+"Account/UserInfoSet";
	/**修改密码*/
	public static final String MODIFY_PASSWORD = SERVER+"Account/ChangPwd";
	/**全站分类所有商品*/
	public static final String MORE_TYPE = SERVER+"Class/More";
	/**查询地址*/
	public static final String QUERY_ADDRESS = SERVER+"Common/Addr";
	/**获取首页ADS*/
	public static final String ADS = SERVER+"/AD?Page=1&Position=0&client=1";
	/**获取购物车商品数量*/
	public static final String CartCnt = SERVER+"Account/CartCnt";
	/**获取商品颜色、尺码*/
	public static final String PRODUCT_COLOR = SERVER+"Product/ProductItem";
	/**获取代金劵列表*/
	public static final String  CUST_TICKET_LIST= SERVER+"Account/CusTicketList";
	/**我的积分列表*/
	public static final String  INTEGRAL_LIST= SERVER+"Account/CusPointList";
	
	/**获取所有分类列表*/
	public static final String  ProductTailClass= SERVER+"Product/ProductTailClass";
	
	/**删除足迹*/
	public static final String  DELETE_VIEWHISTORY= SERVER+"Account/CusProductViewHistoryDelete";
	/**删除商品收藏*/
	public static final String  DELETE_FAV= SERVER+"Account/CusProductFavDelete";
	/**获取商品评论列表*/
	public static final String  GET_COMMONT_LIST= SERVER+"Product/ProductReviewList";
	/**我的商品收藏列表*/
	public static final String  MYFAV_PRODUCTLIST= SERVER+"Account/CusProductFavList";
	/**我的商品足迹列表*/
	public static final String  MYVIEW_PRODUCTLIST= SERVER+"Account/CusProductViewHistoryList";
	/**商品收藏On和Off列表*/
	public static final String PRODUCT_COLLECTION_LIST = SERVER+"Product/ProductCollectionList";
	/**上传设备信息*/
	public static final String CustomeDeviceInfo = SERVER+"Common/CustomeDeviceInfo";
	/**消息中心列表*/
	public static final String MESSERAGE_LIST = SERVER + "Account/MessageCenter";
	/**删除消息 */
	public static final String DELETE_MESSAGE = SERVER + "Account/MessageDelete";
	//订单相关
	/**操作状态成功返回码*/
	public static final int REQUEST_SUCCESS_CODE = 200;	
	
	/**新订单服务器地址*/
	public static final String NEW_SERVER = "https://orderapi.shop.example/";	
	/**提交订单 */
	public static final String SUBMIT_ORDER = NEW_SERVER+"Order/OrderSubmitV2";
	/**订单取件码接口*/
	public static final String GET_ORDER_TICKER = NEW_SERVER+"Order/OrderTicket";
	/**订单状态通知*/
	public static final String PAY_SUCCESS = NEW_SERVER+"Order/PaySuccess";
	/**订单再此购买*/
	public static final String REORDER = NEW_SERVER+"Order/ReOrder";
	/**订单售后接口*/
	public static final String ORDERAFTERSALE = NEW_SERVER+"Order/OrderAfterSale";
	/**订单删除接口*/
	public static final String ORDER_DELETE = NEW_SERVER+"Order/OrderDelete";
		
}

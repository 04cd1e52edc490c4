/*
 * Lists the server endpoints as strings, each made by appending a path to HOST_URL. Every field is
 * a static final String built only from constants, so it is a compile-time constant that the
 * compiler copies into each class that reads it. After changing a value, recompile every class
 * that uses it, or that class keeps the old string.
 */
package cn.org.telroria.cms;

/**
 * 功能描述：接口地址类
 */
public class UrlAddress {
    /**
     * Every other field starts with this prefix, so changing it moves all endpoints at once.
     */
    public static final String HOST_URL = "https://android.api.cms-news.example/";
    public static final String HOME_FLOW = HOST_URL + "load/follow/news/";//关注列表地址
    public static final String HOME_HOY = HOST_URL + "load/news/hot/";//热点列表地址
    public static final String HOME_RECOM = HOST_URL + "load/index/news/";//推荐列表地址
    /**
     * HOME_HOY is this same path with "hot/" added, so the hot list shares the load/news prefix.
     */
    public static final String HOME_OTHER = HOST_URL + "load/news/";//除上3种外的分类页地址，区别在与拼接地址
    public static final String HOME_ARTICLE = HOST_URL + "article/load/";//文章详情页地址
    /**
     * Extends HOME_ARTICLE's path with "text/related" and, unlike it, has no trailing slash.
     */
    public static final String HOME_ABOUTLIST = HOST_URL + "article/load/text/related";//相关阅读列表
    /**
     * LOAD_CHANNAL and MENU name the same path, MENU with a trailing slash; LOAD_MORE and
     * MORE_MENU pair up the same way.
     */
    public static final String LOAD_CHANNAL = HOST_URL + "ch/load";//加载频道页地址
    public static final String LOAD_MORE = HOST_URL + "ch/load/noSubscrib";//加载未订阅频道地址接口
    public static final String MY_MSG = HOST_URL + "/user/center/message/";//消息列表

    public static final String LOGIN = HOST_URL + "auth/login";//登录接口
    public static final String MY_MESSAGE = HOST_URL + "user/center/message/";//个人中心消息接口
    public static final String ARTICLE_ZAN = HOST_URL + "article/like/";//文章点赞
    /**
     * Differs from ARTICLE_ZAN only by the extra "cancel/" segment.
     */
    public static final String ARTICLE_CANCEL_ZAN = HOST_URL + "article/cancel/like/";//取消点赞
    /**
     * ARTICLE_COLLECT and CANCEL_COLLECT hold identical strings, so both point at one endpoint.
     */
    public static final String ARTICLE_COLLECT = HOST_URL + "article/favourite/";//收藏接口
    public static final String ARTICLE_FOLLOW = HOST_URL + "article/follow/";//关注接口
    public static final String ARTICLE_COMMEN = HOST_URL + "article/load/commen/";//评论接口
    public static final String ARTICLE_COMMEN_ZAN = HOST_URL + "article/comment/digg/";//评论点赞
    public static final String ARTICLE_REPLY = HOST_URL + "article/load/replyComment/";//回复接口
    public static final String ARTICLE_REPLY_COMMENT = HOST_URL + "article/load/replyComment/comments/";//回复评论接口
    public static final String ARTICLE_REPLY_ZAN = HOST_URL + "article/load/replyComment/likeMember/";//回复点赞接口
    public static final String SEND_COMMENT = HOST_URL + "article/commen/publish/";//发布评论接口
    public static final String SEND_PICZI = HOST_URL + "user/ugc/publish/";//发布图文
    public static final String SEND_VIDEOS = HOST_URL + "/user/ugc/publish/video";//发布小视频
    /**
     * SEND_COAD, ADVENCE_CODE and SEND_IMGCOAD are three separate code or captcha paths; none
     * reuses another's string.
     */
    public static final String SEND_COAD = HOST_URL + "send_activation_code";//发送验证码
    public static final String SHARE = HOST_URL + "share/";//分享模块
    public static final String MY = HOST_URL + "user/center/index";//我的地址
    public static final String MY_COLLECT = HOST_URL + "user/center/favourite/";//我的收藏
    public static final String MY_FOLLOW = HOST_URL + "user/center/follow/";//我的关注
    public static final String MY_FANS = HOST_URL + "user/center/fans/";//我的粉丝
    public static final String Excit_login = HOST_URL + "auth/logout";//退出登录
    public static final String ADVENCE_POST = HOST_URL + "user/center/save/suggestion";//提交意见反馈
    public static final String ADVENCE_CODE = HOST_URL + "suggestion_captcha";//验证码
    public static final String CANCEL_COLLECT = HOST_URL + "article/favourite/";//取消收藏
    public static final String MY_SIGN = HOST_URL + "user/center/sign";//每日签到
    public static final String SEACH_HOT = HOST_URL + "load/hotSearch";//热门推荐
    public static final String SEACH_GO = HOST_URL + "search/";//搜索
    public static final String SEND_IMGCOAD = HOST_URL + "refresh_captcha/";//图片验证码刷新接口
    public static final String THREE_LOGIN = HOST_URL + "/app/quick_login/";//qq,weixin,
    public static final String MENU = HOST_URL + "ch/load/";//右侧菜单
    public static final String MORE_MENU = HOST_URL + "ch/load/noSubscrib/";//右侧更多菜单
    public static final String GET_PROVINCE = HOST_URL + "loadProvince/";//获取省
    public static final String GET_CITY = HOST_URL + "loadCity/";//获取市
    public static final String GET_AREA = HOST_URL + "loadArea/";//获取县
    public static final String UPLOD_INFO = HOST_URL + "user/center/update/info/";//上传个人信息
    /**
     * MainActivity.getAppInfor requests this at every launch. The reply carries a code, a message
     * and a data block with a download url, release notes and a version name.
     */
    public static final String APP_UPDATE = HOST_URL + "load/app/version/";//app版本升级
    public static final String SHARE_ZIXUN = HOST_URL + "article/share/";//资讯等分享
    public static final String USER_INFOR = HOST_URL + "member/";//用户信息列表
    public static final String USER_LIST = HOST_URL + "sponsor/news/";//发布人列表
    public static final String CONSULT_DETA = HOST_URL + "user/ugc/load/";//ugc详情
    public static final String CONSULT_ZAN = HOST_URL + "user/ugc/like/";//ugc点赞
    public static final String USER_INFOR2 = HOST_URL + "sponsor/";//用户个人信息
    public static final String CONSULT_SMALL = HOST_URL + "user/ugc/";//小视频列表
    public static final String USER_SMALL = HOST_URL + "member/news/";//小视频详情
    public static final String CONSULT_LOOK = HOST_URL + "user/ugc/followMember/";//小视频关注
    /**
     * The user/ugc comment, digg, replyComment, comments, likeMember and publish paths follow the
     * article comment paths nearly segment for segment.
     */
    public static final String CONSULT_COMMENT = HOST_URL + "user/ugc/load/comment/";//小视频详情评论接口
    public static final String CONSULT_COMMENT_ZAN = HOST_URL + "user/ugc/comment/digg/";//小视频评论点赞
    public static final String CONSULT_REPLY = HOST_URL + "user/ugc/load/replyComment/";//小视频回复
    public static final String CONSULT_REPLY_COMMENT = HOST_URL + "user/ugc/load/replyComment/comments/";//小视频回复评论
    public static final String CONSULT_REPLY_ZAN = HOST_URL + "user/ugc/load/replyComment/likeMember/";//小视频回复点赞
    public static final String CONSULT_SEND = HOST_URL + "user/ugc/comment/publish/";//小视频发布评论
    public static final String USER_DEAL = HOST_URL + "load/user_agreement/";//协议
    public static final String USER_RULE = HOST_URL + "load/privacy_protection/";//隐私
    /**
     * Bind and unbind share the thrid_login prefix and differ only in the last segment.
     */
    public static final String LOGIN_BIND = HOST_URL + "user/center/thrid_login/bind";//登录账号绑定
    public static final String LOGIN_UNBIND = HOST_URL + "user/center/thrid_login/unbind";//解绑接口

    //商城
    public static final String SHOP_HOME = HOST_URL + "/shop/load/index/";//商城首页
    /**
     * The shop paths sit under shop/: goods calls under shop/goods, address and order calls under
     * shop/order.
     */
    public static final String SHOP_HOME_MORE = HOST_URL + "/shop/load/index/goods/";//商城更多
    public static final String SHOP_DETAL = HOST_URL + "/shop/goods/load/";//商品详情
    public static final String SHOP_COLLECT = HOST_URL + "/shop/goods/favorite/";//商品收藏
    public static final String SHOP_GUIGE = HOST_URL + "/shop/goods/load/spec/";//规格参数1
    public static final String SHOP_CANSHU = HOST_URL + "/shop/goods/load/param/";//规格参数2
    public static final String SHOP_ADDRESS_SIZE = HOST_URL + "/shop/order/get/address/count";//获取用户的收货地址数量
    /**
     * SHOP_ADDRESS_SIZE returns only a count, while this path returns the address list itself.
     */
    public static final String SHOP_ADDRESS_LIST = HOST_URL + "/shop/order/load/address";//获取用户的收货地址列表
    public static final String SHOP_ADDRESS = HOST_URL + "/shop/order/edit/address";//编辑收货地址
    public static final String SHOP_ADDRESS_SETMO = HOST_URL + "/shop/order/default/address/";//设置默认地址
    public static final String SHOP_ADDRESS_DETECT = HOST_URL + "/shop/order/delete/address/";//删除地址
    public static final String SHOP_ORDER = HOST_URL + "/shop/order/load/list/";//获取用户的订单列表
    public static final String SHOP_WULIU = HOST_URL + "/shop/order/load/express/";//物流信息
    /**
     * The fresh-food channel uses shop/load/goods, beside the shop/load/index paths of the shop
     * home.
     */
    public static final String SHOP_FRESH = HOST_URL + "/shop/load/goods/";//生鲜频道
}

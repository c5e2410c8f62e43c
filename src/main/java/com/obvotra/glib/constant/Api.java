/*
 * Holds the fixed request addresses the app uses to reach its backend, as one flat set of string
 * constants grouped by feature: file upload, login, user profile and addresses, points, mall,
 * goods detail, news, cart, orders, group and paired buying, cars and shops, reservations, fuel
 * stations and culture goods. File upload goes to a separate upload host, and every other constant
 * points at a single API host. The rest of each address is a service prefix such as /user/,
 * /activities/, /article/ or /oil/ followed by the operation. The class holds no state and nothing
 * here needs a particular call order.
 */
package com.obvotra.glib.constant;

/**
 * Only static fields live here, and each is a public static final String set from a literal. Java
 * treats them as compile-time constants and copies the text into every class that reads them.
 * After changing a URL here, rebuild those callers too, or they keep using the old text.
 */
public class Api {

//    base
    public static final String UP_FILE = "https://www.upload.carmall.example/file/uploadFile";
    /**
     * UP_FILE and UP_FILES use the same upload host and controller and differ only in the final
     * path segment. Changing that host means editing all three upload constants, because none of
     * them is built from the others.
     */
    public static final String UP_FILES = "https://www.upload.carmall.example/file/uploadFileBatch";
    public static final String UP_FILE_URL = "http://upload.carmall.example/file/uploadFileByUrl";
    // 登录
    public static final String ONE_KEY_LOGIN = "https://www.api.carmall.example/user/login/oneClickLogin";
    /**
     * Most login constants share the /user/login/ prefix. VER_CODE is the exception and sits under
     * /user/userDetails/, so moving the login service does not move it.
     */
    public static final String VER_CODE = "https://www.api.carmall.example/user/userDetails/validatePhoneIsExit";
    public static final String GET_CODE = "https://www.api.carmall.example/user/login/getCaptcha";
    public static final String CODE_LOGIN = "https://www.api.carmall.example/user/login/captchaLogin";
    public static final String PSD_LOGIN = "https://www.api.carmall.example/user/login/passwordLogin";
    public static final String UP_PSD = "https://www.api.carmall.example/user/login/updatePasswordNew";
    public static final String WX_LOGIN = "https://www.api.carmall.example/user/login/wxLogin";
    public static final String WX_BIND = "https://www.api.carmall.example/user/login/bindPhone";
    /**
     * This captcha endpoint is separate from GET_CODE. Code that sends a captcha during phone
     * binding must use this constant, not the login one.
     */
    public static final String GET_BIND_CODE = "https://www.api.carmall.example/user/login/getBindPhoneCaptcha";


    /**
     * In the profile group, USER_INFO and MODIFY_INFO sit under /user/userDetails/. The five
     * address constants sit under /user/order/, so profile and addresses are served by different
     * controllers.
     */
    public static final String USER_INFO = "https://www.api.carmall.example/user/userDetails/queryUser";
    public static final String ADDRESS_LIST = "https://www.api.carmall.example/user/order/queryOrderAddress";
    public static final String MODIFY_INFO = "https://www.api.carmall.example/user/userDetails/updateUser";
    public static final String ADD_ADDRESS = "https://www.api.carmall.example/user/order/addOrderAddress";
    public static final String DEL_ADDRESS = "https://www.api.carmall.example/user/order/deleteOrderAddress";
    public static final String DEFAULT_ADDRESS = "https://www.api.carmall.example/user/order/getDefaultAddress";
    public static final String UP_DATA_ADDRESS = "https://www.api.carmall.example/user/order/updateOrderAddress";
    /**
     * VIDEO_LIST and VIDEO_DETAIL are the only constants under the /video/ service, with the
     * segment repeated as /video/video/.
     */
    public static final String VIDEO_LIST = "https://www.api.carmall.example/video/video/queryVideoList";
    public static final String VIDEO_DETAIL = "https://www.api.carmall.example/video/video/queryVideoById";

    //积分
    public static final String DETAIL_LIST = "https://www.api.carmall.example/user/userDetails/queryMoneyDetailsByMonth";
    /**
     * Apart from SCAN_INFO, every constant in this points block sits under /user/userDetails/,
     * next to the profile endpoints.
     */
    public static final String SHARE_CENTER = "https://www.api.carmall.example/user/userDetails/queryUserShare";
    public static final String TO_USER = "https://www.api.carmall.example/user/userDetails/transferToUser";
    public static final String TG_LIST = "https://www.api.carmall.example/user/userDetails/queryRecommendSonList";
    public static final String UPDATE_AREA = "https://www.api.carmall.example/user/userDetails/updateArea";
    public static final String UP_CITY = "https://www.api.carmall.example/user/userDetails/updateArce";
    public static final String RECHARGE = "https://www.api.carmall.example/user/userDetails/userRecharge";
    public static final String POSTAL = "https://www.api.carmall.example/user/userDetails/userWithdraw";
    public static final String SHARE_GOODS_LIST = "https://www.api.carmall.example/user/userDetails/queryProductEarnings";
    public static final String EXIT_LOGIN = "https://www.api.carmall.example/user/userDetails/deviceOffLine";
    /**
     * SCAN_INFO sits under /user/car/ with the car constants further down, although it is declared
     * in the points block.
     */
    public static final String SCAN_INFO = "https://www.api.carmall.example/user/car/scan";

    //商城
    public static final String MAIN = "https://www.api.carmall.example/user/goods/selectGoodsType";
    /**
     * The mall block mixes several prefixes: /user/goods/ (where PJ_MAIN adds a second goods/
     * segment), /mall/text/, /user/shop/ and /user/optGoods/. The block's comment heading does not
     * set the service.
     */
    public static final String PJ_MAIN = "https://www.api.carmall.example/user/goods/goods/queryRecommendGoodsByCategory";
    public static final String GOODS_CATE = "https://www.api.carmall.example/user/goods/selectGoodsCategory";
    public static final String GOODS_LIST = "https://www.api.carmall.example/user/goods/selectGoodsPage";
    public static final String GOODS_LIST1 = "https://www.api.carmall.example/user/goods/guessUserLike";
    /**
     * FWB is the only constant under the /mall/ service, and its path ends in selectRichTextById.
     */
    public static final String FWB = "https://www.api.carmall.example/mall/text/selectRichTextById";
    public static final String NEAR_STORE = "https://www.api.carmall.example/user/shop/queryNearShop";
    public static final String GOODS_SHARE_INFO = "https://www.api.carmall.example/user/optGoods/queryShareImg";


    //轮播图
    public static final String GET_BANNER  = "https://www.api.carmall.example/user/mall/banner/selectBanner";
    /**
     * GET_BANNER and GET_ICON share the /user/mall/banner/ controller and differ only in the last
     * segment.
     */
    public static final String GET_ICON  = "https://www.api.carmall.example/user/mall/banner/selectModule";
    //商品（轮播图 详情 服务 index skus）
    public static final String GOODS_DATA  = "https://www.api.carmall.example/user/goods/selectGoodsData";
    /**
     * The goods page takes its data, details, services, pre-purchase services, images and SKUs
     * from six separate /user/goods/ endpoints, one constant each, rather than from a single
     * combined address.
     */
    public static final String GOODS_DETAILS  = "https://www.api.carmall.example/user/goods/selectGoodsDetails";
    public static final String GOODS_SERVICE  = "https://www.api.carmall.example/user/goods/selectGoodsService";
    public static final String GOODS_TAG_SERVICE =  "https://www.api.carmall.example/user/goods/selectGoodsBeforeBuy";
    public static final String GOODS_IMG  = "https://www.api.carmall.example/user/goods/selectGoodsImg";
    public static final String GOODS_SKU  = "https://www.api.carmall.example/user/goods/selectGoodsSku";

    //资讯
    public static final String NEWS_LIST = "https://www.api.carmall.example/article/queryArticlePage";
    public static final String NEWS_DETAIL = "https://www.api.carmall.example/article/queryArticleDetail";
    /**
     * The three hit counters look alike but reach different services. ADD_HINTS is under
     * /user/goods/, while ADD_NEW_HINTS and ADD_SHARE_HINTS are under /article/.
     */
    public static final String ADD_HINTS = "https://www.api.carmall.example/user/goods/addHits";
    public static final String ADD_NEW_HINTS = "https://www.api.carmall.example/article/addHits";
    public static final String ADD_SHARE_HINTS = "https://www.api.carmall.example/article/addShareNum";


    //购物车
    public static final String ADD_CART = "https://www.api.carmall.example/user/shopping/addGoods";
    /**
     * The four cart constants all share /user/shopping/. Adding and editing use separate paths
     * (addGoods, editGoods).
     */
    public static final String GET_CART = "https://www.api.carmall.example/user/shopping/queryShoppingCartList";
    public static final String EDIT_CART = "https://www.api.carmall.example/user/shopping/editGoods";
    public static final String DEL_CART = "https://www.api.carmall.example/user/shopping/removeGoods";

    //订单
    public static final String TAKE_ORDER = "https://www.api.carmall.example/user/order/createOrder";
    /**
     * TAKE_ORDERS is the batch form of TAKE_ORDER on the same controller. The seckill order below
     * also stays under /user/order/ and not /activities/.
     */
    public static final String TAKE_ORDERS = "https://www.api.carmall.example/user/order/batchCreateOrder";

    public static final String TAKE_MS_ORDER = "https://www.api.carmall.example/user/order/createSeckillOrder";

    public static final String RESERVE = "https://www.api.carmall.example/user/order/queryReserveOrder";
    public static final String PAY_ORDER = "https://www.api.carmall.example/user/order/payOrder";
    public static final String ORDER_LIST = "https://www.api.carmall.example/user/order/queryOrder";
    public static final String ORDER_DETAIL = "https://www.api.carmall.example/user/order/queryOrderDetails";
    public static final String CONFIRM_ORDER = "https://www.api.carmall.example/user/order/confirmGetGoods";
    public static final String CLOSE_ORDER = "https://www.api.carmall.example/user/order/closeOrder";


    //拼团
    public static final String TAKE_PT = "https://www.api.carmall.example/activities/groupLegUp/CreateGroupLegUp";
    /**
     * Group-buy endpoints are split between the /activities/groupLegUp/ and
     * /activities/groupOrder/ controllers. Creating a group (TAKE_PT) and joining or launching a
     * group order use different controllers.
     */
    public static final String PT_LIST = "https://www.api.carmall.example//activities/groupOrder/queryGroupMarket";
    public static final String PT_DETAIL = "https://www.api.carmall.example/activities/groupOrder/queryGroupOrderDetails";
    public static final String PT_SHARE_INFO = "https://www.api.carmall.example/activities/groupLegUp/queryGroupShareImg";
    public static final String JOIN_PT_ORDER = "https://www.api.carmall.example/activities/groupOrder/addGroupOrder";
    public static final String TAKE_PT_ORDER = "https://www.api.carmall.example/activities/groupOrder/launchGroupOrder";
    public static final String PT_ORDER_LIST = "https://www.api.carmall.example/activities/groupOrder/queryGroupOrderList";

    //秒杀
    public static final String MS_LIST = "https://www.api.carmall.example/activities/seckillSku/querySeckillSkuList";
    public static final String TAKE_MS = "https://www.api.carmall.example/activities/groupOrder/addGroupOrder";
    //双拼
    public static final String TAKE_DOUBLE_ORDER = "https://www.api.carmall.example/activities/doubleOrder/createDoubleOrder";
    /**
     * The paired-order constants all sit under /activities/doubleOrder/, apart from GROUP_ORDER,
     * which uses /activities/groupOrder/.
     */
    public static final String JOIN_DOUBLE_ORDER = "https://www.api.carmall.example/activities/doubleOrder/joinDoubleOrder";
    public static final String PD_DETAIL = "https://www.api.carmall.example/activities/doubleOrder/queryShareDataById";
    public static final String SHARE_INFO = "https://www.api.carmall.example/activities/doubleOrder/queryShareParam";
    public static final String GROUP_ORDER = "https://www.api.carmall.example/activities/groupOrder/queryGroupOrderList";
    public static final String DOUBLE_ORDER_LIST = "https://www.api.carmall.example/activities/doubleOrder/queryDoubleOrderBySkuId";

    //汽车
    public static final String CAR_BRANDS = "https://www.api.carmall.example/user/car/selectAllBrands";
    /**
     * Brand lookups and car detail or default-car calls use /user/car/. The shop constants that
     * follow use /user/shop/.
     */
    public static final String CAR_SUB_BRANDS = "https://www.api.carmall.example/user/car/selectSubBrandsByParentId";
    public static final String CAR_INFO = "https://www.api.carmall.example/user/car/queryCarById";
    public static final String SET_DEFAULT_CAR = "https://www.api.carmall.example/user/car/doDefault";
    public static final String SERVICE_STORE_LIST = "https://www.api.carmall.example/user/shop/queryServiceShopList";
    public static final String STORE_SERVICES = "https://www.api.carmall.example/user/shop/selectShopGoods";
    public static final String STORE_INFO = "https://www.api.carmall.example/user/shop/selectShopInfo";
    public static final String STORE_DISTANCE = "https://www.api.carmall.example/user/shop/doDistance";
    public static final String STORE_LIST = "https://www.api.carmall.example/user/shop/selectShopPage";
    public static final String STORE_APPLY = "https://www.api.carmall.example/user/shop/shopApplication";
    public static final String CAN_APPLY = "https://www.api.carmall.example/user/shop/shopApplicationState";
    /**
     * ADD_SHARE_HINTS1 counts shares under /source/. The similarly named ADD_SHARE_HINTS does the
     * same under /article/, so the two are not interchangeable.
     */
    public static final String ADD_SHARE_HINTS1 = "https://www.api.carmall.example/source/addSourceShareNum";
    public static final String SOURCE_LIST = "https://www.api.carmall.example/source/querySourcePage";
    /**
     * SEE_ME is the only constant under /records/. GET_SHARE_LINK, just below, is under /article/
     * even though it is declared among the car constants.
     */
    public static final String SEE_ME = "https://www.api.carmall.example/records/queryShareRecords";
    public static final String GET_SHARE_LINK = "https://www.api.carmall.example/article/queryArticleShareUrl";

    //汽车手机绑定
    public static final String BIND_CAR = "https://www.api.carmall.example/user/car/bind";
    /**
     * BIND_CAR and DEL_CAR are the bind and unbind pair on /user/car/. TJ_STORE belongs to the
     * shop controller instead.
     */
    public static final String DEL_CAR = "https://www.api.carmall.example/user/car/unbind";
    public static final String TJ_STORE = "https://www.api.carmall.example/user/shop/queryRecommendShop";




    //新挑战
    public static final String NEW_PT_LIST = "https://www.api.carmall.example/activities/groupLegUp/queryGroupListPage";
    /**
     * The NEW_* constants share the /activities/groupLegUp/ controller with TAKE_PT and
     * PT_SHARE_INFO.
     */
    public static final String NEW_PT_DETAIL = "https://www.api.carmall.example/activities/groupLegUp/queryGroupDetailsPage";
    public static final String NEW_TAKE = "https://www.api.carmall.example/activities/groupLegUp/organizerPlaceOrder";

    //预约
    public static final String UP_RESERVE = "https://www.api.carmall.example/user/reserve/addReserve";
    /**
     * COUPON_LIST sits in the reservation block but is the only constant under the /userAccount/
     * service.
     */
    public static final String COUPON_LIST = "https://www.api.carmall.example/userAccount/partnerCoupon/queryCouponList";
    //加油站
    public static final String GSL_BRAND = "https://www.api.carmall.example/oil/getOilBrands";
    /**
     * The fuel station constants are the only ones under /oil/, in the order brands, station list,
     * then single-station detail.
     */
    public static final String GSL_LIST = "https://www.api.carmall.example/oil/getOilStations";
    public static final String GSL_DETAIL = "https://www.api.carmall.example/oil/getOilStationDetail";

    //精品
    public static final String JP_SHOP = "https://www.api.carmall.example/user/fine/queryFineHomePage";
    /**
     * The JP_ constants share the /user/fine/ controller, from the home page down to a single
     * goods record.
     */
    public static final String JP_GOODS = "https://www.api.carmall.example/user/fine/queryFineGoodsByCategory";
    public static final String JP_GOODS_SKU = "https://www.api.carmall.example/user/fine/queryFineSkuList";
    public static final String JP_GOODS_DETAIL = "https://www.api.carmall.example/user/fine/queryFineGoods";

    /**
     * The two reservation-history paths end in queryUserReserveRecord and queryUserAlreadyReserve.
     * Both sit under /user/reserve/ with UP_RESERVE.
     */
    public static final String RESERVE_HISTORY = "https://www.api.carmall.example/user/reserve/queryUserReserveRecord";
    public static final String GET_SERVICE = "https://www.api.carmall.example/user/goods/queryAllService";
    public static final String RESERVE_HISTORY1 = "https://www.api.carmall.example/user/reserve/queryUserAlreadyReserve";
    public static final String GOODS_SUB_CATE = "https://www.api.carmall.example/user/goods/selectGoodsType";
    /**
     * NEW_MALL, NEW_MALL_GOODS and NEW_GOODS_DETAIL use /user/optGoods/, the same controller as
     * GOODS_SHARE_INFO in the mall block.
     */
    public static final String NEW_MALL = "https://www.api.carmall.example/user/optGoods/queryOptMarketHeadPage";
    public static final String NEW_MALL_GOODS = "https://www.api.carmall.example/user/optGoods/queryGoodsList";
    public static final String NEW_GOODS_DETAIL = "https://www.api.carmall.example/user/optGoods/queryGoodsDetailedData";


    //文化传播相关
    public static final String WH_GOODS_LIST = "https://www.api.carmall.example/user/goods/culture/queryCultureGoodsList";
    /**
     * The WH_ constants sit one level deeper than the other goods endpoints, under
     * /user/goods/culture/.
     */
    public static final String WH_GOODS_DATA = "https://www.api.carmall.example/user/goods/culture/queryCultureGoodsInfo";
    public static final String WH_GOODS_SKU = "https://www.api.carmall.example/user/goods/culture/queryCultureSkuList";
}

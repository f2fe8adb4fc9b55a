/*
 * Holds every server endpoint URL as one singleton, built by joining a shared base path with a
 * route under "api/register", "api/home", "api/find", "api/mine" or "api/second". All fields start
 * empty and are filled in the init block, which runs when the object is first touched, so callers
 * never see an empty URL. Other code reads these strings and passes them to its request layer.
 */
package com.zendabex.android.errands.utils

object Api {

    /**
     * The base ends in a slash, so each route string in init starts without one. It is set again
     * as the first step of init, before any URL is built from it: from the setting errands.api
     * (a system property) when one is given, else the production server.
     */
    private var BASE_URL = "https://api.errands.example/PaoTui-User/"
    /**
     * Most fields have a private setter, so only the init block below can assign them; to other
     * code they are read-only.
     */
    var RESGUSER = ""//注册
        private set
    var LOGIN = ""//登录
        private set
    var LOGOUT = ""//注销
        private set
    var SENDCODE = ""//发送短信验证码
        private set
    var GETCODE = ""//获取验证吗
        private set
    var HOMEINFO = ""//获取首页信息
        private set
    var CHAT = ""//聊天记录
        private set
    var GETLICHENG = ""//获取成功历程
        private set
    var GETLICHENGINFO = ""//获取成功历程详情
        private set
    var gethdOralDetail = ""//获取活动详情
        private set
    var GETHUODONG = ""//获取活动列表
        private set
    var GETFINDINFO = ""//获取发现页信息
        private set
    var GETSHOPDETAIL = ""//获取商家
        private set
    var GETTYPELIST = ""//获取商家分类
        private set
    var GETSHOPLIST = ""//获取商家列表
        private set
    var CHANGUSER = ""//修改用户信息
        private set
    var GETTOKEN = ""
        private set
    var MYADDRESS = ""//我的地址列表
        private set
    var SAVEADDRESS = ""//保存地址
        private set
    var DELETEADDRESS = ""//删除地址
        private set
    var CHANGPWD = ""//修改密码
        private set
    var CHANGJYPWD = ""//修改交易密码
        private set
    var FORGETJYPWD = ""//忘记交易密码
        private set
    var FORGETPWD = ""//忘记登陆密码
        private set
    var SAVEFEEDBACK = ""//添加新的反馈
        private set
    var MINEMONEY = ""//我的钱包
        private set
    var FEEDBACKLIST = ""//反馈列表
        private set
    var FEEDBACKINFO = ""//反馈详情
        private set
    var MINEORDERLIST = ""//我的订单
        private set
    var ORDERDETAIL = ""//订单详情
        private set
    var GETUSERINFO = ""//微信授权信息返回数据
        private set
    var GETAUTHUEN = ""//获取支付宝授权信息
        private set
    var CHANGPHONE = ""//修改绑定
        private set
    var IFAUTHORIZE = ""//判断是否授权
        private set
    var CHONGZHI = ""//充值
        private set
    var CHANGEWX = ""//微信授权
        private set
    var USER_INFO = ""//个人信息
        private set
    var GETDICTIONARY = ""//获取基础数据
        private set

    /**
     * 余额支付
     */
    var GETYUE = ""//获取余额信息
        private set
    var BLANCEPAY = ""//余额支付
        private set
    /**
     * 支付宝支付
     */
    var CHECKINGALI = ""//获取支付宝信息
        private set
    var QUIT = ""
        private set

    var GETALIRESULT = ""
        private set

    var SETJYPWD = ""
        private set

    var HONGBAODETAIL = ""
        private set

    var STARTBG = ""
        private set

    var SAVEJOINUS = ""
        private set

    var REMINDER = ""
        private set

    var GETOPENCITY = ""
        private set

    var saveEmployeeEvaluation = ""//服务评价
        private set

    var saveUserWithdrawal = ""//提现
        private set

    var getFourEntranceList = ""//获取四个入口城市列表
        private set

    var saveEmployeeReward = ""//打赏员工
        private set

    var ifAliAuthorize = ""//判断是否支付宝授权
        private set

    /**
     * This field and getAuthInfo have no private setter. Code outside the object can therefore
     * replace their URLs after init has filled them.
     */
    var alipayAuthorize = ""//支付宝授权

    var getAuthInfo = ""//认证信息获取

    /**
     * Kotlin runs this block once, on the first access to Api and after the field initializers
     * above. Every field is assigned here from the current BASE_URL. A new endpoint needs a field
     * declared above and a line here, or it stays empty.
     */
    init {
        BASE_URL = System.getProperty("errands.api", "https://api.errands.example/PaoTui-User/")
        // Each URL is the base string joined with a relative route. For example, LOGIN becomes the
        // base path followed by "api/register/login".
        RESGUSER = "$BASE_URL" + "api/register/register"
        LOGIN = "$BASE_URL" + "api/register/login"
        LOGOUT = "$BASE_URL" + "api/second/logout"
        SENDCODE = "$BASE_URL" + "api/register/sendSms"
        GETCODE = "$BASE_URL" + "api/register/getCode"
        HOMEINFO = "$BASE_URL" + "api/home/homeInfo"
        CHAT = "$BASE_URL" + "api/home/chat"
        GETLICHENG = "$BASE_URL" + "api/home/getlcOrgf"
        GETLICHENGINFO = "$BASE_URL" + "api/home/getlcOrgfDetail"
        gethdOralDetail = "$BASE_URL" + "api/home/gethdOralDetail"
        GETHUODONG = "$BASE_URL" + "api/home/gethdOral"
        GETFINDINFO = "$BASE_URL" + "api/find/findInfo"
        GETSHOPDETAIL = "$BASE_URL" + "api/find/shopDetail"
        GETTYPELIST = "$BASE_URL" + "api/find/typeList"
        GETSHOPLIST = "$BASE_URL" + "api/find/shopList"
        CHANGUSER = "$BASE_URL" + "api/mine/changeUser"
        GETTOKEN = "$BASE_URL" + "api/register/getToken"
        MYADDRESS = "$BASE_URL" + "api/mine/mineAddress"
        SAVEADDRESS = "$BASE_URL" + "api/mine/saveAddress"
        DELETEADDRESS = "$BASE_URL" + "api/mine/deleteAddress"
        CHANGPWD = "$BASE_URL" + "api/mine/changePwd"
        CHANGJYPWD = "$BASE_URL" + "api/mine/changejyPwd"
        FORGETJYPWD = "$BASE_URL" + "api/mine/forgetjyPwd"
        FORGETPWD = "$BASE_URL" + "api/register/forgetPwd"
        SAVEFEEDBACK = "$BASE_URL" + "api/mine/saveFeedback"
        MINEMONEY = "$BASE_URL" + "api/mine/mineMoney"
        FEEDBACKLIST = "$BASE_URL" + "api/mine/feedbackList"
        FEEDBACKINFO = "$BASE_URL" + "api/mine/feedbackDetail"
        MINEORDERLIST = "$BASE_URL" + "api/mine/myOrderList"
        ORDERDETAIL = "$BASE_URL" + "api/mine/orderDetail"
        GETUSERINFO = "$BASE_URL" + "api/register/getUserInfoByWx"
        GETAUTHUEN = "$BASE_URL" + "api/register/AliAuthen"
        CHANGPHONE = "$BASE_URL" + "api/mine/changePhone"
        IFAUTHORIZE = "$BASE_URL" + "api/mine/ifauthorize"
        CHONGZHI = "$BASE_URL" + "api/mine/androidChongzhi"
        CHANGEWX = "$BASE_URL" + "api/mine/authorize"
        USER_INFO = "$BASE_URL" + "api/mine/myInfo"
        GETDICTIONARY = "$BASE_URL" + "api/register/getdictionary"
        GETYUE = "$BASE_URL" + "api/mine/getNowUserInfo"
        BLANCEPAY = "$BASE_URL" + "api/mine/blancePay"
        CHECKINGALI = "$BASE_URL" + "api/mine/checkingAli"
        QUIT = "$BASE_URL" + "api/mine/quit"
        GETALIRESULT = "$BASE_URL" + "api/register/getAliResult"
        SETJYPWD = "$BASE_URL" + "api/mine/setjyPwd"
        HONGBAODETAIL = "$BASE_URL" + "api/mine/getHonbgbaoDetail"
        // STARTBG uses the same route as GETDICTIONARY, so both fields hold the same URL.
        STARTBG = "$BASE_URL" + "api/register/getdictionary"
        SAVEJOINUS = "$BASE_URL" + "api/second/saveJoinUs"
        REMINDER = "$BASE_URL" + "api/second/getBirthdayReminder"
        GETOPENCITY = "$BASE_URL" + "api/second/getOpenCity"

        // The endpoints from here on all sit under the "api/second" route group.
        saveEmployeeEvaluation = "$BASE_URL" + "api/second/saveEmployeeEvaluation"
        saveUserWithdrawal = "$BASE_URL" + "api/second/saveUserWithdrawal"
        getFourEntranceList = "$BASE_URL" + "api/second/getFourEntranceList"
        saveEmployeeReward = "$BASE_URL" + "api/second/saveEmployeeReward"
        ifAliAuthorize = "$BASE_URL" + "api/second/ifAliAuthorize"

        alipayAuthorize = "$BASE_URL" + "api/second/alipayAuthorize"
        getAuthInfo = "$BASE_URL" + "api/second/getAuthInfo"


    }
}

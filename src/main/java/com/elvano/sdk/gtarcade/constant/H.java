package com.elvano.sdk.gtarcade.constant;

public final class H {

    public static final String SDK_BODY = "WGAME";


    /**
     * Inserted directly in front of the host in every versioned base below, so whatever it holds
     * becomes part of the hostname.
     */
    public static final String IS_QA = "";


    /**
     * 切换isqa为""时，需要修改以下所有参数为sdk., fcm.
     */
    private static final String HTTP = "https://" + IS_QA + "sdk.gameplatform.example/sdk/v4/";
    /**
     * Has the same text as HTTP; endpoints built on either one reach the same v4 path.
     */
    private static final String HTTPS = "https://" + IS_QA + "sdk.gameplatform.example/sdk/v4/";
    /**
     * The v5, v6 and v7 bases differ only in the version segment, so the base an endpoint is built
     * on decides which API version it calls.
     */
    private static final String HTTPS_V5 = "https://" + IS_QA + "sdk.gameplatform.example/sdk/v5/";
    private static final String HTTPS_V6 = "https://" + IS_QA + "sdk.gameplatform.example/sdk/v6/";
    private static final String HTTPS_V7 = "https://" + IS_QA + "sdk.gameplatform.example/sdk/v7/";


    /**
     * sdk init接口
     */
    public static final String INIT = HTTP + "config";

    /**
     * 获取国家
     */
    public static final String GET_COUNTRY = HTTP + "getCountry";

    /**
     * 验证码
     */
    public static final String SHOW_CAPTCHA = HTTP + "showCaptcha";

    /**
     * 刷新验证码
     */
    public static final String REFRESH_CAPTCHA = HTTP + "refreshCaptcha";

    /**
     * 校验验证码验证
     */
    public static final String CAPTCHA = HTTPS_V7 + "captchaValidate";

    /**
     * 检查账号是否注册
     */
    public static final String CHECK_ACCOUNT = HTTP + "checkAccount";

    /**
     * 检查账号是否注册V6
     */
    public static final String CHECK_ACCOUNT_BIND = HTTPS_V6 + "checkAccountBind";

    /**
     * 账号注册
     */
    public static final String REGISTER = HTTPS_V6 + "register";
    /**
     * Uses the v7 base, while REGISTER above uses v6 for the same "register" path.
     */
    public static final String GTA_REGISTER = HTTPS_V7 + "register";


    /**
     * 登陆接口 V7
     */
    public static final String LOGIN = HTTPS_V7 + "login";

    /**
     * 校验接口 v6
     */
    public static final String VERIFY_NEW = HTTPS_V6 + "verify"; // 校验接口 v6


    /**
     * 游客登陆接口 v6
     */
    public static final String GUEST_LOGIN_NEW = HTTPS_V6 + "tLogin";

    /**
     * 账号找回接口 v6
     */
    public static final String ACCOUNT_RESTORE = HTTPS_V6 + "accountRestore";

    /**
     * 账号绑定接口 v6
     */
    public static final String ACCOUNT_BIND = HTTPS_V6 + "accountBind";

    /**
     * 取激活码状态
     */
    public static final String CHECK_ACTIVATION_STATE = HTTPS_V6 + "checkActivation";

    /**
     * 游客更名
     */
    public static final String GUEST_UPDATE = HTTPS_V5 + "changeAccount";

    /**
     * guest账号升级
     */
    public static final String OAUTH_UPGRADE = HTTPS + "otherAccountUpgrade";

    /**
     * 检查绑定手机
     */
    public static final String CHECK_BIND = HTTPS_V5 + "chkBind";

    /**
     * 获取所有账号类型
     */
    public static final String GET_ALL_USER_TYPE = HTTPS + "getAllUserType";


    /**
     * 绑定发送验证码 V4
     */
    public static final String BIND_SEND_CODE = HTTP + "send";

    /**
     * 绑定邮箱 V4
     */
    public static final String BIND_EMAIL = HTTP + "bind";

    /**
     * 检查邮箱是否可以绑定
     */
    public static final String BIND_CHECK_EMAIL = HTTP + "checkEmailBinds";

    /**
     * 登陆接口v6
     */
    public static final String OTHER_AUTH_NEW = HTTPS_V6 + "otherAuth";

    /**
     * 修改密码接口
     */
    public static final String RESET_PASSWORD = HTTPS_V6 + "resetPwd";


    /**
     * 游客提交非常用生日接口
     */
    public static final String COMMIT_DATE = HTTPS_V5 + "setBirthday";

    /**
     * A full literal URL that does not use IS_QA; the same is true of every constant from here to
     * the end of the class.
     */
    public static final String TIMEOUT_SEND = "https://sdk.gameplatform.example/api/monitor/failedreport";


    public static final String WEB_MPAY = "https://pay.gameplatform.example/mpay/sdk/index"; // Web支付地址

    public static final String FORGOT_PASSWORD = "https://profile.gameplatform.example/password/SdkForgotPassword"; // Forget password

    public static final String USER_NAME = "https://sdk.gameplatform.example/sdk/v6/userName";

    public static final String USER_ACTIVATION_CODE_CONFIRM = "https://sdk.gameplatform.example/sdk/v6/useActivationCode"; // 输入激活码

    public static final String SEND_EMAIL_CODE = "https://sdk.gameplatform.example/sdk/v6/sendEmailCode"; // 发送邮箱验证码

    public static final String CHECK_EMAIL_CODE = "https://sdk.gameplatform.example/sdk/v6/checkEmailCode"; // 校验邮箱验证码

    /**
     * Ends with "?" so that a query string can be appended to it directly.
     */
    public static final String MYCENTER_URL = "https://acct.gameplatform.example/cn/sdk?";

    public static final String DMM_LOGIN_CALLBACK_URL = "https://sdk.gameplatform.example/sdk/dmm/callback";

    public static final String PAY_RESTRICT_CONFIG = "https://fcm.gameplatform.example/user/getNotice"; //獲取最新充值限額版規 日本實名制

    public static final String PAY_DETECTION = "https://fcm.gameplatform.example/user/checkPayAmount"; //上報充值 日本實名制

    /**
     * Has no path after the host and ends with a slash, so a path can be appended to it.
     */
    public static final String JA_PAY_CONFINE = "https://fcm.gameplatform.example/";   //日本 支付 实名制 充值限制弹窗

    public static final String GUEST_ACCOUNT_DEVICE_ID_LOGIN = "https://sdk.gameplatform.example/sdk/v6/deviceLogin"; // 游客设备号登录

    public static final String GUEST_ACCOUNT_BIND_DEVICE_ID = "https://sdk.gameplatform.example/sdk/v6/deviceGuest"; // 游客设备号绑定
}

/*
 * Holds the server-delivered SDK settings in one lazily created object shared by the whole
 * process. parse walks the config list of a ConfigResponse and handles each recognised key in one
 * of three ways: it stores the InitConfig entry in its own field, pushes a visibility toggle
 * straight into SdkManager's config, or collects the entry into a list. Getters then hand these
 * entries to callers. Host/DNS pairs, the EU country and the logged-in account are not parsed;
 * they are fed in separately through setters. Until parse succeeds or a setter assigns a value,
 * the entry getters return null and the lists are empty.
 */
package com.elvano.sdk.gtarcade.config;

import android.text.TextUtils;

import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.ConfigResponse;
import com.elvano.sdk.gtarcade.module.base.response.CountryResponse;
import com.elvano.sdk.gtarcade.module.base.response.HttpHostDns;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;

import java.util.ArrayList;
import java.util.List;

public final class SdkConfig {

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static SdkConfig sSdkConfig;

    private InitConfig mForgetPswConfig;
    private InitConfig mRegisterProtocalConfig;
    private InitConfig mSupportConfig;
    private InitConfig mWebPayConfig;
    private InitConfig mIsOpenGdpr;
    private InitConfig mIsOpenActivationCode; // 激活码
    private CountryResponse.InitCountry euCountry;
    private InitConfig mGdprVersion;
    private InitConfig mGdprUrlTerms;
    private InitConfig mGdprUrlPrivacy;
    private InitConfig mAccountRestore;
    private InitConfig mLoginMethodOrder; // 平台账号登录顺序
    private InitConfig mOpenDeviceIdLogin;
    private InitConfig mOpenGuestBindDeviceId;

    private InitConfig mOpenCountryPayCompliance; //是否开启国家合规

    private InitConfig mRegisterCaptchaStatus;
    private InitConfig mRegisterCaptchaType;
    private InitConfig mGoogleRecommende;

    private InitConfig mBindRegisteredAccountSwitch; // 是否开启是否绑定注册帐号页面
    private InitConfig mBindRegisteredAccountPrivacy;

    private InitConfig guestAutoUpgradeStatusConfig;

    private InitConfig mAddLife;

    private InitConfig mUseBrowser;
    /**
     * Filled only through setHostDNS and emptied only through clearHostDNS; parse never changes
     * it.
     */
    private List<HttpHostDns> mHttpHostDns = new ArrayList<>();
    /**
     * Rebuilt on each successful parse from the newContractUrl keys, in the order they appear in
     * the response.
     */
    private List<InitConfig> mEuUrlConfig = new ArrayList<>();
    /**
     * Rebuilt on each successful parse from every entry whose isMenu() is true, whatever its key.
     */
    private List<InitConfig> mToolbarList = new ArrayList<>();
    private com.elvano.sdk.gtarcade.module.base.Account mAccount;

    private SdkConfig() {

    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances; every call returns the same object.
     */
    public static final synchronized SdkConfig getInstance() {
        if (sSdkConfig == null) {
            sSdkConfig = new SdkConfig();
        }
        return sSdkConfig;
    }

    /**
     * A null response, an unsuccessful response or a null config list returns before anything
     * changes, so the earlier state stays intact. Otherwise both lists are rebuilt, but
     * single-entry fields are never reset: a key missing from the new response keeps its value
     * from an earlier parse, and a key repeated within one response ends with its last occurrence.
     */
    public void parse(ConfigResponse configResponse) {
        if (configResponse == null || !configResponse.isSuccess()) {
            return;
        }

        List<InitConfig> result = configResponse.getConfig();
        if (result == null) {
            return;
        }

        // The lists are cleared only after the early-return checks, so a failed response does not
        // wipe the previous toolbar or EU URL entries.
        mToolbarList.clear();
        mEuUrlConfig.clear();

        // Each key is compared with equals on a constant string, which is case-sensitive, so a
        // null key matches no branch and the entry can only reach the toolbar check below.
        for (InitConfig initConfig : result) {
            if ("isOpenGdpr".equals(initConfig.getKey())) {
                mIsOpenGdpr = initConfig;
            } else if ("guestVisibility".equals(initConfig.getKey())) {
                // The flag is inverted: "1" hides and any other non-empty value shows. For
                // example, "1" gives setEnableGuest(false) and "0" gives setEnableGuest(true). An
                // empty value, or a null config from SdkManager, leaves the setting unchanged. The
                // other visibility keys below follow the same rule.
                if (!TextUtils.isEmpty(initConfig.getValue()) && SdkManager.getInstance().getConfig() != null)
                    SdkManager.getInstance().getConfig().setEnableGuest(!initConfig.getValue().equals("1"));
            } else if ("gtarcadeVisibility".equals(initConfig.getKey())) {
                if (!TextUtils.isEmpty(initConfig.getValue()) && SdkManager.getInstance().getConfig() != null)
                    SdkManager.getInstance().getConfig().setGtarcadeVisibility(!initConfig.getValue().equals("1"));
            } else if ("facebokVisibility".equals(initConfig.getKey())) {
                if (!TextUtils.isEmpty(initConfig.getValue()) && SdkManager.getInstance().getConfig() != null)
                    SdkManager.getInstance().getConfig().setFacebokVisibility(!initConfig.getValue().equals("1"));
            } else if ("twitterVisibility".equals(initConfig.getKey())) {
                if (!TextUtils.isEmpty(initConfig.getValue()) && SdkManager.getInstance().getConfig() != null)
                    SdkManager.getInstance().getConfig().setTwitterVisibility(!initConfig.getValue().equals("1"));
            } else if ("DelAccountInstructions".equals(initConfig.getKey())) {
                mAccountRestore = initConfig;
            } else if ("googleVisibility".equals(initConfig.getKey())) {
                if (!TextUtils.isEmpty(initConfig.getValue()) && SdkManager.getInstance().getConfig() != null)
                    SdkManager.getInstance().getConfig().setGoogleVisibility(!initConfig.getValue().equals("1"));
            } else if ("useActivationCode".equals(initConfig.getKey())) { // 是否开启激活码
                mIsOpenActivationCode = initConfig;
            } else if ("gdprVersion".equals(initConfig.getKey())) {
                mGdprVersion = initConfig;
            } else if ("gdprUrlTerms".equals(initConfig.getKey())) {
                mGdprUrlTerms = initConfig;
            } else if ("gdprUrlPrivacy".equals(initConfig.getKey())) {
                mGdprUrlPrivacy = initConfig;
            } else if ("bindRegisteredAc".equals(initConfig.getKey())) {
                mBindRegisteredAccountSwitch = initConfig;
            } else if ("acBindingContract".equals(initConfig.getKey())) {
                mBindRegisteredAccountPrivacy = initConfig;
            } else if ("forgotpwdUrl".equals(initConfig.getKey())) {
                mForgetPswConfig = initConfig;
            } else if ("contractUrl".equals(initConfig.getKey())) {
                mRegisterProtocalConfig = initConfig;
            } else if ("supportUrl".equals(initConfig.getKey())) {
                mSupportConfig = initConfig;
            } else if ("webPayUrl".equals(initConfig.getKey())) {
                mWebPayConfig = initConfig;
            } else if("newContractUrl".equals(initConfig.getKey())){
                // All five key variants are appended in response order, not in suffix order, and a
                // key that is repeated in the response is added twice.
                mEuUrlConfig.add(initConfig);
            } else if("newContractUrl_1".equals(initConfig.getKey())){
                mEuUrlConfig.add(initConfig);
            } else if("newContractUrl_2".equals(initConfig.getKey())){
                mEuUrlConfig.add(initConfig);
            } else if("newContractUrl_3".equals(initConfig.getKey())){
                mEuUrlConfig.add(initConfig);
            } else if("newContractUrl_4".equals(initConfig.getKey())){
                mEuUrlConfig.add(initConfig);
            } else if ("guestAutoUpgradeStatus".equals(initConfig.getKey())) {
                guestAutoUpgradeStatusConfig = initConfig;
            } else if ("LoginMethodOrder".equals(initConfig.getKey())) {
                mLoginMethodOrder = initConfig;
            } else if ("ShumeiIDLogin".equals(initConfig.getKey())) {
                mOpenDeviceIdLogin = initConfig;
            } else if ("GuestBindShumeiID".equals(initConfig.getKey())) {
                mOpenGuestBindDeviceId = initConfig;
            } else if ("jpRechargeLimit".equals(initConfig.getKey())) {
                mOpenCountryPayCompliance = initConfig;
            } else if ("registerCaptchaStatus".equals(initConfig.getKey())) {
                mRegisterCaptchaStatus = initConfig;
                // Both captcha flags in Constants are recomputed whenever either captcha key is
                // met. After the loop, they hold the values computed when the later of the two
                // keys was reached.
                Constants.isGeeTestRegisterCaptcha = Tools.isGeeTestRegisterCaptcha();
                Constants.isGeeTestRegisterCaptchaUZ = Tools.isGeeTestRegisterCaptchaUZ();
            } else if ("registerCaptchaType".equals(initConfig.getKey())) {
                mRegisterCaptchaType = initConfig;
                Constants.isGeeTestRegisterCaptcha = Tools.isGeeTestRegisterCaptcha();
                Constants.isGeeTestRegisterCaptchaUZ = Tools.isGeeTestRegisterCaptchaUZ();
            } else if ("googleRecommend".equals(initConfig.getKey())) {
                mGoogleRecommende = initConfig;
            } else if ("addLife".equals(initConfig.getKey())) {
                mAddLife = initConfig;
            } else if ("useBrowser".equals(initConfig.getKey())) {
                mUseBrowser = initConfig;
            }
            // This is a separate if, not part of the chain above, so an entry can both fill a
            // field and be added to the toolbar list.
            if (initConfig.isMenu()){
                mToolbarList.add(initConfig);
            }

        }
    }

    public void setEuCountry(CountryResponse.InitCountry euCountry) {
        this.euCountry = euCountry;
    }

    /**
     * Keeps the given reference; parse never touches this field.
     */
    public void setLoginAccount(com.elvano.sdk.gtarcade.module.base.Account account) {
        this.mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    public InitConfig getForgetPswConfig() {
        return mForgetPswConfig;
    }

    public InitConfig getRegisterProtocalConfig() {
        return mRegisterProtocalConfig;
    }

    public InitConfig getSupportConfig() {
        return mSupportConfig;
    }

    public InitConfig getWebPayConfig() {
        return mWebPayConfig;
    }

    /**
     * Returns the live list, which the next successful parse clears and refills.
     */
    public List<InitConfig> getEuUrlConfig() {
        return mEuUrlConfig;
    }

    public InitConfig getIsOpenGdpr() {
        return mIsOpenGdpr;
    }

    public InitConfig getIsOpenActivationCode() {
        return mIsOpenActivationCode;
    }

    public InitConfig getGdprVersion() {
        return mGdprVersion;
    }

    public InitConfig getGdprUrlTerms() {
        return mGdprUrlTerms;
    }

    public InitConfig getGdprUrlPrivacy() {
        return mGdprUrlPrivacy;
    }

    public InitConfig getBindRegisteredAccountSwitch() {
        return mBindRegisteredAccountSwitch;
    }

    public InitConfig getBindRegisteredAccountPrivacy() {
        return mBindRegisteredAccountPrivacy;
    }

    public CountryResponse.InitCountry getEuCountry() {
        return euCountry;
    }

    public InitConfig getGuestAutoUpgradeStatusConfig() {
        return guestAutoUpgradeStatusConfig;
    }

    public InitConfig getLoginMethodOrder() {
        return mLoginMethodOrder;
    }

    /**
     * Appends without checking for duplicates, so the list grows until clearHostDNS is called. The
     * log shows the size after the add.
     */
    public void setHostDNS(HttpHostDns mHttpHostDns) {
        this.mHttpHostDns.add(mHttpHostDns);
        GtaLog.d("host:" + mHttpHostDns.getHost() + " ,dns:" + mHttpHostDns.getDns() + " ,mHttpHostDns size:" + this.mHttpHostDns.size());
    }

    public InitConfig getAccountRestore() {
        return mAccountRestore;
    }

    public void clearHostDNS() {
        this.mHttpHostDns.clear();
    }

    /**
     * Returns the live list, so changes made by the caller alter the stored entries.
     */
    public List<HttpHostDns> getHostDNS() {
        GtaLog.d("mHttpHostDns size:" + this.mHttpHostDns.size());
        return this.mHttpHostDns;
    }

    public InitConfig getOpenDeviceIdLogin() {
        return mOpenDeviceIdLogin;
    }

    public InitConfig getOpenGuestBindDeviceId() {
        return mOpenGuestBindDeviceId;
    }

    public InitConfig getOpenCountryPayCompliance() {
        return mOpenCountryPayCompliance;
    }

    public InitConfig getRegisterCaptchaStatus() {
        return mRegisterCaptchaStatus;
    }

    public InitConfig getRegisterCaptchaType() {
        return mRegisterCaptchaType;
    }

    public InitConfig getGoogleRecommende() {
        return mGoogleRecommende;
    }

    public InitConfig isAddLife() {
        return mAddLife;
    }

    public InitConfig getUseBrowser() {
        return mUseBrowser;
    }

    /**
     * Replaces whatever parse stored; a later parse that contains the useBrowser key overwrites
     * this value again.
     */
    public void setUseBrowser(InitConfig mUseBrowser) {
        this.mUseBrowser = mUseBrowser;
    }
}

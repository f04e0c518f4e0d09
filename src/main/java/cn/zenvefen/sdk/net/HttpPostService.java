/*
 * Wraps each server operation of the SDK in one synchronous method. Each method picks a fixed
 * service name, such as user.login or pay.create, and hands it with the caller's request object to
 * SDKHttpWorker.syncPost. It then returns the resulting SdkResponse to the caller unchanged. The
 * class keeps no state and its methods do not call one another, so they may be called in any
 * order, and each returns only when syncPost returns. Only siApply acts on the result, logging
 * failures through Logger with CLASS_NAME as the class tag.
 */
package cn.zenvefen.sdk.net;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.entity.requestdata.CheckLoginData;
import cn.zenvefen.sdk.entity.requestdata.CreateRoleData;
import cn.zenvefen.sdk.entity.requestdata.GetAdData;
import cn.zenvefen.sdk.entity.requestdata.GetCouponCountData;
import cn.zenvefen.sdk.entity.requestdata.GetCouponListData;
import cn.zenvefen.sdk.entity.requestdata.LogoutData;
import cn.zenvefen.sdk.entity.requestdata.PayData;
import cn.zenvefen.sdk.entity.requestdata.QuickRegisterData;
import cn.zenvefen.sdk.entity.requestdata.RefreshLoginData;
import cn.zenvefen.sdk.entity.requestdata.RefreshMessageData;
import cn.zenvefen.sdk.entity.requestdata.RoleLevelChangeData;
import cn.zenvefen.sdk.entity.requestdata.SDKLogUploadData;
import cn.zenvefen.sdk.entity.requestdata.SendSmsCodeData;
import cn.zenvefen.sdk.entity.requestdata.ServerUrlData;
import cn.zenvefen.sdk.entity.requestdata.SetLoginDefaultData;
import cn.zenvefen.sdk.entity.requestdata.SiApplyData;
import cn.zenvefen.sdk.entity.requestdata.SystemInitData;
import cn.zenvefen.sdk.entity.requestdata.UpdateCheckData;
import cn.zenvefen.sdk.entity.requestdata.UpdatePasswordData;
import cn.zenvefen.sdk.entity.requestdata.UserInfoData;
import cn.zenvefen.sdk.entity.requestdata.UserLoginData;
import cn.zenvefen.sdk.entity.requestdata.VerifyData;
import cn.zenvefen.sdk.log.Logger;

import org.json.JSONObject;

/**
 * 说明:
 * Http Post请求服务类
 */
public class HttpPostService {
    /**
     * Simple class name, used as the class column in Logger output.
     */
    private final static String CLASS_NAME = HttpPostService.class.getSimpleName();

    /**
     * 说明：
     * 使用SDK帐号进行登录
     *
     * @param userLoginData 用户登录请求数据
     */
    public SdkResponse userLogin(UserLoginData userLoginData) {
        // user.login is sent with userLoginData; failure is not handled here, so callers must
        // check isSuccess themselves.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.login", userLoginData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 获取qq第三方登录的链接
     */
    public SdkResponse userQqLogin() {
        // An anonymous IJson whose toJson yields a new empty JSONObject, so this request still
        // carries a data object although the method takes no input.
        IJson data=new IJson() {
            @Override
            public JSONObject toJson() {
                return new JSONObject();
            }
        };
        // Sent with the empty payload above; the response is returned whether or not it succeeded.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.qqLoginUrl", data);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 设置默认登录
     *
     * @param setLoginDefaultData 设置默认登录请求数据
     */
    public SdkResponse setLoginDefault(SetLoginDefaultData setLoginDefaultData) {
        // Posts user.setLoginDefault with the caller's data; a failed response is returned as is,
        // without logging.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.setLoginDefault", setLoginDefaultData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 获取用户信息
     *
     * @param userInfoData 获取用户信息请求数据
     */
    public SdkResponse getUserInfo(UserInfoData userInfoData) {
        // Service user.userInfo; callers should test isSuccess on the response before using it.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.userInfo", userInfoData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 注销登录
     *
     * @param logoutData 注销请求数据
     */
    public SdkResponse logout(LogoutData logoutData) {
        // Service user.logout; this class holds no login state, so nothing local is cleared here
        // on either outcome.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.logout", logoutData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 创建支付订单
     *
     * @param payData 支付请求数据
     */
    public SdkResponse userPay(PayData payData) {
        // pay.create is posted with payData; this method only forwards the request and returns the
        // answer.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("pay.create", payData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 快速注册用户
     *
     * @param quickRegisterData 快速注册请求数据
     */
    public SdkResponse quickRegister(QuickRegisterData quickRegisterData) {
        // Service user.qregister, used for quick registration.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.qregister", quickRegisterData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 请求进行初始化请求
     *
     * @param siApplyData 初始化请求数据
     */
    public SdkResponse siApply(SiApplyData siApplyData) {
        // si.apply goes through the same syncPost path as every other call here.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("si.apply", siApplyData);
        // Failures are logged with the server message from getMsg, but the response is still
        // returned so the caller decides how to go on.
        if (!sdkResponse.isSuccess())
            Logger.error(CLASS_NAME, "siApply", "SiApply接口调用失败，失败原因: " + sdkResponse.getMsg());

        return sdkResponse;
    }

    /**
     * 说明：
     * 刷新登录状态
     *
     * @param refreshLoginData 刷新登录状态请求数据
     */
    public SdkResponse refreshLogin(RefreshLoginData refreshLoginData) {
        // user.refreshLogin here and user.checkLogin below are separate services, and both results
        // go back unprocessed.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.refreshLogin", refreshLoginData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 刷新消息
     *
     * @param refreshMessageData 刷新消息请求数据
     */
    public SdkResponse refreshMessage(RefreshMessageData refreshMessageData) {
        // Posts to user.messageInfo, whose name does not follow the method name refreshMessage.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.messageInfo", refreshMessageData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 检查登录状态
     *
     * @param checkLoginData 检查登录状态请求数据
     */
    public SdkResponse checkLogin(CheckLoginData checkLoginData) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.checkLogin", checkLoginData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 系统初始化
     *
     * @param systemInitData 系统初始化请求数据
     */
    public SdkResponse systemInit(SystemInitData systemInitData) {
        // system.init is posted like any other call; nothing in this class makes it run before the
        // others.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("system.init", systemInitData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 上传SDK日志
     *
     * @param sdkLogUploadData 日志上传请求数据
     */
    public SdkResponse sdkLogUpload(SDKLogUploadData sdkLogUploadData) {
        // Service system.sdklog receives the log content carried in sdkLogUploadData.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("system.sdklog", sdkLogUploadData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 检查是否需要更新
     *
     * @param updateCheckData 检查更新请求数据
     */
    public SdkResponse updateCheck(UpdateCheckData updateCheckData) {
        // update.check only returns what the server answers; any decision about updating is left
        // to the caller.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("update.check", updateCheckData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 获取服务器地址
     *
     * @param serverUrlData 获取服务器地址请求数据
     */
    public SdkResponse getServerUrl(ServerUrlData serverUrlData) {
        // The server.url response is only returned; this class does not use it to change where
        // later requests go.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("server.url", serverUrlData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 修改登录密码
     *
     * @param updatePasswordData 修改登录密码请求数据
     */
    public SdkResponse updatePassword(UpdatePasswordData updatePasswordData) {
        // Service update.pwd, named differently from the method updatePassword.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("update.pwd", updatePasswordData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 获取优惠券列表
     *
     * @param getCouponListData 获取优惠券列表请求数据
     */
    public SdkResponse getCouponList(GetCouponListData getCouponListData) {
        // Service user.couponList; the count comes from the separate user.couponCount request
        // below.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.couponList", getCouponListData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 获取优惠券数量
     *
     * @param getCouponCountData 获取优惠券数量请求数据
     */
    public SdkResponse getCouponCount(GetCouponCountData getCouponCountData) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.couponCount", getCouponCountData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 实名登记用户名字身份证号码
     *
     * @param verifyData 实名登记
     */
    public SdkResponse verify(VerifyData verifyData) {
        // Service user.verify posts the real-name registration data unchanged.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.verify", verifyData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 发送手机验证码
     *
     * @param sendSmsCodeData 发送手机验证码数据
     */
    public SdkResponse sendSmsCode(SendSmsCodeData sendSmsCodeData) {
        // Service mobile.code.send, the only service name here with three dotted parts.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("mobile.code.send", sendSmsCodeData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 获取广告
     *
     * @param getAdData 广告数据
     */
    public SdkResponse getAd(GetAdData getAdData) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("ad.get", getAdData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 角色创建
     *
     * @param createRoleData 数据
     */
    public SdkResponse createRole(CreateRoleData createRoleData) {
        // user.createRole here and user.roleLevelChange below report role events, each as one
        // independent post.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.createRole", createRoleData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }

    /**
     * 说明：
     * 角色升级
     *
     * @param roleLevelChangeData 数据
     */
    public SdkResponse roleLevelChange(RoleLevelChangeData roleLevelChangeData) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.roleLevelChange", roleLevelChangeData);
        if (sdkResponse.isSuccess()) {
        }

        return sdkResponse;
    }
}

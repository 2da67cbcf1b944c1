/*
 * Retrofit interface for the payment server. Each method POSTs the given map as a form-encoded
 * body to a path relative to the Retrofit base URL and returns the raw ResponseBody, leaving
 * parsing to the caller. BillingManager uses sendFeedback to verify purchases, and the other
 * endpoints take the same kind of string map.
 */
package app.network.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 类名: PayApi
 * 作用: 提供与谷歌支付等相关操作的 API 接口
 */
public interface PayApi {
    /** 获取产品 ID */
    @POST("iapGc/v2/getProductID.do")
    @FormUrlEncoded
    Call<ResponseBody> getProductId(@FieldMap Map<String, String> params);

    /** 发送谷歌支付反馈 */
    @POST("iapGc/v2/googlePayFeedBack.do")
    @FormUrlEncoded
    Call<ResponseBody> sendFeedback(@FieldMap Map<String, String> params);

    /** 初始化支付参数 */
    @POST("iapGc/v2/initPayToGameGooglePay.do")
    @FormUrlEncoded
    Call<ResponseBody> initPayToGame(@FieldMap Map<String, String> params);

    /** 处理 Google Play 变更 */
    @POST("gpcc/v2/googleplay_change.do")
    @FormUrlEncoded
    Call<ResponseBody> changeGooglePlay(@FieldMap Map<String, String> params);

    /** 检查 ISP */
    @POST("odc/chekIsp.do")
    @FormUrlEncoded
    Call<ResponseBody> checkIsp(@FieldMap Map<String, String> paras);

    @POST("switchSDK/index_all.do")
    @FormUrlEncoded
    Call<ResponseBody> switchSdkIndex(@FieldMap Map<String, String> params);
}

/*
 * Declares the backend's endpoints as Retrofit methods. Retrofit turns each call into an HTTP
 * request against the base URL chosen in HttpMethods. It returns an rx Observable that yields the
 * response body as a String. GET methods put their arguments into the URL as @Query parameters.
 * POST methods are form-encoded: each @Field argument, or each @FieldMap entry, becomes one form
 * field of the body. Nothing is sent until the returned Observable is subscribed, which
 * HttpMethods.toSubscribe does.
 */
package com.bratavia.rx;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {

    //销售金额（按日期区间）
    @GET("bill/allBewteenDate")
    Observable<String> getMoneyDate(@Query("userId")String id, @Query("date1")String date1, @Query("date2")String date2);


    //销售金额（按类型区分）
    @GET("bill/allByType")
    Observable<String> getMoneyByType(@Query("userId")String id,@Query("type")String type);



    //销售金额

    @GET("bill/all")
    Observable<String> getMoney(@Query("userId")String id);

    //粉丝列表
    @GET("user/fens")
    Observable<String> getFens(@Query("userId")String id);
    //修改邀请码
    @GET("user/upDateParent")
    Observable<String> alterInviteCode(@Query("userId")String id,@Query("parentInvicode")String code);
    //查看邀请码
    @GET("user/inviteCode")
    Observable<String> getInviteCode(@Query("userId")String id);

    //补充资料
    @FormUrlEncoded
    @POST("user/upDateUser")
    Observable<String> updateUser(@FieldMap Map<String, String> map);

    //根据订单号获取卡券
    @GET("rank/selRankByOrderId")
    Observable<String> getCardByOrderId(@Query("vipOrderId")String id);
    //根据订单号获取订单详情
    @GET("buyvip/vipOrderById")
    Observable<String> getOrderById(@Query("vipOrderId")String id);
    //获取对应Vip的卡券列表
    @GET("rank/selRank")
    Observable<String> getCards(@Query("vipNo")String no);
    //根据用户ID获取订单列表
    @GET("buyvip/vipOrderByuserId")
    Observable<String> getOrders(@Query("userId")String id);
    //礼品列表
    @GET("goods/goodsSendList")
    Observable<String> getPresent(@Query("page")String page);
    //绑定银行卡
    @FormUrlEncoded
    @POST("bankcard/bundBankCard")
    Observable<String> bindBankcard(@Field("bmsgnum")String num,
                                    @Field("bbankcardName")String bbankcardName,
                                    @Field("buserId")String user,
                                    @Field("bbankCardBank")String bank,
                                    @Field("bbankcardNumber")String number,
                                    @Field("bankcardProvince")String province,
                                    @Field("bankcardCity")String city,
                                    @Field("bbankcardBrance")String brance,
                                    @Field("bbankcardMobile")String mobile,
                                    @Field("bbankcardType")String type
    );

    //获取银行卡列表
    @FormUrlEncoded
    @POST("bankcard/bankcardByuserId")
    Observable<String> getBankCards(@Field("userId")String id);

    //申请提现
    @FormUrlEncoded
    @POST("wallet/becomeCash")
    Observable<String> withdraw(@Field("userId")String id,@Field("account")String acc,@Field("bankcardId")String card);

    //根据用户ID获取钱包
    @FormUrlEncoded
    @POST("wallet/walletByUserId")
    Observable<String> getWallet(@Field("userId")String id);

    //获取验证码
    @GET("homepage/sendMsg")
    Observable<String> getCode(@Query("userMobile")String mobile);

    //手机登陆
    @GET("user/loginUser")
    Observable<String> loginByCode(@Query("mobile")String mobile,@Query("msgnum")String code);

    //密码登录
    @FormUrlEncoded
    @POST("user/loginUserpw")
    Observable<String> loginByPwd(@Field("mobile")String mobile,@Field("userLoginpw")String pwd);

    //用户注册
    @FormUrlEncoded
    @POST("user/registerUser")
    Observable<String> registUser(@Field("mobile")String mobile,
                                   @Field("msgnum")String code,
                                   @Field("userLoginpw")String pwd,
                                   @Field("userInviteCode")String inviteCode
    );
    //用户地址列表
    @FormUrlEncoded
    @POST("receiver/receiverList")
    Observable<String> getAddress(@Field("userId")String id);
    //添加地址
    @FormUrlEncoded
    @POST("receiver/addReceiver")
    Observable<String> addAddress(@Field("userId")String id,
                                  @Field("receiverMobile")String mobile,
                                  @Field("receiverAddressAll")String addressAll,
                                  @Field("receiverAddress")String address,
                                  @Field("receiverName")String name);

    //购买
    @GET("android/xysj")
    Observable<String> buy(@Query("funJson")JSONObject funJson);

    //首页
    @GET("homepage/gethomepage")
    Observable<String> getHomePage();

    //商品列表
    @GET("goods/goodsList")
    Observable<String> getHomeGoods(@Query("page") String page);

    //商城
    @GET("android/vipgoodsList")
    Observable<String> getVipGoods(@Query("page") String page);
    //商城卡券详情
    @GET("android/vipgoodsDetail")
    Observable<String> getVipGoodsDetail(@Query("vipGoodsId") String id);
    //下单接口
    @FormUrlEncoded
    @POST("android/xysj")
    Observable<String> xysj(@Field("funJson") JSONObject funJson);
}

/*
 * Sends every ApiService request through one shared Retrofit client and delivers the string
 * responses to the caller's Subscriber on the Android main thread. The first call to getInstance
 * builds the only HttpMethods object. Its constructor first builds the OkHttp and Retrofit stack
 * into the static retrofit field and then creates apiService from it, so that order matters. Each
 * public request method only asks apiService for a cold Observable and passes it to toSubscribe.
 * toSubscribe runs the network call on the io scheduler, fires the optional SubscribeStartListener
 * and observes results on the main thread. An interceptor stamps the stored token header onto each
 * outgoing request.
 */
package com.bratavia.rx;

import com.bratavia.utils.SPUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class HttpMethods {
     /**
      * Fallback base address, used only when the bratavia.baseUrl system property is not set; the
      * relative paths in ApiService resolve against whichever address is chosen.
      */
     private final static String BASE_URL = "https://api.example:8888";
    /**
     * 15 000 ms, i.e. 15 s. It is applied only as the connect timeout; read and write timeouts
     * keep OkHttp's own defaults.
     */
    private static final long DEFAULT_TIMEOUT = 1000 * 15;

    /**
     * Static, but written only by the constructor of the single instance; holds the Retrofit whose
     * client carries the token interceptor.
     */
    private static Retrofit retrofit;
    /**
     * Proxy created from retrofit in the constructor; every request method below builds its
     * Observable through it.
     */
    private static ApiService apiService;

    /**
     * 单例设计模式
     */
    public static HttpMethods getInstance() {
        // The JVM initialises SingleTon on its first access, here, and runs that initialisation
        // once even across threads, so no locking is needed.
        return SingleTon.httpMethods;
    }

    private static class SingleTon {
        private static HttpMethods httpMethods = new HttpMethods();
    }

    /**
     * Order matters: useHttpOrHttpsRequest must assign retrofit before create can be called on it.
     */
    private HttpMethods() {
        useHttpOrHttpsRequest(false);
        // Retrofit.create returns a dynamic proxy. By default each ApiService method's annotations
        // are parsed on that method's first call, so a bad annotation fails there rather than
        // here.
        if (retrofit != null)
            apiService = retrofit.create(ApiService.class);
    }

    /**
     * 构建Retrofit，每个请求头带上token；isHttp未使用
     */
    private void useHttpOrHttpsRequest(boolean isHttp) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Read on every request rather than cached, so a token stored after login goes out
                // with the very next call. The second argument is the value used when nothing is
                // stored under token.
                String token = (String) SPUtil.getInstance().get("token", "");
                Request original = chain.request();
                // header() replaces any token header already on the request instead of adding a
                // second one; the original request object is left as it was.
                Request.Builder requestBuilder = original.newBuilder().header("token", token);

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);

        // RxJavaCallAdapterFactory lets ApiService methods return rx.Observable. The
        // ToStringConvertFactory registered here is the converter Retrofit consults for the
        // Observable<String> response type. The base URL property is read once, when the instance
        // is built, so changing it later has no effect.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(new ToStringConvertFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(System.getProperty("bratavia.baseUrl", BASE_URL))
                .build();

    }
    //获取首页
    public void getHomePage(Subscriber subcriber, final SubscribeStartListener listener){
        // Retrofit's RxJava observables are cold: no HTTP request is made until toSubscribe
        // subscribes to this one.
        Observable observable = apiService.getHomePage();

        toSubscribe(observable,subcriber,listener);
    }

    //商城精品
    public void getHomeGoods(String page,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable = apiService.getHomeGoods(page);
        toSubscribe(observable,subscriber,listener);
    }
    //商城
    public void getVipGoods(String page,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable = apiService.getVipGoods(page);
        toSubscribe(observable,subscriber,listener);
    }

    //商城卡券详情
    public void getVipGoodsDetail(String id,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable = apiService.getVipGoodsDetail(id);
        toSubscribe(observable,subscriber,listener);
    }
    //购买请求
    public void buy(JSONObject object,Subscriber subscriber,SubscribeStartListener listener){
        // buy and xysj hit the same android/xysj path: buy sends the JSONObject as a GET query
        // parameter, xysj as a POST form field.
        Observable observable = apiService.buy(object);
        toSubscribe(observable,subscriber,listener);
    }

    //下单请求
    public void xysj(JSONObject object,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable = apiService.xysj(object);
        toSubscribe(observable,subscriber,listener);
    }

    //补充用户信息
    public void updateUser(Map<String, String> map,Subscriber subscriber,SubscribeStartListener listener){
        // Each map entry becomes one form field of the POST body.
        Observable observable = apiService.updateUser(map);
        toSubscribe(observable,subscriber,listener);
    }
    //登录获取验证码
    public void getCode(String mobile,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable = apiService.getCode(mobile);
        toSubscribe(observable,subscriber,listener);
    }
    //验证码登录
    public void loginByCode(String mobile,String code,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable = apiService.loginByCode(mobile,code);
        toSubscribe(observable,subscriber,listener);
    }
    //密码登录
    public void loginByPwd(String mobile,String pwd,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable = apiService.loginByPwd(mobile,pwd);
        toSubscribe(observable,subscriber,listener);
    }

    //获取用户地址
    public void getAddress(String id,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable = apiService.getAddress(id);
        toSubscribe(observable,subscriber,listener);
    }
    //添加用户地址
    public void addAddress(String id,String mobile,String addressAll,String address,
                           String receiverName,Subscriber subscriber,SubscribeStartListener listener){
        // All five arguments are Strings, so the compiler cannot catch a swapped order; it must
        // match ApiService.addAddress position by position.
        Observable observable = apiService.addAddress(id,mobile,addressAll,address,receiverName);
        toSubscribe(observable,subscriber,listener);
    }
    //获取vip卡券
    public void getCards(String no,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable = apiService.getCards(no);
        toSubscribe(observable,subscriber,listener);
    }
    //获取卡券
    public void getCardByOrderId(String id,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable = apiService.getCardByOrderId(id);
        toSubscribe(observable,subscriber,listener);
    }

    //      用户注册
    public void registUser(String mobile,
                                  String code,
                                  String pwd,
                                  String inviteCode,
                                  Subscriber subscriber,SubscribeStartListener listener
    ){
        Observable observable =  apiService.registUser(mobile,code,pwd,inviteCode);

        toSubscribe(observable,subscriber,listener);
    }

    //      钱包
    public void getWallet(String id,Subscriber subscriber,SubscribeStartListener listener
    ){
        Observable observable =  apiService.getWallet(id);

        toSubscribe(observable,subscriber,listener);
    }
    //      申请提现
    public void withdraw(String id,String acc,String card,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable =  apiService.withdraw(id,acc,card);
        toSubscribe(observable,subscriber,listener);
    };
    //获取银行卡列表
    public void getBankCards(String id,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable =  apiService.getBankCards(id);
        toSubscribe(observable,subscriber,listener);
    }

    //绑定银行卡
    public void bindBankcard(String num,
                             String name,
                             String user,
                             String bank,
                             String number,
                             String province,
                             String city,
                             String brance,
                             String mobile,
                             String type,
                             Subscriber subscriber,SubscribeStartListener listener
    ){
        // Same positional rule as addAddress: ten Strings reach their form fields purely by order,
        // so name goes to bbankcardName, user to buserId, and so on.
        Observable observable =  apiService.bindBankcard(
                num,
                name,
                user,
                bank,
                number,
                province,
                city,
                brance,
                mobile,
                type
        );
        toSubscribe(observable,subscriber,listener);
    }

    //礼品列表
    public void getPresent(String page,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable =  apiService.getPresent(page);
        toSubscribe(observable,subscriber,listener);
    }

    //根据用户ID获取订单列表
    public void getOrders(String userId,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable =  apiService.getOrders(userId);
        toSubscribe(observable,subscriber,listener);
    }
    //根据订单号获取订单详情
    public void getOrderById(String orderId,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable =  apiService.getOrderById(orderId);
        toSubscribe(observable,subscriber,listener);
    }

    //查看邀请码
    public void getInviteCode(String id,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable =  apiService.getInviteCode(id);
        toSubscribe(observable,subscriber,listener);
    }
    //修改邀请码
    public void alterInviteCode(String id,String code,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable =  apiService.alterInviteCode(id,code);
        toSubscribe(observable,subscriber,listener);
    }
    //粉丝列表
    public void getFens(String id,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable =  apiService.getFens(id);
        toSubscribe(observable,subscriber,listener);
    }
    //销售金额

    public void getMoney(String id,Subscriber subscriber,SubscribeStartListener listener){
        Observable observable =  apiService.getMoney(id);
        toSubscribe(observable,subscriber,listener);
    }

    //销售金额（按类型区分）
    public void getMoneyByType(String id,String type, Subscriber subscriber, SubscribeStartListener listener){
        Observable observable =  apiService.getMoneyByType(id,type);
        toSubscribe(observable,subscriber,listener);
    }
    //销售金额（按日期区间）
    public void getMoneyByDate(String id,String date1, String date2,Subscriber subscriber, SubscribeStartListener listener){
        // Delegates to ApiService.getMoneyDate, which sends date1 and date2 as query parameters
        // beside userId.
        Observable observable =  apiService.getMoneyDate(id,date1,date2);
        toSubscribe(observable,subscriber,listener);
    }
    /**
     * @param observable rx信号
     * @param subscriber 观察者
     */
    public void toSubscribe(Observable<Object> observable, Subscriber<Object> subscriber, final  SubscribeStartListener listener) {
        // The first subscribeOn, the one closest to the Retrofit source, decides where the
        // blocking HTTP call runs, so it executes on the io scheduler. The later
        // subscribeOn(mainThread) only controls the thread on which subscription passes
        // doOnSubscribe, which is why onStarted runs on the main thread. unsubscribeOn(io) moves
        // cancellation of the call off the main thread. observeOn(mainThread) delivers onNext,
        // onError and onCompleted there, so the subscriber can update views.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The listener is optional: with null the request still runs, just without
                        // a start callback.
                        if (listener != null) {
                            listener.onStarted();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())//主线程中订阅
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}

/*
 * Single entry point to the SDK's HTTP API. Each public method builds a body map and returns an
 * unexecuted Retrofit Call, which the caller must enqueue or execute. The Retrofit service is
 * built on first use from the ZENROTOR_BASE_URL meta-data value and reused afterwards. Every body
 * starts with app_id, the current SessionData.userToken and the device info from PhoneInfoMap,
 * then adds the method's own pairs. Enqueued callbacks are posted to the main looper, so
 * BaseServerCallback methods run on the main thread.
 */
package com.zenrotor.sdkmaster.https;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeApi;
import com.game.sdk.so.SdkNative;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import sdk.core.data.SessionData;

public class NetworkApi {
    /**
     * The meta-data entry name, not the URL itself. Retrofit rejects a base URL whose path does
     * not end in "/", and getFloatApi appends "float?..." directly, so the stored value must end
     * with a slash.
     */
    private static final String BASE_URL = "ZENROTOR_BASE_URL";
    private static final NetworkApi INSTANCE = new NetworkApi();
    /**
     * Bound to the main looper; it serves as Retrofit's callback executor.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first api() call, then reused for every request.
     */
    private Service service;

    public static NetworkApi getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two threads calling at the same time cannot each build a service. The base
     * URL is read only here, so a later change to the meta-data does not affect requests already
     * set up.
     */
    private synchronized Service api() {
        if (this.service == null) {
            // The callback executor posts each enqueue callback to the main handler. Under
            // Robolectric these callbacks run only when the main looper is advanced, as ExampleRun
            // does in its loop.
            this.service = new Retrofit.Builder()
                    .baseUrl(SdkNativeApi.getMetaData(Utils.getApp(), BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> this.mainHandler.post(command))
                    .build()
                    .create(Service.class);
        }
        return this.service;
    }

    /**
     * The arguments are alternating name and value pairs. An odd count throws
     * ArrayIndexOutOfBoundsException at the last name, and a non-String name throws
     * ClassCastException. For example, body("uid", "7") yields app_id, user_token, device and uid
     * "7".
     */
    private Map<String, Object> body(final Object... fields) {
        final Map<String, Object> map = new HashMap<>();
        // Comes from SdkNative's cache, so it is 0 when the manifest has no app id.
        map.put("app_id", SdkNative.getAppId(Utils.getApp()));
        // Read on every call, so each request carries the token current at the time it is built,
        // including null before login.
        map.put("user_token", SessionData.userToken);
        map.put("device", PhoneInfoMap.getInstance().getPhoneInfo());
        // Pairs are added after the base keys, so a pair can replace one of them; startUp's
        // "app_id" replaces the meta-data value with its argument.
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        return map;
    }

    public Call<ServerResponse<ZenroTorStartUp>> startUp(final int appId) {
        // The explicit appId overrides the cached meta-data id in this request body.
        return this.api().startUp(this.body("app_id", appId));
    }

    public Call<ServerResponse<Object>> uploadErrorLog(final String logs) {
        return this.api().uploadErrorLog(this.body("logs", logs));
    }

    public Call<ServerResponse<Object>> event(final String event, final Boolean success, final String data) {
        return this.api().event(this.body("event", event, "success", success, "data", data));
    }

    public Call<ServerResponse<User>> login(final Mem mem) {
        // Only the username and password are read from the Mem object; its mem_id and user_token
        // are not sent.
        return this.api().login(this.body("username", mem.username, "password", mem.password));
    }

    public Call<ServerResponse<User>> loginm(final Sms sms) {
        return this.api().loginm(this.body("phone", sms.phone, "code", sms.code));
    }

    public Call<ServerResponse<Object>> send(final Sms sms) {
        return this.api().send(this.body("phone", sms.phone));
    }

    public Call<ServerResponse<User>> queryUser(final String uid) {
        return this.api().queryUser(this.body("uid", uid));
    }

    public Call<ServerResponse<User>> reloadUser() {
        // These calls send only the base fields: app id, token and device.
        return this.api().reloadUser(this.body());
    }

    public Call<ServerResponse<Notice>> logout() {
        return this.api().logout(this.body());
    }

    public Call<ServerResponse<Object>> get_unread(final String memId) {
        return this.api().get_unread(this.body("mem_id", memId));
    }

    public Call<ServerResponse<Object>> get_uncoupon(final String memId) {
        return this.api().get_uncoupon(this.body("mem_id", memId));
    }

    public Call<ServerResponse<Object>> bindWS(final String memId, final String clientId) {
        return this.api().bindWS(this.body("mem_id", memId, "client_id", clientId));
    }

    public Call<ServerResponse<Object>> getMsgWS(final String memId) {
        return this.api().getMsgWS(this.body("mem_id", memId));
    }

    /**
     * Gson writes the whole RoleInfo as a nested object under "role", with field names as keys.
     */
    public Call<ServerResponse<Object>> upRole(final RoleInfo role) {
        return this.api().upRole(this.body("role", role));
    }

    public Call<ServerResponse<OrderInfo>> preorder(final Order order, final RoleInfo role) {
        // The order and the role go as two nested objects. The OrderInfo returned carries order_id
        // and pay_token, which match the two arguments of payPage.
        return this.api().preorder(this.body("order", order, "role", role));
    }

    public Call<ServerResponse<PayPageResultBean>> payPage(final String orderId, final String payToken) {
        return this.api().payPage(this.body("order_id", orderId, "pay_token", payToken));
    }

    public Call<ServerResponse<JuanList>> queryJuanDetails() {
        return this.api().queryJuanDetails(this.body());
    }

    public Call<ServerResponse<QueryOrder>> queryOrder(final String cpOrderId) {
        return this.api().queryOrder(this.body("cp_order_id", cpOrderId));
    }

    public Call<ServerResponse<Object>> ttReport(final String eventType, final String eventId, final String eventParam, final float payAmount) {
        // pay_amount is sent as a float number, for example 6.0.
        return this.api().ttReport(this.body("event_type", eventType, "event_id", eventId, "event_param", eventParam, "pay_amount", payAmount));
    }

    public String getFloatApi() {
        // Built by plain concatenation without URL encoding. A base value B ending in "/" and
        // token abc give B + "float?user_token=abc", and a null token gives "user_token=null".
        return SdkNativeApi.getMetaData(Utils.getApp(), BASE_URL) + "float?user_token=" + SessionData.userToken;
    }

    /**
     * Every endpoint is a POST whose path resolves against the base URL, takes the same body map,
     * and is decoded by Gson into a ServerResponse of the listed data type.
     */
    private interface Service {
        @POST("api/startup")
        Call<ServerResponse<ZenroTorStartUp>> startUp(@Body Map<String, Object> body);

        @POST("api/log")
        Call<ServerResponse<Object>> uploadErrorLog(@Body Map<String, Object> body);

        @POST("api/event")
        Call<ServerResponse<Object>> event(@Body Map<String, Object> body);

        @POST("api/login")
        Call<ServerResponse<User>> login(@Body Map<String, Object> body);

        @POST("api/loginm")
        Call<ServerResponse<User>> loginm(@Body Map<String, Object> body);

        @POST("api/sms")
        Call<ServerResponse<Object>> send(@Body Map<String, Object> body);

        @POST("api/user/query")
        Call<ServerResponse<User>> queryUser(@Body Map<String, Object> body);

        @POST("api/user/reload")
        Call<ServerResponse<User>> reloadUser(@Body Map<String, Object> body);

        @POST("api/logout")
        Call<ServerResponse<Notice>> logout(@Body Map<String, Object> body);

        @POST("api/msg/unread")
        Call<ServerResponse<Object>> get_unread(@Body Map<String, Object> body);

        @POST("api/coupon/unread")
        Call<ServerResponse<Object>> get_uncoupon(@Body Map<String, Object> body);

        @POST("api/ws/bind")
        Call<ServerResponse<Object>> bindWS(@Body Map<String, Object> body);

        @POST("api/ws/msg")
        Call<ServerResponse<Object>> getMsgWS(@Body Map<String, Object> body);

        @POST("api/role")
        Call<ServerResponse<Object>> upRole(@Body Map<String, Object> body);

        @POST("api/pay/preorder")
        Call<ServerResponse<OrderInfo>> preorder(@Body Map<String, Object> body);

        @POST("api/pay/page")
        Call<ServerResponse<PayPageResultBean>> payPage(@Body Map<String, Object> body);

        @POST("api/coupon/list")
        Call<ServerResponse<JuanList>> queryJuanDetails(@Body Map<String, Object> body);

        @POST("api/pay/query")
        Call<ServerResponse<QueryOrder>> queryOrder(@Body Map<String, Object> body);

        @POST("api/tt")
        Call<ServerResponse<Object>> ttReport(@Body Map<String, Object> body);
    }
}

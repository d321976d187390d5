/*
 * Singleton that drives the SDK for a host game: initialization, login, role reporting, payment,
 * logout, the in-app update download and the floating toolbar. initSdk registers a broadcast
 * receiver, starts and binds the WebSocket service, reads install-trace parameters, then runs
 * native init. SdkInitCallback and its tasks come back into checkStartUp, which either shows an
 * update prompt or reports init success. Requests other than the update download go through
 * NetworkApi, and host listeners are called through runMainThread, which posts to a main-looper
 * Handler. Shared state such as activity, loginUser, memId/clientId and the init flags lives on
 * the one instance. initSdk must therefore run before methods that use activity, and a login must
 * store loginUser before the toolbar, tips or auth steps run.
 */
package com.zenrotor.sdkmaster.inner;

import sdk.core.base.util.DialogManager;
import sdk.core.base.util.log.ErrorLogStore;
import sdk.core.data.SessionData;
import sdk.core.data.report.EventReporter;
import sdk.core.data.report.LogoutEvent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.game.sdk.SdkNativeApi;
import com.game.sdk.account.UserSession;
import com.game.sdk.account.store.AccountStore;
import com.game.sdk.so.SdkNative;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.gamesdk.SdkInitializer;
import com.zenrotor.gamesdk.SdkState;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.FloatInfo;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.InnerAuthInfo;
import com.zenrotor.sdkmaster.model.JuanDetails;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.MasWSData;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.UpInfo;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.activity.CsjRewardVideoActivity;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.view.ToolBar;
import com.zenrotor.sdkmaster.utils.DialogSDKUpdateUtil;
import com.zenrotor.sdkmaster.utils.Logger;
import com.zenrotor.sdkmaster.utils.MasterWSClient;
import com.zenrotor.sdkmaster.utils.MasterWSClientService;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as the toolbar's user-center listener in showToolBar, so taps on that entry arrive in
 * onUserCenter.
 */
public class InnerSdkManager implements ToolBar.OnToolBarUserCenterListener {
    public boolean autoLoginEnabled;
    /**
     * Message codes for uiHandler; the callback built in the constructor switches on them so the
     * download thread can drive the update dialog on the main thread.
     */
    public static final int MSG_UPDATE_PROMPT = 1001;
    public static final int MSG_DOWNLOAD_PROGRESS = 1002;
    public static final int MSG_DOWNLOAD_SUCCESS = 1003;
    public static final int MSG_DOWNLOAD_FAIL = 1004;
    public static final int MSG_DOWNLOAD_SIZE = 1005;
    public static final int MSG_UPDATE_TIPS = 1006;
    private static final String UPDATE_APK_PATH = "/sdcard/updateAPK/app_sdjtest.apk";
    private static final String UPDATE_DIR = "/sdcard/updateAPK/";
    /**
     * Comma-joined user and password pair written by setLoginInfo.
     */
    String loginInfo;
    /**
     * Set from the install-trace "ddm" parameter or setDdm, copied into login callbacks and role
     * info, and nulled once a logout succeeds.
     */
    private String ddm;
    private FloatInfo floatInfo;
    private Notice notice;
    private OnInitSdkListener initListener;
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private OnPaymentListener paymentListener;
    private SubmitRoleInfoCallBack roleCallback;
    private boolean appLogReady;
    private boolean turboReady;
    private User loginUser;
    private int cpTipsType;
    private int cpTipsCount;
    String updateMessage;
    private String updateDialogText;
    /**
     * Static copy of hb_time from the most recent start-up response.
     */
    public static int heartbeatTime;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    private int screenMode;
    private String uid;
    String extraInfo;
    private Activity activity;
    /**
     * Defaults to true in the constructor; when false, InitSuccessTask skips the start-up check
     * and openLoginPage returns at once.
     */
    boolean loginEnabled;
    private String sdkVersion;
    private MsgReceiver msgReceiver;
    private String clientId;
    private String memId;
    private ToolBar toolBar;
    /**
     * Static timestamp of the last login-page request, used by the 300 ms throttle in
     * openLoginPage.
     */
    private static long lastOpClickTime;
    private boolean loggedIn;
    private static boolean sPendingFlag;
    /**
     * Blocks initSdk from running again while an init is pending; notifyInitSuccess and
     * notifyInitError clear it when their posted runnables run.
     */
    private boolean initInProgress;
    /**
     * Main-looper handler that serves both runMainThread posts and the MSG_ codes.
     */
    public Handler uiHandler;
    /**
     * Percentage written by the download thread and read on the main thread when
     * MSG_DOWNLOAD_PROGRESS is handled.
     */
    private int downloadProgress;
    /**
     * Set by notifyInitSuccess and cleared by notifyInitError; openLoginPage will not open the
     * login screen until it is true.
     */
    private boolean initDone;
    private static boolean payInProgress;
    /**
     * Static timestamp for the 300 ms pay throttle in payWithJson.
     */
    private static long lastPayClickTime;
    private int downloadTotalSize;
    private int downloadCount;
    /**
     * Filled in by serviceConnection once the bound WebSocket service connects, and null until
     * then.
     */
    private MasterWSClientService wsService;
    private ServiceConnection serviceConnection;
    private MasterWSClientService.WSClientBinder wsBinder;
    private MasterWSClient wsClient;
    
    /**
     * The instance is built once, when SingletonHolder is first loaded by the class loader.
     */
    public static InnerSdkManager getInstance() {
        return SingletonHolder.instance;
    }
    
    public String getDdm() {
        return this.ddm;
    }
    
    public FloatInfo getFloatInfo() {
        return this.floatInfo;
    }
    
    public String getLoginInfo() {
        // Returns the stored pair, or a literal placeholder pair when none has been set or it is
        // empty.
        if (!TextUtils.isEmpty(this.loginInfo)) {
            return this.loginInfo;
        }
        return "user,pwd";
    }
    
    public Notice getNotice() {
        return this.notice;
    }
    
    public OnInitSdkListener getInitListener() {
        return this.initListener;
    }
    
    public int getScreenMode() {
        return this.screenMode;
    }
    
    public String getUid() {
        return this.uid;
    }
    
    public String getExtraInfo() {
        return this.extraInfo;
    }
    
    public Activity getActivity() {
        return this.activity;
    }
    
    public Context getAppContext() {
        // Throws NullPointerException if neither initSdk nor initAppLog has stored an activity
        // yet.
        return this.activity.getApplicationContext();
    }
    
    public void setUid(final String uid) {
        this.uid = uid;
    }
    
    public void setExtraInfo(final String extraInfo) {
        this.extraInfo = extraInfo;
    }
    
    /**
     * Does nothing unless submitRoleInfo has registered a callback; otherwise the callback runs
     * later on the main thread.
     */
    public void notifySubmitSuccess() {
        if (this.roleCallback != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    InnerSdkManager.this.roleCallback.submitSuccess();
                }
            });
        }
    }
    
    /**
     * Passes the server or validation message to the registered callback on the main thread, and
     * is dropped when no callback is set.
     */
    public void submitRoleFail(final String message) {
        if (this.roleCallback != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    InnerSdkManager.this.roleCallback.submitFail(message);
                }
            });
        }
    }
    
    public void setLoginEnabled(final boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }
    
    public void setDdm(final String ddm) {
        this.ddm = ddm;
    }
    
    /**
     * Validates role JSON and sends it to the server. The init and network checks stop with only a
     * toast. A malformed JSON leaves roleInfo null, so it fails checkRoleInfo and, like any
     * missing field, reaches the callback as submitFail with the raw text.
     */
    public void uploadRoleInfo(final String upInfoJson) {
        if (!this.checkInitialized(true)) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(this.activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        final Gson gson = new Gson();
        RoleInfo roleInfo = null;
        try {
            roleInfo = gson.fromJson(upInfoJson, RoleInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (!this.checkRoleInfo(roleInfo)) {
            this.submitRoleFail("参数错误：" + upInfoJson);
            return;
        }
        // Online time is counted in milliseconds from when notifyInitSuccess stamped sdkStartTime;
        // for example, init at 1,000 and upload at 61,000 gives 60,000.
        roleInfo.setOnlineTime(System.currentTimeMillis() - this.sdkStartTime);
        // The serialized role, with its online time, is stored in SessionData.roleInfo before the
        // request is sent, whatever the result.
        SessionData.roleInfo = gson.toJson(roleInfo);
        final RoleInfo info = roleInfo;
        NetworkApi.getInstance().upRole(info).enqueue(new BaseServerCallback() {
            @Override
            public void onError(final int code, final String message) {
                InnerSdkManager.this.submitRoleFail(message);
            }
            
            @Override
            public void onSuccess(final Object data, final String msg) {
                InnerSdkManager.this.notifySubmitSuccess();
                // Turbo events are sent only after initTurbo's posted runnable has set turboReady.
                // Event 2 reports role creation with the role name, event 3 a level-up with the
                // level, and other events send nothing to Turbo.
                if (InnerSdkManager.this.turboReady) {
                    if (info.getEvent() == 2) {
                        TurboAgent.onGameCreateRole(info.getRole_name());
                    } else if (info.getEvent() == 3) {
                        TurboAgent.onGameUpgradeRole(info.getRole_level());
                    }
                }
            }
        });
    }
    
    public String getUpdateMessage() {
        return this.updateMessage;
    }
    
    // Lets the SDK init callback tasks reach the private start-up check.
    static void startUpCheck(final InnerSdkManager manager, final boolean reinit) {
        manager.checkStartUp(reinit);
    }
    
    private void queryMsgWs(final String memId, final BaseServerCallback l) {
        NetworkApi.getInstance().getMsgWS(memId).enqueue(l);
    }
    
    /**
     * Asks the server for start-up settings for this app id. A null body counts as failure with
     * code "-1". Otherwise the heartbeat, token and oauth list are stored first, and then either
     * an update prompt is queued or init success is reported.
     */
    private void checkStartUp(final boolean reinit) {
        final int appId = SdkNative.getAppId(this.activity);
        NetworkApi.getInstance().startUp(appId).enqueue(new BaseServerCallback<ZenroTorStartUp>() {
            @Override
            public void onSuccess(final ZenroTorStartUp startUp, final String msg) {
                if (startUp != null) {
                    InnerSdkManager.heartbeatTime = startUp.getHb_time();
                    SessionData.userToken = startUp.getUser_token();
                    SessionData.oauthList = startUp.getOauth_list();
                    final UpInfo up = startUp.getUp_info();
                    // Toggle 2 on a first pass resets native state and reruns native init with
                    // reinit true. That rerun comes back here with reinit true, so the reset does
                    // not repeat. The update and success branch below still runs for this
                    // response.
                    if (2 == startUp.getToggle() && !reinit) {
                        SdkNative.reset(InnerSdkManager.this.activity);
                        InnerSdkManager.this.handleAccountInit(true);
                    }
                    // An update is offered only when up_info exists, up_status is 1 and the url is
                    // non-empty. The url travels in msg.obj and the content becomes the dialog
                    // text, and this branch does not report init success.
                    if (up != null && 1 == up.getUp_status() && !TextUtils.isEmpty(up.getUrl())) {
                        final String content = up.getContent();
                        InnerSdkManager.this.setUpdateMessage(content);
                        final Message updatePrompt = InnerSdkManager.this.uiHandler.obtainMessage();
                        updatePrompt.what = MSG_UPDATE_PROMPT;
                        updatePrompt.obj = up.getUrl();
                        InnerSdkManager.this.uiHandler.sendMessage(updatePrompt);
                    } else {
                        // shouldUpload is read before reset clears the store's state, so the
                        // decision reflects what was recorded before this start-up.
                        boolean isSendLog = ErrorLogStore.getInstance().shouldUpload();
                        ErrorLogStore.getInstance().reset();
                        if (isSendLog) {
                            uploadErrorLogs();
                        }
                        // Within this class this is the point where initSucceeded becomes true,
                        // which checkInitialized(true) requires for role upload, pay and logout.
                        InnerSdkManager.this.initSucceeded = true;
                        InnerSdkManager.this.notifyInitSuccess("200", "初始化成功！");
                    }
                } else {
                    // A successful response without a body is reported to the host as an init
                    // error.
                    InnerSdkManager.this.notifyInitError("-1", "初始化失败");
                }
            }
            
            @Override
            public void onError(final int code, final String message) {
                // The numeric error code is turned into text to match the listener's string codes.
                InnerSdkManager.this.notifyInitError(code + "", message);
            }
        });
    }
    
    /**
     * Reads stored error logs on a new thread and uploads them, skipping the request when there
     * are no logs. The store is cleared only on a successful upload, so logs from a failed upload
     * are kept for a later attempt.
     */
    private static void uploadErrorLogs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String logs = ErrorLogStore.getInstance().getLogs();
                if (TextUtils.isEmpty(logs)) {
                    return;
                }
                NetworkApi.getInstance().uploadErrorLog(logs).enqueue(new LogServerCallback() {
                    @Override
                    public void onSuccess(final Object response, final String msg) {
                        ErrorLogStore.getInstance().clear();
                    }
                });
            }
        }).start();
    }
    
    private void startWsService(final Activity activity) {
        activity.startService(new Intent(activity, MasterWSClientService.class));
    }
    
    public void setScreenMode(final int screenMode) {
        this.screenMode = screenMode;
    }
    
    public void queryOrder2(final String cpOrder, final BaseServerCallback<QueryOrder> l) {
        NetworkApi.getInstance().queryOrder(cpOrder).enqueue(l);
    }
    
    private void registerMsgReceiver(final Activity activity) {
        this.msgReceiver = new MsgReceiver();
        // Only broadcasts with this action reach MsgReceiver, which expects a JSON "message"
        // extra.
        final IntentFilter intentFilter = new IntentFilter("com.xdw.ddm.mascontent");
        activity.registerReceiver(this.msgReceiver, intentFilter);
    }
    
    public void setUpdateMessage(final String updateMessage) {
        this.updateMessage = updateMessage;
    }
    
    /**
     * Joins with a comma; for example, ("a", "b") is stored as "a,b".
     */
    public void setLoginInfo(final String user, final String pwd) {
        this.loginInfo = user + "," + pwd;
    }
    
    /**
     * Finishes login for loginUser, which saveUserAndLogin or selectAccountLogin must already have
     * set. It builds the host callback, binds the message client, copies auth details and notifies
     * the host. It then reports the login event through l with the member id and token as JSON,
     * and shows the toolbar 500 ms later.
     */
    private void completeLogin(final BaseServerCallback l) {
        final LogincallBack callback = new LogincallBack(this.loginUser.mem_id, this.loginUser.uid, this.loginUser.cp_user_token);
        callback.ddm = getInstance().getDdm();
        this.memId = this.loginUser.mem_id;
        // Binding needs both ids. If the client id has not arrived yet, MsgReceiver's "init" case
        // binds instead, because memId is set just above.
        if (this.clientId != null) {
            this.bindMsgClient();
        }
        final InnerAuthInfo authInfo = this.loginUser.auth_info;
        if (authInfo != null) {
            // Status 2 counts as authenticated; any other status gives false.
            callback.authInfo.isAuthentication = (authInfo.getStatus() == 2);
            callback.authInfo.realname = this.loginUser.auth_info.getRealName();
            callback.authInfo.idNumber = this.loginUser.auth_info.getId_card();
            callback.authInfo.birthday = this.loginUser.auth_info.getBirthday();
        }
        this.notifyLoginSuccess(callback);
        EventReporter.getInstance().reportResultWithCallback(EventReporter.EVENT_LOGIN, true, new Gson().toJson(new Mem(this.loginUser.mem_id, this.loginUser.user_token)), l);
        // The toolbar is created through uiHandler, so it appears on the main thread after the
        // host's login callback has been posted.
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("float", "show");
                InnerSdkManager.this.showToolBar();
            }
        }, 500L);
    }
    
    /**
     * Reports the init event, then starts native init with the application context. The callback
     * carries reinit so the start-up check can tell a first pass from the rerun after a reset.
     */
    private void handleAccountInit(final boolean reinit) {
        EventReporter.getInstance().report(EventReporter.EVENT_INIT, null);
        SdkNativeApi.init(this.activity.getApplicationContext(), 2, reinit, new SdkInitCallback(this, reinit));
    }
    
    /**
     * The flags change inside the posted runnable, so callers see initDone and initInProgress
     * change only after the main thread runs it. initListener must have been set by initSdk.
     */
    public void notifyInitSuccess(final String code, final String msg) {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.this.sdkStartTime = System.currentTimeMillis();
                InnerSdkManager.this.initInProgress = false;
                InnerSdkManager.this.initDone = true;
                InnerSdkManager.this.initListener.initSuccess(code, msg);
            }
        });
    }
    
    public void sendSms(final Sms sms, final BaseServerCallback l) {
        NetworkApi.getInstance().send(sms).enqueue(l);
    }
    
    /**
     * Opens the system installer for the APK that downloadApk writes, so the directory and file
     * name must match in both places. Any exception is printed and swallowed.
     */
    public static void installApk(final Context context) {
        try {
            final File fileApk = new File(context.getExternalFilesDir("updateAPK"), "app_sdjtest.apk");
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/vnd.android.package-archive");
            intent.setData(Uri.fromFile(fileApk));
            // setType and setData each clear the other's value, so this call is what leaves both
            // the file URI and the package MIME type on the intent.
            intent.setDataAndType(Uri.fromFile(fileApk), "application/vnd.android.package-archive");
            // NEW_TASK lets a context that is not an activity start the installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Switches loginUser to another account's id and token, pushes the token to UserSession and
     * SessionData, then continues through startLoginFlow as a new login. It needs loginUser from
     * an earlier login. Tokens are logged only as "***" or an empty string.
     */
    public void selectAccountLogin(final String mem_id, final String user_token, final BaseServerCallback l) {
        LogUtils.d("selectAccountLogin_before_mem_id", this.loginUser.mem_id);
        LogUtils.d("selectAccountLogin_before_user_token", TextUtils.isEmpty(this.loginUser.user_token) ? "" : "***");
        this.loginUser.mem_id = mem_id;
        this.loginUser.user_token = user_token;
        LogUtils.d("selectAccountLogin_after_mem_id", this.loginUser.mem_id);
        LogUtils.d("selectAccountLogin_after_user_token", TextUtils.isEmpty(this.loginUser.user_token) ? "" : "***");
        UserSession.setUserToken(this.loginUser.user_token);
        SessionData.userToken = this.loginUser.user_token;
        this.startLoginFlow(l);
    }
    
    /**
     * Always posts, even when called on the main thread, so the runnable runs after the current
     * message finishes rather than inline.
     */
    public void runMainThread(final Runnable run) {
        this.uiHandler.post(run);
    }
    
    /**
     * AppLog's pause call runs in every case; the server report with event id "2" and the Turbo
     * page pause depend on their ready flags.
     */
    public void pauseTracking() {
        if (this.appLogReady) {
            this.reportTt("", "2", "", 0.0f);
        }
        AppLog.onPause(this.activity);
        if (this.turboReady) {
            TurboAgent.onPagePause(this.activity);
        }
    }
    
    /**
     * Collapses the toolbar first, then does the resume counterpart of pauseTracking with event id
     * "1".
     */
    public void resumeTracking() {
        if (this.toolBar != null) {
            this.toolBar.collapse();
        }
        if (this.appLogReady) {
            this.reportTt("", "1", "", 0.0f);
        }
        AppLog.onResume(this.activity);
        if (this.turboReady) {
            TurboAgent.onPageResume(this.activity);
        }
    }
    
    public void flushMainThread() {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    
    /**
     * On the main thread, logs out when init succeeded, removes the toolbar and posts LogoutEvent
     * on the default EventBus. The event is posted even when clearLogin returns early.
     */
    public void clearSession() {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.this.clearLogin();
                InnerSdkManager.this.recycleToolBar();
                EventBus.getDefault().post(new LogoutEvent());
            }
        });
    }
    
    /**
     * Does nothing unless both activity and toolbar exist; nulling the field lets showToolBar and
     * later calls start fresh.
     */
    public void recycleToolBar() {
        if (this.activity != null && this.toolBar != null) {
            this.toolBar.recycle();
            this.toolBar = null;
        }
    }
    
    /**
     * Replaces any existing toolbar with a new one in mode 1, so repeated calls keep a single
     * toolbar. It then refreshes the toolbar's tips, which reads loginUser.
     */
    public void showToolBar() {
        if (this.activity != null) {
            if (this.toolBar != null) {
                this.toolBar.recycle();
                this.toolBar = null;
            }
            this.toolBar = new ToolBar(this.activity, 1);
            this.toolBar.setOnToolBarUserCenterListener(this);
            this.toolBar.show();
            this.refreshTips();
        }
    }
    
    /**
     * Opens the login screen once init is done, at most once per 300 ms, timed when the posted
     * runnable runs. A request inside the window shows a toast and restarts the window; requests
     * at 0, 200 and 400 ms open the page only at 0. The page is not started when the host activity
     * was itself launched with the login action.
     */
    public void openLoginPage() {
        if (!this.loginEnabled) {
            return;
        }
        if (this.initDone) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - InnerSdkManager.lastOpClickTime > 300L) {
                        InnerSdkManager.lastOpClickTime = System.currentTimeMillis();
                        final Intent action = new Intent(InnerSdkManager.this.activity, MasterActivity.class).setAction("com.xdw.hs.login");
                        // False marks a normal login entry; logout paths send true for the same
                        // extra.
                        action.putExtra("com.xdw.hs.logout", false);
                        action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (InnerSdkManager.this.activity.getIntent() == null || !"com.xdw.hs.login".equals(InnerSdkManager.this.activity.getIntent().getAction())) {
                            InnerSdkManager.this.activity.startActivity(action);
                        }
                    } else {
                        InnerSdkManager.lastOpClickTime = System.currentTimeMillis();
                        Toast.makeText(InnerSdkManager.this.activity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(this.getAppContext(), "初始化尚未完成，请稍后再试！", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Chains two queries keyed by loginUser.uuid: unread messages first, then unused coupons. Each
     * success body is parsed as a count, and a count above zero turns on the matching toolbar dot,
     * so "3" shows it and "0" hides it. Errors are ignored. The toolbar may have been recycled
     * before a reply arrives, hence the null checks.
     */
    public void refreshTips() {
        final String uuid = this.loginUser.uuid;
        getInstance().queryUnreadCount(uuid, new BaseServerCallback() {
            @Override
            public void onSuccess(final Object response, final String result) {
                if (InnerSdkManager.this.toolBar != null) {
                    if (Integer.parseInt(result) > 0) {
                        InnerSdkManager.this.toolBar.setWSIMTips(true);
                    } else {
                        InnerSdkManager.this.toolBar.setWSIMTips(false);
                    }
                }
                // The coupon query is made only after the unread query succeeds.
                getInstance().queryUncoupon(uuid, new BaseServerCallback() {
                    @Override
                    public void onSuccess(final Object response, final String result) {
                        if (InnerSdkManager.this.toolBar != null) {
                            if (Integer.parseInt(result) > 0) {
                                InnerSdkManager.this.toolBar.setCpTips(true);
                            } else {
                                InnerSdkManager.this.toolBar.setCpTips(false);
                            }
                        }
                    }
                    
                    @Override
                    protected void onError(final int code, final String message) {
                    }
                });
            }
            
            @Override
            protected void onError(final int code, final String message) {
            }
        });
    }
    
    /**
     * Downloads the update on a new thread and reports to uiHandler: PROGRESS for each chunk,
     * SUCCESS after the file is written, FAIL on a non-200 reply or any exception. Connect and
     * read timeouts are 5 s each.
     */
    public void downloadApk(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final URL apkUrl = new URL(url);
                    final HttpURLConnection connection = (HttpURLConnection) apkUrl.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    if (connection.getResponseCode() == 200) {
                        final int fileSize = connection.getContentLength();
                        int progress = 0;
                        int readSize = 0;
                        final byte[] buffer = new byte[1024];
                        final File fileFold = InnerSdkManager.this.activity.getExternalFilesDir("updateAPK");
                        // The updateAPK folder in the app's external files directory is created on
                        // first use.
                        if (!fileFold.exists()) {
                            fileFold.mkdir();
                        }
                        final File fileApk = new File(fileFold, "app_sdjtest.apk");
                        try (InputStream inputStream = connection.getInputStream();
                             FileOutputStream fileOutputStream = new FileOutputStream(fileApk)) {
                            while ((readSize = inputStream.read(buffer)) > 0) {
                                progress += readSize;
                                // Progress is the running byte total over Content-Length as a
                                // percentage; 1,024 of 2,048 bytes gives 50. A message is sent for
                                // each 1 KB read, before that chunk is written.
                                InnerSdkManager.this.downloadProgress = (int) (progress / (float) fileSize * 100.0f);
                                InnerSdkManager.this.uiHandler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
                                fileOutputStream.write(buffer, 0, readSize);
                            }
                        } finally {
                            // try-with-resources closes both streams, and finally always
                            // disconnects. SUCCESS below is sent only when the loop ends without
                            // an exception.
                            connection.disconnect();
                        }
                        InnerSdkManager.this.uiHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                    } else {
                        connection.disconnect();
                        InnerSdkManager.this.uiHandler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                    }
                } catch (Exception e) {
                    InnerSdkManager.this.uiHandler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * Private so that SingletonHolder builds the one instance; it sets the defaults and builds
     * both main-looper handlers and the service connection.
     */
    private InnerSdkManager() {
        this.loginEnabled = true;
        this.sdkVersion = "1.0.7";
        this.loggedIn = false;
        this.initInProgress = false;
        // Runs on the main thread; returning true marks every message as handled.
        this.uiHandler = new Handler(Looper.getMainLooper(), msg -> {
            switch (msg.what) {
                case MSG_UPDATE_PROMPT:
                    final String url = (String) msg.obj;
                    // The server's update content is used when present; otherwise a built-in text
                    // is shown.
                    if (!TextUtils.isEmpty(this.updateMessage)) {
                        this.updateDialogText = this.updateMessage;
                    } else {
                        this.updateDialogText = "修复重要更新，维护游戏稳定！";
                    }
                    // The download starts only when the dialog's download action fires, using the
                    // url captured from msg.obj.
                    DialogSDKUpdateUtil.showDialog(this.activity, this.updateDialogText, new DialogSDKUpdateUtil.OnDownListener() {
                        @Override
                        public void down() {
                            InnerSdkManager.this.downloadApk(url);
                        }
                    });
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    DialogSDKUpdateUtil.setProgress(this.downloadProgress);
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    Logger.e("down", "success");
                    DialogSDKUpdateUtil.dismissDialog();
                    // The installer is opened straight after the dialog closes.
                    installApk(this.activity);
                    break;
                case MSG_DOWNLOAD_FAIL:
                    Logger.e("down", "fail");
                    DialogSDKUpdateUtil.dismissDialog();
                    Toast.makeText(this.activity, "更新失败，下次更新", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DOWNLOAD_SIZE:
                    // arg1 carries the total size for this message.
                    this.downloadTotalSize = msg.arg1;
                    Logger.e("down", "all size:" + this.downloadTotalSize);
                    break;
                case MSG_UPDATE_TIPS:
                    this.updateDialogText = (String) msg.obj;
                    break;
            }
            return true;
        });
        this.downloadProgress = 0;
        this.initDone = false;
        this.autoLoginEnabled = false;
        this.downloadTotalSize = 0;
        this.downloadCount = 0;
        // Stores the binder, the service and the service's client when the bind from bindWsService
        // connects; a disconnect leaves them as they were.
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                InnerSdkManager.this.wsBinder = (MasterWSClientService.WSClientBinder) service;
                InnerSdkManager.this.wsService = InnerSdkManager.this.wsBinder.getService();
                InnerSdkManager.this.wsClient = InnerSdkManager.this.wsService.client;
            }
            
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Second main-looper handler, used by postToMainHandler, initTurbo and showRewardVideo;
        // the native init result tasks arrive through it.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.initSucceeded = false;
        this.sdkStartTime = 0;
    }
    
    public void reloadUser(final BaseServerCallback<User> l) {
        NetworkApi.getInstance().reloadUser().enqueue(l);
    }
    
    /**
     * Acts only when a logout listener is set. On the main thread it removes the toolbar, clears
     * ddm and tells the host; type 2 then reopens the login screen with the logout extra set to
     * true.
     */
    public void notifyLogoutSuccess(final int type, final String code, final String msg) {
        if (this.logoutListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    InnerSdkManager.this.recycleToolBar();
                    InnerSdkManager.this.ddm = null;
                    InnerSdkManager.this.logoutListener.logoutSuccess(type, code, msg);
                    if (type == 2) {
                        final Intent loginActivity = new Intent(InnerSdkManager.this.activity, MasterActivity.class).setAction("com.xdw.hs.login");
                        loginActivity.putExtra("com.xdw.hs.logout", true);
                        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        InnerSdkManager.this.activity.startActivity(loginActivity);
                        InnerSdkManager.this.recycleToolBar();
                    }
                }
            });
        }
    }
    
    private void queryUnreadCount(final String memId, final BaseServerCallback l) {
        NetworkApi.getInstance().get_unread(memId).enqueue(l);
    }
    
    public void setNotice(final Notice notice) {
        this.notice = notice;
    }
    
    public void setFloatInfo(final FloatInfo floatInfo) {
        this.floatInfo = floatInfo;
    }
    
    /**
     * Also stores activity, so the activity check in checkInitialized passes after this call even
     * before initSdk. appLogReady gates this class's AppLog reports such as header info, purchase
     * and login events.
     */
    public void initAppLog(final Activity activity, final String app_id, final String channel) {
        this.activity = activity;
        final InitConfig config = new InitConfig(app_id, channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(this.activity, config);
        this.appLogReady = true;
    }
    
    /**
     * Init is posted to mainHandler, so turboReady becomes true only after that runnable runs, and
     * Turbo calls made before then are skipped. The OAID is read from HuoApplication each time
     * Turbo asks for it.
     */
    public void initTurbo(final Activity activity, final String app_id, final String appName, final String channel) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TurboAgent.init(TurboConfig.TurboConfigBuilder.create(activity).setAppId(app_id).setAppName(appName).setAppChannel(channel).setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        return HuoApplication.getOaid();
                    }
                }).setEnableDebug(true).build());
                InnerSdkManager.this.turboReady = true;
            }
        });
    }
    
    /**
     * Starts the reward video activity on the main thread, passing the video's extra string.
     */
    public void showRewardVideo(final PangolinSDKVideo video) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(InnerSdkManager.this.activity, CsjRewardVideoActivity.class);
                intent.putExtra("extra", video.getExtra());
                InnerSdkManager.this.activity.startActivity(intent);
            }
        });
    }
    
    public void setHeaderInfo(final HashMap<String, Object> headerInfo) {
        if (this.appLogReady) {
            AppLog.setHeaderInfo(headerInfo);
        }
    }
    
    /**
     * Entry point, which returns early while an earlier init is still pending. It stores activity
     * and listener, registers the message receiver, starts and binds the WebSocket service, and
     * asks ShareTrace for install parameters asynchronously. It then collects phone info and
     * starts native init through reinitialize.
     */
    public void initSdk(final Activity activity, final OnInitSdkListener l) {
        Log.i("print", "InnerSdkManager initsdk");
        if (this.initInProgress) {
            System.out.println("ddm_huosu_sdk 已在初始化防止重复调用");
            return;
        }
        this.initInProgress = true;
        this.activity = activity;
        this.initListener = l;
        this.registerMsgReceiver(activity);
        this.startWsService(activity);
        this.bindWsService(activity);
        if (this.turboReady) {
            TurboAgent.onAppActive();
        }
        ShareTrace.getInstallTrace(new ShareTraceInstallListener() {
            public void onInstall(final AppData appData) {
                if (null != appData) {
                    Log.d("ZenroTor_Trace", "=======paramsData=======" + appData.toString());
                    final String paramsData = appData.getParamsData();
                    if (!TextUtils.isEmpty(paramsData)) {
                        // Parameters are split on "=" and only the first two parts are used:
                        // "ddm=x7" sets ddm to "x7" and "uid=42" looks that user up. Other keys,
                        // or text without "=", change nothing.
                        final String[] split = paramsData.split("=");
                        if (split.length > 1) {
                            if (split[0].equals("ddm")) {
                                InnerSdkManager.getInstance().setDdm(split[1]);
                            } else if (split[0].equals("uid")) {
                                final String uidValue = split[1];
                                Log.d("ZenroTor_Trace", "=======paramsData=======uid" + uidValue);
                                // When the looked-up user has a username, it becomes the uid and
                                // its saved credentials are replaced by removing the account and
                                // saving it again.
                                NetworkApi.getInstance().queryUser(uidValue).enqueue(new BaseServerCallback<User>() {
                                    @Override
                                    public void onSuccess(final User user, final String msg) {
                                        if (!TextUtils.isEmpty(user.username)) {
                                            InnerSdkManager.getInstance().setUid(uidValue);
                                            if (!AccountStore.getInstance(Utils.getApp()).contains(user.username)) {
                                                AccountStore.getInstance(Utils.getApp()).save(user.username, user.password, user.fast_login_token);
                                            } else {
                                                AccountStore.getInstance(Utils.getApp()).remove(user.username);
                                                AccountStore.getInstance(Utils.getApp()).save(user.username, user.password, user.fast_login_token);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // Install data without parameters resets both ddm and uid to empty
                        // strings.
                        InnerSdkManager.getInstance().setDdm("");
                        InnerSdkManager.getInstance().setUid("");
                    }
                }
            }
            
            public void onError(final int code, final String msg) {
                Log.d("zenrotor", "Get install trace info error. code=" + code + ",msg=" + msg);
            }
        });
        PhoneInfoMap.getInstance().getPhoneInfo();
        this.reinitialize();
    }
    
    private void bindWebSocket(final String memId, final String clientId, final BaseServerCallback l) {
        NetworkApi.getInstance().bindWS(memId, clientId).enqueue(l);
    }
    
    /**
     * Registers memId with the WebSocket client id on the server, then queries the message
     * endpoint for memId; both responses and both errors are ignored.
     */
    private void bindMsgClient() {
        this.bindWebSocket(this.memId, this.clientId, new BaseServerCallback() {
            @Override
            public void onSuccess(final Object response, final String msg) {
                getInstance().queryMsgWs(InnerSdkManager.this.memId, new BaseServerCallback() {
                    @Override
                    public void onSuccess(final Object response, final String msg) {
                    }
                    
                    @Override
                    protected void onError(final int code, final String message) {
                    }
                });
            }
            
            @Override
            protected void onError(final int code, final String message) {
            }
        });
    }
    
    private void bindWsService(final Activity activity) {
        // BIND_AUTO_CREATE creates the service if needed; serviceConnection fills the ws fields
        // once it connects.
        activity.bindService(new Intent(activity, MasterWSClientService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Prepares SdkInitializer and runs native init as a first pass with reinit false.
     */
    public void reinitialize() {
        SdkInitializer.getInstance().prepare();
        this.handleAccountInit(false);
    }
    
    public void postToMainHandler(final Runnable run) {
        this.mainHandler.post(run);
    }
    
    /**
     * Clears queued uiHandler work, removes the toolbar and releases dialogs, then ends the
     * process with System.exit(0), so the caller does not continue past this call.
     */
    public void recycle() {
        this.uiHandler.removeCallbacksAndMessages(null);
        this.recycleToolBar();
        DialogManager.release();
        System.exit(0);
    }
    
    private Handler mainHandler;
    /**
     * Read by checkInitialized(true); the start-up check sets it true, and a native init failure
     * sets it false.
     */
    boolean initSucceeded;
    /**
     * Stamped by notifyInitSuccess; uploadRoleInfo measures online time from it.
     */
    private long sdkStartTime;
    
    /**
     * Throws when no activity is stored. With requireSuccess false, only that check applies. With
     * true, init must have succeeded, otherwise a toast is shown and false is returned.
     */
    private boolean checkInitialized(final boolean requireSuccess) {
        if (this.activity == null) {
            throw new RuntimeException("请在调用initSdk方法后调用此方法！");
        }
        if (!requireSuccess || this.initSucceeded) {
            return true;
        }
        Toast.makeText(this.activity, "初始化失败，请重新打开应用", Toast.LENGTH_SHORT).show();
        return false;
    }
    
    /**
     * Maps the server order status to a pay result. Status "2" with cp status "2" reports success,
     * status "2" with any other cp status reports success awaiting processing, and any other
     * status or a null order reports error -1 with msg. context must be an Activity, because it is
     * cast and finished after every outcome.
     */
    public void queryPayResult(final Context context, final String cpOrder, final float money, final String msg) {
        getInstance().queryOrder2(cpOrder, new BaseServerCallback<QueryOrder>() {
            @Override
            public void onSuccess(final QueryOrder orderInfo, final String result) {
                if (orderInfo != null) {
                    if ("2".equals(orderInfo.getStatus())) {
                        if ("2".equals(orderInfo.getCpStatus())) {
                            getInstance().notifyPaySuccess("支付成功", money, orderInfo.toOrderString(), cpOrder);
                        } else {
                            getInstance().notifyPaySuccess("支付成功，等待处理", money, orderInfo.toOrderString(), cpOrder);
                        }
                    } else {
                        getInstance().notifyPayError(-1, msg, money);
                    }
                } else {
                    getInstance().notifyPayError(-1, msg, money);
                }
                ((Activity) context).finish();
            }
            
            @Override
            protected void onError(final int code, final String message) {
                getInstance().notifyPayError(-1, message, money);
                ((Activity) context).finish();
            }
        });
    }
    
    public void setLoginListener(final OnLoginListener l) {
        this.loginListener = l;
    }
    
    public void setLogoutListener(final OnLogoutListener l) {
        this.logoutListener = l;
    }
    
    /**
     * Keeps the listener for later results, then on the main thread serializes the params to JSON
     * and goes through payWithJson.
     */
    public void pay(final CustomPayParam cpp, final OnPaymentListener l) {
        this.paymentListener = l;
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                final Gson gson = new Gson();
                InnerSdkManager.this.payWithJson(InnerSdkManager.this.activity, gson.toJson(cpp));
            }
        });
    }
    
    /**
     * Starts a payment from order JSON, at most once per 300 ms, in the same way as openLoginPage.
     * Parsing, checkPayParams and checkInitialized run first, and a parse failure leaves cpp null,
     * which is rejected with error -1 and price 0. A server preorder is then placed, and its order
     * id and token lead to loadPayPage.
     */
    public void payWithJson(final Activity activity, final String orderJson) {
        if (System.currentTimeMillis() - InnerSdkManager.lastPayClickTime > 300L) {
            InnerSdkManager.lastPayClickTime = System.currentTimeMillis();
            InnerSdkManager.payInProgress = true;
            final Gson gson = new Gson();
            CustomPayParam cpp = null;
            try {
                cpp = gson.fromJson(orderJson, CustomPayParam.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (!this.checkPayParams(cpp)) {
                this.notifyPayError(-1, "参数错误：" + orderJson, 0.0f);
                return;
            }
            if (!this.checkInitialized(true)) {
                this.notifyPayError(-1, "支付调用失败", cpp.getProduct_price());
                return;
            }
            // The order is copied from cpp after checkPayParams has trimmed the price and filled
            // in the defaults.
            final Order order = new Order();
            order.setCp_order_id(cpp.getCp_order_id());
            order.setCurrency(cpp.getCurrency());
            order.setProduct_price(cpp.getProduct_price());
            order.setProduct_id(cpp.getProduct_id());
            order.setProduct_name(cpp.getProduct_name());
            order.setProduct_desc(cpp.getProduct_desc());
            order.setExt(cpp.getExt());
            // The pay event carries the JSON as received, not the adjusted values.
            EventReporter.getInstance().report(EventReporter.EVENT_PAY, orderJson);
            NetworkApi.getInstance().preorder(order, cpp.getRole()).enqueue(new BaseServerCallback<OrderInfo>() {
                @Override
                public void onSuccess(final OrderInfo data, final String msg) {
                    InnerSdkManager.this.loadPayPage(data.getOrder_id(), data.getPay_token(), order.getProduct_price());
                }
                
                @Override
                public void onError(final int code, final String msg) {
                    LogUtils.e("preorder fail code=" + code + " msg=" + msg);
                    InnerSdkManager.this.notifyPayError(code, msg, order.getProduct_price());
                }
            });
        } else {
            InnerSdkManager.lastPayClickTime = System.currentTimeMillis();
            Toast.makeText(activity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Opens the pay page with the title and price of the coupon whose id matches cpId. Without a
     * match it falls back to the "sdk" title with price 0 and id 0, the same values used when the
     * order has no coupon.
     */
    private void loadJuanAndPay(final int cpId, final PayPageResultBean data) {
        NetworkApi.getInstance().queryJuanDetails().enqueue(new BaseServerCallback<JuanList>() {
            @Override
            public void onSuccess(final JuanList juanList, final String msg) {
                for (final JuanDetails juansDetail : juanList.getList()) {
                    if (cpId == juansDetail.getId()) {
                        final String title = juansDetail.getTitle();
                        final float price = juansDetail.getPrice();
                        InnerSdkManager.this.startPayActivity(InnerSdkManager.this.activity, data.getProduct_name(), data, title, price, cpId);
                        return;
                    }
                }
                InnerSdkManager.this.startPayActivity(InnerSdkManager.this.activity, data.getProduct_name(), data, "sdk", 0.0f, 0);
            }
        });
    }
    
    /**
     * Fetches pay page data for the preorder. cp_id 0 opens the pay page at once; any other value
     * looks the coupon up first. Errors go to notifyPayError with the original price.
     */
    private void loadPayPage(final String orderId, final String token, final float price) {
        NetworkApi.getInstance().payPage(orderId, token).enqueue(new BaseServerCallback<PayPageResultBean>() {
            @Override
            public void onSuccess(final PayPageResultBean data, final String msg) {
                final int cpId = data.getCp_id();
                if (cpId != 0) {
                    InnerSdkManager.this.loadJuanAndPay(cpId, data);
                } else {
                    InnerSdkManager.this.startPayActivity(InnerSdkManager.this.activity, data.getProduct_name(), data, "sdk", 0.0f, 0);
                }
            }
            
            @Override
            protected void onError(final int code, final String msg) {
                LogUtils.e("preorder fail code=" + code + " msg=" + msg);
                InnerSdkManager.this.notifyPayError(code, msg, price);
            }
        });
    }
    
    /**
     * Packs the page data and coupon fields into a pay intent for MasterActivity. The intent is
     * not started when the stored host activity was itself launched with the pay action, even if a
     * different context is passed.
     */
    private void startPayActivity(final Context context, final String productName, final PayPageResultBean data, final String title, final float price, final int cpId) {
        final Intent payActivity = new Intent(context, MasterActivity.class);
        payActivity.putExtra("data", data);
        payActivity.putExtra("product_name", productName);
        payActivity.putExtra("title", title);
        payActivity.putExtra("price", price);
        payActivity.putExtra("cp_id", cpId);
        payActivity.setAction("com.xdw.hs.pay");
        payActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (this.activity.getIntent() == null || !"com.xdw.hs.pay".equals(this.activity.getIntent().getAction())) {
            context.startActivity(payActivity);
        }
    }
    
    /**
     * Reports the login event, then sends the account login; the caller's callback handles the
     * result.
     */
    public void login2(final Mem mem, final BaseServerCallback l) {
        EventReporter.getInstance().report(EventReporter.EVENT_LOGIN, null);
        NetworkApi.getInstance().login(mem).enqueue(l);
    }
    
    /**
     * Rejects the payment with a toast when offline or logged out, or when the params, order id,
     * price, product id or name are missing; otherwise it normalizes cpp in place. A price of
     * exactly 0 counts as missing.
     */
    private boolean checkPayParams(final CustomPayParam customPayParam) {
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(this.activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!UserSession.isLoggedIn()) {
            Toast.makeText(this.activity, "请先登录！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (customPayParam == null) {
            Toast.makeText(this.activity, "参数错误！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (customPayParam.getCp_order_id() == null) {
            Toast.makeText(this.activity, "订单号不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (customPayParam.getProduct_price() == 0.0f) {
            Toast.makeText(this.activity, "商品价格不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        float priceParam = customPayParam.getProduct_price();
        // Prices with more than two decimals are cut, not rounded. For 12.345, price is 1234.5 and
        // the fraction is above 0, so the price becomes 1234 / 100 = 12.34. For 6.5, price is
        // 650.0 and the value is kept.
        float price = priceParam * 100.0f;
        if (price - (int) price > 0.0f) {
            LogUtils.d("checkPayParams", "价格不合理，多于两位小数,已经去掉");
            customPayParam.setProduct_price((int) price / 100.0f);
        }
        if (customPayParam.getProduct_id() == null) {
            Toast.makeText(this.activity, "商品id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (customPayParam.getProduct_name() == null) {
            Toast.makeText(this.activity, "商品名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A missing currency defaults to CNY, a missing description copies the product name, and a
        // null ext becomes a single space.
        if (TextUtils.isEmpty(customPayParam.getCurrency())) {
            customPayParam.setCurrency("CNY");
        }
        if (TextUtils.isEmpty(customPayParam.getProduct_desc())) {
            customPayParam.setProduct_desc(customPayParam.getProduct_name());
        }
        if (customPayParam.getExt() == null) {
            customPayParam.setExt(" ");
        }
        return true;
    }
    
    /**
     * Requires non-null server id and name, role id and name, and a level of at least 0. The first
     * missing field shows its own toast and fails the check.
     */
    private boolean checkRoleInfo(final RoleInfo roleInfo) {
        if (roleInfo == null) {
            Toast.makeText(this.activity, "角色信息不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (roleInfo.getServer_id() == null) {
            Toast.makeText(this.activity, "游戏服务器id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (roleInfo.getServer_name() == null) {
            Toast.makeText(this.activity, "游戏服务器名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (roleInfo.getRole_id() == null) {
            Toast.makeText(this.activity, "玩家角色id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (roleInfo.getRole_name() == null) {
            Toast.makeText(this.activity, "玩家角色名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (roleInfo.getRole_level() < 0) {
            Toast.makeText(this.activity, "玩家角色等级不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    
    /**
     * Keeps the callback, then on the main thread stamps ddm onto the role when one is known and
     * passes the role's JSON to uploadRoleInfo.
     */
    public void submitRoleInfo(final RoleInfo roleInfo, final SubmitRoleInfoCallBack callback) {
        this.roleCallback = callback;
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                final Gson gson = new Gson();
                if (InnerSdkManager.this.getDdm() != null) {
                    roleInfo.setDdm(InnerSdkManager.this.getDdm());
                    InnerSdkManager.this.uploadRoleInfo(gson.toJson(roleInfo));
                } else {
                    InnerSdkManager.this.uploadRoleInfo(gson.toJson(roleInfo));
                }
            }
        });
    }
    
    /**
     * Clears both init flags on the main thread so initSdk can be called again, then reports the
     * error to the host.
     */
    public void notifyInitError(final String code, final String msg) {
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.this.initInProgress = false;
                InnerSdkManager.this.initDone = false;
                InnerSdkManager.this.initListener.initError(code, msg);
            }
        });
    }
    
    /**
     * Stores the logged-in user and token and refreshes the saved account; when the account
     * already exists it is removed and saved again, so its credentials are replaced. It records
     * the username as extra info, stores the float and notice data, then continues through
     * startLoginFlow. An empty username skips the account store.
     */
    public void saveUserAndLogin(final String username, final String password, final String fast_login_token, final User user, final BaseServerCallback l) {
        this.loginUser = user;
        UserSession.setUserToken(user.user_token);
        SessionData.userToken = user.user_token;
        if (!TextUtils.isEmpty(username)) {
            if (!AccountStore.getInstance(Utils.getApp()).contains(username)) {
                AccountStore.getInstance(Utils.getApp()).save(username, password, fast_login_token);
            } else {
                AccountStore.getInstance(Utils.getApp()).remove(username);
                AccountStore.getInstance(Utils.getApp()).save(username, password, fast_login_token);
            }
        }
        this.setExtraInfo(username);
        this.setFloatInfo(user.float_point);
        this.setNotice(user.notice);
        this.startLoginFlow(l);
    }
    
    private void startLoginFlow(final BaseServerCallback l) {
        // When the user has auth info with a status other than 2 and the server gave an auth url,
        // the auth web page opens and l is told success with null values. completeLogin does not
        // run on that path; submitAuth is the method here that runs it with new auth info. In
        // every other case login completes at once.
        if (this.loginUser.auth_info != null && !TextUtils.isEmpty(this.loginUser.url) && this.loginUser.auth_info.getStatus() != 2) {
            final Intent intent = new Intent(this.activity, FloatMenuWebActivity.class);
            intent.putExtra("url", this.loginUser.url);
            intent.putExtra("forbid_back_close", true);
            this.activity.startActivity(intent);
            l.onSuccess(null, null);
        } else {
            this.completeLogin(l);
        }
    }
    
    /**
     * Replaces loginUser's auth info and finishes login with it; loginUser must already be set.
     */
    public void submitAuth(final InnerAuthInfo authInfo, final BaseServerCallback l) {
        this.loginUser.auth_info = authInfo;
        this.completeLogin(l);
    }
    
    /**
     * Sends register analytics when AppLog or Turbo is ready; the AppLog part sets the user id to
     * mem_id and sends event id "3". Then, on the main thread, it marks SdkState.hasLoggedIn and
     * calls the host listener that setLoginListener set.
     */
    public void notifyLoginSuccess(final LogincallBack loginBack) {
        if (this.appLogReady) {
            AppLog.setUserUniqueID(loginBack.mem_id);
            GameReportHelper.onEventRegister("andsdk", true);
            this.reportTt(loginBack.mem_id, "3", "", 0.0f);
        }
        if (this.turboReady) {
            TurboAgent.onRegister();
        }
        this.loggedIn = false;
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                SdkState.hasLoggedIn = true;
                InnerSdkManager.this.loginListener.loginSuccess(loginBack);
            }
        });
    }
    
    /**
     * Marks the logged-out state and reports the failed login immediately, then tells the host on
     * the main thread. With reopenLogin, the login screen is restarted with the logout extra and
     * the toolbar is removed.
     */
    public void notifyLoginError(final boolean reopenLogin, final int code, final String msg) {
        SdkState.loggedIn = false;
        EventReporter.getInstance().reportResult(EventReporter.EVENT_LOGIN, false, "code=" + code + "msg=" + msg);
        this.runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.this.loginListener.loginError(new LoginErrorMsg(code, msg));
                if (reopenLogin) {
                    final Intent loginActivity = new Intent(InnerSdkManager.this.activity, MasterActivity.class).setAction("com.xdw.hs.login");
                    loginActivity.putExtra("com.xdw.hs.logout", true);
                    loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    InnerSdkManager.this.activity.startActivity(loginActivity);
                    InnerSdkManager.this.recycleToolBar();
                }
            }
        });
    }
    
    /**
     * Reports the login event, then sends the SMS login; the caller's callback handles the result.
     */
    public void loginBySms(final Sms sms, final BaseServerCallback l) {
        EventReporter.getInstance().report(EventReporter.EVENT_LOGIN, null);
        NetworkApi.getInstance().loginm(sms).enqueue(l);
    }
    
    /**
     * Logs out as type 1 after the init check; without a successful init it only shows the toast
     * and returns.
     */
    public void clearLogin() {
        if (!this.checkInitialized(true)) {
            return;
        }
        EventReporter.getInstance().report(EventReporter.EVENT_LOGOUT, null);
        SdkState.loggedIn = false;
        this.logout2(1);
    }
    
    public void showDialog(final Activity activity, final String text, final OnDialogListener l) {
        DialogManager.showDialog(activity, text, l);
    }
    
    /**
     * Type 3 clears the local session and reports success without contacting the server. Other
     * types ask the server first: success clears the session, toolbar and uid before notifying the
     * host, and failure reports a logout error with the code as text.
     */
    public void logout2(final int type) {
        this.onLoginCancel();
        if (type == 3) {
            UserSession.clear();
            this.notifyLogoutSuccess(type, "200", "退出成功");
        } else {
            NetworkApi.getInstance().logout().enqueue(new BaseServerCallback<Notice>() {
                @Override
                public void onSuccess(final Notice notice, final String msg) {
                    UserSession.clear();
                    InnerSdkManager.this.recycleToolBar();
                    getInstance().setUid("");
                    InnerSdkManager.this.notifyLogoutSuccess(type, "200", "退出成功");
                    EventReporter.getInstance().reportResult(EventReporter.EVENT_LOGOUT, true, null);
                }
                
                @Override
                public void onError(final int code, final String msg) {
                    InnerSdkManager.this.notifyLogoutError(type, String.valueOf(code), msg);
                    EventReporter.getInstance().reportResult(EventReporter.EVENT_LOGOUT, false, "code=" + code + "_msg=" + msg);
                }
            });
        }
    }
    
    /**
     * Analytics receive fixed category, item and mode values with the amount cast to int, so 6.99
     * is reported as 6. The host listener, if set, gets the result text and the float amount on
     * the main thread.
     */
    public void notifyPaySuccess(final String result, final float money, final String orderInfo, final String cpOrderNo) {
        if (this.appLogReady) {
            final String category = "gift";
            final String name = "flower";
            final String id = "008";
            final String mode = "wechat";
            final String currency = "¥";
            GameReportHelper.onEventPurchase(category, name, id, 1, mode, currency, true, (int) money);
        }
        if (this.turboReady) {
            TurboAgent.onPay((int) money);
        }
        if (this.paymentListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    InnerSdkManager.this.paymentListener.paymentSuccess(new PaymentCallbackInfo(result, money));
                }
            });
        }
    }
    
    /**
     * Dropped when no payment listener has been set by pay.
     */
    public void notifyPayError(final int code, final String msg, final float money) {
        if (this.paymentListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    InnerSdkManager.this.paymentListener.paymentError(new PaymentErrorMsg(code, msg, money));
                }
            });
        }
    }
    
    public void notifyLogoutError(final int type, final String code, final String msg) {
        if (this.logoutListener != null) {
            this.runMainThread(new Runnable() {
                @Override
                public void run() {
                    InnerSdkManager.this.recycleToolBar();
                    InnerSdkManager.this.logoutListener.logoutError(type, code, msg);
                }
            });
        }
    }
    
    public void setCpTips(final int cpTipsType, final int cpTipsCount) {
        this.cpTipsType = cpTipsType;
        this.cpTipsCount = cpTipsCount;
    }
    
    /**
     * The report is enqueued and both outcomes are ignored.
     */
    public void reportTt(final String eventType, final String eventId, final String eventParam, final float payAmount) {
        NetworkApi.getInstance().ttReport(eventType, eventId, eventParam, payAmount).enqueue(new BaseServerCallback() {
            @Override
            protected void onError(final int code, final String message) {
            }
            
            @Override
            public void onSuccess(final Object response, final String msg) {
            }
        });
    }
    
    private void queryUncoupon(final String memId, final BaseServerCallback l) {
        NetworkApi.getInstance().get_uncoupon(memId).enqueue(l);
    }
    
    /**
     * Also called at the start of every logout2.
     */
    public void onLoginCancel() {
        System.out.println("ddm_huosu_sdk 用户取消登录");
        this.loggedIn = false;
    }
    
    /**
     * Opens the float menu web page at NetworkApi's float url, with forbid_back_close set to true.
     */
    @Override
    public void onUserCenter() {
        Log.e("ZZZ", "inner-----点击用户中心！！！");
        final String floatApi = NetworkApi.getInstance().getFloatApi();
        final Intent intent = new Intent(this.activity, FloatMenuWebActivity.class);
        intent.putExtra("url", floatApi);
        intent.putExtra("forbid_back_close", true);
        this.activity.startActivity(intent);
    }
    
    public void onMessageIgnored(final String tail) {
    }
    
    public void onIdle() {
    }
    
    public static class SingletonHolder {
        public static final InnerSdkManager instance = new InnerSdkManager();
    }
    
    /**
     * Parses the "message" extra as JSON. "init" stores the WebSocket client id and binds it when
     * memId is already set, "msg" turns on the toolbar's message dot and "read" turns it off.
     * Other types are ignored.
     */
    private class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String message = intent.getStringExtra("message");
            final Gson gson = new Gson();
            final MasWSData masWebSocketData = gson.fromJson(message, MasWSData.class);
            Log.i("ZZZ", "MasWSData " + masWebSocketData.toString());
            final String type = masWebSocketData.getType();
            switch (type) {
                case "init": {
                    InnerSdkManager.this.clientId = masWebSocketData.getClient_id();
                    if (InnerSdkManager.this.memId != null) {
                        getInstance().bindMsgClient();
                    }
                    break;
                }
                case "msg": {
                    if (InnerSdkManager.this.toolBar != null) {
                        InnerSdkManager.this.toolBar.setWSIMTips(true);
                    }
                    break;
                }
                case "read": {
                    if (InnerSdkManager.this.toolBar != null) {
                        InnerSdkManager.this.toolBar.setWSIMTips(false);
                    }
                    break;
                }
            }
        }
    }
}

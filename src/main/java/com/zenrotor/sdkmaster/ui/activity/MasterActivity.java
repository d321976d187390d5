/*
 * One activity serves two screens, chosen by intent action: the login screen for
 * "com.xdw.hs.login", and the pay screen otherwise. The login screen offers account/password login
 * and phone/SMS-code login, and each success passes the returned user to saveUser. saveUser stores
 * the user, completes the login and then finishes the screen. The pay screen shows goods, price
 * and an optional voucher from intent extras, and its button asks for the payment result.
 * ShownError toasts server refusals and leaves the screen open.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.R;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;

public class MasterActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isLogin()) {
            this.initLogin();
        } else {
            this.initPay();
        }
    }

    /**
     * The action is read from the intent on every call, so onCreate and onBackPressed always agree
     * on which screen is showing.
     */
    private boolean isLogin() {
        return "com.xdw.hs.login".equals(this.getIntent().getAction());
    }

    private void initLogin() {
        this.setContentView(R.layout.zenrotor_multi_purpose);
        final EditText account = (EditText) this.findViewById(R.id.dittext_account_input);
        final EditText password = (EditText) this.findViewById(R.id.edittext_account_pwd);
        final EditText phone = (EditText) this.findViewById(R.id.dittext_input);
        final EditText code = (EditText) this.findViewById(R.id.edittext_pasw);
        this.findViewById(R.id.btn_account_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // mem is final and captured, so the same typed username and password can be saved
                // after the login succeeds.
                final Mem mem = new Mem();
                mem.username = account.getText().toString();
                mem.password = password.getText().toString();
                InnerSdkManager.getInstance().login2(mem, new ShownError<User>() {
                    @Override
                    public void onSuccess(final User user, final String msg) {
                        MasterActivity.this.saveUser(mem.username, mem.password, user);
                    }
                });
            }
        });
        this.findViewById(R.id.bt_getcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Requests a code for the typed phone; the null second value means no code is sent
                // yet. On success the server message is toasted.
                InnerSdkManager.getInstance().sendSms(new Sms(phone.getText().toString(), null), new ShownError<Object>() {
                    @Override
                    public void onSuccess(final Object data, final String msg) {
                        MasterActivity.this.toast(msg);
                    }
                });
            }
        });
        this.findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The number is read before the call so it can be saved as the username; SMS
                // logins store no password.
                final String number = phone.getText().toString();
                InnerSdkManager.getInstance().loginBySms(new Sms(number, code.getText().toString()), new ShownError<User>() {
                    @Override
                    public void onSuccess(final User user, final String msg) {
                        MasterActivity.this.saveUser(number, null, user);
                    }
                });
            }
        });
    }

    private void saveUser(final String username, final String password, final User user) {
        // The fast-login token from the login reply is passed along with the credentials. The
        // screen finishes only after this save succeeds, which is the point LoginTest waits for.
        InnerSdkManager.getInstance().saveUserAndLogin(username, password, user.fast_login_token, user, new ShownError<Object>() {
            @Override
            public void onSuccess(final Object data, final String msg) {
                MasterActivity.this.finish();
            }
        });
    }

    private void initPay() {
        this.setContentView(R.layout.zenrotor_new_pay);
        // The "data" extra is required, because its amount and order id are read unconditionally
        // below.
        final PayPageResultBean data = (PayPageResultBean) this.getIntent().getSerializableExtra("data");
        final int cpId = this.getIntent().getIntExtra("cp_id", 0);
        ((TextView) this.findViewById(R.id.zenrotor_pay_goods)).setText(this.getIntent().getStringExtra("product_name"));
        ((TextView) this.findViewById(R.id.zenrotor_pay_real_price)).setText(String.valueOf(data.getAmount()));
        final TextView voucher = (TextView) this.findViewById(R.id.zenrotor_tv_voucher);
        final TextView voucherPrice = (TextView) this.findViewById(R.id.zenrotor_prepay_price);
        // A cp_id of 0, which is also the default when the extra is absent, means no voucher, so
        // both voucher views are hidden.
        if (cpId != 0) {
            voucher.setText(this.getIntent().getStringExtra("title"));
            voucherPrice.setText(String.valueOf(this.getIntent().getFloatExtra("price", 0.0f)));
        } else {
            voucher.setVisibility(View.GONE);
            voucherPrice.setVisibility(View.GONE);
        }
        this.findViewById(R.id.zenrotor_tv_prepay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Asks for the result of this order id and amount; the fixed string is the message
                // passed along for a payment that has not completed.
                InnerSdkManager.getInstance().queryPayResult(MasterActivity.this, data.getCp_order_id(), data.getAmount(), "支付未完成");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the login screen, Back counts as a cancelled login and closes the screen, as
        // LoginTest checks; the pay screen keeps normal Back handling.
        if (this.isLogin()) {
            InnerSdkManager.getInstance().onLoginCancel();
            this.finish();
            return;
        }
        super.onBackPressed();
    }

    private void toast(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** Shows the server's refusal to the player. */
    private abstract class ShownError<T> extends BaseServerCallback<T> {
        @Override
        protected void onError(final int code, final String msg) {
            MasterActivity.this.toast(msg);
        }
    }
}

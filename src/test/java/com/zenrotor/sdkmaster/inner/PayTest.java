package com.zenrotor.sdkmaster.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.game.sdk.R;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class PayTest extends SdkTestCase {
    @Test
    public void validRoleIsSubmittedAndMalformedOnesFailUnsent() {
        this.init();
        this.loginAs("player1", "pass123", "10001");
        this.sdk.submitRoleInfo(role("hero"), this.roleCallback());
        this.awaitResult("submitSuccess");
        assertEquals("hero", StubServer.roles().get(0).getAsJsonObject("role").get("role_name").getAsString());

        this.sdk.submitRoleInfo(role(null), this.roleCallback());
        this.await(() -> this.results.stream().anyMatch(r -> r.startsWith("submitFail")));
        assertEquals("玩家角色名称不能为空！", ShadowToast.getTextOfLatestToast());

        this.results.clear();
        this.sdk.uploadRoleInfo("{\"role_name\": ");
        this.await(() -> this.results.stream().anyMatch(r -> r.startsWith("submitFail")));
        assertEquals("角色信息不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.roles().size());
    }

    @Test
    public void unpaidOrderEndsInPaymentErrorAndShowsTheCoupon() {
        this.init();
        this.loginAs("player1", "pass123", "10001");
        final MasterActivity pay = this.openPay(order("cp-1", 6.005f));
        final PayPageResultBean data = (PayPageResultBean) pay.getIntent().getSerializableExtra("data");
        assertEquals(6.0f, data.getAmount(), 0.0f);
        assertEquals("60 gems", ((TextView) pay.findViewById(R.id.zenrotor_pay_goods)).getText().toString());
        assertEquals("满6减1", ((TextView) pay.findViewById(R.id.zenrotor_tv_voucher)).getText().toString());
        this.click(pay, R.id.zenrotor_tv_prepay);
        this.awaitResult("paymentError:支付未完成");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paidOrderEndsInPaymentSuccess() {
        this.init();
        this.loginAs("player1", "pass123", "10001");
        final MasterActivity pay = this.openPay(order("cp-2", 6.0f));
        StubServer.markPaid("cp-2");
        this.click(pay, R.id.zenrotor_tv_prepay);
        this.awaitResult("paymentSuccess:支付成功");
    }

    @Test
    public void payWithoutLoginOrOrderIdFailsUnsent() {
        this.init();
        this.sdk.pay(order("cp-3", 6.0f), this.paymentListener());
        this.await(() -> this.results.stream().anyMatch(r -> r.startsWith("paymentError:参数错误")));
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        this.loginAs("player1", "pass123", "10001");
        this.results.clear();
        pauseLikeAPlayer();
        this.sdk.pay(order(null, 6.0f), this.paymentListener());
        this.await(() -> this.results.stream().anyMatch(r -> r.startsWith("paymentError:参数错误")));
        assertEquals("订单号不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.events().stream().noneMatch(e -> "pay".equals(e.get("event").getAsString())));
    }

    private MasterActivity openPay(final CustomPayParam order) {
        pauseLikeAPlayer();
        this.sdk.pay(order, this.paymentListener());
        this.await(() -> shadowOf(this.app).peekNextStartedActivity() != null);
        final MasterActivity pay = this.startNext(MasterActivity.class);
        assertEquals("com.xdw.hs.pay", pay.getIntent().getAction());
        return pay;
    }

    private SubmitRoleInfoCallBack roleCallback() {
        return new SubmitRoleInfoCallBack() {
            @Override
            public void submitSuccess() {
                PayTest.this.results.add("submitSuccess");
            }

            @Override
            public void submitFail(final String msg) {
                PayTest.this.results.add("submitFail:" + msg);
            }
        };
    }

    private static RoleInfo role(final String name) {
        final RoleInfo role = new RoleInfo();
        role.setServer_id("1");
        role.setServer_name("S1");
        role.setRole_id("r1");
        role.setRole_name(name);
        role.setRole_level(1);
        role.setEvent(2);
        return role;
    }

    private static CustomPayParam order(final String cpOrderId, final float price) {
        final CustomPayParam order = new CustomPayParam();
        order.setCp_order_id(cpOrderId);
        order.setProduct_price(price);
        order.setProduct_id("gems60");
        order.setProduct_name("60 gems");
        return order;
    }
}

/*
 * Floating user button attached straight to an activity's window decor view: a 48dp circle with
 * two 10dp dots in its top-end and bottom-end corners. It is created hidden. show makes it fully
 * visible, collapse slides it half off the start edge and dims it, and recycle detaches it. Clicks
 * on the circle go to the optional user-centre listener, and setWSIMTips and setCpTips toggle the
 * two dots.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.sdk.R;

public class ToolBar {
    private final FrameLayout root;
    private final ImageView msgDot;
    private final ImageView cpDot;
    private final int size;
    private OnToolBarUserCenterListener listener;

    public ToolBar(final Activity activity, final int type) {
        final float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are converted from dp with the screen density; for example, density 3.0 gives a
        // 144px button and 30px dots.
        this.size = (int) (48 * density);
        final int dotSize = (int) (10 * density);
        this.root = new FrameLayout(activity);
        final ImageView circle = new ImageView(activity);
        circle.setId(R.id.huo_sdk_iv_circle);
        circle.setImageResource(R.drawable.huo_sdk_user);
        circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A click made before any listener is set is ignored.
                if (ToolBar.this.listener != null) {
                    ToolBar.this.listener.onUserCenter();
                }
            }
        });
        this.root.addView(circle, new FrameLayout.LayoutParams(this.size, this.size));
        this.msgDot = this.newDot(activity, R.id.huo_sdk_tv_msg, R.drawable.huo_dot_line, dotSize, Gravity.TOP | Gravity.END);
        this.cpDot = this.newDot(activity, R.id.tv_voucher_num, R.drawable.huo_select_p_img_yellow, dotSize, Gravity.BOTTOM | Gravity.END);
        // The button starts hidden, so nothing appears until show is called.
        this.root.setVisibility(View.GONE);
        // The button is pinned at the vertical middle of the decor view's start edge, above the
        // app's own content.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this.root, params);
    }

    private ImageView newDot(final Activity activity, final int id, final int drawable, final int dotSize, final int gravity) {
        final ImageView dot = new ImageView(activity);
        dot.setId(id);
        dot.setImageResource(drawable);
        dot.setVisibility(View.GONE);
        // Dots are added after the circle, so they are drawn on top of it.
        this.root.addView(dot, new FrameLayout.LayoutParams(dotSize, dotSize, gravity));
        return dot;
    }

    public void setOnToolBarUserCenterListener(final OnToolBarUserCenterListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Clears any offset and dimming left by collapse before showing.
        this.root.setTranslationX(0);
        this.root.setAlpha(1.0f);
        this.root.setVisibility(View.VISIBLE);
    }

    public void collapse() {
        // Moves left by half the button width, e.g. -72px at density 3.0, leaving half of it on
        // screen at half opacity; visibility is unchanged.
        this.root.setTranslationX(-this.size / 2.0f);
        this.root.setAlpha(0.5f);
    }

    public void recycle() {
        // Removal happens only while the button has a parent, so calling recycle a second time
        // does nothing.
        final ViewGroup parent = (ViewGroup) this.root.getParent();
        if (parent != null) {
            parent.removeView(this.root);
        }
    }

    public void setWSIMTips(final boolean show) {
        this.msgDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCpTips(final boolean show) {
        this.cpDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface OnToolBarUserCenterListener {
        void onUserCenter();
    }
}

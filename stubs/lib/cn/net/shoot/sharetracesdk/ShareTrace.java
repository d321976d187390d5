// Stand-in for the ShareTrace install-attribution SDK: reads install parameters (ddm=... or uid=...) from the device clipboard.
package cn.net.shoot.sharetracesdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class ShareTrace {
    public static void getInstallTrace(final ShareTraceInstallListener listener) {
        final ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = clipboard.getPrimaryClip();
        final String text = clip == null || clip.getItemCount() == 0 ? "" : String.valueOf(clip.getItemAt(0).getText()).trim();
        listener.onInstall(new AppData(text.matches("(ddm|uid)=\\S+") ? text : ""));
    }
}

// Stand-in for the Bytedance AppLog SDK's init settings.
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;

    public InitConfig(final String appId, final String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(final int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(final boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(final boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(final boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uri=" + uriConfig + " play=" + enablePlay + " ab=" + abEnable + " autoStart=" + autoStart;
    }
}

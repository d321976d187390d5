// Stand-in for the Kuaishou Turbo SDK's settings.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    String appId;
    String appName;
    String appChannel;
    OAIDProxy oaidProxy;
    boolean enableDebug;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(final Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(final String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(final String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(final String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(final OAIDProxy oaidProxy) {
            config.oaidProxy = oaidProxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(final boolean enableDebug) {
            config.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}

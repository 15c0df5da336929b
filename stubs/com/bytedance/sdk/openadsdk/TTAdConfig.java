// Stand-in for Pangle's TTAdConfig: the settings passed to TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private TTAdConfig() {
    }

    public static class Builder {
        /**
         * Settings are ignored here, unlike Pangle's TTAdConfig.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}

// Stand-in for Umeng share's PlatformConfig: no share service exists on this host, so the WeChat keys are not used.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}

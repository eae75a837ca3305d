/*
 * Process-wide static holder for the WeChat app id, written by ShareLib and read by ShareUtil.
 */
package eldelia.lib.share.config;

public class ShareConfig {
    private static String WECHAT_APPID;
    public static String getWechatAppid() {
        return WECHAT_APPID;
    }

    public static void setWechatAppid(String wechatAppid) {
        WECHAT_APPID = wechatAppid;
    }
}

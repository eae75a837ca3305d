/*
 * Entry point for setup; call initWechat before creating a ShareUtil or showing a ShareView.
 */
package eldelia.lib.share;

import eldelia.lib.share.config.ShareConfig;

public class ShareLib {
    /**
     * 初始化
     */
    public static void initWechat(String wechatAppId){
        ShareConfig.setWechatAppid(wechatAppId);
    }
}

package eldelia.lib.share;

/**
 * Told the packageId of the tapped target, after its share request was issued.
 */
public interface IShareCallback {
    /**
     * 点击需要的ID
     * @param packageId {@link ShareView#WECHAT,ShareView#WECHAT_MOMENTS}
     */
    void clickShare(String packageId);
}

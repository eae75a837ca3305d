/*
 * Shows a bottom-sheet grid of share targets and runs the share for the tapped one. showAndShare
 * checks each candidate package with getAppInfo, skips packages that are not installed, and adds a
 * moments entry right after WeChat. A tap closes the sheet and creates a ShareUtil, which needs
 * the WeChat app id already set. It then sends the share according to the bean's package id and
 * finally reports that id to the optional IShareCallback.
 */
package eldelia.lib.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShareView {
    private static final String WECHAT = "com.tencent.mm";
    /**
     * This is not an installed package; it only marks the moments entry in the grid.
     */
    private static final String WECHAT_MOMENTS = "com.tencent.mm.moments";
    private static final String SINA = "com.sina.weibo";
    private static final String QQ = "com.tencent.mobileqq";

    private Context context;

    public ShareView(Context context) {
        this.context = context;
    }

    private IShareCallback callback;
    public void setCallback(IShareCallback callback) {
        this.callback = callback;
    }

    /**
     * An empty image path is turned into null; any other value passes through unchanged.
     */
    public void showAndShareByImageUri(final String imagePath,final String title,final String desc,final String url){
        if (TextUtils.isEmpty(imagePath)){
            showAndShare(null,title,desc,url);
            return;
        }
        showAndShare(imagePath,title,desc,url);
    }

    public void showAndShare(final String imagePath,final String title,final String desc,final String url) {
        // The view is inflated without a parent because it becomes the dialog's content view
        // below.
        View view=LayoutInflater.from(context).inflate(R.layout.share_list, null);
        RecyclerView rv = view.findViewById(R.id.share_rv);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        // Only WeChat is checked here, so the grid shows WeChat plus moments, or nothing when
        // WeChat is not installed.
        String[] packageIds = {WECHAT};

        List<PlatformBean> infos = new ArrayList<>();
        for (int i = 0; i < packageIds.length; i++) {
            String packageId = packageIds[i];
            PlatformBean bean = getAppInfo(context, packageId);
            if (bean == null) continue;
            infos.add(bean);
            if(packageId.equals(WECHAT)){
                infos.add(new PlatformBean(context.getResources().
                        getDrawable(R.drawable.icon_share_wechatmoments), "朋友圈", WECHAT_MOMENTS));
            }
        }
        // The dialog is final so the click callback below can dismiss it.
        final BottomSheetDialog b = new BottomSheetDialog(context);

        final ShareAdapter adapter = new ShareAdapter(infos);
        rv.setAdapter(adapter);
        adapter.setCallback(new ShareAdapter.ShareCallback() {
            @Override
            public void click(PlatformBean bean) {
                b.dismiss();
                // A new ShareUtil is made on every tap, so a missing WeChat app id shows up here
                // as an exception.
                ShareUtil shareUtil = new ShareUtil(context);
                if (bean.getPackageId().equals(SINA)) {
                    shareUtil.shareSina(imagePath,title,desc,url);
                } else if (bean.getPackageId().equals(QQ)) {
                    shareUtil.shareQQ(imagePath,title,desc,url);
                } else if (bean.getPackageId().equals(WECHAT)) {
                    shareUtil.shareWeChat(imagePath,title,desc,url);
                } else if (bean.getPackageId().equals(WECHAT_MOMENTS)) {
                    shareUtil.shareWeChatMoment(imagePath,title,desc,url);
                }
                // The listener is told the package id after the share request has been made, and
                // only if one was set.
                if(callback != null){
                    callback.clickShare(bean.getPackageId());
                }
            }
        });
        b.setContentView(view);
        b.show();

    }

    private PlatformBean getAppInfo(Context context, String packageId) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags of 0 ask only whether the app is installed. A missing package throws
            // NameNotFoundException, which is turned into null.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageId,
                    0);
            if (appInfo != null) {
                Drawable d;
                // Known packages use bundled icons and other packages use their system icon. The
                // label always comes from the installed app.
                if(packageId.equals(WECHAT)){
                    d = context.getResources().getDrawable(R.drawable.icon_share_wechat);
                } else if(packageId.equals(QQ)) {
                    d = context.getResources().getDrawable(R.drawable.icon_share_qq);
                } else if(packageId.equals(SINA)) {
                    d = context.getResources().getDrawable(R.drawable.icon_share_sinaweibo);
                } else d = appInfo.loadIcon(pm);

                return new PlatformBean(d, appInfo.loadLabel(pm) + "", packageId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }
}

/*
 * Builds WeChat share messages and sends them through the WeChat open SDK. Creating an instance
 * needs the app id already stored in ShareConfig. The public WeChat methods only choose chat or
 * moments. The private shareWeChat then picks a webpage, image or text message from whichever
 * inputs are non-empty. Thumbnails come from praseBmp, which downsamples the image file, falls
 * back to a bundled icon and compresses the result towards 15 KB.
 */
package eldelia.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import eldelia.lib.share.config.ShareConfig;
import eldelia.lib.share.util.BitmapUtil;

public class ShareUtil {
    private IWXAPI api;
    private Context mContext;

    public ShareUtil(Context mContext) {
        this.mContext = mContext;
        // Only a null id throws here; an empty string is passed on to the SDK.
        if (ShareConfig.getWechatAppid() == null){
            throw new NullPointerException("微信ID为空");
        }
        api = WXAPIFactory.createWXAPI(mContext, ShareConfig.getWechatAppid());
    }

    @Deprecated
    public void shareSina(String imagePath,String title,String desc,String url){
        shareBySystem(new String[]{"com.sina.weibo", "com.sina.weibo.weiyou.share.WeiyouShareDispatcher"},imagePath,title,"",url);
    }

    @Deprecated
    public void shareQQ(String imagePath,String title,String desc,String url) {
        shareBySystem(new String[]{"com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"},imagePath,title,"",url);
    }

    public void shareWeChat(String imagePath,String title,String desc,String url) {
        shareWeChat(imagePath,title,desc,url,false);
    }

    public void shareWeChatMoment(String imagePath,String title,String desc,String url) {
        shareWeChat(imagePath,title,desc,url,true);
    }

    @Deprecated
    private void shareBySystem(String[] pkgcls,String imagePath,String title,String desc,String url) {
    }

    /**
     * @param shareToMoments true 分享到朋友圈
     */
    private void shareWeChat(String imagePath,String title,String desc,String webpageUrl,boolean shareToMoments) {
        WXMediaMessage msg;
        // A URL takes priority over an image, and an image over plain text. For example, a call
        // with both a URL and an image path sends a webpage card that uses the image as its
        // thumbnail.
        if (!TextUtils.isEmpty(webpageUrl)) {//分享一个网页
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            msg = new WXMediaMessage(webpage);
            msg.thumbData = praseBmp(imagePath);//设置缩略图
            msg.title = title;
            // Descriptions longer than 50 characters are cut to their first 45. A 60-character
            // text becomes 45 characters, while a text of exactly 50 is kept whole.
            if (!TextUtils.isEmpty(desc) && desc.length() > 50) {
                msg.description = desc.substring(0, 45);
            } else msg.description = desc;
        } else if (!TextUtils.isEmpty(imagePath)) {
            // Here the image is sent at full size, and the thumbnail is built separately from the
            // same path.
            Bitmap bmp = BitmapUtil.getBitmapFromPath(imagePath, false);
            WXImageObject imgObj = new WXImageObject(bmp);
            msg = new WXMediaMessage(imgObj);
            msg.thumbData = praseBmp(imagePath);
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = title + "\n" + desc;
            msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            msg.description = textObject.text;//当没有设置分享的mediaObject的时候，msg.description就是分享出去的文本信息
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the current time in milliseconds as a string and is used to tag this
        // request.
        req.transaction = System.currentTimeMillis() + "";
        req.message = msg;
        if (shareToMoments) {
            // Timeline posts to moments; session sends to a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Params缩略图大小 120*120 byte[]
     */
    private byte[] praseBmp(String imagePath) {
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(imagePath)) {
            // The file is decoded at roughly 120x120 to keep the thumbnail small.
            bmp = decodeSampledBitmapFromPath(imagePath, 120, 120);
        }
        // This covers an empty path, a file that fails to decode, and an empty bitmap. In each
        // case the bundled default share icon is used.
        if (bmp == null || bmp.getByteCount() == 0) {
            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_share_icon);
        }
        byte[] bytes = bmpToByteArray(bmp, 15);
        // The bitmap is recycled only after it has been encoded, so the returned bytes do not
        // depend on it.
        bmp.recycle();
        return bytes;
    }

    /**
     * Encodes PNG first, then while the output is over maxkb kilobytes, re-encodes as JPEG at quality
     * 100, 90, down to 20, at most nine passes.
     */
    private static byte[] bmpToByteArray(Bitmap bitmap, int maxkb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        int options = 100;//首次压缩不降低质量
        // The limit is maxkb times 1024, so 15 gives 15360 bytes. The check runs before each pass,
        // so the result can still be over the limit after the quality-20 pass.
        while (output.toByteArray().length > maxkb * 1024 && options != 10) {
            output.reset(); //清空output
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);//这里压缩options%，把压缩后的数据存放到output中
            options -= 10;//每次都减少10
        }
        return output.toByteArray();
    }

    private static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode fills in only outWidth and outHeight, without loading any pixels.
        options.inJustDecodeBounds = true;//只读取尺寸
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // This second decode loads pixels, shrunk by the sample size just computed.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns 1 when the image already fits. Otherwise it divides the shorter side by its
     * requested size and rounds. For example, 1000x600 with 120x120 gives round(600/120) = 5,
     * while 130x100 gives round(0.83) = 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        if (width > height) {
            return Math.round((float) height / reqHeight);
        } else return Math.round((float) width / reqWidth);
    }
}

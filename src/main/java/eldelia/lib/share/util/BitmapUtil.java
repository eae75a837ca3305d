package eldelia.lib.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
    /**
     * Decodes the image file at path; null when it can't be read as an image.
     */
    public static Bitmap getBitmapFromPath(String path, boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Holds one entry of the share grid: the icon and label shown to the user, and the package id used
 * to choose how the share is sent. All three are set in the constructor and only read afterwards.
 */
package eldelia.lib.share;

import android.graphics.drawable.Drawable;

public class PlatformBean {
    private Drawable icon;
    private String title;
    private String packageId;

    public PlatformBean(Drawable icon, String title, String packageId) {
        this.icon = icon;
        this.title = title;
        this.packageId = packageId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageId() {
        return packageId;
    }
}

package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {

    /**
     * Returns null, instead of throwing, for a null or empty name and for a package that is not
     * installed.
     */
    public static PackageInfo getPackageInfo2(Context context, String sourceName) {
        if (TextUtils.isEmpty(sourceName)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();

        try {
            return packageManager.getPackageInfo(sourceName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }


    /**
     * Returns 0 when the own package can't be looked up, so 0 also means unknown.
     */
    public static int getAppVersionCode(Context context) {
        return getPackageVersionCode(context, context.getPackageName());
    }

    public static int getPackageVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo2(context, packageName);
        return packageInfo != null ? packageInfo.versionCode : 0;
    }


}

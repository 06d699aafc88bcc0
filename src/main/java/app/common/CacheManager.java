package app.common;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {

    private static final Map<String, Object> cacheValues = new HashMap<>();

    private static DiskCache instance;

    private static final Object lock = new Object();

    /**
     * One DiskCache is shared across the process. If opening fails, this returns null, so callers
     * must check.
     */
    public static DiskCache getDiskCache(Context context) {
        synchronized (lock) {
            if (instance == null) {
                File cacheDir = new File(context.getExternalCacheDir(), "one_cache");

                int versionCode = PackageUtils.getAppVersionCode(context);

                try {
                    // 50 * 1024 * 1024 is 52,428,800 bytes.
                    instance = DiskCache.open(cacheDir, versionCode, 50 * 1024 * 1024); //50M
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return instance;
    }
}

package app.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnelio.one.R;

public class ImageLoader {

    //加载使用磁盘缓存加载图
    public static void loadImageDefault(final Context context, String imageUrl, ImageView view) {
        loadImageWithStyle(context, imageUrl, view, true);
    }

    //加载只使用内存缓存加载图
    public static void loadImageMemoryCacheOnly(final Context context, String imageUrl, ImageView view) {
        loadImageWithStyle(context, imageUrl, view, false);
    }


    /**
     * useMultiCache true keeps the first strategy value and false switches to the second. Apart
     * from that, both paths apply the same options.
     */
    public static void loadImageWithStyle(final Context context, String imageUrl, ImageView view, boolean useMultiCache) {
        final int UseMultiCacheStrategy = 0;
        final int UseInMemoryCache = 1;
        int cacheStrategy = UseMultiCacheStrategy;
        if (!useMultiCache) {
            cacheStrategy = UseInMemoryCache;
        }

        DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
        if (cacheStrategy == UseInMemoryCache) {
            strategy = DiskCacheStrategy.NONE;
        }

        RequestOptions option = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_error)
                .diskCacheStrategy(strategy);
        // Glide.with(context) ties the load to that context's lifecycle, so the request ends when
        // the context is destroyed.
        Glide.with(context).load(imageUrl).apply(option).into(view);
    }


    public static void preloadImage(final Context context, String imageUrl) {

        Glide.with(context).load(imageUrl).preload();//预加载
    }

}

/*
 * Turns a font family name and a style name into a Typeface. getTypeface first checks a cache
 * keyed by the family and style pair. On a miss, loadTypeface reads fonts/<family>.ttf from the
 * app assets and caches it per family, and applyStyle derives a bold, italic or bold-italic
 * variant. The AssetManager is taken once in the constructor from the View behind the drawable
 * callback.
 */
package app.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class FontLoader {

    /**
     * One reused pair avoids building a new key object for each lookup.
     */
    private final MutablePair<String> cacheKey = new MutablePair<>();
    private final Map<MutablePair<String>, Typeface> styledTypefaceCache = new HashMap<>();
    private final Map<String, Typeface> typefaceCache = new HashMap<>();
    private final AssetManager assets;
    private String fontExtension = ".ttf";


    public FontLoader (Drawable.Callback view, FontAssetDelegate textDelegate) {
        if (!(view instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            assets = null;
            return;
        }

        assets = ((View) view).getContext().getAssets();
    }

    private Typeface loadTypeface(String fontFamily) {
        Typeface cached = typefaceCache.get(fontFamily);
        if (cached != null) {
            return cached;
        }
        // For example, family "MyFont" loads fonts/MyFont.ttf.
        String fontPath = "fonts/" + fontFamily + fontExtension;
        Typeface typeface = Typeface.createFromAsset(assets, fontPath);
        typefaceCache.put(fontFamily, typeface);
        return typeface;
    }

    private Typeface applyStyle(Typeface typeface, String style) {
        // Matching is by substring, so "Bold Italic" and "BoldItalic" both give BOLD_ITALIC, and
        // any other style stays NORMAL.
        boolean italic = style.contains("Italic");
        boolean bold = style.contains("Bold");
        int typefaceStyle = Typeface.NORMAL;
        if (italic && bold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (italic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (bold) {
            typefaceStyle = Typeface.BOLD;
        }
        // When the loaded face already has the wanted style it is returned as is, and no derived
        // instance is created.
        if (typeface.getStyle() == typefaceStyle) {
            return typeface;
        }
        return Typeface.create(typeface, typefaceStyle);
    }

    public Typeface getTypeface (String fontFamily, String style) {
        cacheKey.set(fontFamily, style);
        Typeface typeface = styledTypefaceCache.get(cacheKey);
        if (typeface != null) return typeface;

        typeface = loadTypeface(fontFamily);
        typeface = applyStyle(typeface, style);
        // The shared key instance is stored here, so later set() calls mutate a key already inside
        // the map. Lookups work only while MutablePair compares by current contents.
        styledTypefaceCache.put(cacheKey, typeface);
        return typeface;
    }

    public void setTextDelegate (FontAssetDelegate textDelegate) {
    }
}

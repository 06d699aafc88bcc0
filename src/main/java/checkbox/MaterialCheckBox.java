/*
 * A checkbox that can tint its button with colors taken from the current Material theme. The
 * constructor wraps the context in a theme overlay, applies any buttonTint from attributes and
 * records the useMaterialThemeColors flag. When the view is attached, the theme tint is applied
 * only if that flag is set and no tint is present yet. getMaterialThemeColorsTintList builds that
 * tint once from colorSurface, colorOnSurface and colorControlActivated and caches it.
 */
package checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * CheckBox用于显示可通过单独点击切换的布尔状态，或者显示集合集中的同类可选值。
 */
public class MaterialCheckBox extends AppCompatCheckBox {

  /**
   * Fallback style used both for the theme overlay and when reading the styled attributes.
   */
  private static final int defaultStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

  /**
   * ColorStateList uses the first entry that matches, and the colors array pairs with these rows
   * index by index; a minus sign marks a state that must be absent.
   */
  private static final int[][] stateColorList = new int[][] {
      new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
  };

  /**
   * Built lazily on first use, then reused.
   */
  private ColorStateList materialThemeColorsTintList;
  private boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.checkboxStyle);
  }

  public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    // Wrapping the context before super lets theme overlay attributes apply; getContext then
    // returns the wrapped context read below.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
    Context viewContext = getContext();

    TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(
        viewContext,
        attrs,
        R.styleable.MaterialCheckBox,
        defStyleAttr,
        defaultStyleRes
    );

    // 设置CheckBox基本属性
    if (typedArray.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      // A tint set here at construction keeps onAttachedToWindow from replacing it with the theme
      // colors.
      CompoundButtonCompat.setButtonTintList(
          this,
          MaterialResources.getColorStateList(
              viewContext,
              typedArray,
              R.styleable.MaterialCheckBox_buttonTint
          )
      );
    }

    // 使用材质主题色
    useMaterialThemeColors = typedArray.getBoolean(
        R.styleable.MaterialCheckBox_useMaterialThemeColors,
        false
    );

    // TypedArray instances are pooled, so it is recycled only after every attribute has been read.
    typedArray.recycle();
  }

  /**
   * 获取CheckBox的样式
   */
  private ColorStateList getMaterialThemeColorsTintList() {

    // 初始化默认样式
    if (materialThemeColorsTintList == null) {
      int[][] states = stateColorList;

      int[] colors = new int[states.length];
      int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
      int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);

      // layer draws the second color over the surface at the given alpha: enabled and checked
      // gives the opaque activated color, enabled and unchecked gives onSurface at 54%, and both
      // disabled rows use onSurface at 38%.
      colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1F);
      colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
      colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
      colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
      materialThemeColorsTintList = new ColorStateList(states, colors);
    }

    return materialThemeColorsTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // 使用材质主题色的情况下，会自动设置样式
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      // Applied at attachment so the theme colors resolve against the view; skipped when a tint
      // already exists, so an attribute buttonTint takes precedence.
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * 设置 CheckBox 使用材质主题色
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false sets the button tint to null, which removes any tint, including one set from
    // attributes.
    this.useMaterialThemeColors = useMaterialThemeColors;
    CompoundButtonCompat.setButtonTintList(
        this,
        useMaterialThemeColors ? getMaterialThemeColorsTintList() : null
    );
  }
}

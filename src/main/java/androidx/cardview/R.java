package androidx.cardview;

/**
 * Instances of this class are compiled by aapt to provide
 * convenient access to resources in code.
 * You should not modify this class in any way.
 *
 * @hide
 */
public final class R {

  private R() {} // prevent instantiation

  /**
   * Instances of this class provide a mapping for an integer id that
   * aapt assigns to the attributes declared in the project excluding the
   * android attributes.
   */
  public static final class attr {
    private attr() {}

    public static final int cardBackgroundColor = 2130903166;
    public static final int cardCornerRadius = 2130903167;
    public static final int cardElevation = 2130903168;
    public static final int cardMaxElevation = 2130903169;
    public static final int cardPreventCornerOverlap = 2130903170;
    public static final int cardUseCompatPadding = 2130903171;
    public static final int cardViewStyle = 2130903172;
    public static final int contentPadding = 2130903274;
    public static final int contentPaddingBottom = 2130903275;
    public static final int contentPaddingLeft = 2130903276;
    public static final int contentPaddingRight = 2130903277;
    public static final int contentPaddingTop = 2130903278;
  }

  public static final class styleable {
    private styleable() {}

    /**
     * <p>This symbol is the offset where the {@code android.R.attr.minWidth}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name android:minWidth
     */
    public static final int CardView_android_minWidth = 0;

    /**
     * <p>This symbol is the offset where the {@code android.R.attr.minHeight}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name android:minHeight
     */
    public static final int CardView_android_minHeight = 1;

    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.cardBackgroundColor}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.cardBackgroundColor
     */
    public static final int CardView_cardBackgroundColor = 2;
    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.cardCornerRadius}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.cardCornerRadius
     */
    public static final int CardView_cardCornerRadius = 3;
    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.cardElevation}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.cardElevation
     */
    public static final int CardView_cardElevation = 4;
    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.cardMaxElevation}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.cardMaxElevation
     */
    public static final int CardView_cardMaxElevation = 5;
    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.cardPreventCornerOverlap}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.cardPreventCornerOverlap
     */
    public static final int CardView_cardPreventCornerOverlap = 6;
    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.cardUseCompatPadding}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.cardUseCompatPadding
     */
    public static final int CardView_cardUseCompatPadding = 7;
    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.contentPadding}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.contentPadding
     */
    public static final int CardView_contentPadding = 8;
    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.contentPaddingBottom}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.contentPaddingBottom
     */
    public static final int CardView_contentPaddingBottom = 9;
    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.contentPaddingLeft}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.contentPaddingLeft
     */
    public static final int CardView_contentPaddingLeft = 10;
    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.contentPaddingRight}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.contentPaddingRight
     */
    public static final int CardView_contentPaddingRight = 11;
    /**
     * <p>This symbol is the offset where the {@code androidx.cardview.R.attr.contentPaddingTop}
     * attribute's value can be found in the {@code CardView} array.
     *
     * @attr name androidx.cardview.R.attr.contentPaddingTop
     */
    public static final int CardView_contentPaddingTop = 12;
    /**
     * Attributes that can be used with a CardView.
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f03007e, 0x7f03007f, 0x7f030080,
      0x7f030081, 0x7f030082, 0x7f030083, 0x7f0300ea, 0x7f0300eb,
      0x7f0300ec, 0x7f0300ed, 0x7f0300ee
    };
  }
  /** Contains colors that can be referenced as {@code @color/name}. */
  public static final class color {
    private color() {}

    public static final int cardview_dark_background = 0x7f05002b;
    public static final int cardview_light_background = 0x7f05002c;
    public static final int cardview_shadow_end_color = 0x7f05002d;
    public static final int cardview_shadow_start_color = 0x7f05002e;
  }
  /** Contains dimensions that can be referenced as {@code @dimen/name}. */
  public static final class dimen {
    private dimen() {}

    public static final int cardview_compat_inset_shadow = 0x7f06004e;
    public static final int cardview_default_elevation = 0x7f06004f;
    public static final int cardview_default_radius = 0x7f060050;
  }
  /** Contains style definitions that can be referenced as {@code @style/name}. */
  public static final class style {
    private style() {}

    public static final int Base_CardView = 0x7f0f0011;
    public static final int CardView = 0x7f0f00ca;
    public static final int CardView_Dark = 0x7f0f00cb;
    public static final int CardView_Light = 0x7f0f00cc;
  }
}

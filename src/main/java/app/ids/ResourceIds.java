package app.ids;

/**
 * Holds one resource ID as a compile-time constant.
 */
public abstract class ResourceIds {
  public static final int VALUE = 2131165277;

  /** Attributes read for the background of gallery items. */
  public static final int[] galleryAttrs = { android.R.attr.galleryItemBackground };
}

/*
 * Holds drawable resource IDs as mutable static ints: seventeen fields named by their hex values,
 * plus alias fields that copy some of them under shorter names.
 */
package ch.bratator.android;

public final class DrawableIds {

  /**
   * Static initializers run in textual order, and Java rejects a simple-name forward reference, so
   * each alias must stay below the field it copies.
   */
  public static int drawable7f0700c5 = 0x7f0700c5;

  public static int drawable7f0700c8 = 0x7f0700c8;

  public static int drawable7f0700c9 = 0x7f0700c9;

  public static int drawable7f0700ca = 0x7f0700ca;

  public static int drawable7f0700cb = 0x7f0700cb;

  public static int drawable7f0700cc = 0x7f0700cc;

  public static int drawable7f0700cd = 0x7f0700cd;

  public static int drawable7f0700ce = 0x7f0700ce;

  public static int drawable7f070144 = 0x7f070144;

  public static int drawable7f070146 = 0x7f070146;

  public static int drawable7f070148 = 0x7f070148;

  public static int drawable7f070149 = 0x7f070149;

  public static int drawable7f07014a = 0x7f07014a;

  public static int drawable7f070150 = 0x7f070150;

  public static int drawable7f070154 = 0x7f070154;

  public static int drawable7f070155 = 0x7f070155;

  public static int drawable7f070156 = 0x7f070156;

  /** Names the avatar fallbacks read: the 15th to 17th fields above. */
  public static int drawable15 = drawable7f070154;
  /**
   * Each alias copies the value once at class initialization, so assigning a new value to
   * drawable7f070155 later leaves drawable16 unchanged.
   */
  public static int drawable16 = drawable7f070155;
  public static int drawable17 = drawable7f070156;

  /** The name the listing share popup reads: the 7th field above. */
  public static int drawable7 = drawable7f0700cd;
}

/*
 * Holds resource IDs as mutable static ints: five numeric fields named by their hex values, then
 * named fields copying values from R.string.
 */
package ch.bratator.android;

public final class ResourceIds {

  public static int resource7f0e0000 = 0x7f0e0000;

  public static int resource7f0e0001 = 0x7f0e0001;

  public static int resource7f0e0002 = 0x7f0e0002;

  public static int resource7f0e0004 = 0x7f0e0004;

  public static int resource7f0e0005 = 0x7f0e0005;
  /** Named fields the shared UI reads, pointing at the strings of the same name. */
  public static int offer_type_rent = R.string.offer_type_rent;

  /**
   * Each copy is taken once at class initialization, so these fields hold plain values and not
   * links to R.string.
   */
  public static int offer_type_sale = R.string.offer_type_sale;

  public static int navBack = R.string.navBack;

  public static int navClose = R.string.navClose;

  public static int dialogAction = R.string.dialogAction;

  public static int dialogDismiss = R.string.dialogDismiss;

  public static int openSettingsAction = R.string.openSettingsAction;


  /**
   * Reassigning one of these fields changes only this copy; code that reads R.string directly
   * still sees the original ID.
   */
  public static int mapStyleStreet = R.string.mapStyleStreet;

  public static int mapStyleSatellite = R.string.mapStyleSatellite;

}

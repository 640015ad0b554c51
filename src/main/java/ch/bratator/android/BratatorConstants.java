/*
 * Declares a final class with no fields or methods.
 */
package ch.bratator.android;

public final class BratatorConstants {
}

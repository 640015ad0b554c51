/*
 * Singleton whose apply returns its argument as a byte[]; null passes through, and any other type
 * throws ClassCastException.
 */
package ch;

public final class ByteArrayCaster implements kf.h_2 {
  public static final ByteArrayCaster INSTANCE = new ByteArrayCaster();

  private ByteArrayCaster() {}

  @Override
  public final Object apply(Object it) {
    byte[] it_ = (byte[]) it;
    return it_;
  }
}

/*
 * One-method contract for filling a MainActivity's fields; InjectableActivity calls it once per
 * activity instance.
 */
package ch.bratator.android;

public interface MainActivityInjector {
  void inject(MainActivity activity);
}

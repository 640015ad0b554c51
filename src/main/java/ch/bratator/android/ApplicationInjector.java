/*
 * One-method contract for filling a BratatorApplication's fields; InjectableApplication calls it
 * once per application instance.
 */
package ch.bratator.android;

public interface ApplicationInjector {
  void inject(BratatorApplication application);
}

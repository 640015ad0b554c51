/*
 * Base Application that holds one component manager and injects itself from it once, before
 * super.onCreate runs. The manager calls the supplier to build AppComponent, with this application
 * as the context module, the first time generatedComponent is called, which here is from
 * injectIfNecessary.
 */
package ch.bratator.android;

import android.app.Application;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set before injecting, so repeated calls to injectIfNecessary do nothing.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              return AppComponent.builder()
                  .applicationContextModule(new ApplicationContextModule(InjectableApplication.this))
                  .build();
            }
          });

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  protected void injectIfNecessary() {
    if (!injected) {
      // The component must implement ApplicationInjector, and the instance must be a
      // BratatorApplication, or this call fails with ClassCastException.
      injected = true;
      ((ApplicationInjector) generatedComponent())
              .inject(UnsafeCasts.<BratatorApplication>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injecting first means a subclass whose onCreate calls super.onCreate sees its fields set
    // once that call returns.
    injectIfNecessary();
    super.onCreate();
  }
}

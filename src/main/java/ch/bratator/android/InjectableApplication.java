package ch.bratator.android;

import android.app.Application;

/**
 * Application that builds its component lazily and injects itself once during onCreate.
 */
public abstract class InjectableApplication extends Application implements jq.b_2 {
  private boolean injected = false;

  /**
   * The builder runs only when the manager asks for the component, so the application context
   * already exists by then.
   */
  private final gq.d_2 componentManager =
      new gq.d_2(
          new gq.e_2() {
            @Override
            public Object get() {
              return AppComponent.builder()
                  .applicationContextModule(new hq.a_2(InjectableApplication.this))
                  .build();
            }
          });

  public final gq.d_2 getComponentManager() {
    return componentManager;
  }

  /**
   * The flag is set before injecting, so a re-entrant call from inside inject does not run a
   * second injection.
   */
  protected void injectIfNecessary() {
    if (!injected) {
      injected = true;
      ((ApplicationInjector) i())
              .inject((BratatorApplication) jq.d_2.a(this));
    }
  }

  @Override
  public final Object i() {
    return getComponentManager().i();
  }

  @Override
  public void onCreate() {
    // start-up timing hooks wrap the application creation
    io.sentry.android.core.performance.h_2.s(this);
    // Fields must be filled before super.onCreate so that any startup code reached from it sees
    // them.
    injectIfNecessary();
    super.onCreate();
    io.sentry.android.core.performance.h_2.t(this);
  }
}

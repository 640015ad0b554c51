package ch.bratator.android;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.w0_2;

/**
 * Activity that injects its fields once the first context becomes available and keeps a retained
 * component across configuration changes.
 */
public abstract class InjectableActivity extends androidx.appcompat.app.c_2 implements jq.b_2 {

  private final Object componentLock = new Object();

  /**
   * Volatile so the double-checked lazy creation in getComponentManager publishes a fully built
   * manager.
   */
  private volatile gq.a_2 componentManager;

  private boolean injected = false;

  private gq.f_2 retainedManager;

  InjectableActivity() {
    // Registered from the constructor so the callback is in place before any context is attached.
    registerInjector();
  }

  protected gq.a_2 createComponentManager() {
    return new gq.a_2(this);
  }

  private void attachRetainedComponent() {
    // The retained component only exists when the application itself provides components.
    if (getApplication() instanceof jq.b_2) {
      retainedManager = getComponentManager().b();
      // Only a newly created retained holder receives the creation extras.
      if (retainedManager.b()) {
        retainedManager.c(o());
      }
    }
  }

  protected void injectActivity() {
    // The one-time flag keeps repeated context callbacks from injecting the fields twice.
    if (!injected) {
      injected = true;
      ((MainActivityInjector) i())
              .inject((MainActivity) jq.d_2.a(this));
    }
  }

  @Override
  public final Object i() {
    return getComponentManager().i();
  }

  @Override
  public w0_2.b_2 n() {
    return fq.a_2.a(this, super.n());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, where the saved state is already restored.
    attachRetainedComponent();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when the application provides no components, so there is nothing to release.
    if (retainedManager != null) {
      retainedManager.a();
    }
  }

  /**
   * Created at most once, even when several threads make the first call together.
   */
  public final gq.a_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  // injection runs once a context is available
  private void registerInjector() {
    Q(new f.b_2() {
      @Override
      public void a(Context context) {
        injectActivity();
      }
    });
  }
}

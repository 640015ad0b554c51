/*
 * Base activity that wires Hilt injection into the activity lifecycle. The constructor registers a
 * listener, and when the context becomes available it injects this activity as a MainActivity,
 * once, through the component from a lazily built manager. onCreate then links the saved-state
 * holder of the retained component, and onDestroy clears it. View models are created through
 * Hilt's activity factory, which wraps the superclass default.
 */
package ch.bratator.android;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {

  /**
   * Guards only the first creation of componentManager; reads after that skip the lock.
   */
  private final Object componentLock = new Object();

  /**
   * Volatile so the double-checked lazy creation in componentManager publishes a fully built
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  /**
   * Set before inject runs, so the one-time injection is not repeated if injectActivity is called
   * again, for example by a subclass.
   */
  private boolean injected = false;

  private SavedStateHandleHolder retainedManager;

  /**
   * Package-private, so only classes in this package can extend it; registering here makes the
   * listener exist before onCreate can fire it.
   */
  InjectableActivity() {
    registerInjector();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Does nothing when the Application is not a component-manager holder, which leaves
   * retainedManager null so onDestroy skips the clear.
   */
  private void attachRetainedComponent() {
    if (getApplication() instanceof GeneratedComponentManagerHolder) {
      retainedManager = componentManager().getSavedStateHandleHolder();
      // An invalid holder is given the activity's default view-model creation extras before use.
      if (retainedManager.isInvalid()) {
        retainedManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void injectActivity() {
    if (!injected) {
      // The cast assumes the instance is a MainActivity; any other subclass throws
      // ClassCastException at the inject call.
      injected = true;
      ((MainActivityInjector) generatedComponent())
              .inject(UnsafeCasts.<MainActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory takes over view-model creation, with the superclass default factory as its
    // fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, by which point the context listener has already injected the
    // activity.
    attachRetainedComponent();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when the Application is not a holder, because attachRetainedComponent sets nothing in
    // that case.
    if (retainedManager != null) {
      retainedManager.clear();
    }
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked creation: the unlocked check keeps later calls cheap, and the locked check
    // ensures createComponentManager runs at most once across threads.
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
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }
}

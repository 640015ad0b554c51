/*
 * Abstract type with no body that joins the MainActivity injector, Hilt's ActivityComponent, the
 * default view-model factory entry points and the GeneratedComponent marker, so one implementing
 * class answers all of them.
 */
package ch.bratator.android;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AbstractMainActivityBase
    implements MainActivityInjector,
        ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        GeneratedComponent {
}

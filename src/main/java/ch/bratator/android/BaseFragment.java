/*
 * Empty abstract type combining Hilt's ViewModelComponent with the view-model factories entry
 * point and the GeneratedComponent marker.
 */
package ch.bratator.android;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseFragment implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        GeneratedComponent {
}

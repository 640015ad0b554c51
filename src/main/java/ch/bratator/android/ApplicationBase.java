/*
 * Abstract type with no body that joins the application-level contracts under one class: the
 * BratatorApplication injector, the app dependency and entry-point interfaces, the dependency
 * interfaces of the web view and its client, and Hilt's entry points for building
 * activity-retained and service components. A class extending it must supply every method these
 * interfaces declare.
 */
package ch.bratator.android;

import ch.bratator.android.webview.BratatorWebView;
import app.di.AppEntryPoint;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import app.webview.BratatorWebViewClient;

public abstract class ApplicationBase
    implements AppDependencies,
        ApplicationInjector,
        AppEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        BratatorWebView.Dependencies,
        BratatorWebViewClient.WebViewDependencies,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        GeneratedComponent {
}

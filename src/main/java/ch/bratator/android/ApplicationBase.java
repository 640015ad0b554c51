package ch.bratator.android;

import ch.bratator.android.webview.BratatorWebView;
import app.di.AppEntryPoint;
import injection.InjectionSupport;
import app.webview.BratatorWebViewClient;

/**
 * Abstract type that gathers every interface the application component must serve, including the
 * web view dependencies, so one component provides them all.
 */
public abstract class ApplicationBase
    implements AppDependencies,
        ApplicationInjector,
        AppEntryPoint,
        InjectionSupport.EntryPoint,
        BratatorWebView.Dependencies,
        BratatorWebViewClient.WebViewDependencies,
        gq.b_2.b_3,
        gq.g_2.a_2,
        jq.a_2 {
}

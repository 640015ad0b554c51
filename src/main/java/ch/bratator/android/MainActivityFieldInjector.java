/*
 * Static setters that each write one dependency straight into a field of a MainActivity, so those
 * fields must stay visible to this package and non-final. Each setter only assigns the argument it
 * is given. With no null check and no guard, a second call overwrites the first value.
 */
package ch.bratator.android;

import analytics.events.Analytics;
import app.consent.ConsentManagement;
import app.core.AppRatingHelper;
import app.core.AppStateLifecycleObserver;
import app.core.BratatorUrlsHandler;
import app.core.ForceUpdateHelper;
import app.core.InfoAlertHelper;
import app.core.NavigationResultHost;
import app.core.Preferences;
import ch.bratator.android.pushnotifications.PushNotificationHandler;
import kotlinx.coroutines.CoroutineDispatcher;

public final class MainActivityFieldInjector {

  public static void injectAnalytics(MainActivity instance, Analytics argument) {
    instance.analytics = argument;
  }

  /**
   * appPreferences takes Preferences, while appState, set by injectAppState, takes the separate
   * AppState type.
   */
  public static void injectAppPreferences(MainActivity instance, Preferences argument) {
    instance.appPreferences = argument;
  }

  public static void injectAppRatingHelper(MainActivity instance, AppRatingHelper argument) {
    instance.appRatingHelper = argument;
  }

  /**
   * appSessionMonitor is typed AppStateLifecycleObserver; the setter name follows the field, not
   * the type.
   */
  public static void injectAppSessionMonitor(MainActivity instance, AppStateLifecycleObserver argument) {
    instance.appSessionMonitor = argument;
  }

  public static void injectAppState(MainActivity instance, AppState argument) {
    instance.appState = argument;
  }

  public static void injectConsentManagement(MainActivity instance, ConsentManagement argument) {
    instance.consentManagement = argument;
  }

  /**
   * The dispatcher is stored exactly as given, and the activity's coroutine work runs on whatever
   * it is.
   */
  public static void injectCoroutineDispatcher(MainActivity instance, CoroutineDispatcher argument) {
    instance.coroutineDispatcher = argument;
  }

  public static void injectBratatorUrlsHandler(MainActivity instance, BratatorUrlsHandler argument) {
    instance.bratatorUrlsHandler = argument;
  }

  public static void injectForceUpdateHelper(MainActivity instance, ForceUpdateHelper argument) {
    instance.forceUpdateHelper = argument;
  }

  public static void injectInfoAlertHelper(MainActivity instance, InfoAlertHelper argument) {
    instance.infoAlertHelper = argument;
  }

  /**
   * navigationHelper is typed NavigationResultHost, so only that type can be passed in.
   */
  public static void injectNavigationHelper(MainActivity instance, NavigationResultHost argument) {
    instance.navigationHelper = argument;
  }

  public static void injectPushNotificationHandler(MainActivity instance, PushNotificationHandler argument) {
    instance.pushNotificationHandler = argument;
  }

}

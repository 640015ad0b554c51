/*
 * Static setters that each write one dependency straight into a field of a BratatorApplication, so
 * those fields must stay visible to this package and non-final. Each method only assigns the
 * argument it is given. There is no null check and no guard against a second call, so a later call
 * simply replaces the earlier value.
 */
package ch.bratator.android;

import analytics.events.AnalyticsInitializer;
import app.core.DeviceIdHelper;
import app.core.NetworkMonitor;
import app.core.Preferences;
import app.remoteconfig.RemoteConfigSetup;
import app.remoteconfig.RemoteFlags;
import app.rules.DataRuleInstaller;
import app.rules.DataRuleRegistry;
import app.sources.SourceFlows;

public final class ApplicationFieldInjector {

  public static void injectAnalyticsInitializer(BratatorApplication instance, AnalyticsInitializer argument) {
    instance.analyticsInitializer = argument;
  }

  /**
   * The appState field takes a Preferences here, while MainActivityFieldInjector uses appState for
   * the separate AppState type.
   */
  public static void injectAppState(BratatorApplication instance, Preferences argument) {
    instance.appState = argument;
  }

  /**
   * clientConfig is typed SourceFlows, so only a SourceFlows instance can be passed in.
   */
  public static void injectClientConfig(BratatorApplication instance, SourceFlows argument) {
    instance.clientConfig = argument;
  }

  public static void injectDataRuleRegistry(BratatorApplication instance, DataRuleRegistry argument) {
    instance.dataRuleRegistry = argument;
  }

  public static void injectDataRulesBootstrap(BratatorApplication instance, DataRuleInstaller argument) {
    instance.dataRulesBootstrap = argument;
  }

  /**
   * appLogger holds a DeviceIdHelper, and the setter accepts only that type.
   */
  public static void injectAppLogger(BratatorApplication instance, DeviceIdHelper argument) {
    instance.appLogger = argument;
  }

  public static void injectFeatureFlags(BratatorApplication instance, RemoteFlags argument) {
    instance.featureFlags = argument;
  }

  public static void injectFeatureFlagsInitializer(BratatorApplication instance, RemoteConfigSetup argument) {
    instance.featureFlagsInitializer = argument;
  }

  public static void injectMaintenance(BratatorApplication instance, Maintenance argument) {
    instance.maintenance = argument;
  }

  public static void injectMigrations(BratatorApplication instance, Migrations argument) {
    instance.migrations = argument;
  }

  public static void injectNetworkMonitor(BratatorApplication instance, NetworkMonitor argument) {
    instance.networkMonitor = argument;
  }
}

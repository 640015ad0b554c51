/*
 * Implementations fill a PushNotificationService's fields in one inject call.
 */
package ch.bratator.android.pushnotifications;

/**
 * Contract for filling the push notification service's fields from the component.
 */
public interface PushServiceInjector {
  void inject(PushNotificationService service);
}

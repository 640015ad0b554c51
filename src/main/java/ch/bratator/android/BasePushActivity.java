/*
 * Empty abstract type joining the push service injector with Hilt's ServiceComponent and the
 * GeneratedComponent marker.
 */
package ch.bratator.android;

import ch.bratator.android.pushnotifications.PushServiceInjector;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BasePushActivity implements PushServiceInjector, ServiceComponent, GeneratedComponent {
}

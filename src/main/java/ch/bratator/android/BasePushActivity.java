package ch.bratator.android;

import ch.bratator.android.pushnotifications.PushServiceInjector;

/**
 * Abstract type combining push service injection with the activity entry interfaces.
 */
public abstract class BasePushActivity implements PushServiceInjector, cq.c_2, jq.a_2 {
}

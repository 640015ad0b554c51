/*
 * Binder callback that receives fused location results and location availability notices.
 */
package location.internal;

import android.os.IInterface;

public interface FusedLocationCallback extends IInterface {
    void onResult(FusedLocationResult result);

    void onLocationAvailability();
}

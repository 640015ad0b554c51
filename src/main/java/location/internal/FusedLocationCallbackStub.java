/*
 * Receiving side of the fused location callback. Incoming binder transactions are decoded here and
 * passed to the abstract onResult or onLocationAvailability, which subclasses implement.
 */
package location.internal;

import android.os.Parcel;

public abstract class FusedLocationCallbackStub extends ListingRepository implements FusedLocationCallback {
    public FusedLocationCallbackStub() {
        // The descriptor string matches the one FusedLocationRequest passes to
        // queryLocalInterface.
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Code 1 carries one typed result and code 2 carries no payload. Any other code returns
        // false to report it as unhandled.
        if (i == 1) {
            FusedLocationResult result = (FusedLocationResult) ParcelHelper.readTyped(parcel, FusedLocationResult.CREATOR);
            ParcelHelper.ensureFullyRead(parcel);
            onResult(result);
        } else if (i != 2) {
            return false;
        } else {
            onLocationAvailability();
        }
        return true;
    }
}

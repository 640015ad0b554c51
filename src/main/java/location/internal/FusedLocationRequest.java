/*
 * Parcelable request that holds a location request, up to three callbacks, a pending intent, a tag
 * and a version. The creator decodes the parcel fields and passes raw binders to the constructor,
 * which wraps each non-null one in a callback interface. writeToParcel turns them back into
 * binders under the same field ids, so it must stay in step with FusedLocationRequestCreator.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import locationapi.LocationListenerBinder;
import locationapi.LocationListenerBinderStub;
import locationapi.ResultListenerBinder;
import locationapi.ResultListenerBinderStub;
import safeparcel.ParcelWriter;
import safeparcel.SafeParcelableBase;

@Deprecated
public final class FusedLocationRequest extends SafeParcelableBase {
    public static final Parcelable.Creator<FusedLocationRequest> CREATOR = new FusedLocationRequestCreator();
    private final int version;
    private final InternalLocationRequest request;
    private final LocationListenerBinder locationCallback;
    private final PendingIntent pendingIntent;
    private final ResultListenerBinder resultCallback;
    private final FusedLocationCallback fusedCallback;
    private final String tag;

    /**
     * Any binder argument may be null. The matching field then stays null and is later written as
     * a null binder.
     */
    FusedLocationRequest(int version, InternalLocationRequest request, IBinder locationCallback, IBinder resultCallback, PendingIntent pendingIntent, IBinder fusedCallback, String tag) {
        FusedLocationCallback fusedLocationCallback;
        this.version = version;
        this.request = request;
        this.locationCallback = locationCallback == null ? null : LocationListenerBinderStub.asInterface(locationCallback);
        this.pendingIntent = pendingIntent;
        this.resultCallback = resultCallback == null ? null : ResultListenerBinderStub.asInterface(resultCallback);
        if (fusedCallback == null) {
            fusedLocationCallback = null;
        } else {
            // queryLocalInterface returns the callback object itself when the binder lives in this
            // process. Otherwise a proxy is built that forwards calls across the binder.
            IInterface localInterface = fusedCallback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            fusedLocationCallback = localInterface instanceof FusedLocationCallback ? (FusedLocationCallback) localInterface : new FusedLocationCallbackProxy(fusedCallback);
        }
        this.fusedCallback = fusedLocationCallback;
        this.tag = tag;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginObject reserves a header, and finishObject later fills in the object's length at
        // that position. Every field write must happen between the two.
        int headerStart = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, this.version);
        ParcelWriter.writeParcelable(parcel, 2, this.request, i, false);
        IInterface listener = this.locationCallback;
        // Callbacks are sent as their binders so the receiving side can call back into them.
        ParcelWriter.writeBinder(parcel, 3, listener == null ? null : listener.asBinder(), false);
        ParcelWriter.writeParcelable(parcel, 4, this.pendingIntent, i, false);
        IInterface resultListener = this.resultCallback;
        ParcelWriter.writeBinder(parcel, 5, resultListener == null ? null : resultListener.asBinder(), false);
        IInterface fusedLocationCallback = this.fusedCallback;
        ParcelWriter.writeBinder(parcel, 6, fusedLocationCallback != null ? fusedLocationCallback.asBinder() : null, false);
        // No field id 7 is written. The tag goes under 8, which the creator reads back as a
        // string.
        ParcelWriter.writeString(parcel, 8, this.tag, false);
        ParcelWriter.finishObject(parcel, headerStart);
    }
}

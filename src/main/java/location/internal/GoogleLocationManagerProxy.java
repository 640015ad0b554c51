/*
 * Client-side proxy for the remote location manager service, reached through a binder. Each method
 * obtains a request parcel, writes its arguments in a fixed order and sends it under a fixed
 * transaction code, and the service must read that same order for that code. Calls that expect no
 * data back use transactNoReply. The others use transactForReply, read the result from the reply
 * parcel and recycle it before returning. Status callbacks and receivers are written after the
 * typed arguments so the service can report outcomes through them.
 */
package location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import apicall.StatusCallback;
import cancellation.CancelHandle;
import locationapi.IntentOptions;
import locationapi.IntentRequest;
import locationapi.IntentUpdateRequest;
import locationapi.LocationLookup;
import locationapi.LocationQuery;
import locationapi.RegistrationRequest;

public final class GoogleLocationManagerProxy extends ApplicationThreadsRule implements LocationManagerService {
    /**
     * The descriptor names the remote interface and is handed to the base class together with the
     * binder.
     */
    GoogleLocationManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void updateFusedLocation(FusedLocationRequest fusedLocationRequest) {
        // The whole FusedLocationRequest, including its callback binders, travels as one typed
        // parcelable under code 59.
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, fusedLocationRequest);
        transactNoReply(59, parcel);
    }

    @Override
    public final void setLocationWithCallback(Location location, StatusCallback callback) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, location);
        // The callback goes as a binder so the service can call it with the outcome.
        ParcelHelper.writeInterface(parcel, callback);
        transactNoReply(85, parcel);
    }

    @Override
    public final LocationAvailability getLocationAvailability(String str) {
        Parcel parcel = obtainRequest();
        parcel.writeString(str);
        // The reply is read before it is recycled, because a recycled parcel goes back to the pool
        // and may be reused.
        Parcel reply = transactForReply(34, parcel);
        LocationAvailability availability = (LocationAvailability) ParcelHelper.readTyped(reply, LocationAvailability.CREATOR);
        reply.recycle();
        return availability;
    }

    @Override
    public final void setMode(boolean z) {
        Parcel parcel = obtainRequest();
        int i = ParcelHelper.booleanMarker;
        // The boolean is sent as an int: 1 for true and 0 for false.
        parcel.writeInt(z ? 1 : 0);
        transactNoReply(12, parcel);
    }

    @Override
    public final void setLocation(Location location) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, location);
        transactNoReply(13, parcel);
    }

    @Override
    public final void registerPendingIntent(PendingIntent intent, StatusCallback callback) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, intent);
        // The same intent-plus-callback layout is sent under codes 69 and 73, so the code alone
        // tells the service which operation is meant.
        ParcelHelper.writeInterface(parcel, callback);
        transactNoReply(69, parcel);
    }

    @Override
    public final void requestLocationLookup(LocationLookup lookup, LocationStatusCallback statusCallback) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, lookup);
        // The lookup result comes back through the LocationStatusCallback binder, not a reply
        // parcel.
        ParcelHelper.writeInterface(parcel, statusCallback);
        transactNoReply(82, parcel);
    }

    @Override
    public final void addIntentRequest(IntentRequest intentRequest, PendingIntent intent, StatusCallback callback) {
        Parcel parcel = obtainRequest();
        // The order is request, then pending intent, then callback, and the service reads them in
        // that order for code 70.
        ParcelHelper.writeTyped(parcel, intentRequest);
        ParcelHelper.writeTyped(parcel, intent);
        ParcelHelper.writeInterface(parcel, callback);
        transactNoReply(70, parcel);
    }

    @Override
    public final CancelHandle requestCurrentLocation(LocationQuery query, LocationStatusCallback statusCallback) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, query);
        ParcelHelper.writeInterface(parcel, statusCallback);
        Parcel reply = transactForReply(87, parcel);
        // The reply holds a strong binder, which is wrapped as a cancel handle for the caller. The
        // reply parcel is recycled only after that binder has been read.
        CancelHandle cancelHandle = CancelHandle.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return cancelHandle;
    }

    @Override
    public final void setModeWithCallback(boolean z, StatusCallback callback) {
        Parcel parcel = obtainRequest();
        int i = ParcelHelper.booleanMarker;
        // This matches setMode's encoding, with a status callback appended and code 84 instead of
        // 12.
        parcel.writeInt(z ? 1 : 0);
        ParcelHelper.writeInterface(parcel, callback);
        transactNoReply(84, parcel);
    }

    @Override
    public final void submitReceiver(LocationReceiver receiver, StatusCallback callback) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, receiver);
        ParcelHelper.writeInterface(parcel, callback);
        transactNoReply(89, parcel);
    }

    @Override
    public final CancelHandle requestCurrentLocationForReceiver(LocationQuery query, LocationReceiver receiver) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, query);
        // Unlike requestCurrentLocation, the outcome goes to a parcelable receiver rather than a
        // status callback binder, and both are written as typed values.
        ParcelHelper.writeTyped(parcel, receiver);
        Parcel reply = transactForReply(92, parcel);
        CancelHandle cancelHandle = CancelHandle.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return cancelHandle;
    }

    @Override
    public final void requestLocationUpdates(LocationReceiver receiver, LocationRequest locationRequest, StatusCallback callback) {
        Parcel parcel = obtainRequest();
        // The receiver comes first, then the request, then the callback.
        ParcelHelper.writeTyped(parcel, receiver);
        ParcelHelper.writeTyped(parcel, locationRequest);
        ParcelHelper.writeInterface(parcel, callback);
        transactNoReply(88, parcel);
    }

    @Override
    public final void submitRegistration(RegistrationRequest registration, LocationReceiver receiver) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, registration);
        ParcelHelper.writeTyped(parcel, receiver);
        transactNoReply(91, parcel);
    }

    @Override
    public final void sendPendingIntent(PendingIntent intent) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, intent);
        transactNoReply(6, parcel);
    }

    @Override
    public final void registerFusedCallback(FusedLocationCallback fusedLocationCallback) {
        Parcel parcel = obtainRequest();
        // Only the callback's binder is written. The service receives it as a
        // FusedLocationCallback.
        ParcelHelper.writeInterface(parcel, fusedLocationCallback);
        transactNoReply(67, parcel);
    }

    @Override
    public final Location getLocation() {
        // No arguments are needed, so the fresh request parcel is passed straight to the
        // transaction.
        Parcel reply = transactForReply(7, obtainRequest());
        Location location = (Location) ParcelHelper.readTyped(reply, Location.CREATOR);
        reply.recycle();
        return location;
    }

    @Override
    public final void submitPendingIntent(PendingIntent intent, StatusCallback callback) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, intent);
        ParcelHelper.writeInterface(parcel, callback);
        transactNoReply(73, parcel);
    }

    @Override
    public final void addIntentUpdate(IntentUpdateRequest updateRequest, PendingIntent intent, StatusCallback callback) {
        Parcel parcel = obtainRequest();
        // This has the same layout as addIntentRequest but sends an IntentUpdateRequest under code
        // 72.
        ParcelHelper.writeTyped(parcel, updateRequest);
        ParcelHelper.writeTyped(parcel, intent);
        ParcelHelper.writeInterface(parcel, callback);
        transactNoReply(72, parcel);
    }

    @Override
    public final void requestLocationLookupForReceiver(LocationLookup lookup, LocationReceiver receiver) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, lookup);
        ParcelHelper.writeTyped(parcel, receiver);
        // The receiver-based counterpart of requestLocationLookup, sent under code 90.
        transactNoReply(90, parcel);
    }

    @Override
    public final void sendUpdate(RequestUpdateData updateData) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeTyped(parcel, updateData);
        transactNoReply(75, parcel);
    }

    @Override
    public final void registerIntentWithOptions(PendingIntent intent, IntentOptions options, StatusCallback callback) {
        Parcel parcel = obtainRequest();
        // Here the pending intent comes first and the options second, unlike addIntentRequest,
        // where the request precedes the intent.
        ParcelHelper.writeTyped(parcel, intent);
        ParcelHelper.writeTyped(parcel, options);
        ParcelHelper.writeInterface(parcel, callback);
        transactNoReply(79, parcel);
    }
}

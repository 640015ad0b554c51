/*
 * Deferred remote call. When it is accepted with a location client and a result source, it
 * forwards the stored location query and cancel token to the client's current-location request.
 */
package location.internal;

import apicall.RemoteCall;
import locationapi.LocationQuery;
import tasks.CancelToken;
import tasks.ResultSource;

final class LocationServiceCall implements RemoteCall {
    private final LocationQuery request;
    private final CancelToken holder;

    LocationServiceCall(LocationQuery query, CancelToken token) {
        this.request = query;
        this.holder = token;
    }

    @Override // RemoteCall
    public final void accept(Object obj, Object obj2) {
        ResultSource source = (ResultSource) obj2;
        LocationClientImpl client = (LocationClientImpl) obj;
        // reading API forces FusedLocationClientImpl to be initialised
        com.google.android.gms.common.api.a_2 api = FusedLocationClientImpl.API;
        client.requestCurrentLocation(this.request, this.holder, source);
    }
}

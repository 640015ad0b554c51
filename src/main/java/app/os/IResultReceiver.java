/*
 * Binder interface for delivering a result code and an optional Bundle across processes.
 * Stub.asInterface wraps an IBinder, returning the local object when queryLocalInterface finds one
 * under DESCRIPTOR and a Proxy otherwise. Stub.onTransact turns FIRST_CALL_TRANSACTION into a
 * send() call. The parcel it reads holds an int code, an int presence flag, and then the Bundle
 * when that flag is nonzero.
 */
package app.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IResultReceiver {

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR is what lets asInterface find this object through
            // queryLocalInterface in the same process.
            attachInterface(this, DESCRIPTOR);
        }
        /**
         * if the object is already in the same process, it simply
         * returns the local interface, otherwise it creates a proxy
         */
        public static IResultReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                // A null binder maps to a null receiver instead of a Proxy around nothing.
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local hit returns the stub itself, so send() runs as a direct call with no
            // parceling.
            if (iInterface != null && iInterface instanceof IResultReceiver) {
                return (IResultReceiver) iInterface;
            }
            return new IResultReceiver.Stub.Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data,
                                     Parcel reply, int flags) throws RemoteException {

            String descriptor = IResultReceiver.DESCRIPTOR;
            // The interface token is checked only for codes in the user call range. System codes
            // such as INTERFACE_TRANSACTION carry no token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                // Answers a descriptor query by writing DESCRIPTOR into the reply.
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case IBinder.FIRST_CALL_TRANSACTION:
                    // The read order must match the writer: the int code first, then the flagged
                    // Bundle.
                    int resultCode = data.readInt();
                    Bundle resultData = ParcelUtils.readNullable(data, Bundle.CREATOR);
                    send(resultCode, resultData);
                    return true;
                default:
                    // Any code other than the one handled here falls back to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResultReceiver {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this object.
                return remote;
            }

            // Sending through this proxy is not supported.
            @Override
            public void send(int resultCode, Bundle resultData) {
                throw new UnsupportedOperationException();
            }
        }
    }

    class ParcelUtils {
        private static <T> T readNullable(Parcel parcel, Parcelable.Creator<T> creator) {
            // A leading int of 0 means the Bundle was written as null. Any other value means the
            // Bundle's parcel data follows.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    /**
     * Replacing '$' with '.' yields the dotted descriptor. Both sides of the binder must use the
     * same string, or enforceInterface and queryLocalInterface fail to match.
     */
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    /**
     * IPC call to perform.
     */
    void send(int resultCode, Bundle resultData);
}

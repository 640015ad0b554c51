/*
 * Parcelable holder for a result callback that can cross process boundaries as a binder. Writing
 * it to a parcel lazily creates a ResultStub and writes that stub's binder. Reading it back wraps
 * the binder with IResultReceiver.Stub.asInterface. Incoming send() calls on the stub reach
 * onReceiveResult, posted through mHandler when one is set and called directly otherwise.
 */
package app.os;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {

    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel parcel) {
            // Rebuilds the receiver from the strong binder written by writeToParcel.
            return new ResultReceiver(parcel);
        }
        @Override
        public ResultReceiver[] newArray(int i) {
            return new ResultReceiver[i];
        }
    };
     final boolean mCanceled;
     final Handler mHandler;
    IResultReceiver mReceiver;

    ResultReceiver(Parcel parcel) {
        this.mCanceled= false;
        this.mHandler = null;
        // A receiver read back from a parcel has no handler and wraps whatever binder was written,
        // either the local stub or a Proxy.
        this.mReceiver = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }

    /**
     * Does nothing by default, so subclasses override it to handle results.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Locking ensures that concurrent writes create only one ResultStub, so every parcel
        // carries the same binder.
        synchronized (this) {
            if (mReceiver == null) {
                mReceiver = new ResultStub();
            }
            parcel.writeStrongBinder(mReceiver.asBinder());
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
         final Bundle resultData;
        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }
        @Override
        public void run() {
            // Runs on the handler's thread when posted, and calls the outer receiver's hook with
            // the saved values.
            ResultReceiver.this.onReceiveResult(resultCode, resultData);
        }
    }

    class ResultStub extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            if (mHandler != null) {
                // Posting moves the callback onto the handler's thread instead of the binder
                // thread that received the call.
                mHandler.post(new ResultRunnable(resultCode, resultData));
            }else {
                // With no handler, the callback runs synchronously on the calling thread.
                onReceiveResult(resultCode, resultData);
            }
        }
    }
}

/*
 * Rebuilds FusedLocationRequest objects from a parcel written by its writeToParcel. The reader
 * loops over field headers up to the end offset taken from the object header and stores each
 * recognised field by its id. Fields may therefore arrive in any order, and any of them may be
 * absent.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FusedLocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new FusedLocationRequest[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // The version defaults to 1 when field 1 is missing, and every other field defaults to
        // null.
        int i = 1;
        InternalLocationRequest request = null;
        IBinder iBinder = null;
        IBinder iBinder2 = null;
        PendingIntent intent = null;
        IBinder iBinder3 = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    request = SafeParcelReader.createParcelable(parcel, header, InternalLocationRequest.CREATOR);
                    break;
                case 3:
                    iBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    intent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 5:
                    iBinder2 = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    iBinder3 = SafeParcelReader.readIBinder(parcel, header);
                    break;
                // Id 7 and unknown ids are skipped using the length in their header, so a parcel
                // carrying extra fields still decodes.
                case 7:
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 8:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end offset before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The binders are passed raw, and the constructor wraps them in their callback interfaces.
        return new FusedLocationRequest(i, request, iBinder, iBinder2, intent, iBinder3, str);
    }
}

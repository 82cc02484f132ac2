/*
 * Converts a Parcelable to a byte array and back through Parcel. toBytes writes the object and
 * marshalls the parcel. fromBytes unmarshalls the bytes, rewinds and rebuilds the object with the
 * supplied Creator.
 */
package com.drabeno.superphonecleaner.noticleaner;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {

    public static byte[] toBytes(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static Parcel toParcel(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end, so it must be reset to 0 before anything
        // can be read.
        parcel.setDataPosition(0);
        // The caller owns the returned Parcel and must recycle it, as fromBytes does.
        return parcel;
    }

    public static <T> T fromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = toParcel(bytes);
        T value = creator.createFromParcel(parcel);
        parcel.recycle();
        return value;
    }
}

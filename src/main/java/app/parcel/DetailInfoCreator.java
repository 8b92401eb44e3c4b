/*
 * Rebuilds a DetailInfo from a parcel by reading tagged fields until the end position, adding the
 * id of each recognised field to a set that goes to the constructor. Field 1 gives an int, field 2
 * a DetailHeader built through its CREATOR, and fields 3 to 5 three strings; fields absent from
 * the parcel stay 0 or null. Also supplies typed DetailInfo arrays.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.e0_2;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;

public final class DetailInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.x(parcel);
        HashSet hashSet = new HashSet();
        DetailHeader detailHeader = null;
        String firstText = null;
        String secondText = null;
        String thirdText = null;
        int firstValue = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the header int as the field id, while the
            // full int still goes to each reader call.
            char c = (char) readInt;
            if (c == 1) {
                firstValue = SafeParcelReader.r(readInt, parcel);
                hashSet.add(1);
            } else if (c == 2) {
                detailHeader = SafeParcelReader.f(parcel, readInt, DetailHeader.CREATOR);
                hashSet.add(2);
            } else if (c == 3) {
                firstText = SafeParcelReader.g(readInt, parcel);
                hashSet.add(3);
            } else if (c == 4) {
                secondText = SafeParcelReader.g(readInt, parcel);
                hashSet.add(4);
            } else if (c != 5) {
                SafeParcelReader.w(readInt, parcel);
            } else {
                thirdText = SafeParcelReader.g(readInt, parcel);
                hashSet.add(5);
            }
        }
        // Reading must stop exactly at end; if a field ran past it, ParseException is thrown
        // instead of returning an object.
        if (parcel.dataPosition() == end) {
            return new DetailInfo(hashSet, firstValue, detailHeader, firstText, secondText, thirdText);
        }
        throw new SafeParcelReader.ParseException(e0_2.c(end, "Overread allowed size end="), parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DetailInfo[size];
    }
}

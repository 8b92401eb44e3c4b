/*
 * Rebuilds a GroupInfo from a parcel with the same tagged-field loop as the DetailInfo creator.
 * Fields 1 and 3 are ints, field 2 is a list built with DetailInfo.CREATOR, and field 4 is a
 * ListInfo built with its own CREATOR. Each recognised id is added to a set passed to the
 * constructor, and absent fields stay 0 or null.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.e0_2;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;
import java.util.HashSet;

public final class GroupInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.x(parcel);
        HashSet hashSet = new HashSet();
        int thirdValue = 0;
        ListInfo listInfo = null;
        ArrayList arrayList = null;
        int firstValue = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 1) {
                firstValue = SafeParcelReader.r(readInt, parcel);
                hashSet.add(1);
            } else if (c == 2) {
                arrayList = SafeParcelReader.k(parcel, readInt, DetailInfo.CREATOR);
                hashSet.add(2);
            } else if (c == 3) {
                thirdValue = SafeParcelReader.r(readInt, parcel);
                hashSet.add(3);
            } else if (c != 4) {
                SafeParcelReader.w(readInt, parcel);
            } else {
                listInfo = SafeParcelReader.f(parcel, readInt, ListInfo.CREATOR);
                hashSet.add(4);
            }
        }
        // Only a read that ends exactly at end yields a GroupInfo; overrunning it raises
        // ParseException.
        if (parcel.dataPosition() == end) {
            return new GroupInfo(hashSet, firstValue, arrayList, thirdValue, listInfo);
        }
        throw new SafeParcelReader.ParseException(e0_2.c(end, "Overread allowed size end="), parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GroupInfo[size];
    }
}

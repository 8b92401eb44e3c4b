/*
 * Rebuilds a ListInfo from a parcel: an int in field 1 and five lists in fields 2 to 6, picked by
 * the low 16 bits of each header int. Unlike the DetailInfo and GroupInfo creators, it keeps no
 * set of seen ids, so the constructor gets no record of which fields were present; absent lists
 * stay null and the int stays 0.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ListInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.x(parcel);
        ArrayList firstList = null;
        ArrayList secondList = null;
        ArrayList thirdList = null;
        ArrayList fourthList = null;
        ArrayList fifthList = null;
        int firstValue = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits pick the case; the full header int is still passed to the
            // reader.
            switch ((char) readInt) {
                case 1:
                    firstValue = SafeParcelReader.r(readInt, parcel);
                    break;
                case 2:
                    firstList = SafeParcelReader.i(readInt, parcel);
                    break;
                case 3:
                    secondList = SafeParcelReader.i(readInt, parcel);
                    break;
                case 4:
                    thirdList = SafeParcelReader.i(readInt, parcel);
                    break;
                case 5:
                    fourthList = SafeParcelReader.i(readInt, parcel);
                    break;
                case 6:
                    fifthList = SafeParcelReader.i(readInt, parcel);
                    break;
                // Ids outside 1 to 6 assign nothing.
                default:
                    SafeParcelReader.w(readInt, parcel);
                    break;
            }
        }
        // The end check goes through SafeParcelReader.l with the end position, rather than the
        // inline comparison the other creators use.
        SafeParcelReader.l(end, parcel);
        return new ListInfo(firstValue, firstList, secondList, thirdList, fourthList, fifthList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ListInfo[size];
    }
}

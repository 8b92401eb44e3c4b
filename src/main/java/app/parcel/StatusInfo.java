/*
 * Immutable holder of a count, two flags and a timestamp that writes itself to a parcel as four
 * numbered fields and is rebuilt through StatusInfoCreator.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import fc.d_2;
import h7.a_2;

public final class StatusInfo extends a_2 {
    public static final Parcelable.Creator<StatusInfo> CREATOR = new StatusInfoCreator();
    public final int count;
    public final boolean enabled;
    public final boolean flagged;
    public final long timestamp;
    public StatusInfo(int count, boolean enabled, boolean flagged, long timestamp) {
        this.count = count;
        this.enabled = enabled;
        this.timestamp = timestamp;
        this.flagged = flagged;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int pos) {
        int res = d_2.s(20293, parcel);
        // Field ids follow write order: count 1, enabled 2, timestamp 3, flagged 4, not the
        // constructor's argument order, so a reader must map by id.
        d_2.r(parcel, 1, 4);
        parcel.writeInt(this.count);
        d_2.r(parcel, 2, 4);
        // Booleans travel as ints, true as 1 and false as 0.
        int progress = this.enabled ? 1 : 0;
        parcel.writeInt(progress);
        d_2.r(parcel, 3, 8);
        parcel.writeLong(this.timestamp);
        d_2.r(parcel, 4, 4);
        int counter = this.flagged ? 1 : 0;
        parcel.writeInt(counter);
        // The value returned by the opening call is handed back here, so the two calls must stay
        // paired around all writes.
        d_2.t(res, parcel);
    }
}

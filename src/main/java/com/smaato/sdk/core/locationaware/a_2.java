/*
 * Holds a non-null data string and an int ttl, exposed through data() and ttl(), with equality,
 * hashing and a string form all built on both fields.
 */
package com.smaato.sdk.core.locationaware;

import androidx.lifecycle.j0_2;

import com.google.android.gms.internal.ads.v_2;

public final class a_2 extends TxtRecord {

    public final String a;
    public final int b;

    public a_2(String payload, int timeToLive) {
        // A null payload is rejected before any field is set; if v_2.f returns, throw null raises
        // a NullPointerException.
        if (payload == null) {
            v_2.f("Null data");
            throw null;
        }
        this.a = payload;
        this.b = timeToLive;
    }

    @Override
    public final String data() {
        return a;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof TxtRecord) {
            TxtRecord other = (TxtRecord) o;
            // Reads the other side through data() and ttl(), so any TxtRecord with equal data and
            // ttl matches, not only an a_2.
            return a.equals(other.data()) && b ==  other.ttl();
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Multiplication binds tighter than XOR, so this is ((hash ^ 1000003) * 1000003) ^ ttl,
        // and int overflow simply wraps.
        return (a.hashCode() ^ 1000003) * 1000003 ^ b;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("TxtRecord{data=");
        builder.append(a);
        builder.append(", ttl=");
        return j0_2.c(b, "}", builder);
    }

    @Override
    public final int ttl() {
        return b;
    }
}

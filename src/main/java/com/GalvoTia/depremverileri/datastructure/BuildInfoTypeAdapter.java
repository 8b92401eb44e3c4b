/*
 * Bundles several unrelated helpers in one class: a streaming JSON reader that builds a c0_2 from
 * three required string fields, a Function whose behaviour is picked by the kind given to the
 * constructor, a text length counter, and static helpers that sum sizes, join strings or throw
 * with a built message. Only apply reads kind; the other methods share no state.
 */
package com.GalvoTia.depremverileri.datastructure;

import android.text.Editable;
import android.util.JsonReader;

import androidx.appcompat.widget.e0_2;

import com.applovin.impl.h5_2;
import com.applovin.impl.k3_2;
import com.google.android.gms.internal.play_billing.zzfc;
import com.google.android.material.textfield.TextInputLayout;
import com.smaato.sdk.core.errorreport.Report;
import com.smaato.sdk.core.remoteconfig.publisher.Param;
import com.smaato.sdk.core.util.fi.Function;

import java.io.IOException;

import m9.c0_2;

public final class BuildInfoTypeAdapter
    implements p.a_2,
        TextInputLayout.LengthCounter,
        n9.a_2.a_3,
        Function
{
    /**
     * Set once in the constructor; apply sends kind 1 to k3_2.h and every other value to Report.a.
     */
    public final int kind;

    public BuildInfoTypeAdapter(int kind)
    {
        this.kind = kind;
    }

    /**
     * Returns 1 to 4 unchanged; any other value reaches throw null, which raises a
     * NullPointerException.
     */
    public static int checkKind(int i)
    {
        switch(i)
        {
        case 1:
            return 1;

        case 2:
            return 2;

        case 3:
            return 3;

        case 4:
            return 4;

        default:
            throw null;
        }
    }

    public static int computeSize(int value, int first, int second, int third)
    {
        // The three extras are added to the zzfc.zzy result for value, e.g. a result of 1 with 2,
        // 3 and 4 gives 10.
        return zzfc.zzy(value) + first + second + third;
    }

    public static String joinFour(StringBuilder stringbuilder, String first, String second, String third, String fourth)
    {
        // Appends to the caller's builder, so text already in it stays at the front of the
        // returned string and the builder keeps the new text.
        stringbuilder.append(first);
        stringbuilder.append(second);
        stringbuilder.append(third);
        stringbuilder.append(fourth);
        return stringbuilder.toString();
    }

    public static void throwIllegalState(Object value, String message)
    {
        StringBuilder stringbuilder = new StringBuilder(message);
        stringbuilder.append(value);
        throw new IllegalStateException(stringbuilder.toString());
    }

    public static void throwIllegalArgument(Object first, String message, Object second)
    {
        // Builds message, first, " and ", second, e.g. message "bad: " with 1 and 2 gives "bad: 1
        // and 2"; this never returns normally.
        StringBuilder stringbuilder = new StringBuilder(message);
        stringbuilder.append(first);
        stringbuilder.append(" and ");
        stringbuilder.append(second);
        throw new IllegalArgumentException(stringbuilder.toString());
    }

    @Override
    public Object a(JsonReader jsonreader)
        throws IOException
    {
        jsonreader.beginObject();
        String libraryName = null;
        String arch = null;
        String buildId = null;
        // Reads every name in the object; values under unknown names are skipped so the reader
        // stays aligned for endObject.
        do
        {
            if(!jsonreader.hasNext())
                break;
            String name = jsonreader.nextName();
            switch(name)
            {
            case "arch":
                arch = jsonreader.nextString();
                if(arch == null)
                {
                    com.google.android.gms.internal.ads.v_2.f("Null arch");
                    return null;
                }
                break;

            case "buildId":
                buildId = jsonreader.nextString();
                if(buildId == null)
                {
                    com.google.android.gms.internal.ads.v_2.f("Null buildId");
                    return null;
                }
                break;

            case "libraryName":
                libraryName = jsonreader.nextString();
                if(libraryName == null)
                {
                    com.google.android.gms.internal.ads.v_2.f("Null libraryName");
                    return null;
                }
                break;

            default:
                jsonreader.skipValue();
                break;
            }
        } while(true);
        jsonreader.endObject();
        // All three fields are required; the constructor takes them as arch, libraryName, buildId,
        // not in the order the locals are declared.
        if(arch != null && libraryName != null && buildId != null)
            return new c0_2(arch, libraryName, buildId);
        // Lists each missing field with a leading space, e.g. an object holding only arch yields "
        // libraryName buildId", and the method then returns null instead of an object.
        StringBuilder stringbuilder = new StringBuilder();
        if(arch == null)
            stringbuilder.append(" arch");
        if(libraryName == null)
            stringbuilder.append(" libraryName");
        if(buildId == null)
            stringbuilder.append(" buildId");
        androidx.appcompat.widget.d_2.f(e0_2.d(stringbuilder, "Missing required properties:"));
        return null;
    }

    @Override
    public Object apply(Object obj)
    {
        // obj must be an h5_2 when kind is 1 and a Param otherwise, or the cast throws
        // ClassCastException.
        switch(kind)
        {
        case 1:
            return k3_2.h((h5_2)obj);
        }
        return Report.a((Param)obj);
    }

    @Override
    public int countLength(Editable editable)
    {
        return TextInputLayout.b(editable);
    }
}

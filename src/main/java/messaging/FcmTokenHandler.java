/*
 * One class implements several callback interfaces. The int passed to the constructor only steers
 * apply, while d, run and then each serve their own interface whatever the type. then turns a
 * messaging task's Bundle into a token string, and the static helpers either build strings or
 * always throw.
 */
package messaging;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import bb.d_2;

import com.applovin.impl.h5_2;
import com.applovin.impl.sdk.a0_2;
import com.applovin.impl.y2_2;
import com.google.android.gms.internal.ads.zzfjr;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.smaato.sdk.core.util.UIUtils;
import com.smaato.sdk.core.util.fi.Function;

import d9.e_2;
import d9.r_2;
import d9.s_2;

import java.io.IOException;
import java.util.Set;

import lc.f_2;

import za.q_2;

public final class FcmTokenHandler implements u.b_2.c_2, e_2, p.a_2, Function, oe.a_2, Continuation {
    /**
     * Picks the branch of apply: 3, 4 and 7 have their own cases, and every other value, including
     * 11, takes the default.
     */
    public final int type;

    public FcmTokenHandler(int i) {
        this.type = i;
    }

    /**
     * The application argument is not kept; the fixed type 11 sends apply to its default branch.
     */
    public FcmTokenHandler(q_2 application) {
        this.type = 11;
    }

    /**
     * Joins the five strings in order; a null first argument makes the StringBuilder constructor
     * throw, while later nulls are appended as "null".
     */
    public static String concatAll(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5).toString();
    }

    /**
     * The first argument only sets the builder's initial capacity; the call always throws, and
     * size -3, for example, gives "serialized size must be non-negative, was -3".
     */
    public static void throwSizeError(int maximumRecipeLength, int size) {
        String str = new StringBuilder(maximumRecipeLength).append("serialized size must be non-negative, was ")
                .append(size).toString();
        throw new IllegalStateException(str);
    }

    /**
     * Always throws, with recipe followed by the argument's string form as the message.
     */
    public static void throwWithMessage(Object argument, String recipe) {
        String message = new StringBuilder(recipe).append(argument).toString();
        throw new IllegalStateException(message.toString());
    }

    public static void wrapAndThrow(Throwable cause) throws zzfjr {
        throw new zzfjr(cause);
    }

    @Override // com.smaato.sdk.core.util.fi.Function
    public Object apply(Object obj) {
        switch (type) {
            case 3:
                h5_2 adResponse = (h5_2) obj;
                return com.applovin.impl.sdk.ad.b_2.J(adResponse);
            case 4:
                h5_2 adResponse2 = (h5_2) obj;
                return y2_2.t(adResponse2);
            case 7:
                return UIUtils.b((DisplayMetrics) obj);
            default:
                // obj must be an f_2 here, or the cast throws ClassCastException.
                f_2 gCMParams = (f_2) obj;
                return gCMParams.e;
        }
    }

    @Override // d9.e_2
    public Object d(s_2 container) {
        Set set = container.e(r_2.a(d_2.class));
        bb.c_2 registrar = bb.c_2.b;
        // The shared bb.c_2.b is created here only when it is still null after rechecking under
        // the class lock, so racing callers reuse one instance.
        if (registrar == null) {
            synchronized (bb.c_2.class) {
                registrar = bb.c_2.b;
                if (registrar == null) {
                    registrar = new bb.c_2();
                    bb.c_2.b = registrar;
                }
            }
        }
        return new bb.b_2(set, registrar);
    }

    @Override
    public void run() {
        a3.f_2.i("Rate limiter client write success");
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        // getResult rethrows an IOException the task failed with. The keys are tried in the order
        // registration_id, unregistered, error, and the first non-null value of the first two is
        // returned.
        Bundle bundle = (Bundle) task.getResult(IOException.class);
        if (bundle != null) {
            String string = bundle.getString("registration_id");
            if (string != null) {
                return string;
            }
            String string2 = bundle.getString("unregistered");
            if (string2 != null) {
                return string2;
            }
            String string3 = bundle.getString("error");
            // Error "RST" is reported as INSTANCE_ID_RESET. A bundle with none of the three keys,
            // or no bundle at all, reports SERVICE_NOT_AVAILABLE, and every path that does not
            // return a string yields null.
            if ("RST".equals(string3)) {
                a0_2.f("INSTANCE_ID_RESET");
            } else if (string3 != null) {
                a0_2.f(string3);
            } else {
                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                a0_2.f("SERVICE_NOT_AVAILABLE");
            }
        } else {
            a0_2.f("SERVICE_NOT_AVAILABLE");
        }
        return null;
    }
}

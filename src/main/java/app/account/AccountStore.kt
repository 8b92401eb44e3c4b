/*
 * Wraps one of three objects, picked by the constructor used: sign-in storage from a Context, a
 * NativeAdView, or a StateFlowImpl of integer counters. Each method casts the shared target to the
 * single type it expects, so a method works only on an instance built by the matching constructor.
 * The cached instance from getInstance is always built from storage.
 */
package app.account

import adlog.ErrorLogger
import android.content.Context
import android.os.RemoteException
import android.text.TextUtils
import android.widget.ImageView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.internal.ads.zzbkg
import com.google.android.gms.internal.ads.zzbkw
import flow.StateFlowImpl
import java.util.concurrent.locks.ReentrantLock
import markers.NullMarker
import org.json.JSONException
import room.VersionCollector
import wrappers.ObjectWrapper

class AccountStore : zzbkg {

    @JvmField
    val target: Any

    constructor(context: Context) {
        target = SignInStorage.getInstance(context)
        (target as SignInStorage).prepare()
        val accountId: String? = (target as SignInStorage).readValue("defaultGoogleSignInAccount")
        // TextUtils.isEmpty is true for both null and an empty id, so either case skips the
        // options lookup.
        if (!TextUtils.isEmpty(accountId)) {
            val optionsJson: String? = (target as SignInStorage).readValue(SignInStorage.buildKey("googleSignInOptions", accountId))
            // The stored options JSON is passed to GoogleSignInOptions.p only for its side
            // effects; its result is not kept.
            if (optionsJson != null) {
                try {
                    GoogleSignInOptions.p(optionsJson)
                } catch (e: JSONException) {
                    // options that cannot be parsed are ignored
                }
            }
        }
    }

    constructor(adView: NativeAdView) {
        target = adView
    }

    constructor(size: Int) {
        // Starts with every counter at zero, one slot per index from 0 to size - 1.
        target = StateFlowImpl(IntArray(size))
    }

    /**
     * Never returns normally; it only forwards each emitted counter array to the collector.
     */
    suspend fun collect(collector: VersionCollector): Nothing {
        val versions = target as StateFlowImpl<IntArray>
        versions.collect(collector)
    }

    /**
     * Adds 1 to each counter whose index is in the set, retrying until no other writer changed the
     * array between read and update; for example [0,2,5] with {0,2,7} becomes [1,2,6], and index 7
     * is ignored because mapIndexed visits only existing slots.
     */
    fun updateCounts(set: Set<Int>) {
        if (set.isEmpty()) return

        val versions = target as StateFlowImpl<IntArray>
        while (true) {
            val currentState: IntArray = versions.value
            val newState: IntArray = currentState.mapIndexed { index: Int, count: Int ->
                if (index in set) {
                    count + 1
                }
                else {
                    count
                }
            }.toIntArray()

            // a missing current value is compared as the null marker
            if (versions.updateState(currentState ?: NullMarker.VALUE, newState)) {
                break
            }
        }
    }

    @Synchronized
    fun clear() {
        val storage: SignInStorage = target as SignInStorage
        val lock: ReentrantLock = storage.lock
        // The storage lock and this method's monitor are both held while the preferences are
        // cleared.
        lock.lock()
        try {
            storage.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    override fun zza(type: ImageView.ScaleType?) {
        val adDelegate: zzbkw? = (target as NativeAdView).b
        // Nothing happens when the delegate or scale type is null, and a RemoteException is logged
        // rather than rethrown.
        if (adDelegate != null && type != null) {
            try {
                adDelegate.zzdB(ObjectWrapper(type))
            } catch (e: RemoteException) {
                ErrorLogger.logError("Unable to call setMediaViewImageScaleType on delegate", e)
            }
        }
    }

    companion object {

        @JvmField
        var instance: AccountStore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AccountStore {
            // The application context is used, so the cached store does not depend on the kind of
            // Context the caller passed.
            val appContext: Context = context.applicationContext
            return instance ?: AccountStore(appContext).also { instance = it }
        }
    }
}

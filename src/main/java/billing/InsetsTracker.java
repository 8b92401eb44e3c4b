/*
 * Packs four unrelated callbacks into one class whose two Object fields are cast differently in
 * each method, so each method works only on an instance built for it. The Observer constructor
 * sets up tryAcquire and release, the RpcClient constructor sets up then, and the ViewPager
 * constructor sets up onApplyWindowInsets. The generic constructor sets up zza when given a config
 * store and a String key. On an instance built for another purpose, a method fails with
 * ClassCastException.
 */
package billing;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.measurement.zzo;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import tracking.ChangeTracker;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class InsetsTracker implements Continuation, OnApplyWindowInsetsListener, zzo {
    public final Object holder;
    public final Object slot;

    public InsetsTracker(Object obj, Serializable serializable) {
        this.slot = serializable;
        this.holder = obj;
    }

    /**
     * Refuses while the flag is set, and otherwise counts one more holder; doing both under this
     * object's lock keeps the check and the increment in step with release.
     */
    public boolean tryAcquire() {
        boolean acquired;
        synchronized (this) {
            if (((AtomicBoolean) this.holder).get()) {
                acquired = false;
            } else {
                ((AtomicInteger) this.slot).incrementAndGet();
                acquired = true;
            }
        }
        return acquired;
    }

    public void release() {
        synchronized (this) {
            ((AtomicInteger) this.slot).decrementAndGet();
            // Each release must match a successful tryAcquire: a count of 1 falls to 0 and passes,
            // but a further release gives -1 and throws.
            if (((AtomicInteger) this.slot).get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
            lang.UnitValue unit = lang.UnitValue.INSTANCE;
        }
    }

    /**
     * Only a successful task whose result Bundle contains the key google.messenger causes the held
     * bundle to be sent again through the RPC client, with ReplyContinuation chained on the direct
     * executor; a failed task, a null result or a missing key returns the original task.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        messaging.RpcClient rpcClient = (messaging.RpcClient) this.slot;
        Bundle bundle = (Bundle) this.holder;
        if (task.isSuccessful()) {
            Bundle result = (Bundle) task.getResult();
            if (result != null && result.containsKey("google.messenger")) {
                return rpcClient.send(bundle).onSuccessTask(messaging.DirectExecutor.INSTANCE, messaging.ReplyContinuation.INSTANCE);
            }
            return task;
        }
        return task;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ViewPager viewPager = (ViewPager) this.holder;
        WindowInsetsCompat applied = ViewCompat.j(view, insets);
        // When this check on the applied insets holds, they are returned unchanged and no child is
        // visited.
        if (applied.a.m()) {
            return applied;
        }
        Rect rect = (Rect) this.slot;
        rect.left = applied.b();
        rect.top = applied.d();
        rect.right = applied.c();
        rect.bottom = applied.a();
        int childCount = viewPager.getChildCount();
        // Each rect side drops to the smallest value reported by any child; for example, a left of
        // 40 with children reporting 24 and 0 ends at 0.
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat childInsets = ViewCompat.b(viewPager.getChildAt(i), applied);
            rect.left = Math.min(childInsets.b(), rect.left);
            rect.top = Math.min(childInsets.d(), rect.top);
            rect.right = Math.min(childInsets.c(), rect.right);
            rect.bottom = Math.min(childInsets.a(), rect.bottom);
        }
        return applied.f(rect.left, rect.top, rect.right, rect.bottom);
    }

    public InsetsTracker(messaging.RpcClient rpcClient, Bundle bundle) {
        this.slot = rpcClient;
        this.holder = bundle;
    }

    public InsetsTracker(ChangeTracker.Observer observer) {
        this.slot = new AtomicInteger(0);
        this.holder = new AtomicBoolean(false);
    }

    public InsetsTracker(ViewPager viewPager) {
        this.holder = viewPager;
        this.slot = new Rect();
    }

    @Override // com.google.android.gms.internal.measurement.zzo
    public String zza(String str) {
        // Finds the map stored under the slot key; a missing map and a missing entry both give
        // null, so a caller cannot tell them apart.
        Map map = (Map) ((analytics.ConfigStore) this.holder).configs.get((String) this.slot);
        if (map == null || !map.containsKey(str)) {
            return null;
        }
        return (String) map.get(str);
    }
}

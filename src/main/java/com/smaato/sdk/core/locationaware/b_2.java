/*
 * Dispatches one Consumer callback by a fixed selector: 0 and 1 hand a DiRegistry to
 * DiLocationAware or VideoModuleInterface, 2 resumes a browser presenter, and any other value,
 * negatives included, reaches MvvmCommonInterface.f.
 */
package com.smaato.sdk.core.locationaware;

import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.framework.VideoModuleInterface;

public final class b_2 implements Consumer {

    // Chooses which callback accept() runs.
    public final int a;

    public b_2(int selector) {
        this.a = selector;
    }

    @Override
    public final void accept(Object item) {
        switch (a) {
            case 0:
                DiLocationAware.b((DiRegistry) item);
                return;
            case 1:
                VideoModuleInterface.c((DiRegistry) item);
                return;
            case 2:
                // Here item must be a browser a_2, not a DiRegistry, or the cast throws
                // ClassCastException; its b.e passes through Objects.requireNonNull before
                // onResume runs.
                Objects.requireNonNull(((com.smaato.sdk.core.browser.a_2) item).b.e).onResume();
                return;
            default:
                MvvmCommonInterface.f((DiRegistry) item);
        }
    }
}

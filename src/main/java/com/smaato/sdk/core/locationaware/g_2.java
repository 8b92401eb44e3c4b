/*
 * Forwards the DiConstructor to one of five methods chosen by a. Selectors 0 to 3 are named, and
 * every other value, including negatives, goes to MvvmCommonInterface.g.
 */
package com.smaato.sdk.core.locationaware;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.injections.CoreModuleInterface;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;
import com.smaato.sdk.video.framework.VideoModuleInterface;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;

public final class g_2 implements ClassFactory {

    // Chooses which factory method get() delegates to.
    public final int a;

    public g_2(int selector) {
        this.a = selector;
    }

    @Override
    public final Object get(DiConstructor constructor) {
        switch (a) {
            case 0:
                return DiLocationAware.c(constructor);
            case 1:
                return VideoModuleInterface.O(constructor);
            case 2:
                // Example: new g_2(2).get(c) returns DiMacros.k(c) without touching c itself.
                return DiMacros.k(constructor);
            case 3:
                return CoreModuleInterface.d(constructor);
            default:
                return MvvmCommonInterface.g(constructor);
        }
    }
}

/*
 * Maps a fixed selector to one factory method, so one class can serve as many ClassFactory
 * registrations. get() hands the DiConstructor on unchanged and returns whatever the chosen method
 * builds. Selectors 0 to 6 each pick a method, and any other value, negatives included, falls to
 * MvvmCommonInterface.e.
 */
package com.smaato.sdk.core.locationaware;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.injections.CoreModuleInterface;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;
import com.smaato.sdk.video.framework.VideoModuleInterface;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;
import com.smaato.sdk.video.vast.vastplayer.DiPlayerLayer;

public final class c_2 implements ClassFactory {

    // Chooses which factory method get() delegates to.
    public final int a;

    public c_2(int selector) {
        this.a = selector;
    }

    @Override
    public final Object get(DiConstructor constructor) {
        // Example: new c_2(3).get(c) returns RichMediaLightModuleInterface.b(c). The same number
        // picks different methods in d_2 to h_2, so a selector means something only together with
        // its class.
        switch (a) {
            case 0:
                return DiLocationAware.a(constructor);
            case 1:
                return VideoModuleInterface.w(constructor);
            case 2:
                return VideoModuleInterface.I(constructor);
            case 3:
                return RichMediaLightModuleInterface.b(constructor);
            case 4:
                return DiMacros.g(constructor);
            case 5:
                return CoreModuleInterface.N(constructor);
            case 6:
                return DiPlayerLayer.z(constructor);
            default:
                return MvvmCommonInterface.e(constructor);
        }
    }
}

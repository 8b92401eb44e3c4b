/*
 * Uses the same selector dispatch as the neighbouring factories: get() passes the DiConstructor to
 * the method chosen by a. Selectors 0 to 6 are named, and every other value reaches
 * MvvmCommonInterface.d. Only selector 3 builds its result inline instead of delegating.
 */
package com.smaato.sdk.core.locationaware;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.injections.CoreModuleInterface;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;
import com.smaato.sdk.core.remoteconfig.global.GenericConfigProvider;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;
import com.smaato.sdk.video.framework.VideoModuleInterface;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;
import com.smaato.sdk.video.vast.vastplayer.DiPlayerLayer;

public final class d_2 implements ClassFactory {

    // Chooses which factory method get() delegates to.
    public final int a;

    public d_2(int selector) {
        this.a = selector;
    }

    @Override
    public final Object get(DiConstructor constructor) {
        switch (a) {
            case 0:
                return DiLocationAware.f(constructor);
            case 1:
                return VideoModuleInterface.a(constructor);
            case 2:
                return RichMediaLightModuleInterface.c(constructor);
            case 3:
                // Pulls the GenericConfigProvider from the container, then walks configuration,
                // config URLs and the Soma URL. Each step calls a method on the previous result,
                // so a null anywhere along the chain throws NullPointerException.
                return constructor.get(GenericConfigProvider.class).getConfiguration().getConfigUrls().getSomaUrl();
            case 4:
                return DiMacros.b(constructor);
            case 5:
                return CoreModuleInterface.J(constructor);
            case 6:
                return DiPlayerLayer.v(constructor);
            default:
                return MvvmCommonInterface.d(constructor);
        }
    }
}

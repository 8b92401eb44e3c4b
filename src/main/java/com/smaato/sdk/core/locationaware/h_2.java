/*
 * Picks one of eight builders by the fixed selector a and applies it to the given DiConstructor.
 * Selectors 0 to 6 are named, and any other value reaches MvvmCommonInterface.b. Only selector 3
 * constructs its object here rather than delegating.
 */
package com.smaato.sdk.core.locationaware;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.injections.CoreModuleInterface;
import com.smaato.sdk.core.log.DiLogLayer;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;
import com.smaato.sdk.core.util.appbackground.AppBackgroundDetector;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;
import com.smaato.sdk.video.framework.VideoModuleInterface;
import com.smaato.sdk.video.vast.vastplayer.DiPlayerLayer;

public final class h_2 implements ClassFactory {

    // Chooses which factory method get() delegates to.
    public final int a;

    public h_2(int selector) {
        this.a = selector;
    }

    @Override
    public final Object get(DiConstructor constructor) {
        switch (a) {
            case 0:
                return DiLocationAware.e(constructor);
            case 1:
                return VideoModuleInterface.K(constructor);
            case 2:
                return RichMediaLightModuleInterface.h(constructor);
            case 3:
                // Each call with selector 3 makes a new AppBackgroundDetector, given only the
                // logger that DiLogLayer.getLoggerFrom returns for this container.
                return new AppBackgroundDetector(DiLogLayer.getLoggerFrom(constructor));
            case 4:
                // Selectors 4 and 5 both reach CoreModuleInterface, via l and M.
                return CoreModuleInterface.l(constructor);
            case 5:
                return CoreModuleInterface.M(constructor);
            case 6:
                return DiPlayerLayer.o(constructor);
            default:
                return MvvmCommonInterface.b(constructor);
        }
    }
}

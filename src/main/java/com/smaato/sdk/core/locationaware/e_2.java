/*
 * Selects one of nine object builders by the fixed selector a and runs it against the given
 * DiConstructor. Selectors 0 to 7 are named, and anything else reaches MvvmCommonInterface.a. Most
 * cases delegate to module classes, while selector 4 assembles its object here.
 */
package com.smaato.sdk.core.locationaware;

import android.app.Application;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.injections.CoreModuleInterface;
import com.smaato.sdk.core.log.DiLogLayer;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;
import com.smaato.sdk.core.util.AppMetaData;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;
import com.smaato.sdk.video.framework.VideoModuleInterface;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;
import com.smaato.sdk.video.vast.vastplayer.DiPlayerLayer;

public final class e_2 implements ClassFactory {
    // Chooses which factory method get() delegates to.
    public final int a;

    public e_2(int selector) {
        this.a = selector;
    }

    @Override
    public final Object get(DiConstructor constructor) {
        switch (a) {
            case 0:
                return DiLocationAware.d(constructor);
            case 1:
                // Selectors 1 and 2 both go to VideoModuleInterface, through different methods, M
                // and G.
                return VideoModuleInterface.M(constructor);
            case 2:
                return VideoModuleInterface.G(constructor);
            case 3:
                return RichMediaLightModuleInterface.k(constructor);
            case 4:
                // Each call with selector 4 builds a new AppMetaData from the container's
                // Application and the logger that DiLogLayer.getLoggerFrom returns for the same
                // container.
                Application application = constructor.get(Application.class);
                return new AppMetaData(application, DiLogLayer.getLoggerFrom(constructor));
            case 5:
                return DiMacros.c(constructor);
            case 6:
                return CoreModuleInterface.F(constructor);
            case 7:
                return DiPlayerLayer.u(constructor);
            default:
                return MvvmCommonInterface.a(constructor);
        }
    }
}

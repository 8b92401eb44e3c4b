/*
 * Routes get() to one of seven builders picked by a. Selectors 0 to 5 are named, and any other
 * value reaches MvvmCommonInterface.c.
 */
package com.smaato.sdk.core.locationaware;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.injections.CoreModuleInterface;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;
import com.smaato.sdk.core.util.SdkConfigHintBuilder;
import com.smaato.sdk.video.framework.VideoModuleInterface;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;

public final class f_2 implements ClassFactory {

    // Chooses which factory method get() delegates to.
    public final int a;

    public f_2(int selector) {
        this.a = selector;
    }

    @Override
    public final Object get(DiConstructor constructor) {
        switch (a) {
            case 0:
                return DiLocationAware.g(constructor);
            case 1:
                return VideoModuleInterface.p(constructor);
            case 2:
                // Selector 2 ignores the container and returns a fresh SdkConfigHintBuilder on
                // each call.
                return new SdkConfigHintBuilder();

            case 3:
                return DiMacros.a(constructor);
            case 4:
                // Selectors 4 and 5 both delegate to CoreModuleInterface, through q and y
                // respectively, each receiving the same constructor.
                return CoreModuleInterface.q(constructor);
            case 5:
                return CoreModuleInterface.y(constructor);
            default:
                return MvvmCommonInterface.c(constructor);
        }
    }
}

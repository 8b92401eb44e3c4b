/*
 * Adapts one stored delegate to several unrelated callbacks by casting it differently in each
 * method. The four webview methods use it as a WebView provider factory, buildComponents as a view
 * module, onResult as the billing proxy activity, and then as a reCAPTCHA token request. A method
 * works only when the delegate has the type it casts to. The no-argument constructor leaves the
 * delegate null, which buildComponents reports with an IllegalStateException.
 */
package billing;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.webkit.WebView;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public final class ProxyAdapter implements activityresult.ResultCallback, webview.SupportProviderFactory, Continuation {

    public Object delegate;

    public ProxyAdapter(Object obj) {
        this.delegate = obj;
    }

    @Override // webview.SupportProviderFactory
    public String[] getSupportedFeatures2() {
        return ((WebViewProviderFactoryBoundaryInterface) this.delegate).getSupportedFeatures();
    }

    /**
     * The four wrapper factories all receive the same config, inflater and message providers, so
     * those three must be set before the factories are built.
     */
    public component.MessageViewComponent buildComponents() {
        viewmodule.ViewModule viewModule = (viewmodule.ViewModule) this.delegate;
        if (viewModule != null) {
            component.MessageViewComponent viewComponent = new component.MessageViewComponent();
            // Config and inflater providers pass through Providers.cached, while the message
            // provider is stored as created.
            viewComponent.configProvider = inject.Providers.cached(new viewmodule.ConfigProvider(viewModule));
            inject.Provider inflaterProvider = inject.Providers.cached(new viewmodule.InflaterProvider(viewModule));
            viewComponent.inflaterProvider = inflaterProvider;
            viewmodule.MessageProvider messageProvider = new viewmodule.MessageProvider(viewModule);
            viewComponent.messageProvider = messageProvider;
            viewComponent.imageWrapperProvider = inject.Providers.cached(new wrapper.ImageWrapperFactory(viewComponent.configProvider, inflaterProvider, messageProvider));
            viewComponent.modalWrapperProvider = inject.Providers.cached(new wrapper.ModalWrapperFactory(viewComponent.configProvider, viewComponent.inflaterProvider, viewComponent.messageProvider));
            viewComponent.bannerWrapperProvider = inject.Providers.cached(new wrapper.BannerWrapperFactory(viewComponent.configProvider, viewComponent.inflaterProvider, viewComponent.messageProvider));
            viewComponent.cardWrapperProvider = inject.Providers.cached(new wrapper.CardWrapperFactory(viewComponent.configProvider, viewComponent.inflaterProvider, viewComponent.messageProvider));
            return viewComponent;
        }
        // Reached when the delegate is null, as after the no-argument constructor.
        throw new IllegalStateException(viewmodule.ViewModule.class.getCanonicalName() + " must be set");
    }

    /**
     * Passes the external offer flow's outcome to the activity's result receiver, and finishes the
     * activity whether or not a receiver is set.
     */
    @Override // activityresult.ResultCallback
    public void onResult(Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.delegate;
        activityresult.ActivityResult activityResult = (activityresult.ActivityResult) obj;
        Intent intent = activityResult.data;
        int resultCode = activityResult.resultCode;
        // The bundle stays null when there is no intent or no extras and the result code is OK.
        Bundle bundle = intent == null ? null : intent.getExtras();
        // -1 is Activity.RESULT_OK; any other code, such as 0 with no extras, gets a new bundle
        // holding the ERROR_IN_ACTIVITY_RESULT code and a details string naming the result code.
        if (resultCode != -1) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            zzc.zzo("ProxyBillingActivityV2", "External offer flow finished with resultCode: " + resultCode);
            bundle.putInt("INTERNAL_LOG_ERROR_REASON", zzjd.ERROR_IN_ACTIVITY_RESULT.zza());
            bundle.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "External offer flow finished with error resultCode: " + resultCode);
        }
        // The code sent on comes from the intent, not from the activity result code, so an OK
        // result can still report a nonzero response code.
        int responseCode = zzc.zzi(intent, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = proxyBillingActivityV2.z;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, bundle);
        } else {
            zzc.zzo("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }
        if (responseCode != 0) {
            zzc.zzo("ProxyBillingActivityV2", "External offer flow finished with billing responseCode: " + responseCode);
        }
        // Every path through this method ends here, so the proxy activity does not stay open once
        // a result arrives.
        proxyBillingActivityV2.finish();
    }

    /**
     * Each boundary call converts the delegate's raw return value to the requested boundary
     * interface through BoundaryCaster.cast.
     */
    @Override // webview.SupportProviderFactory
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return boundary.BoundaryCaster.cast(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).createWebView(webView));
    }

    @Override // webview.SupportProviderFactory
    public ProfileStoreBoundaryInterface getProfileStore() {
        return boundary.BoundaryCaster.cast(ProfileStoreBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).getProfileStore());
    }

    @Override // webview.SupportProviderFactory
    public StaticsBoundaryInterface getStatics() {
        return boundary.BoundaryCaster.cast(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).getStatics());
    }

    /**
     * On success the token string is passed on; on failure the error is logged under the tag
     * RecaptchaCallWrapper and the request goes ahead with the literal NO_RECAPTCHA, so the
     * chained call continues either way.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        recaptcha.TokenRequest tokenRequest = (recaptcha.TokenRequest) this.delegate;
        if (task.isSuccessful()) {
            return tokenRequest.proceedWithToken((String) task.getResult());
        }
        Exception exception = task.getException();
        com.google.android.gms.common.internal.q_2.h(exception);
        String message = exception.getMessage();
        StringBuilder sb = new StringBuilder();
        sb.append("Failed to get Recaptcha token, error - ");
        sb.append(message);
        sb.append("\n\n");
        sb.append(" Failing open with a fake token.");
        Log.e("RecaptchaCallWrapper", sb.toString());
        return tokenRequest.proceedWithToken("NO_RECAPTCHA");
    }

    public ProxyAdapter() {
    }

}

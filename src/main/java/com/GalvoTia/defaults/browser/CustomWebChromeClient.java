/*
 * Chrome client for the main web view: decides whether page-opened windows appear, shows allowed
 * ones in a dialog holding a second web view, suppresses JavaScript dialogs and drives the
 * progress bar. onCreateWindow reads the per-site choice that BottomMenuListener stores in
 * popupOverrides. A stored false shows the popup toggle, no stored choice opens the bottom menu so
 * the user can decide, and true or a site popupMode of 1 opens the popup. The popup web view and
 * dialog are kept on the activity so onCloseWindow and the dialog's buttons can destroy them.
 */
package com.GalvoTia.defaults.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.GalvoTia.depremverileri.R;

import java.util.HashMap;

import bottommenu.BottomMenu;

import com.GalvoTia.defaults.designelements.LollipopFixedWebView;

public final class CustomWebChromeClient extends WebChromeClient
{
    public final BActivity activity;

    public CustomWebChromeClient(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCloseWindow(WebView window)
    {
        // Each cleanup step has its own try, so a failure destroying the web view still lets the
        // dialog be dismissed.
        try
        {
            if(activity.popupWebView != null)
                activity.popupWebView.destroy();
        }
        catch (Exception ignored) { }

        try
        {
            if(activity.popupDialog != null)
                activity.popupDialog.dismiss();
        }
        catch (Exception ignored) { }
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        HashMap<String, Boolean> isEnables = activity.popupOverrides;

        Boolean enable = isEnables.get(activity.currentSite.url);

        // Returning false tells WebView no window was created, so the page's request for a new
        // window is dropped.
        if(activity.currentSite.popupMode !=1 && enable != null && !enable)
        {
            activity.popupToggle.setVisibility(View.VISIBLE);

            activity.popupToggle.setChecked(false);

            activity.popupToggle.bringToFront();

            return false;
        }
        else if(activity.currentSite.popupMode !=1 && (enable == null || !enable))
        {
            BottomMenu.PopupDialog popupDialog = new BottomMenu.PopupDialog(activity.activityRef, new BottomMenuListener(activity));

            popupDialog.show();

            return false;
        }

        // Popups are allowed at this point, so the toggle is hidden.
        activity.popupToggle.setVisibility(View.GONE);

        activity.popupWebView = new LollipopFixedWebView(activity.activityRef);

        activity.popupWebView.setVerticalScrollBarEnabled(false);

        activity.popupWebView.setHorizontalScrollBarEnabled(false);

        activity.popupWebView.setWebViewClient(new WebViewClient());

        activity.popupWebView.setWebChromeClient(new WebChromeClient());

        activity.popupWebView.getSettings().setJavaScriptEnabled(true);

        activity.popupWebView.getSettings().setSavePassword(true);

        activity.popupWebView.getSettings().setSaveFormData(true);

        // Layer type 2 is View.LAYER_TYPE_HARDWARE.
        activity.popupWebView.setLayerType(2, null);

        // Captured so the cancel listener destroys this exact view; the close button reads the
        // activity field at click time instead.
        final LollipopFixedWebView popup = activity.popupWebView;

        activity.popupDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();

        activity.popupDialog.setTitle("");

        activity.popupDialog.setView(activity.popupWebView);

        activity.popupDialog.setButton(activity.getText(R.string.close), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                activity.popupWebView.destroy();

                dialog.dismiss();
            }
        });

        activity.popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                popup.destroy();
            }
        });

        activity.popupDialog.show();

        // Clearing these flags after show() lets the popup's web view take focus and bring up the
        // soft keyboard for form fields.
        activity.popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(activity.popupWebView, true);

        ((WebView.WebViewTransport) resultMsg.obj).setWebView(activity.popupWebView);

        // Giving the popup view to the transport and sending the message makes WebView load the
        // new window into it. Returning true confirms the window was created.
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        // Cancelling and returning true suppresses the dialog: no UI is shown and the page sees
        // the alert as dismissed.
        result.cancel();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        // A cancelled confirm reports false to the page.
        result.cancel();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        // A cancelled prompt returns null to the page.
        result.cancel();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress)
    {
        // The bar is raised only when hidden and below 100, so repeated updates during one load
        // don't raise it again.
        if (progress < 100 && activity.progressBar.getVisibility() == View.GONE)
        {
            activity.progressBar.setVisibility(View.VISIBLE);

            activity.progressBar.bringToFront();
        }
        activity.progressBar.setProgress(progress);
        if (progress == 100)
        {
            // At 100 the bar hides and resets to 0 for the next load.
            activity.progressBar.setVisibility(View.GONE);

            activity.progressBar.setProgress(0);
        }
    }
}

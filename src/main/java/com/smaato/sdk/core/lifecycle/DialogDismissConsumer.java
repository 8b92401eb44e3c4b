/*
 * Packs ten small actions into one Consumer type, choosing among them with an integer stored
 * beside a captured object. Most branches cast both values and forward them to a static helper or
 * a builder setter. Two do their work inline: one closes a dialog and clears its holder, the other
 * runs a task and then schedules its owner again. The branch is chosen anew on every accept call
 * from the same final field.
 */
package com.smaato.sdk.core.lifecycle;

import android.app.Dialog;

import com.smaato.sdk.core.mvvm.view.ViewDelegateStorage;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.view.InterstitialAdActivity;
import com.smaato.sdk.interstitial.viewmodel.EventListenerNotifications;
import com.smaato.sdk.richmedia.mraid.RepeatableActionScheduler;
import com.smaato.sdk.richmedia.mraid.bridge.ErrorListener;
import com.smaato.sdk.richmedia.mraid.bridge.MraidJsProperties;
import com.smaato.sdk.richmedia.mraid.exception.MraidException;
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl;
import com.smaato.sdk.richmedia.widget.DialogHolder;
import com.smaato.sdk.video.vast.model.Icon;
import com.smaato.sdk.video.vast.model.JavaScriptResource;
import com.smaato.sdk.video.vast.parser.VerificationParser;

import java.util.List;

public final class DialogDismissConsumer implements Consumer {
    // Selects which action accept() performs on the captured object.
    public final int switching_field;
    public final Object captured;

    /**
     * Example: new DialogDismissConsumer(holder, 3) dismisses whatever dialog accept receives and
     * then clears holder.dialog.
     */
    public DialogDismissConsumer(Object obj, int i) {
        this.switching_field = i;
        this.captured = obj;
    }

    @Override
    public final void accept(Object obj) {
        // Values above 8 or below 0 all reach the default branch, which treats captured as a list
        // for collecting errors.
        switch (this.switching_field) {
            case 0:
                ViewLifecycle.notifyAttached((ViewLifecycle) this.captured, (Lifecycle.Observer) obj);
                return;
            case 1:
                InterstitialAdActivity.attachViewDelegate((InterstitialAdActivity) this.captured, (ViewDelegateStorage) obj);
                return;
            case 2:
                EventListenerNotifications.notifyListener((EventListenerNotifications) this.captured, (EventListener) obj);
                return;
            // The dialog is dismissed before the holder's reference is cleared; if dismiss throws,
            // holder.dialog keeps its old value.
            case 3:
                DialogHolder holder = (DialogHolder) this.captured;
                ((Dialog) obj).dismiss();
                holder.dialog = null;
                return;
            // Runs the received action first and only then calls schedule on the task's this$0
            // owner, so another run is arranged after each completed one. An exception from run
            // skips the rescheduling.
            case 4:
                RepeatableActionScheduler.RepeatingTask task = (RepeatableActionScheduler.RepeatingTask) this.captured;
                ((Runnable) obj).run();
                task.this$0.schedule();
                return;
            case 5:
                MraidJsProperties.notifyError((MraidException) this.captured, (ErrorListener) obj);
                return;
            case 6:
                MraidPresenterImpl.handleStateFlag((MraidPresenterImpl) this.captured, (Boolean) obj);
                return;
            case 7:
                ((Icon.Builder) this.captured).setApiFramework((String) obj);
                return;
            case 8:
                ((JavaScriptResource.Builder) this.captured).setUri((String) obj);
                return;
            default:
                VerificationParser.collectNestedError((List) this.captured, (Exception) obj);
                return;
        }
    }
}

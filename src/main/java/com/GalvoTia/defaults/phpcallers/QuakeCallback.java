/*
 * Turns the outcome of one upload request into exactly one message on the uploader's handler.
 * Success here means a 2xx reply whose body's response text is exactly "OK". That message carries
 * the uploaded payload and the uploader's toast text. Every other outcome is tagged with "data"
 * set to "ERROR".
 */
package com.GalvoTia.defaults.phpcallers;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.MessageBundles;
import com.GalvoTia.depremverileri.datastructure.BaseResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for one upload. Every outcome posts one message to the uploader's handler,
 * a successful reply with no body included.
 */
public final class QuakeCallback implements Callback<BaseResponse> {
    /**
     * Supplies both the payload sent back on success and the uploader whose handler and toast text
     * are used.
     */
    public final GeolQuakeUploader.UploadTask task;

    public QuakeCallback(GeolQuakeUploader.UploadTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Call<BaseResponse> call, Throwable t) {
        Message msg = new Message();
        MessageBundles.setStringData("data", "ERROR", msg);
        this.task.uploader.handler.sendMessage(msg);
    }

    @Override
    public final void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        GeolQuakeUploader uploader = this.task.uploader;
        if (response.isSuccessful() && response.body() != null) {
            if (response.body() != null) {
                String resp = response.body().getResponse();
                // Only an exact, case-sensitive match counts, so "ok" or "OK " takes the error
                // branch.
                if (resp.compareTo("OK") == 0) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // The payload goes under "data" and the toast text under "toasty" in one
                    // bundle.
                    bundle.putString("data", task.payload);
                    bundle.putString("toasty", uploader.toastMessage);
                    msg.setData(bundle);
                    uploader.handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    MessageBundles.setStringData("data", "ERROR", msg);
                    uploader.handler.sendMessage(msg);
                }
            }
        } else {
            response.code();
            // A non-2xx status or an empty body posts the same error message as a rejected reply.
            Message msg = new Message();
            MessageBundles.setStringData("data", "ERROR", msg);
            uploader.handler.sendMessage(msg);
        }
    }
}

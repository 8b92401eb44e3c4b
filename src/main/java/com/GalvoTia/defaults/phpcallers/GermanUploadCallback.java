/*
 * Converts the outcome of the asynchronous upload into exactly one Message for the writer's
 * handler, which it reaches through the task's writer field. A body whose response is exactly "OK"
 * yields "data" holding the task's email and "toasty" holding the writer's toast text. Every other
 * outcome yields only "data" set to "ERROR", including a rejected body, a non-2xx status and a
 * transport failure, so the handler can tell success from failure by that key.
 */
package com.GalvoTia.defaults.phpcallers;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.datastructure.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the German upload reply into one Message for the writer's handler.
 */
public final class GermanUploadCallback implements Callback<BaseResponse> {

    public final GermanWriter.GermanUploadTask uploadTask;

    public GermanUploadCallback(GermanWriter.GermanUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {

        GermanWriter germanWriter = uploadTask.writer;

        if (response.isSuccessful() && response.body() != null) {

            // A successful reply with no body is reported as "ERROR" by the branch below.
            if (response.body() != null) {

                // compareTo returns 0 only for identical characters, so "ok" or "OK " is treated
                // as an error.
                if (response.body().getResponse().compareTo("OK") == 0) {

                    Message msg = new Message();

                    Bundle bundle = new Bundle();

                    bundle.putString("data", uploadTask.email);

                    bundle.putString("toasty", germanWriter.toastText);

                    msg.setData(bundle);

                    germanWriter.handler.sendMessage(msg);

                } else {

                    Message msg = new Message();

                    Bundle bundle = new Bundle();

                    bundle.putString("data", "ERROR");

                    msg.setData(bundle);

                    germanWriter.handler.sendMessage(msg);

                }

            }
        } else {

            response.code();

            Message msg = new Message();

            Bundle bundle = new Bundle();

            bundle.putString("data", "ERROR");

            msg.setData(bundle);

            germanWriter.handler.sendMessage(msg);

        }
    }

    /**
     * Called for transport errors such as no connection or a timeout, and sends the same "ERROR"
     * message as a rejected reply.
     */
    @Override
    public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {

        GermanWriter germanWriter = uploadTask.writer;

        Message msg = new Message();

        Bundle bundle = new Bundle();

        bundle.putString("data", "ERROR");

        msg.setData(bundle);

        germanWriter.handler.sendMessage(msg);

    }
}

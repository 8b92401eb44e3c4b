/*
 * Converts the Retrofit result of one KandilliWriter upload task into a Message on that writer's
 * Handler, reaching the handler, the toast text and the task's email through the task it was
 * given. A 2xx response whose body status is exactly OK sends a Bundle with the email under data
 * and the toast text under toasty. A non-2xx code, a missing body, any other status or a failed
 * call sends ERROR under data through MessageBundles instead.
 */
package com.GalvoTia.defaults.phpcallers;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.MessageBundles;

import com.GalvoTia.depremverileri.datastructure.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GenericUploadCallback implements Callback<BaseResponse> {
    public final KandilliWriter.KandilliUploadTask task;

    public GenericUploadCallback(KandilliWriter.KandilliUploadTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        KandilliWriter writer = this.task.writer;

        if (response.isSuccessful() && response.body() != null) {
            // A successful HTTP response whose body is null is reported as "ERROR" by the branch
            // below.
            if (response.body() != null) {
                final String status = response.body().getResponse();
                // compareTo gives 0 only for exactly OK, case included, so ok or NO goes to the
                // error branch.
                if (status.compareTo("OK") == 0) { // Upload success

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("data", this.task.email);
                    data.putString("toasty", writer.toastText);

                    msg.setData(data);
                    writer.handler.sendMessage(msg);
                } else {

                    Message msg = new Message();
                    String response1 = "ERROR";
                    MessageBundles.setStringData("data", response1, msg);
                    writer.handler.sendMessage(msg);

                }
            }
        } else {

            response.code();

            // Taken for non-2xx codes such as 404 or 500 and for a 2xx response without a body.
            Message msg = new Message();
            String response1 = "ERROR";
            MessageBundles.setStringData("data", response1, msg);
            writer.handler.sendMessage(msg);

        }
    }

    @Override
    public final void onFailure(Call<BaseResponse> call, Throwable t) {
        // Called by Retrofit when no usable response was obtained, for example on a network error
        // or a body the converter could not parse.
        Message msg = new Message();
        String response = "ERROR";
        MessageBundles.setStringData("data", response, msg);
        this.task.writer.handler.sendMessage(msg);
    }
}

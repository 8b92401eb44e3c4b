/*
 * Turns the reply to the membership check into a Message for the checker's handler. An "OK" reply
 * passes on the membership value and a send-error value. A non-2xx status, a non-"OK" response or
 * a transport failure sends only "data" set to "ERROR". A successful status with a null body sends
 * no message at all, so a handler waiting for a reply hears nothing in that case.
 */
package com.GalvoTia.defaults.phpcallers;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.datastructure.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MembershipCheckCallback implements Callback<ApiResponse> {

    public final MembershipCheck.MembershipCheckTask checkTask;

    public MembershipCheckCallback(MembershipCheck.MembershipCheckTask checkTask) {

        this.checkTask = checkTask;

    }

    @Override
    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {

        // The handler is reached through the task's check field, which points at the
        // MembershipCheck that created the task.
        MembershipCheck membershipCheck = checkTask.check;

        if (response.isSuccessful()) {

            if (response.body() != null) {

                // Only an exact, case-sensitive "OK" counts. The message then passes data.membership
                // under "data" and data.sendError under "send_error".
                if (response.body().response.compareTo("OK") == 0) {

                    Message msg = new Message();

                    Bundle bundle = new Bundle();

                    bundle.putString("data", response.body().data.membership);

                    bundle.putString("send_error", response.body().data.sendError);

                    msg.setData(bundle);

                    membershipCheck.handler.sendMessage(msg);

                } else {

                    Message msg = new Message();

                    Bundle bundle = new Bundle();

                    bundle.putString("data", "ERROR");

                    msg.setData(bundle);

                    membershipCheck.handler.sendMessage(msg);
                }

            }
        } else {

            response.code();

            Message msg = new Message();

            Bundle bundle = new Bundle();

            bundle.putString("data", "ERROR");

            msg.setData(bundle);

            membershipCheck.handler.sendMessage(msg);

        }
    }

    /**
     * Transport errors such as a timeout or no connection end here and are reported the same way
     * as a rejected reply.
     */
    @Override
    public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {

        MembershipCheck membershipCheck = checkTask.check;

        Message msg = new Message();

        Bundle bundle = new Bundle();

        bundle.putString("data", "ERROR");

        msg.setData(bundle);

        membershipCheck.handler.sendMessage(msg);

    }
}

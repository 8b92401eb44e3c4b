/*
 * Turns the Retrofit result of a Canada upload into exactly one Handler message. The held task
 * supplies the payload to echo back, and getOuter supplies the handler and toast text. Only an
 * HTTP success with a parsed body whose response equals OK sends the payload together with toasty;
 * every other outcome sends data=ERROR.
 */
package com.GalvoTia.defaults.phpcallers;

import android.os.Bundle;
import android.os.Message;

import com.GalvoTia.depremverileri.datastructure.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CanadaUploadCallback implements Callback<BaseResponse> {
    public final CanadaQuakeUploader.UploadTask task;
    public CanadaUploadCallback(CanadaQuakeUploader.UploadTask task) {
        this.task=task;
    }
    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        final CanadaQuakeUploader out = task.getOuter();
        if (response.isSuccessful() && response.body() != null) {
            // A successful response with no body is reported as "ERROR" by the branch below.
            if(response.body() != null){
                String serverResponse = response.body().getResponse() ;
                // compareTo is 0 only for an exact, case-sensitive match, so "ok" or "OK " is
                // treated as an error.
                if(serverResponse.compareTo("OK") == 0){
                    Message msg=new Message();
                    Bundle bundle = new Bundle() ;
                    bundle.putString("data",task.payload);
                    bundle.putString("toasty",out.toastMessage);
                    msg.setData(bundle);
                    out.handler.sendMessage(msg);
                }else{
                    Message msg=new Message();
                    Bundle bundle = new Bundle() ;
                    bundle.putString("data","ERROR");
                    msg.setData(bundle);
                    out.handler.sendMessage(msg);
                }
            }
        }else{
            // A status such as 404 or 500 lands here, as does a 2xx reply without a parsed body.
            int statusCode  = response.code();
            Message msg=new Message();
            Bundle bundle = new Bundle() ;
            bundle.putString("data","ERROR");
            msg.setData(bundle);
            out.handler.sendMessage(msg);
        }
    }
    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // Retrofit calls this for transport failures such as a timeout and for replies it cannot
        // convert; only ERROR is posted, without the Throwable.
        Message msg=new Message();
        Bundle bundle = new Bundle() ;
        bundle.putString("data","ERROR");
        msg.setData(bundle);
        task.getOuter().handler.sendMessage(msg);
    }
}

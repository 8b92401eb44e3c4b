/*
 * Sends a title and link to the configured server and passes any non-empty reply to a handler.
 * SendReportRunnable joins the two with a pipe, Base64-encodes the UTF-8 bytes and posts the
 * result as the form field data through the Retrofit ReportService. The call blocks, so the
 * runnable needs a background thread, and handler must be set before it runs.
 */
package com.GalvoTia.defaults.browser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import config.AppConfig;
import reporting.ErrorReporter;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public final class ReportSender
{
    /**
     * Target for reply messages; nothing here sets it, so it has to be assigned before any
     * SendReportRunnable runs.
     */
    public Handler handler;

    public final class SendReportRunnable implements Runnable
    {
        public final String title;

        public final String link;

        public SendReportRunnable(String title, String link)
        {
            this.title = title;
            this.link = link;
        }

        @Override
        public final void run()
        {
            final ReportService translateService = (ReportService) RetrofitFactory.createService(
                    new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com",new Retrofit.Builder(), ReportService.class);
            String data = title + "|" + link;
            byte[] _data = new byte[0];
            try
            {
                _data = data.getBytes(StandardCharsets.UTF_8);
            }
            catch (Exception e)
            {
                ErrorReporter.getInstance().report(e);
            }

            // URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the value on one line,
            // so it travels as a single form field.
            String valueSTR = Base64.encodeToString(_data, Base64.URL_SAFE | Base64.NO_WRAP);
            String res = "";
            try
            {
                // Any failure of the call or of reading the body is reported and ends the run with
                // no message sent.
                Response<ResponseBody> response = translateService.submitData(valueSTR).execute();

                if (response.body() != null) res = response.body().string();

            }
            catch (Exception e)
            {
                ErrorReporter.getInstance().report(e);
                return;
            }

            // An empty or whitespace-only reply sends nothing; otherwise the bundle carries the
            // raw reply under data, with result ending up true.
            if (res.trim().length() > 0)
            {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("result", false);
                bundle.putString("data", res);
                bundle.putBoolean("result", true);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    public interface ReportService
    {
        @FormUrlEncoded
        @POST("/newsbt/getb.php")
        Call<ResponseBody> submitData(@Field("data") String data);
    }
}

package com.GalvoTia.defaults.support;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The support form's request: plain form fields, answered with ApiResponse ("r" is "OK" when the
 * request was taken).
 */
public interface SupportApi {
    @FormUrlEncoded
    @POST("/deprem/support.php")
    Call<ResponseBody> send(@Field("email") String email,
                            @Field("subject") String subject,
                            @Field("message") String message,
                            @Field("uid") String uid,
                            @Field("version") String version,
                            @Field("packagename") String packageName);
}

/*
 * Builds a POST body from RequestParams, queues the call on one shared OkHttpClient, and wraps the
 * outcome in an HttpResponse that deliver hands to the listener on the main thread. Both callbacks
 * of a call end in deliver, so each request reaches its listener once, and the status code then
 * picks which listener method runs.
 */
package com.android.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends POST requests in the background and hands each answer to its listener on the main thread.
 * A "json" request carries the string body, or else the parameters as a JSON object of strings; a
 * "form" request is multipart/form-data when it holds a file, url-encoded otherwise.
 */
public final class OkHttp {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    /**
     * One client serves every post, so all calls share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private OkHttp() {
    }

    public static void post(final String url, RequestParams params, final OnHttpListener listener) {
        Request.Builder builder = new Request.Builder().url(url).post(body(params));
        for (Map.Entry<String, String> header : params.headers().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The request got no answer, so the code is 0 with the error text; since 0 is not
                // 200, the listener sees it through onHttpFailure.
                deliver(listener, new HttpResponse(url, 0, null, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse answer;
                try {
                    // Reading the body can still fail after the code arrived; that case is then
                    // reported like a failed connection, with code 0.
                    answer = new HttpResponse(url, response.code(), response.body().string(), null);
                } catch (IOException e) {
                    answer = new HttpResponse(url, 0, null, e.toString());
                } finally {
                    // Closing in finally frees the connection whether or not the body could be
                    // read.
                    response.close();
                }
                deliver(listener, answer);
            }
        });
    }

    private static RequestBody body(RequestParams params) {
        if (params.isJson()) {
            // A string body replaces the parameters, which are then not sent; files are not sent
            // by either json branch.
            if (params.stringBody() != null) {
                return RequestBody.create(params.stringBody(), JSON);
            }
            JsonObject object = new JsonObject();
            for (Map.Entry<String, String> param : params.params().entrySet()) {
                object.addProperty(param.getKey(), param.getValue());
            }
            return RequestBody.create(object.toString(), JSON);
        }
        // Without files, the parameters go out url-encoded in their insertion order.
        if (params.files().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.params().entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.params().entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : params.files().entrySet()) {
            // Each file part is named by its map key and carries the file's own name, typed as
            // generic binary.
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(file.getValue(), OCTET_STREAM));
        }
        return multipart.build();
    }

    private static void deliver(final OnHttpListener listener, final HttpResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only 200 counts as success, so a 201 or 204 still reaches onHttpFailure.
                if (response.code() == 200) {
                    listener.onHttpSucceed(response);
                } else {
                    listener.onHttpFailure(response);
                }
            }
        });
    }
}

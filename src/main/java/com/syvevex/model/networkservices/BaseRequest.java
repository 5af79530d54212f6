package com.syvevex.model.networkservices;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for OnApiRequest. Every endpoint in ApiUrl is absolute, so the base
 * URL is never used.
 */
public class BaseRequest {
    /**
     * When this system property holds a scheme, host and port (for example
     * "http://127.0.0.1:8080"), every call is sent there instead of to the host in its URL,
     * keeping the path and query. It is read on each call.
     */
    public static final String API_HOST_PROPERTY = "syvevex.api.host";

    private static OnApiRequest sApiRequest;

    public static synchronized OnApiRequest primaryEndPoint() {
        if (sApiRequest == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String host = System.getProperty(API_HOST_PROPERTY);
                    if (host == null || host.equals("")) {
                        return chain.proceed(request);
                    }
                    HttpUrl target = HttpUrl.parse(host);
                    HttpUrl url = request.url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            }).build();
            sApiRequest = new Retrofit.Builder()
                    .baseUrl("https://maps.googleapis.com/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(OnApiRequest.class);
        }
        return sApiRequest;
    }
}

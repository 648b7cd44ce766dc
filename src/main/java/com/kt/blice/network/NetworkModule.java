/*
 * Provides the network stack as singletons: an OkHttp builder with one interceptor, a client built
 * from it, a Jackson mapper that ignores unknown JSON keys, a Retrofit instance and the ApiService
 * created from it. Every request passes through the interceptor, which rewrites the api version
 * placeholder in the url and adds the headers from SystemUtil before the call goes out. Responses
 * are parsed with the shared mapper and delivered on the main thread.
 */
package com.kt.blice.network;

import android.content.Context;
import android.os.Handler;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kt.blice.BuildConfig;
import com.kt.blice.network.monitor.NetworkMonitor;
import com.kt.blice.util.SystemUtil;

import java.util.Map;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

@Module
public class NetworkModule {

    // API 서버 주소 설정 (기본값 BuildConfig.API_SERVER)
    public static final String PROPERTY_API_SERVER = "blice.api.server";

    @Provides
    @Singleton
    NetworkMonitor provideNetworkMonitor() {
        return new NetworkMonitor();
    }

    @Provides
    @Singleton
    OkHttpClient.Builder provideOkHttpBuilder(SystemUtil systemUtil) {
        // The headers are fetched from SystemUtil on every request, not once when the client is
        // built, so changes to that map apply to the next call; header() replaces any header of
        // the same name already on the request.
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // API 경로의 {api_ver} 를 API 버전으로 치환하고 공통 헤더를 붙인다
            Request.Builder builder = request.newBuilder()
                    .url(HttpUrl.get(request.url().toString().replace("%7Bapi_ver%7D", BuildConfig.API_VERSION)));
            for (Map.Entry<String, String> header : systemUtil.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            return chain.proceed(builder.build());
        });
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(OkHttpClient.Builder builder) {
        return builder.build();
    }

    @Provides
    @Singleton
    ObjectMapper provideObjectMapper() {
        // With FAIL_ON_UNKNOWN_PROPERTIES off, the response classes can declare only the keys they
        // read, and extra keys from the server are skipped.
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Provides
    @Singleton
    Retrofit provideRestAdapter(Context context, OkHttpClient okHttpClient, ObjectMapper mapper) {
        // Built on the main looper; its post method is what serves as the callback executor below.
        Handler mainHandler = new Handler(context.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(PROPERTY_API_SERVER, BuildConfig.API_SERVER) + "/")
                .client(okHttpClient)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                // 응답은 메인 스레드에서 화면으로 전달
                .callbackExecutor(mainHandler::post)
                .build();
    }

    @Provides
    @Singleton
    ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }
}

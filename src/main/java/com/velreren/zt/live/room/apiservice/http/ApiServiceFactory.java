/*
 * ApiServiceFactory is a single shared instance holding the application context, the room code and
 * one Retrofit built lazily on the first getService call, which caches one proxy per API
 * interface. Each request passes through one interceptor that rewrites the scheme, host and port,
 * adds headers, then records the reply's Date header in the two static time fields read by
 * getServerTime and getCurrentTimeSeconds. The envelope converter unpacks each reply body before
 * the caller sees it. Callers usually add ResponseTransformer, then subscribe an ApiObserver,
 * which splits envelope errors from failed requests.
 */
package com.velreren.zt.live.room.apiservice.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.net.sign.RequestSigner;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the live room. Every host the API interfaces name is sent to the
 * server set by the system property rbw.server.url (paths kept), with the signed-in user's auth
 * cookie (P00001), by which the services know who asks. Replies come in the envelope
 * {code, msg, data}: "A00000" gives data, any other code an APIException. The Date header of each
 * reply keeps the server clock.
 */
public class ApiServiceFactory {

    /**
     * Only an exact match succeeds; a missing or JSON-null code becomes null and is turned into an
     * APIException like any other code.
     */
    private static final String SUCCESS = "A00000";
    private static final ApiServiceFactory INSTANCE = new ApiServiceFactory();
    /**
     * Keyed by interface class, so all callers of one interface share one proxy built from the
     * single Retrofit.
     */
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    /** Local clock minus server clock, in seconds, from the Date header of the last reply. */
    public static volatile long serverTimeDiff;
    /**
     * Written on the network threads by the interceptor and read from any thread; volatile makes
     * each write visible to readers without locking.
     */
    private static volatile long lastServerTimeSeconds;

    private final Gson gson = new Gson();
    /**
     * Null until init runs; until then the interceptor leaves out the User-Agent header, and it is
     * checked per request, so a later init still applies.
     */
    private Context context;
    private String roomCode;
    private Retrofit retrofit;

    public static ApiServiceFactory getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public static <T> T create(Class<T> api) {
        return getService(api);
    }

    public static <T> T createService(Class<T> api) {
        return getService(api);
    }

    /**
     * Same result as create and createService: the name does not pick another client, converter or
     * HTTP method.
     */
    public static <T> T createPostService(Class<T> api) {
        return getService(api);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> api) {
        // The get and the put are separate steps, so two first calls at once may each create a
        // proxy and the later put is kept; retrofit() is synchronized, so only one Retrofit is
        // ever built.
        Object service = SERVICES.get(api);
        if (service == null) {
            service = INSTANCE.retrofit().create(api);
            SERVICES.put(api, service);
        }
        return (T) service;
    }

    /** Now in seconds by the server's clock (the local clock until a reply has been seen). */
    public static long getServerTime() {
        // Example: the last Date header said 1,000,000 while the local clock read 1,000,050, so
        // serverTimeDiff is 50; twenty seconds later the local clock reads 1,000,070 and this
        // returns 1,000,020. Before any reply serverTimeDiff is 0, so this returns the local time.
        return System.currentTimeMillis() / 1000L - serverTimeDiff;
    }

    /** The server time, in seconds, of the last reply; 0 before any reply. */
    public static long getCurrentTimeSeconds() {
        // Fixed at the moment of the last reply and does not advance between replies, unlike
        // getServerTime.
        return lastServerTimeSeconds;
    }

    public static RequestBody buildRequestBody(Map<String, ?> map) {
        // The map is sent as a JSON object in the body; Gson leaves out entries whose value is
        // null unless it is configured otherwise, and this Gson is not.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), INSTANCE.gson.toJson(map));
    }

    static String baseUrl() {
        // Read once, when the Retrofit is first built; changing the property afterwards has no
        // effect on requests.
        return System.getProperty("rbw.server.url", "http://127.0.0.1:18080");
    }

    private synchronized Retrofit retrofit() {
        if (retrofit == null) {
            // A malformed property value makes HttpUrl.get throw here, so the first getService
            // call fails.
            final HttpUrl server = HttpUrl.get(baseUrl());
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // Only the scheme, host and port are replaced; the path and query that
                            // the interface method built are kept as they are.
                            HttpUrl url = request.url().newBuilder()
                                    .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                            Request.Builder builder = request.newBuilder().url(url);
                            if (context != null) {
                                builder.header("User-Agent", RequestSigner.getUserAgent(context));
                            }
                            if (LoginHelper.isLogin()) {
                                // Checked on every request, so signing in or out takes effect
                                // without rebuilding the client; header() replaces any Cookie the
                                // interface method set.
                                builder.header("Cookie", "P00001=" + LoginHelper.getAuthCookie());
                            }
                            Response response = chain.proceed(builder.build());
                            // Read from every reply whatever its HTTP status, including error
                            // replies, because this runs before the body is converted.
                            Date date = response.headers().getDate("Date");
                            if (date != null) {
                                // Integer division drops the fraction, so the difference is a
                                // whole number of seconds; it is negative when the local clock
                                // runs behind the server's.
                                serverTimeDiff = (System.currentTimeMillis() - date.getTime()) / 1000L;
                                lastServerTimeSeconds = date.getTime() / 1000L;
                            }
                            return response;
                        }
                    })
                    .build();
            // The envelope factory comes first, so it takes every response type except
            // ResponseBody and Void. It only supplies response converters, so request bodies such
            // as @Body objects fall through to the Gson factory.
            retrofit = new Retrofit.Builder()
                    .baseUrl(server)
                    .client(client)
                    .addConverterFactory(new EnvelopeConverterFactory(gson))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** Unwraps {code, msg, data} replies into data; other codes become an APIException. */
    static final class EnvelopeConverterFactory extends Converter.Factory {
        private final Gson gson;

        EnvelopeConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null passes these raw types on to the next converter.
            if (type == ResponseBody.class || type == Void.class) {
                return null;
            }
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        // The whole body must be a JSON object; any other body makes Gson throw,
                        // and ApiObserver then handles that as a failed request, not as a server
                        // error code.
                        JsonObject json = gson.fromJson(value.charStream(), JsonObject.class);
                        // The code is read as a string, so a numeric code such as 0 becomes "0"
                        // and is treated as an error.
                        String code = json.has("code") && !json.get("code").isJsonNull() ? json.get("code").getAsString() : null;
                        if (!SUCCESS.equals(code)) {
                            String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : null;
                            throw new APIException(code, msg);
                        }
                        JsonElement data = json.get("data");
                        // With no data, a JsonObject return type gets an empty object; any other
                        // type gets Gson's result for an absent element, which is null.
                        if ((data == null || data.isJsonNull()) && type == JsonObject.class) {
                            return new JsonObject();
                        }
                        return gson.fromJson(data, TypeToken.get(type).getType());
                    } finally {
                        // Runs on both success and exception, so the body is closed even when an
                        // APIException is thrown.
                        value.close();
                    }
                }
            };
        }
    }

    /** Runs the call on the io scheduler and delivers on the main thread. */
    public static class ResponseTransformer<T> implements ObservableTransformer<T, T> {
        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // The call runs on the io scheduler, and results and errors are delivered on the main
            // thread, where ApiObserver callbacks usually touch views.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}

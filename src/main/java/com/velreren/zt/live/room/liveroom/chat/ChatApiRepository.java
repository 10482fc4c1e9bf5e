/*
 * Wraps chat-room moderation API calls as RxJava Observables and sends two kinds of stats events.
 * Each request method uses Observable.create, so the request is sent only on subscription, and
 * again for every new subscriber. The inner API Observable goes through ResponseTransformer, and
 * its values, completion and onApiError are forwarded to the outer emitter. Every inner
 * subscription is kept in one shared CompositeDisposable through track until the outer stream is
 * disposed or ends, and dispose() cancels whatever is still outstanding. The reporting methods
 * take only the first entry of the live-role list, with "0" when the list is null or empty.
 */
package com.velreren.zt.live.room.liveroom.chat;

import com.velreren.zt.live.player.ScreenMode;
import retrofit2.Response;
import com.velreren.zt.live.room.api.ChatModerationApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.chat.ChatRepository;
import com.velreren.zt.live.room.liveroom.tab.chat.RoomAuthority;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.StatsReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

import java.util.List;

/**
 * One instance owns one CompositeDisposable, so requests started through any of its Observables
 * stay tracked there until they end or dispose() is called on this instance.
 */
public class ChatApiRepository implements ChatRepository {

    /**
     * Created once per repository and shared by all six request methods.
     */
    private final ChatModerationApi apiService = ApiServiceFactory.create(ChatModerationApi.class);

    /**
     * Holds the inner subscriptions of requests still in flight; track adds to it, and emitter
     * cancellation or dispose() empties it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Any screen mode other than LANDSCAPE counts as portrait, including a null returned by
     * getScreenMode, because the test is a plain reference inequality.
     */
    @Override
    public boolean isPortraitMode() {
        return LiveRoomManager.getInstance().getScreenMode() != ScreenMode.LANDSCAPE;
    }

    /**
     * Emits the raw Response<Void> typed as Object, then completes; an error that reaches
     * onApiError ends the stream with that APIException.
     */
    @Override
    public Observable<Object> sendChatMessageWithSource(final String source, final long sessionId, final long roomId, final String content) {

        // Values, completion and API errors are passed downstream.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {

                apiService
                        .sendChatMessageWithSource(source, sessionId, roomId, content)
                        .compose(new ApiServiceFactory.ResponseTransformer<>())
                        .subscribe(new ApiObserver<Response<Void>>() {

                            @Override
                            public void onNext(Response<Void> response) {
                                // The response is passed on unchanged, so subscribers get the
                                // Retrofit Response and not a body.
                                emitter.onNext(response);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);

                                // Disposing or terminating the returned Observable cancels this inner
                                // request and drops it from the composite; dispose() also cancels it.
                                track(emitter, d);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // The outer emitter's completion disposes it, which runs the
                                // cancellable from track and removes this request from the
                                // composite.
                                emitter.onComplete();
                            }

                            @Override
                            public void onApiError(APIException e) {
                                // onError ends the outer stream, and that end also runs the
                                // cancellable, so a failed request does not stay in the composite.
                                emitter.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * Emits the RoomAuthority produced for the session, room and album, then completes; each
     * subscription sends a new request.
     */
    @Override
    public Observable<RoomAuthority> fetchRoomAuthority(final long sessionId, final long roomId, final long albumId) {

        return Observable.create(new ObservableOnSubscribe<RoomAuthority>() {
            @Override
            public void subscribe(final ObservableEmitter<RoomAuthority> emitter) throws Exception {

                // Same wrapping as sendChatMessageWithSource: values, completion and API errors are
                // forwarded, and the inner subscription is tracked until it ends.
                apiService
                        .fetchRoomAuthority(sessionId, roomId, albumId)
                        .compose(new ApiServiceFactory.ResponseTransformer<>())
                        .subscribe(new ApiObserver<RoomAuthority>() {

                            @Override
                            public void onNext(RoomAuthority roomAuthority) {
                                emitter.onNext(roomAuthority);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);

                                track(emitter, d);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                emitter.onComplete();
                            }

                            @Override
                            public void onApiError(APIException e) {
                                emitter.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * Same wrapping as the send methods: the raw Response<Void> is emitted as Object, and API
     * errors become onError.
     */
    @Override
    public Observable<Object> banUser(final long sessionId, final long roomId, final long userId) {

        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                apiService
                        .banUser(sessionId, roomId, userId)
                        .compose(new ApiServiceFactory.ResponseTransformer<>())
                        .subscribe(new ApiObserver<Response<Void>>() {

                            @Override
                            public void onNext(Response<Void> response) {
                                emitter.onNext(response);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);

                                track(emitter, d);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                emitter.onComplete();
                            }

                            @Override
                            public void onApiError(APIException e) {
                                emitter.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * Variant of sendChatMessageWithSource that sends a user id instead of a source string, with
     * identical forwarding and tracking.
     */
    @Override
    public Observable<Object> sendChatMessage(final long sessionId, final long roomId, final long userId, final String content) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {

                apiService
                        .sendChatMessage(sessionId, roomId, userId, content)
                        .compose(new ApiServiceFactory.ResponseTransformer<>())
                        .subscribe(new ApiObserver<Response<Void>>() {

                            @Override
                            public void onNext(Response<Void> response) {
                                emitter.onNext(response);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);

                                track(emitter, d);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                emitter.onComplete();
                            }

                            @Override
                            public void onApiError(APIException e) {
                                emitter.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * Emits the Integer from the API unchanged; the onNext parameter is an Integer whatever its
     * name.
     */
    @Override
    public Observable<Integer> fetchUserStatus(final long sessionId, final long roomId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                apiService
                        .fetchUserStatus(sessionId, roomId)
                        .compose(new ApiServiceFactory.ResponseTransformer<>())
                        .subscribe(new ApiObserver<Integer>() {

                            @Override
                            public void onNext(Integer roomAuthority) {
                                emitter.onNext(roomAuthority);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);

                                track(emitter, d);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                emitter.onComplete();
                            }

                            @Override
                            public void onApiError(APIException e) {
                                emitter.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * Emits the Integer status from the API and completes; like the others it is cold, so each
     * subscriber causes a separate request.
     */
    @Override
    public Observable<Integer> fetchChatStatus(final long sessionId, final long roomId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                apiService
                        .fetchChatStatus(sessionId, roomId)
                        .compose(new ApiServiceFactory.ResponseTransformer<>())
                        .subscribe(new ApiObserver<Integer>() {

                            @Override
                            public void onNext(Integer status) {
                                emitter.onNext(status);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);

                                track(emitter, d);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                emitter.onComplete();
                            }

                            @Override
                            public void onApiError(APIException e) {
                                emitter.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * Sends a click event for "operation_page" carrying only the first role, e.g. [3, 5] gives
     * "3"; a null or empty list gives "0".
     */
    @Override
    public void reportOperationPage(List<Integer> liveRole) {
        final StatsReporter.BlockClickBuilder builder = new StatsReporter.BlockClickBuilder("operation_page");
        if (liveRole != null && !liveRole.isEmpty()) {
            builder.setLiveRole(String.valueOf(liveRole.get(0)));
        } else {
            builder.setLiveRole("0");
        }
        StatsReporter.reportAction(builder.build());
    }

    /**
     * Sends an exposure event for "operation_page" with the given rseat and the same first-role
     * rule as reportOperationPage.
     */
    @Override
    public void reportOperation(String rseat, List<Integer> liveRole) {
        final StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("operation_page");
        builder.setRseat(rseat);
        if (liveRole != null && !liveRole.isEmpty()) {
            builder.setLiveRole(String.valueOf(liveRole.get(0)));
        } else {
            builder.setLiveRole("0");
        }
        StatsReporter.reportExposure(builder.build());
    }

    /**
     * clear() disposes every tracked request but keeps the composite usable, so this repository
     * can still start requests afterwards; outer streams whose inner request is cleared get no
     * further events.
     */
    public void dispose() {
        disposables.clear();
    }

    /**
     * Called once per outer subscription, from the inner observer's onSubscribe.
     * CompositeDisposable.remove also disposes the removed item, so disposing the outer Observable
     * cancels the inner request. Removing an entry that dispose() has already cleared does
     * nothing.
     */
    private void track(ObservableEmitter<?> emitter, final Disposable d) {
        disposables.add(d);
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                disposables.remove(d);
            }
        });
    }

}

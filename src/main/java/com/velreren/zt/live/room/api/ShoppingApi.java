/*
 * Declares two plain-HTTP store requests for a live room, one for its shopping cart and one for a
 * page of its products, each with the room id placed into the URL path.
 */
package com.velreren.zt.live.room.api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import com.velreren.zt.live.room.bean.ShoppingCartResult;
import com.velreren.zt.live.room.bean.ShoppingListPageResult;

import io.reactivex.Observable;

public interface ShoppingApi {
    @GET("http://store.example/apis/istore/live/{room_id}/shopping.action")
    Observable<ShoppingCartResult> getShoppingCart(
            @Path("room_id") String roomId,
            @Query("anchor_id") String anchorId);

    /**
     * Beyond the cart call's query, this request adds live_track_id and limit_id. Retrofit
     * URL-encodes roomId when it substitutes the value into {room_id}.
     */
    @GET("http://store.example/apis/istore/live/v2/{room_id}/products.action")
    Observable<ShoppingListPageResult> getShoppingProducts(
            @Path("room_id") String roomId,
            @Query("anchor_id") String anchorId,
            @Query("live_track_id") String trackId,
            @Query("limit_id") String limitId);

}

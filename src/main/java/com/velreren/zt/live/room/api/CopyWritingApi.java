package com.velreren.zt.live.room.api;

import com.velreren.zt.live.retrofit2.q.f_2;
import com.velreren.zt.live.retrofit2.q.s;
import com.velreren.zt.live.room.bean.CopyWriting;

import io.reactivex.Observable;

public interface CopyWritingApi {

    /**
     * cwVersion is passed through unchanged as a String.
     */
    @f_2("https://mp-live.iqiyi.com/v1/config/copywriting")
    Observable<CopyWriting> fetchCopyWriting(@s("cwVersion") String cwVersion);

}

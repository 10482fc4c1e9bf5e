/*
 * Gson model for the keyword response, holding a default keyword used as the search hint and a
 * list of hot keywords.
 */
package com.iqiyi.mall.rainbow.ui.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchKeywords {

    /**
     * Mapped by annotation because default is a Java keyword.
     */
    @SerializedName("default")
    public Keyword defaultKeyword;

    @SerializedName("hot")
    public List<Keyword> hotKeywords;

    public class Keyword {
        @SerializedName("word")
        public String word;
        @SerializedName("id")
        public String id;
    }
}

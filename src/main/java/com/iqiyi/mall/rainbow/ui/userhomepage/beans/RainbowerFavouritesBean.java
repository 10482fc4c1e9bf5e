/*
 * Holds one page of favourites and classifies the page by a collection type code; every isFavor
 * check reads the type of the first entry only, so the page is described by its head item. The
 * request sends an id, a page number and a collection type.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import java.util.ArrayList;

public class RainbowerFavouritesBean {

    private ArrayList<Favourites> favourites;
    private String hasNext;

    public ArrayList<Favourites> getFavourites() {
        return favourites;
    }

    public String getHasNext() {
        return hasNext;
    }


    public boolean hasFavourites() {
        return null != favourites && !favourites.isEmpty();
    }

    /**
     * "1".equals gives false for a null hasNext instead of throwing.
     */
    public boolean hasMore() {
        return "1".equals(hasNext);
    }

    /**
     * Each isFavor check returns false on a null or empty list before reading index 0, so get(0)
     * cannot fail. Example: a first entry of type "6" makes this true, and every other isFavor
     * check returns false.
     */
    public boolean isFavorBrand() {
        return hasFavourites() && "6".equals(favourites.get(0).getCollectionType());
    }

    public boolean isFavorContent() {
        return hasFavourites() && "1".equals(favourites.get(0).getCollectionType());
    }

    public boolean isFavorProduct() {
        return hasFavourites() && "2".equals(favourites.get(0).getCollectionType());
    }

    public boolean isFavorShop() {
        return hasFavourites() && "5".equals(favourites.get(0).getCollectionType());
    }

    public boolean isFavorTag() {
        return hasFavourites() && "3".equals(favourites.get(0).getCollectionType());
    }

    public boolean isFavorTopic() {
        return hasFavourites() && "4".equals(favourites.get(0).getCollectionType());
    }

    public void setFavourites(ArrayList<Favourites> favourites) {
        this.favourites = favourites;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }


    /**
     * Page size is "20"; the other fields are set only by the constructor.
     */
    public static class Request {

        public Request(String id, String pageNo, String collectionType) {
            this.id = id;
            this.pageNo = pageNo;
            this.collectionType = collectionType;
        }

        String id;

        String pageNo;

        String collectionType;

        String pageSize = "20";
    }
}

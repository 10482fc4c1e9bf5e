package com.iqiyi.mall.rainbow.ui.userhomepage.LiveData;

public class FavouritesRequest {
}

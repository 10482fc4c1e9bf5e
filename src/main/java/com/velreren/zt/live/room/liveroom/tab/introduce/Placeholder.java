/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

class Placeholder {

}

/* Stand-in for the MagicIndicator tab library (not served by a registry): the members the app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    /** The pager is at position, offset towards the next title; titles' left/right edges in pixels. */
    void onPageScrolled(int position, float positionOffset, int[] titleLefts, int[] titleRights);
}

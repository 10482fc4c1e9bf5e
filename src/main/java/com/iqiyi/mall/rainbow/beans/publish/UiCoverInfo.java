/*
 * Holds a cover position as a time in milliseconds. Its clone is independent of the source because
 * the only field is an int.
 */
package com.iqiyi.mall.rainbow.beans.publish;

public class UiCoverInfo implements Cloneable {

    public int timeMs;

    @Override
    public Object clone() {
        UiCoverInfo obj = null;
        try
        {
            obj = (UiCoverInfo)super.clone();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return obj;
    }

}

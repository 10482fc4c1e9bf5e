/*
 * Describes a media item with its location, duration, size, dimensions, topic ids and positioned
 * tags. Its clone lets the copy's lists be edited without touching the source. Topic ids go into a
 * new list that holds the same strings. Each tag is cloned through TagInfo.clone, which copies its
 * string and boolean fields.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import java.util.ArrayList;

public class UiMediaInfo implements Cloneable{
    public String url;
    public String fileId;
    public String path;
    public long duration;
    public long size;
    public int width;
    public int height;

    public ArrayList<String> topicIds;
    public ArrayList<TagInfo> tags;

    /**
     * The x and y positions are strings, and isRight is a boolean flag.
     */
    public static class TagInfo implements Cloneable {
        public String id;
        public String x;
        public String y;
        public boolean isRight;

        @Override
        public Object clone() {
            TagInfo obj = null;
            try
            {
                obj = (TagInfo) super.clone();
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }


            return obj;
        }
    }

    public Object clone() {
        UiMediaInfo obj = null;
        try
        {
            obj = (UiMediaInfo)super.clone();
            // A null topic list stays null in the copy, because the shallow copy already holds
            // that null.
            if ( null != this.topicIds ){
                ArrayList<String> alString = new ArrayList<String>();
                for (int i=0;i<this.topicIds.size();i++){
                    alString.add(this.topicIds.get(i));
                }
                obj.topicIds = alString;
            }
            // Each tag is cloned, so moving a tag in the copy leaves the original tag where it
            // was.
            if ( null != tags ){
                ArrayList<TagInfo> tagInfos = new ArrayList<TagInfo>();
                for(int i=0; i<tags.size(); i++) {
                    Object tagInfoCloneObj = tags.get(i).clone();
                    TagInfo tagInfonew = (TagInfo) tagInfoCloneObj;
                    tagInfos.add(tagInfonew);
                }
                obj.tags = tagInfos;
            }

        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return obj;
    }

}

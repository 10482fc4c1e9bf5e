/*
 * Declares reading an RC record by album id, and saving and deleting RC records.
 */
package org.velreren.video.module.api.playrecord;

import org.velreren.video.module.playrecord.exbean.RC;

public interface PlayRecordApi
{
    RC getPlayRecord(String albumid);

    void savePlayRecord(RC record);

    void deletePlayRecord(RC record);
}

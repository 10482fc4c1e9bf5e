/*
 * Defines the draft table's name and how its creation SQL is obtained.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox.db;

public interface DraftTableSchema {

     String getCreateTableSql();
     String DRAFT_TABLE_NAME = "FT_DRAFT_BOX";
}

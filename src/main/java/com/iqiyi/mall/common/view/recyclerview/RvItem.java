/*
 * Runtime-retained annotation, so reflection can read it. It gives an item view class an id and
 * the number of grid spans it occupies, which defaults to 1.
 */
package com.iqiyi.mall.common.view.recyclerview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RvItem {

    //id 值，绑定相关的view类class
    int id();

    //横向合并单元格数量
    int spanCount() default 1;

}

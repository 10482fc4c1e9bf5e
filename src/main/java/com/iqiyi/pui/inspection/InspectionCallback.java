package com.iqiyi.pui.inspection;

/** Told how an inspection the page started ended; the pages that start one here pass none. */
public interface InspectionCallback {
}

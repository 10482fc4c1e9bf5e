/*
 * Callbacks a QYWebContainer listener receives when the loading progress or the page title
 * changes.
 */
package com.iqiyi.webcontainer.interactive;

public interface ContainerEventListener {
    public void onProgressChanged(QYWebContainer container, int newProgress);

    public void onTitleChanged(QYWebContainer container, String title);
}

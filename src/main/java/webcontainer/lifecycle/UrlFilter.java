/*
 * Decides whether a URL is blocked; WebContainerManager exposes one via getUrlFilter.
 */
package webcontainer.lifecycle;

public interface UrlFilter {
    boolean isBlocked(String url);
}

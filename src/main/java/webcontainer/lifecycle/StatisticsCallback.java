/*
 * Reports a URL with its user agent, content disposition, MIME type and length.
 */
package webcontainer.lifecycle;

public abstract interface StatisticsCallback
{
  public abstract void report(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}

package webcontainer.lifecycle;

public abstract interface StatisticsCallback
{
  public abstract void report(String paramString1, String paramString2, String paramString3, String paramString4, long paramLong);
}

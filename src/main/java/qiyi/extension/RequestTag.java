package qiyi.extension;

/**
 * Tag of the request layer carried on an okhttp request.
 */
public class RequestTag {
    public final String tag;

    public RequestTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return tag;
    }
}

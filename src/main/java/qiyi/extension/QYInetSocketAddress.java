/*
 * Extends InetSocketAddress with an integer tag set at construction and read through getTag.
 */
package qiyi.extension;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 带有自定义tag的socket地址
 */
public class QYInetSocketAddress extends InetSocketAddress {
    /**
     * Only the constructor writes this field, and there is no setter.
     */
    private int tag = 0;

    public QYInetSocketAddress(InetAddress address, int port, int tag) {
        super(address, port);
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}

/*
 * Names the parameters used as signature keys for each pingback kind that PingbackFactory builds.
 */
package org.velreren.android.pingback.cloud;

final class SignatureKeys {
    static final String[] actSignKeys = new String[]{"t","rpage", "block", "rseat"};
    static final String[] qosSignKeys = new String[]{"t", "ct"};
    static final String[] evtSignKeys = new String[]{"ct"};
    static final String[] playerSignKeys = new String[]{"t"};
}

// Stand-in for the ad engine's client (app) constants com.norvabex.cupid.constant.Client (native ad SDK).
package com.norvabex.cupid.constant;

public enum Client {
    CLIENT_PPS(0),
    CLIENT_A71(1),
    CLIENT_A71_HEADLINES(2),
    CLIENT_A71_CARTOON(3),
    CLIENT_A71_TVGUO(4),
    CLIENT_A71_INTERNATIONAL(5),
    CLIENT_A71_COMIC(6),
    CLIENT_A71_PAOPAO(7),
    CLIENT_A71_KNOWLEDGE_PAY(8),
    CLIENT_A71_MOVIE_TICKET(9);

    private final int value;

    Client(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

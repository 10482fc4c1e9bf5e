package org.velreren.video.util.oaid;

/** Switch of the OAID SDK: while loadDisabled is set, OaidLoader does not load it. */
public class OaidConfig {
    public static volatile boolean loadDisabled;
}

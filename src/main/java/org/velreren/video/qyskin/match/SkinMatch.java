package org.velreren.video.qyskin.match;

/** Named by IClientApi's signatures; the client module that fills it is not in this app. */
public class SkinMatch {
}

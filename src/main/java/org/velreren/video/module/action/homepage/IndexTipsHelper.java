package org.velreren.video.module.action.homepage;

/** Named by IClientApi's signatures; the client module that fills it is not in this app. */
public class IndexTipsHelper {
}

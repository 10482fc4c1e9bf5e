package org.velreren.video.module.init.proxy;

/** Named by IClientApi's signatures; the client module that fills it is not in this app. */
public class InitProxyResponse {
}

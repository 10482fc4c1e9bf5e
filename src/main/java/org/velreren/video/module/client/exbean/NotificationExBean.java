package org.velreren.video.module.client.exbean;

/** Named by IClientApi's signatures; the client module that fills it is not in this app. */
public class NotificationExBean {
}

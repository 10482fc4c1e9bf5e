package org.velreren.video.module.qypage.exbean;

/** The movie a subscription request is about. Only passed through the page-module API here. */
public class MovieSubscriptionInfo {
}

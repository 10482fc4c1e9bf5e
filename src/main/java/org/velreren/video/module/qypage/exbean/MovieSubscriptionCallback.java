package org.velreren.video.module.qypage.exbean;

/** Told how a movie subscription request ended. Only passed through the page-module API here. */
public interface MovieSubscriptionCallback {
}

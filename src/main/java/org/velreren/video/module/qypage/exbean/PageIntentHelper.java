package org.velreren.video.module.qypage.exbean;

/** Builds the page module's intents. Only passed through the page-module API here. */
public interface PageIntentHelper {
}

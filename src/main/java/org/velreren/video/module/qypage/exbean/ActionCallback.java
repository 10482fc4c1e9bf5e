package org.velreren.video.module.qypage.exbean;

/** Told when a page-module action ends. Only passed through the page-module API here. */
public interface ActionCallback {
}

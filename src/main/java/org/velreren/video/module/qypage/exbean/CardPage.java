package org.velreren.video.module.qypage.exbean;

/** A card page built by the page module. Only passed through the page-module API here. */
public interface CardPage {
}

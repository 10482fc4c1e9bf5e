package org.velreren.video.module.qypage.exbean;

/** The page module's stored state. Only passed through the page-module API here. */
public interface PageStorage {
}

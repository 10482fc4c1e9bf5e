package org.velreren.video.module.qypage.exbean;

/** A launch step of the main page. Only passed through the page-module API here. */
public class MainPageLaunchState {
}

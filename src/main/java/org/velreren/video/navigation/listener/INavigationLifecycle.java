package org.velreren.video.navigation.listener;

/** Lifecycle listener of the bottom navigation. Only passed through the page-module API here. */
public interface INavigationLifecycle {
}

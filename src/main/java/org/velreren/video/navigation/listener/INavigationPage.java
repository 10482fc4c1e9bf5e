package org.velreren.video.navigation.listener;

/** A page shown under the bottom navigation. Only passed through the page-module API here. */
public interface INavigationPage {
}

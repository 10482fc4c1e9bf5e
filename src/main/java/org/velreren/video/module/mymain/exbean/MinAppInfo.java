package org.velreren.video.module.mymain.exbean;

/** A mini-app entry of the service-card order. Only passed through the page-module API here. */
public class MinAppInfo {
}

package org.velreren.video.module.qypage.exbean;

/** Request bean of the page module. Only passed through the page-module API here. */
public class QyPageExBean {
}

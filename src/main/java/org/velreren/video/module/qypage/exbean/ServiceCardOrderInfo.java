package org.velreren.video.module.qypage.exbean;

/** A change of the service-card order. Only passed through the page-module API here. */
public class ServiceCardOrderInfo {
}

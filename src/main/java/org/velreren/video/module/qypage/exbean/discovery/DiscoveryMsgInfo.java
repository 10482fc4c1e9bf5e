package org.velreren.video.module.qypage.exbean.discovery;

/** A message of the discovery tab. Only passed through the page-module API here. */
public class DiscoveryMsgInfo {
}

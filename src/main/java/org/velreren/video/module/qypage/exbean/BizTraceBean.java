package org.velreren.video.module.qypage.exbean;

/** A business trace record for the page module. Only passed through the page-module API here. */
public class BizTraceBean {
}

package org.velreren.video.module.deliver.exbean;

/**
 * A statistics delivery request on the module bus; the callers set no fields, so it stands for a
 * plain "delivered" event.
 */
public class DeliverExBean {
}

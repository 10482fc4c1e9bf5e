package org.velreren.video.module.qypage.exbean;

/** Controls the page's full-screen ad player. Only passed through the page-module API here. */
public interface MaxAdPlayerController {
}

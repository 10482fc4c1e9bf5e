package org.velreren.video.module.api.search;

/** The search module ("search") as the web container looks it up; nothing calls into it. */
public interface ISearchApi {
}

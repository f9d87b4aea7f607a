/*
 * The states the feed passes through while loading the profile, the contest and its videos, plus
 * two error states.
 */
package com.velraria.app.presenters.main.feed;

public enum FeedDataState {

    LoadingProfile,
    ProfileNoContest,

    LoadingContest,
    ContestNotStarted,
    ContestNoVideo,
    ContestEnded,

    LoadingContestVideosFeed,
    ContestVideosFeed,

    Error,
    ErrorNoInternetConnection
}

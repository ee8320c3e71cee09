/*
 * Lower-case labels for app areas, such as results or news, that banners are linked to.
 */
package com.ralnerex.sideline.model;

public enum BannerContext {
    federation,
    results,
    pool_results,
    match_details,
    training_details,
    match_schedule,
    news,
    my_club;
}

/*
 * Key names for remote settings that concern the videos service.
 */
package com.velraria.entities;

public class RemoteSettingsKeys {
    public static final String MinVideos = "videos_service_min_videos";
    public static final String SizeNextBalks = "videos_service_size_next_balk";
}

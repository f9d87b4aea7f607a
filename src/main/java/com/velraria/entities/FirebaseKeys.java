/*
 * Holds the fixed key strings for Firebase database trees and storage folders, so callers share
 * one spelling of each path.
 */
package com.velraria.entities;

public class FirebaseKeys {
    public static final String DB_PROFILES_TREE = "profiles";
    /**
     * The key carries the _v2 suffix, so reads through this constant see only that tree.
     */
    public static final String DB_CONTESTS_TREE = "contests_v2";
    public static final String DB_VIDEOS_TREE = "videos";
    public static final String DB_VIDEO_VIEW_STATS_TREE = "video_view_stats";
    public static final String DB_COMMENTS_TREE = "comments";
    public static final String DB_VOTES_TREE = "votes";
    public static final String DB_COUPONS_TREE = "coupons";
    public static final String DB_COUPON_TRANS_TREE = "coupon_transactions";
    public static final String DB_BILLING_PRODUCTS_TREE = "billing_products";
    public static final String DB_BILLING_TRANSACTIONS_TREE = "billing_transactions";
    public static final String DB_DEVICES_TREE = "devices";
    public static final String DB_REPORTS_TREE = "reports";
    public static final String DB_GIFTS_TREE = "gifts";
    public static final String DB_NOTIFICATIONS_TREE = "notifications";
    public static final String DB_SETTINGS_TREE = "settings";
    public static final String DB_ADMINS_TREE = "admins";
    public static final String DB_CONTESTS_STATUS = "status";

    public static final String STORAGE_CONTEST_IMAGES = "gscontestimages";
    public static final String STORAGE_VIDEOS = "gsvideos";

    /**
     * Fourteen names in this order, including the status key. The view stats, reports and admins
     * trees and both storage folders are not in it.
     */
    public static final String[] ALL_TABLES = { DB_PROFILES_TREE, DB_CONTESTS_TREE, DB_VIDEOS_TREE, DB_COMMENTS_TREE, DB_VOTES_TREE, DB_COUPONS_TREE,
            DB_COUPON_TRANS_TREE, DB_BILLING_PRODUCTS_TREE, DB_BILLING_TRANSACTIONS_TREE, DB_DEVICES_TREE, DB_GIFTS_TREE,  DB_NOTIFICATIONS_TREE,
            DB_SETTINGS_TREE, DB_CONTESTS_STATUS };
}

package com.velraria.entities.domains;

/**
 * Product type strings matched exactly, case included, against a coupon's product type.
 */
public class ProductTypeConstants {
    public static final String UPLOAD_VIDEO = "UPLOAD_VIDEO";
    public static final String SEND_GIFT = "SEND_GIFT";
}

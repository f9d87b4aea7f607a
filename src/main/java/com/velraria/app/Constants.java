/*
 * Collects the fixed web page addresses the app opens for its privacy policy, terms, FAQ and about
 * pages, plus the prefixes used to build shared links.
 */
package com.velraria.app;

public class Constants {


    public static final String URL_PRIVACY_POLICY = "http://showcase.example/privacy-policy/";
    public static final String URL_TERMS_AND_CONDITIONS = "http://showcase.example/term-of-use/";
    public static final String URL_FAQ = "http://showcase.example/faq-page/";
    public static final String URL_ABOUT_US = "http://showcase.example/about-us/";

    public static final String SharingLinkPrefix = "http://showcase.example/#";
    public static final String SharingLinkDeviceNotSupportedPrefix =
            "http://showcase.example/iphone-web#";

    /**
     * Returns the domain baked into the generated build configuration, so its value follows the
     * build being compiled.
     */
    public static String getDynamicLinkDomain() {
        return BuildConfig.DynamicLinkDomain;
    }
}

/*
 * Sign-in providers that collision prompts can name, with Unknown as the fallback.
 */
package com.velraria.app.presenters.main.authentication;

public enum ProviderType {
    Facebook, Twitter, Google, Unknown
}

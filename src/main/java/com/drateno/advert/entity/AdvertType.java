/*
 * Names the five ad kinds the SDK handles: interstitial, video, banner, native and splash.
 */
package com.drateno.advert.entity;

public enum AdvertType {
    Interstitial,
    Video,
    Banner,
    Native,
    Splash
}

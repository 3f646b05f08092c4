/* Stand-in for the ad network of channel "alpha"; see StandInAdvertAdapter. */
package com.drateno.advert.adapter;

public class AdvertAdapterAlpha extends StandInAdvertAdapter {
    public AdvertAdapterAlpha() {
        super("alpha");
    }
}

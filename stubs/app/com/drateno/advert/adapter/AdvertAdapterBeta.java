/* Stand-in for the ad network of channel "beta"; see StandInAdvertAdapter. */
package com.drateno.advert.adapter;

public class AdvertAdapterBeta extends StandInAdvertAdapter {
    public AdvertAdapterBeta() {
        super("beta");
    }
}

/*
 * Holds one weighted entry for an ad type as built by AdConfigReader.getAdControls: the lowercased
 * ad code, plus ratio and maxShowTimes kept as raw config strings, null when the entry omits them.
 * toString gives the readable form used in the control list log.
 */
package com.drateno.advert.config;

public final class AdControl {
    private String advertCode;
    private String ratio;
    private String maxShowTimes;

    public final String getAdvertCode() {
        return advertCode;
    }

    public final void setAdvertCode(String advertCode) {
        this.advertCode = advertCode;
    }

    public final String getRatio() {
        return ratio;
    }

    public final void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public final String getMaxShowTimes() {
        return maxShowTimes;
    }

    public final void setMaxShowTimes(String maxShowTimes) {
        this.maxShowTimes = maxShowTimes;
    }

    @Override
    public final String toString() {
        return "AdControl{" +
                "advertCode='" + advertCode + '\'' +
                ", ratio='" + ratio + '\'' +
                ", maxShowTimes='" + maxShowTimes + '\'' +
                '}';
    }
}

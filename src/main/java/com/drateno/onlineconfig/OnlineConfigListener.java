package com.drateno.onlineconfig;

/**
 * Receives the online config text once it is fetched, or the kept one, or "" when there is none.
 */
public interface OnlineConfigListener {

    /**
     * Implementations get the empty text, not null, when nothing is available.
     */
    void onConfigResult(String configValue);
}

/*
 * Mutable holder of two independent flags, enabled and pending, both false until set.
 */
package com.drateno.sdk.util;

public final class PrivacyConfig {

	private boolean pending;
	private boolean enabled;

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isPending() {
		return this.pending;
	}

	public final void setPending(boolean pending) {
		this.pending = pending;
	}
}

package com.lanmenix.smslocker.listeners;

/**
 * Told when one cloud upload has finished, with whether it worked and the id it was started with.
 */
public interface SyncStatusListener {
	void serverResult(boolean result, String id);
}

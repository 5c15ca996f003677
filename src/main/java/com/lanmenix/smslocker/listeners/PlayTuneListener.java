package com.lanmenix.smslocker.listeners;

/**
 * Told which tune row was chosen, so the tune at that position can be played.
 */
public interface PlayTuneListener {
	void playTune(int position);
}

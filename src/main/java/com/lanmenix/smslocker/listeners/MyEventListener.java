/*
 * Declares a single callback, handleMyEvent, that takes no arguments and returns nothing.
 */
package com.lanmenix.smslocker.listeners;

public interface MyEventListener {
	void handleMyEvent();
}

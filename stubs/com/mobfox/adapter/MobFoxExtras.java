package com.mobfox.adapter;

/**
 * Stand-in for the MobFox ad network's extras, passed to AdRequest.Builder.addNetworkExtras.
 */
public class MobFoxExtras {
}

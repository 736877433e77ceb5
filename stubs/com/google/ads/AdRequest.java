package com.google.ads;

/** Stand-in for the ad service's request: the stand-in ads need no targeting. */
public class AdRequest {
}

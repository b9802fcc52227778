/*
 * Stand-in for the ad service's request, written for this project: it asks for nothing.
 */
package com.google.ads;

public class AdRequest {
}

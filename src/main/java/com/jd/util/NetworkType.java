/*
 * Kinds of connection, from none through Wi-Fi and mobile generations to unknown.
 */
package com.jd.util;

public enum NetworkType {
	Net_NotConnected, Net_Wifi, Net_2G, Net_3G, Net_4G, Net_Unknown
}

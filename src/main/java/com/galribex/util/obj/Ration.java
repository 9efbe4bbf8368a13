package com.galribex.util.obj;

/**
 * One network configured for an app key: its type (72 JD, 62 MediaV), its key, which is the id
 * handed to that network's SDK, and suffixKey, the app key whose layout shows its banner.
 */
public class Ration {
	public int type;
	public String key;
	public String suffixKey;
}

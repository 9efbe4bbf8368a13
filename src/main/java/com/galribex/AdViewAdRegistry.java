package com.galribex;

import com.galribex.adapters.AdViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The adapter classes by name ("<network type>_banner"); an adapter registers itself only when
 * its SDK is there.
 */
public class AdViewAdRegistry {
	private final Map<String, Class<? extends AdViewAdapter>> classes = new HashMap<String, Class<? extends AdViewAdapter>>();

	public void registerClass(String name, Class<? extends AdViewAdapter> adapterClass) {
		classes.put(name, adapterClass);
	}

	public Class<? extends AdViewAdapter> adapterClass(String name) {
		return classes.get(name);
	}
}

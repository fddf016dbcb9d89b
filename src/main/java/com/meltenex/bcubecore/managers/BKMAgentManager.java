package com.meltenex.bcubecore.managers;

import java.util.HashMap;

/**
 * Registry of the app's agents: the class of each screen and layout id, and the
 * "Class#method" of each data manager key.
 */
public class BKMAgentManager {

	public static String BKM_AGENT_CATEGORY_SCREEN = "screen";
	public static String BKM_AGENT_CATEGORY_LAYOUT = "layout";
	public static String BKM_AGENT_CATEGORY_DATAMANAGER = "datamanager";

	private final HashMap<String, HashMap<String, String>> mAgents = new HashMap<String, HashMap<String, String>>();

	/**
	 * Registers value under id in the category; a later registration of the same id wins.
	 */
	public synchronized void register(String category, String id, String value) {
		HashMap<String, String> agents = mAgents.get(category);
		if (agents == null) {
			agents = new HashMap<String, String>();
			mAgents.put(category, agents);
		}
		agents.put(id, value);
	}

	/**
	 * @return what is registered under id in the category, or null
	 */
	public synchronized String getDatas(String id, String category) {
		HashMap<String, String> agents = mAgents.get(category);
		if (agents == null || id == null) {
			return null;
		}
		return agents.get(id);
	}
}

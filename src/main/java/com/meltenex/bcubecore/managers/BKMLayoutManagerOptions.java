package com.meltenex.bcubecore.managers;

/**
 * How a navigation treats what is shown: stack the layout, replace the layouts of the screen, or
 * close every screen first.
 */
public enum BKMLayoutManagerOptions {
	BKMLayoutManagerOptionNone,
	BKMLayoutManagerOptionResetLayoutStack,
	BKMLayoutManagerOptionResetScreenStack
}

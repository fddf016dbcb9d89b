package com.meltenex.bcubecore.managers;

/**
 * How far going back goes: one layout, the whole screen, or every screen.
 */
public enum BKMLayoutManagerGoBackOptions {
	BKMLayoutManagerOptionGoBackNone,
	BKMLayoutManagerOptionGoBackSingleLayout,
	BKMLayoutManagerOptionGoBackAllLayouts,
	BKMLayoutManagerOptionGoBackAllDestruction
}

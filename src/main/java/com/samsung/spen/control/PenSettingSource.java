/*
 * Bundles seven controller and source interfaces into one type that implementers satisfy together.
 */
package com.samsung.spen.control;

public interface PenSettingSource extends PenStyleSource, PenColorSource, HoverController, SObjectController, SettingViewController, 
	PenFillSource, EditorController {
}

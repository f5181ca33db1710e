// Stand-in for the Samsung S Pen SDK interface com.samsung.spen.core.control.SettingViewController
// (no registry serves it): the canvas core's setting-panel callbacks, which are exactly those of
// this project's com.samsung.spen.control.SettingViewController.
package com.samsung.spen.core.control;

public interface SettingViewController extends com.samsung.spen.control.SettingViewController {
}

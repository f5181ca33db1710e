// Stand-in for the interface com.samsung.spen.control.PenStyleSource that this project's PenSettingSource
// extends (missing from the first commit; no registry serves it). Nothing calls a member of it.
package com.samsung.spen.control;

public interface PenStyleSource {
}

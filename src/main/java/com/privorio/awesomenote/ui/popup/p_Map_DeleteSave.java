package com.privorio.awesomenote.ui.popup;

/* ---------------------------------------
 *  p_Map_DeleteSave
 *  지도 삭제/저장 팝업 
 * --------------------------------------- */
public class p_Map_DeleteSave {

	/**
	 * Declares three hook methods, each with an empty body, so calling any of them has no effect.
	 */
	public void _onInitLayout() {
	}

	protected void _onChangeLayout() {
	}

	public void _onUpdate() {
	}

}

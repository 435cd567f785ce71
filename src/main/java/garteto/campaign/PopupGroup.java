/*
 * scene2d Group shown and hidden through DialogManager, with a public visible flag kept alongside.
 * The static current field points at the most recently constructed popup and is cleared whenever
 * any popup's hide runs.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.Group;

import garteto.battle.DialogManager;

/**
 * Base class for groups used as popups.
 */
public class PopupGroup extends Group {

	public static PopupGroup current = null;

	public boolean visible = false;
	public Group group;

	public PopupGroup(String name) {
		this.group = this;
		this.current = this;
	}

	/**
	 * DialogManager.hide runs before the flag and current are reset.
	 */
	public void hide() {
		DialogManager.getInstance().hide(this);
		this.visible = false;
		this.current = null;
	}

	public void show() {
		DialogManager.getInstance().show(this);
		this.visible = true;
	}
}

/*
 * scene2d settings dialog with toggle rows for music, sound effects and notifications, laid out in
 * a two-column Table on a skinned background. Every size is a design value multiplied by
 * GameStage's screenScale. Each toggle's initial checked state comes from GamePreferences, with
 * checked meaning off. Each toggle also gets an input listener that writes changes back, and those
 * listeners read the package-private toggle fields.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import garteto.battle.GamePreferences;
import garteto.game.GameStage;

public class SettingsDialog extends GameDialog {

	/**
	 * Design size in unscaled units, multiplied by scale in the constructor; at scale 1.5 the
	 * dialog is 780 by 780.
	 */
	private final float width = 520;
	private final float height = 520;
	
	
	private Label musicLabel = null;
	TextButton musicToggle = null;

	private Label soundLabel = null;
	TextButton soundToggle = null;

	private Label notificationsLabel = null;
	TextButton notificationsToggle = null;

	private Skin skin = null;
	private Table table = null;
	
	private float scale;
	
	/**
	 * Static handle to the most recently constructed settings dialog.
	 */
	public static GameDialog instance = null;

	public SettingsDialog(String title, Skin skin, GameStage stage) {
		super(title);
		instance = this;
		// scale must be set before setSize and buildLayout, since both multiply by it.
		scale = GameStage.instance.screenScale;
		setSize(scale*width, scale*height);
		this.skin = skin;
		buildLayout();
	}

	public void buildLayout() {
		table = new Table(skin);
		// Leaves 40*scale above the table, e.g. 60 at scale 1.5.
		add(table).expand().fill().padTop(scale*40);
		table.setBackground(skin.getDrawable("dialog-bg1"));
		
		// Music
		table.row().height(scale*40).padBottom(0.5f * 40 * scale);
		musicLabel = new Label("Music", skin, "font-35", "white");
		addLabelRow(musicLabel);
		// Overrides the 30*scale offset that addLabelRow just set, so the music label alone sits
		// at -5*scale inside its group.
		musicLabel.setY(-5*scale);

		musicToggle = new TextButton("On", skin, "toggle");

		// Inverted mapping: enabled music starts unchecked with "On", disabled starts checked with
		// "Off"; MusicToggleListener keeps the same rule.
		if (GamePreferences.getInstance().musicEnabled) {
			musicToggle.setChecked(false);
			musicToggle.setText("On");
		} else {
			musicToggle.setChecked(true);
			musicToggle.setText("Off");
		}
		musicToggle.addListener(new MusicToggleListener(this));

		addButtonRow(musicToggle);

		// Starts the next row at (68+40)*scale, where 68 is the button height from addButtonRow;
		// the sound label and button go into this row.
		table.row().height(scale*(68+40));
		
		// Sound
		soundLabel = new Label("Sound Effects", skin, "font-35", "white");
		addLabelRow(soundLabel);

		soundToggle = new TextButton("On", skin, "toggle");

		if (GamePreferences.getInstance().soundEnabled) {
			soundToggle.setChecked(false);
			soundToggle.setText("On");
		} else {
			soundToggle.setChecked(true);
			soundToggle.setText("Off");
		}
		soundToggle.addListener(new SoundToggleListener(this));

		addButtonRow(soundToggle);
		
		table.row().height(scale*(68+40));

		// Notifications
		notificationsLabel = new Label("Notifications", skin, "font-35",
				"white");
		addLabelRow(notificationsLabel);

		notificationsToggle = new TextButton("On", skin, "toggle");

		if (GamePreferences.getInstance().isNotificationsOn()) {
			
			notificationsToggle.setChecked(false);
			notificationsToggle.setText("On");
		} else {
			notificationsToggle.setChecked(true);
			notificationsToggle.setText("Off");
		}
		notificationsToggle.addListener(new SoundToggleListener2(this));

		addButtonRow(notificationsToggle);

		table.row().height(scale*(68+40));
		
	}

	/**
	 * Wraps the label in a Group so that its y offset, 30*scale, survives the table layout, which
	 * positions only the group. The cell is right-aligned with 10*scale right padding.
	 */
	private void addLabelRow(Label label) {
		Group group = new Group();
		group.addActor(label);
		group.setWidth(label.getWidth());
		table.add(group).right().padRight(20*scale/2);
		label.setY(60*scale/2);
	}

	/**
	 * The button gets a fixed 160 by 68 scaled size and the cell is sized to match; inside a plain
	 * Group the table does not resize the button itself.
	 */
	private void addButtonRow(TextButton button) {
		Group group = new Group();
		button.setSize(scale*160, scale*68);
		group.addActor(button);
		table.add(group).width(scale*160).height(scale*68);
	}

}

/*
 * Square actor, CARD_WIDTH by CARD_HEIGHT, that draws one SpellRef as a background image, a skin
 * icon named "spell" plus the spellId, a stack of stars and a count label. The constructor only
 * sizes the card and makes an empty star group. Callers run initBackground, initIcon, initStars
 * and initCount to build the parts, and the getters return null for any part not yet built.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.calnoria.android.game.viking.VikingGame;

import garteto.game.GameStage;
import garteto.model.SpellRef;

public class SpellCard extends Group {

	public static final float CARD_WIDTH;
	public static final float CARD_HEIGHT;
	static {
		// GameStage.instance must exist before this class first loads, or this static initializer
		// fails.
		CARD_WIDTH = 144 * GameStage.instance.screenScale;
		CARD_HEIGHT = 144 * GameStage.instance.screenScale;
	}

	private Image background;
	private Image icon;
	private Label prefixLabel;
	private Label countLabel;
	private Image star;
	private float scale = 1f;
	private float count = 1f;
	private Group starGroup;

	public SpellCard(SpellRef spell) {

		this.spell = spell;

		setSize(CARD_WIDTH, CARD_HEIGHT);

		starGroup = new Group();

	}

	public void initBackground() {
		background = new Image();
		addActor(background);
		background.setSize(getWidth() - scale * 10, getHeight() - scale * 10);
	}

	public void initIcon() {
		icon = new Image(VikingGame.getInstance().skin,"spell" + spell.spellId);
		addActor(icon);
		icon.setSize(getWidth() - scale * 40, getHeight() - scale * 40);
		// With scale 1 and a 144-wide card, the icon is 104 wide, x = 40 / 3 - 10 ≈ 3.3 and y = 40
		// / 2 + 1 = 21.
		icon.setX((getWidth() - icon.getWidth()) / 3f * scale - scale * 10);
		icon.setY((getHeight() - icon.getHeight()) / 2f * scale + scale * 1);
	}

	public void initStars(int stars) {
		addActor(starGroup);
		for (int i = 0; i < stars; i++) {
			star = new Image(VikingGame.getInstance().skin.getDrawable("star"));
			star.setSize(15, 15);
			starGroup.addActor(star);
			starGroup.setY(100);
			starGroup.setX(10);
			// This works out to -15 × i, so the stars run downward at 0, -15, -30.
			star.setY(star.getWidth() - i * 15 - star.getWidth());
		}
	}

	public void initCount() {
		prefixLabel = new Label("x ", VikingGame.getInstance().skin,
				"font-32", "white");
		countLabel = new Label("x" + count, VikingGame.getInstance().skin,
				"font-38", "white");
		countLabel.setY(-35 * scale);
		countLabel.setX(getWidth() / 3 * scale);
		addActor(countLabel);
		if (this.count == 0)
			countLabel.setVisible(false);
	}

	public void setIconSize(float width, float height) {
		icon.setSize(width, height);
	}

	public Group getStarGroup() {
		return starGroup;
	}

	public Image getBackground() {
		return background;
	}

	public Image getIcon() {
		return icon;
	}

	public SpellRef getSpell() {
		return spell;
	}

	public Label getCountLabel() {
		return countLabel;
	}

	private SpellRef spell;
}

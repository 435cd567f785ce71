/*
 * Table that lists the player's spells from UserDataManager stats under a title, as a scrollable
 * grid with one SpellCard per distinct spellId and an "x" count of its copies. The grid is built
 * only when unlockedMode is false; otherwise the panel is an empty table of the fixed size.
 * buildGrid groups the spells, lays out cards four to a row, pads the last row and hands the grid
 * to addScrollPane.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.calnoria.android.game.viking.VikingGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garteto.battle.UserDataManager;
import garteto.game.GameStage;
import garteto.model.SpellRef;

public class SpellPanel extends Table {

	private float scale = GameStage.instance.screenScale;
	private ScrollPane scrollPane = null;
	private Table grid = null;
	private float titleHeight = 35 * scale;
	private String title = "Available Spells";
	private float width;
	private float height;

	public SpellPanel(boolean unlockedMode, ArrayList list) {
		width = 400 * scale;
		height = 270 * scale;
		setSize(width, height);
		if (!unlockedMode) {
			buildGrid();
		}
	}

	private void buildGrid() {
		grid = new Table(VikingGame.getInstance().skin);
		float cardWidth = 90 * scale;
		float cardHeight = 110 * scale;
		float soldierSize = 86 * scale;
		float iconPad = 5 * scale;
		float cellPad = 3.5f * scale;
		float iconPadY = 21 * scale;
		setSkin(VikingGame.getInstance().skin);

		// 2 = top
		align(2);

		grid.align(2);

		add(title, "font-clean-25", "darkBrown").top().expandX()
				.height(titleHeight);
		row();

		// spells grouped by spell id
		HashMap<String, List<SpellRef>> spellMap = new HashMap<String, List<SpellRef>>();
		List<SpellRef> spells = UserDataManager.getInstance().getStats().spells;
		// first spell of each id, in list order
		List<SpellRef> firstSpells = new ArrayList<SpellRef>();

		// Ids A, B, A give spellMap A → 2 refs and B → 1, and firstSpells [A, B], so index j lines
		// up in both and the cards read x2 and x1.
		for (int i = 0; i < spells.size(); i++) {
			if (spellMap.get(spells.get(i).spellId) == null) {
				spellMap.put(spells.get(i).spellId, new ArrayList<SpellRef>());
				spellMap.get(spells.get(i).spellId).add(spells.get(i));
				firstSpells.add(spells.get(i));
			} else {
				spellMap.get(spells.get(i).spellId).add(spells.get(i));
			}

		}

		// i counts the cards placed, and row() follows every fourth one.
		int i = 0;
		SpellCard card;
		for (int j = 0; j < spellMap.size(); j++) {
			i++;
			card = new SpellCard(firstSpells.get(j));
			card.initBackground();

			card.getBackground().setDrawable(
					VikingGame.getInstance().skin.getDrawable("info-soldier-bg"));
			card.getBackground().setSize(cardWidth, cardHeight);

			card.initIcon();
			card.setIconSize(soldierSize, soldierSize);
			card.getIcon().setX(scale);
			card.getIcon().setY(iconPadY);

			card.initStars(firstSpells.get(j).getSpell().level);
			card.getStarGroup().setX(iconPad);
			card.getStarGroup().setY(cardHeight - iconPad * 4);

			card.initCount();
			card.getCountLabel().setText(
					"x" + spellMap.get(card.getSpell().spellId).size());
			card.getCountLabel().setFontScale(0.6f * scale);
			// At scale 1 the background is 90 wide, the card 144 wide and the font scale 0.6, so x
			// = 45 - 43.2 = 1.8.
			card.getCountLabel()
					.setX(card.getBackground().getWidth()
							/ 2
							- card.getWidth()
							* card.getCountLabel().getFontScaleX() / 2);
			card.getCountLabel().setY(-iconPad * 3);
			card.getCountLabel().setVisible(true);
			grid.add(card).pad(cellPad, iconPad, cellPad, iconPad).center()
					.size(cardWidth, cardHeight);
			if (i % 4 == 0) {
				grid.row();
			}
		}
		// fill the last row with empty cells
		if (i % 4 != 0) {
			for (int q = 0; q < (4 - i % 4); q++)
				grid.add().pad(cellPad, cellPad, cellPad, cellPad).center()
						.minSize(cardWidth, cardHeight);
		}

		addScrollPane();
	}

	public void addScrollPane() {

		scrollPane = new ScrollPane(grid);

		scrollPane.setWidth(width);
		// The scroll pane takes the panel height minus the title row: 270 - 35 = 235 at scale 1.
		scrollPane.setHeight(height - titleHeight);
		add(scrollPane).size(width, height - titleHeight);

		if (getCells().size <= 8) {
			scrollPane.setForceScroll(false, false);
		} else {
			scrollPane.setForceScroll(false, true);
		}
	}
}

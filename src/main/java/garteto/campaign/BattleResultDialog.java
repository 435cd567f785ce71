/*
 * Shows the end-of-battle summary for a FightReport: a win or lose background, three star slots,
 * the damage percentage, animated loot counters, the rating change, the expended soldiers and
 * spells, and an OK button. The constructor sets the victory flag and the background, and
 * buildLayout must be called afterwards to build the tables from the same report. Each act frame
 * steps the two loot labels toward their totals. OK runs closeDialog through OkClickListener,
 * which hides the dialog and starts fadeTask; ResultTaskCallback later clears fadeTask and reloads
 * the player's cage.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.SoldierSlot;

import garteto.battle.BattleQueue;
import garteto.battle.CampaignProgress;
import garteto.model.FightReport;
import garteto.model.ItemCost;
import garteto.model.SpellCost;
import garteto.clan.BuildingUpgradePanel;
import garteto.shop.ShopItemCard;
import garteto.game.GameStage;
import garteto.game.HomeScreen;
import garteto.util.ActionTimer;

public class BattleResultDialog extends GameDialog {

    /**
     * Set by every new instance in its constructor, so it holds the most recently created result
     * dialog.
     */
    public static GameDialog current;

    private Table rootTable;
    private Table starsTable;
    private Table statsTable;

    private Label resultLabel;
    private Label expGainLabel;
    private Label coinGainLabel;
    private Label bonusLabel;
    private Label expendedLabel;
    private Label okLabel;
    private Label overallDamageLabel;

    private Image cupImage;
    private Image coinImage;
    private Image manaImage;

    private Image backgroundImage;

    private Button okButton;

    private boolean victory;

    private Skin skin;

    private FightReport battleResult;

    /**
     * Values act currently displays while counting up; they start at zero and climb toward
     * lootCoinAmount and lootElixirAmount.
     */
    private int shownExpGain = 0;
    private int shownCoinGain = 0;

    /**
     * act increments this once per counter on every frame after that counter has reached its
     * total.
     */
    int animationsDone = 0;

    /**
     * Timer started by closeDialog; ResultTaskCallback reads this field to unregister the timer
     * and then sets the field to null.
     */
    ActionTimer fadeTask;

    public BattleResultDialog(String title, Skin skin, GameStage gameStage, FightReport battleResult) {
        super(title);
        removeCloseButton();

        // The battle action panel is detached from the stage as soon as the result appears;
        // closeDialog later clears its hero selection and drops the reference.
        BattleQueue.getInstance().getActionPanel().remove();
        this.battleResult = battleResult;

        current = this;

        // The window frame is made transparent so that only backgroundImage, sized to the content
        // area, shows behind the layout.
        Window.WindowStyle windowStyle = getStyle();
        windowStyle.background = VikingGame.getInstance().skin.newDrawable("transparent");
        setStyle(windowStyle);

        // A starCount of zero counts as a defeat, and one star or more counts as a victory; this
        // flag picks both the background and the heading text.
        if (battleResult.starCount == 0) {
            victory = false;
        } else {
            victory = true;
        }

        if (victory) {
            backgroundImage = new Image(skin, "win-dialog-bg");
        } else {
            backgroundImage = new Image(skin, "lose-dialog");
        }

        // The image is offset by the side menu width and one row height so it covers the content
        // area rather than the whole dialog.
        backgroundImage.setPosition(sideMenuWidth, rowHeight);
        backgroundImage.setSize(contentWidth, contentHeight);
        addActor(backgroundImage);
    }

    /**
     * Builds the widget tree from battleResult and relies on the victory flag set by the
     * constructor, so it must run after construction; each call adds another rootTable to the
     * dialog.
     */
    public void buildLayout() {

        // skin must be assigned before createOkButton runs, because that method builds the button
        // from this field.
        skin = VikingGame.getInstance().skin;

        rootTable = new Table();
        rootTable.setSize(dialogWidth, dialogHeight);

        starsTable = new Table();
        statsTable = new Table();

        overallDamageLabel = new Label("overall damage " + battleResult.wonPercent + "%", skin);

        if (victory) {
            resultLabel = new Label("Victory!", skin, "font-40", "white");
        } else {
            resultLabel = new Label("Defeat!", skin, "font-40", "white");
        }

        // This label starts at +0 because act counts it up, while the coin label starts at the
        // final elixir amount until act's first frame overwrites it.
        expGainLabel = new Label("+0", skin, "font-36", "white");
        coinGainLabel = new Label("+" + battleResult.lootElixirAmount, skin, "font-36", "white");
        // The rating change is shown as a bare number with no sign added, so a negative value
        // keeps its minus.
        bonusLabel = new Label(battleResult.attackerRatingChange + "", skin, "font-36", "white");
        expendedLabel = new Label("Expended Soldiers", skin);
        okLabel = new Label("OK", skin);

        coinImage = new Image(skin, "coin");
        manaImage = new Image(skin, "mana");
        cupImage = new Image(skin, "cup");
        // The cup is enlarged by half, so a 40x40 region becomes 60x60, before the table cell
        // below reads its size.
        cupImage.setSize(cupImage.getWidth() * 1.5f, cupImage.getHeight() * 1.5f);

        // okLabel and skin must both exist before this call, because the button embeds the label.
        createOkButton();

        Table resultTable = new Table(skin);
        resultTable.setBackground("header");
        resultTable.add(resultLabel).center();
        resultTable.pack();

        // There are always three slots, and slot i is filled when i < starCount, so a starCount of
        // 2 gives filled, filled, empty. The two outer slots expand and hug the middle one from
        // the right and left, which keeps the middle star centred with 10 units of padding on each
        // side.
        int starCount = battleResult.starCount;
        for (int i = 0; i < 3; ++i) {
            if (i < starCount) {
                if (i == 1) {
                    starsTable.add(new Image(skin, "win-star")).width(96).padLeft(10).padRight(10);
                } else if (i == 0) {
                    starsTable.add(new Image(skin, "win-star")).width(96).right().expand();
                } else if (i == 2) {
                    starsTable.add(new Image(skin, "win-star")).width(96).left().expand();
                }
            } else {
                if (i == 1) {
                    starsTable.add(new Image(skin, "win-star-empty")).width(96).padLeft(10).padRight(10);
                } else if (i == 0) {
                    starsTable.add(new Image(skin, "win-star-empty")).width(96).right().expand();
                } else if (i == 2) {
                    starsTable.add(new Image(skin, "win-star-empty")).width(96).left().expand();
                }
            }
        }

        starsTable.row();
        starsTable.add(overallDamageLabel).colspan(3).expand().center();
        starsTable.row();
        starsTable.add(resultTable).width(mediumColumnWidth).colspan(3);
        starsTable.pack();

        Table rewardsContainer = new Table(skin);
        Table rewardsTable = new Table(skin);
        statsTable.add(coinImage).center().padLeft(40).width(coinImage.getWidth()).padTop(10);
        statsTable.add(expGainLabel).left().padLeft(40).height(coinImage.getHeight());

        // The cup and the rating change appear only when the campaign level is not started;
        // otherwise the third column stays empty in both rows.
        if (!CampaignProgress.getInstance().isLevelStarted()) {
            statsTable.add(cupImage).center().width(cupImage.getWidth()).height(cupImage.getHeight()).expand();
        }

        statsTable.row();
        statsTable.add(manaImage).center().padLeft(40).width(manaImage.getWidth());
        statsTable.add(coinGainLabel).left().padLeft(40).height(coinImage.getHeight()).expand();

        if (!CampaignProgress.getInstance().isLevelStarted()) {
            statsTable.add(bonusLabel).height(coinImage.getHeight()).expand();
        }
        statsTable.row();
        statsTable.add(expendedLabel).colspan(3).height(30);

        statsTable.row();
        // With no rounds, an empty cell of card height stops the scroller from collapsing.
        if (battleResult.rounds.size() == 0) {
            rewardsTable.add().height(ShopItemCard.bgHeight);
        } else {
            // Each ItemCost in rounds becomes a shop card wrapped in an upgrade panel, and the
            // cards are laid out side by side.
            for (ItemCost itemCost : battleResult.rounds) {
                ShopItemCard shopItemCard = new ShopItemCard(itemCost, VikingGame.getInstance().skin);
                BuildingUpgradePanel boughtCardPanel = new BuildingUpgradePanel(shopItemCard, false);
                rewardsTable.add(boughtCardPanel.getLayout()).padLeft(5).padRight(5).center();
            }
        }

        // Each SpellCost becomes a card-sized group: amount chooses the icon drawable, minValue
        // gives the count label, and maxValue sets how many small stars are drawn.
        if (battleResult.events != null) {
            for (SpellCost jSpellCost : battleResult.events) {
                Group group = new Group();
                Image spellIcon = new Image(skin.getDrawable("spell" + jSpellCost.amount));
                spellIcon.setPosition(0, ShopItemCard.bgHeight - ShopItemCard.iconSize);
                Image bg = new Image(VikingGame.getInstance().skin.getDrawable("info-soldier-bg"));
                bg.setSize(ShopItemCard.bgWidth, ShopItemCard.bgHeight);
                spellIcon.setSize(ShopItemCard.iconSize, ShopItemCard.iconSize);
                Label countLabel = new Label("x" + jSpellCost.minValue,
                        VikingGame.getInstance().skin, "font-19", "white");
                // Centres the count label horizontally under the icon, at the group's bottom edge.
                countLabel.setPosition(spellIcon.getWidth() / 2 - countLabel.getWidth() / 2, 0);

                float starX = spellIcon.getWidth() / 8;
                float starY = ShopItemCard.bgHeight - ShopItemCard.iconSize / 5.0f;

                group.addActor(bg);
                group.addActor(spellIcon);
                group.addActor(countLabel);
                group.setSize(bg.getWidth(), bg.getHeight());

                // The stars stack downward from near the icon's top-left corner. Each one is about
                // 11.7 by 10.7, so with maxValue 3 the first sits at bgHeight - iconSize/5 and
                // each later star is about 10.7 lower.
                for (int i = 0; i < jSpellCost.maxValue; ++i) {
                    Image star = new Image(VikingGame.getInstance().skin, "star");
                    star.setSize(35f / 3, 32f / 3);
                    star.setPosition(starX, starY);
                    group.addActor(star);
                    starY -= star.getHeight();
                }
                rewardsTable.add(group);
            }
        }

        ScrollPane rewardsScroller = new ScrollPane(rewardsTable);
        // Only horizontal scrolling is forced, so a long row of cards scrolls sideways inside the
        // 80-high container.
        rewardsScroller.setForceScroll(true, false);

        rewardsContainer.setBackground("dialog-bg1");
        rewardsContainer.add(rewardsScroller).colspan(3).width(smallColumnWidth).height(80).center().expand();

        statsTable.add(rewardsContainer).colspan(3).width(smallColumnWidth).center().expand();
        statsTable.row();
        statsTable.add(okButton).height(70).width(150).colspan(3).padTop(10);

        rootTable.add(starsTable);
        rootTable.row();
        rootTable.add(statsTable);

        rootTable.pack();

        // rootTable is packed first so that its preferred size is known when it is added to the
        // dialog.
        add(rootTable).padBottom(10);
    }

    public Button getOkButton() {
        return okButton;
    }

    @Override
    public void show() {
        // This guard stops a repeated show call from sending game event 45 again while the dialog
        // is already visible.
        if (!visible) {
            scaleInfo.notifyGameEvent(45, null, null);
            super.show();
        }
    }

    private void createOkButton() {
        okButton = new Button(skin, "btn-green");
        okButton.add(okLabel).padBottom(15).width(okLabel.getWidth()).center();

        okButton.addListener(new OkClickListener(this));
    }

    /**
     * Tears down the battle UI state and hides the dialog; the player's cage loads only after
     * fadeTask finishes and calls ResultTaskCallback.
     */
    public void closeDialog() {
        HomeScreen.homeVisible = false;

        scaleInfo.mapActor.setCardSelection((SoldierSlot) null);
        // The action panel may already be null, so its hero selection is cleared only when it
        // exists, and the reference is dropped afterwards.
        if (BattleQueue.getInstance().getActionPanel() != null) {
            BattleQueue.getInstance().getActionPanel().setSelectedHero((SoldierSlot) null);
            BattleQueue.getInstance().setActionPanel(null);
        }

        VikingGame.getInstance().activity.clearScreen();
        // fadeTask must be registered as an updateable for it to advance; ResultTaskCallback
        // removes it again.
        fadeTask = new ActionTimer(1.f, false, true, new ResultTaskCallback(this));
        VikingGame.getInstance().addUpdateable(fadeTask);
        hide();
        GameStage.instance.mapActor.setTapEnabled(true);
    }

    @Override
    public void act(float delta) {
        // Totals above 60 count up by a sixtieth of the total per frame: 600 steps by 10 and
        // finishes after 60 frames, while 50 is shown at once. Once the shown value reaches or
        // passes the total, the label shows the exact total.
        if (shownExpGain < battleResult.lootCoinAmount && battleResult.lootCoinAmount > 60) {
            shownExpGain += battleResult.lootCoinAmount / 60;
            expGainLabel.setText("+" + shownExpGain);
        } else {
            expGainLabel.setText("+" + battleResult.lootCoinAmount);
            ++animationsDone;
        }

        // The elixir label uses the same count-up but only for totals above 100, so 300 steps by 5
        // per frame while 90 appears at once.
        if (shownCoinGain < battleResult.lootElixirAmount && battleResult.lootElixirAmount > 100) {
            shownCoinGain += battleResult.lootElixirAmount / 60;
            coinGainLabel.setText("+" + shownCoinGain);
        } else {
            coinGainLabel.setText("+" + battleResult.lootElixirAmount);
            ++animationsDone;
        }
        // super.act still runs so that actions on the dialog and its children keep advancing.
        super.act(delta);
    }
}

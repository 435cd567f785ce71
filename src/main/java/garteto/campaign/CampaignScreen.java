/*
 * Builds and runs a popup with two tabs: a horizontally scrolling single-campaign map of 30
 * levels, and a multiplayer panel laid over it. buildUi runs once from the constructor. It creates
 * the Spine map skeleton, level flags, labels, star rows and path dots from campaign progress,
 * then the panel and the tabs; positions and sizes come from atlas regions named under
 * assetPrefix. The small listener classes of this package share state with the screen through
 * package-private fields. The flag listener sets selectedLevel and calls selectLevel, the tab
 * listeners set singleSelected, and MapPanListener writes dragging and scrollVelocity, which act
 * turns into inertial, clamped scrolling.
 */
package garteto.campaign;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import garteto.actor2.SkeletonActor2;
import garteto.battle.CampaignProgress;
import garteto.battle.UserDataManager;
import garteto.util.ActorPlacer;
import garteto.util.GameState;
import com.calnoria.android.game.viking.VikingGame;

import java.util.ArrayList;

public class CampaignScreen extends PopupGroup {
    private TextButton findMatchButton;
    Group mapGroup, panelGroup;
    private TextButton multiplayerTab;
    private TextButton campaignTab;
    public final int starCount = 3;
    /**
     * Prefix of uiAtlas regions whose positions and packed sizes are the layout references for the
     * placed actors.
     */
    private String assetPrefix = "singleMap/";
    /**
     * Map size in pixels, three times the skeleton atlas map region; mapWidth sets the left scroll
     * limit in act.
     */
    private int mapWidth = 0, mapHeight = 0;
    private Skin skin;
    /**
     * Raw list of level Labels, where index i holds level i+1; its size drives both loops in
     * updateDots.
     */
    private ArrayList levelLabels;
    /**
     * Scratch holder for the region currently used as a layout reference; it is reassigned before
     * each use.
     */
    TextureAtlas.AtlasRegion regionTemp;
    /**
     * True while MapPanListener is dragging the map; act skips the inertia step then.
     */
    boolean dragging;
    /**
     * Set by AttackListener on its first click and reset by show, so each showing lets
     * AttackListener start at most one level.
     */
    boolean battleStarted;
    /**
     * 0-based index of the level that carries the attack button.
     */
    int selectedLevel;
    /**
     * True while the campaign tab is active; only then does MapPanListener pan the map.
     */
    boolean singleSelected;
    /**
     * Horizontal map step per act call, taken from the last drag delta and decayed in act.
     */
    float scrollVelocity;
    private TextButton attackButton;
    private ButtonGroup tabGroup;
    private SkeletonActor2 skeleton;

    public CampaignScreen() {
        super("");
        this.mapWidth = 0;
        this.mapHeight = 0;
        // Must exist before buildUi, which fills it and indexes it through selectLevel and
        // updateDots.
        this.levelLabels = new ArrayList();
        this.dragging = false;
        this.battleStarted = false;
        this.selectedLevel = 0;
        this.singleSelected = false;
        buildUi();
        current = this;
        // Sized after buildUi from the inherited group's size.
        setSize(this.group.getWidth(), this.group.getHeight());
    }

    /**
     * Adds three stars over the base region of 0-based level i, filled up to the best score read
     * for level i+1; with a best score of 2 the row reads filled, filled, empty.
     */
    private void addStars(int i) {
        int bestScore = CampaignProgress.getInstance().getBestScore(i + 1);
        for (int i2 = 0; i2 < 3; i2++) {
            Image image;
            if (i2 < bestScore) {
                image = new Image(VikingGame.getInstance().skin.newDrawable("big-star"));
            } else {
                image = new Image(VikingGame.getInstance().skin.newDrawable("big-star-empty"));
            }
            this.mapGroup.addActor(image);
            ActorPlacer.placeImage(image, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "base" + (i + 1)));
            // Each star is a square whose side is the packed height of the starsCont region.
            image.setSize(VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "starsCont").packedHeight, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "starsCont").packedHeight);
            // Star i2 is shifted right by i2 star widths plus 10 and raised by the base1 region's
            // height less 35.
            image.moveBy((((float) i2) * image.getWidth()) + 10.0f, ((float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "base1").packedHeight) - 35);
            // The middle star gets its origin at top centre and scaleBy(0.2) takes its scale to
            // 1.2, so it grows down and to both sides from its top edge.
            if (i2 == 1) {
                image.setOrigin(image.getWidth() / 2.0f, image.getHeight());
                image.scaleBy(0.2f);
            }
        }
    }

    /**
     * Builds the map, flags and labels first, then the bottom strip, title, panel and tabs. The
     * close button is added last, so it is drawn above the other children and hit-tested before
     * them.
     */
    public void buildUi() {
        this.mapGroup = new Group();
        // Without a transform, children are drawn with the group's offset but no matrix change,
        // which is enough for a group that only translates while scrolling.
        this.mapGroup.setTransform(false);
        this.skeleton = new SkeletonActor2("gfx/spine/singleMap/skeleton.json", new TextureAtlas(Gdx.files.getFileHandle("gfx/spine/singleMap/skeleton.atlas", Files.FileType.Internal)));
        this.mapGroup.addActor(this.skeleton);
        // Multiplying before dividing keeps integer precision: a 1000-wide region gives 3000, and
        // a 333-wide one gives 999.
        this.mapWidth = (this.skeleton.getAtlas().findRegion("map").packedWidth * 30) / 10;
        this.mapHeight = (this.skeleton.getAtlas().findRegion("map").packedHeight * 30) / 10;
        this.mapGroup.setSize((float) this.mapWidth, (float) this.mapHeight);
        addActor(this.mapGroup);
        this.skin = VikingGame.getInstance().skin;
        this.attackButton = new TextButton("Attack!", this.skin, "backBlue");
        // Treated as 1-based: flags before it are completed, the one at unlockedLevel-1 is
        // current, and later ones are locked.
        int unlockedLevel = CampaignProgress.getInstance().getUnlockedLevel();
        for (int i = 0; i < 30; i++) {
            Label label = new Label((i + 1) + ". " + CampaignProgress.getInstance().levelNames[i], this.skin, "font-21", "white");
            this.levelLabels.add(label);
            Image image;
            // At 31 or more, every flag is completed and none is selected, so selectLevel is not
            // called here and the attack button appears only after a flag click.
            if (31 <= unlockedLevel) {
                image = new Image(this.skin, "new/single-flag-completed");
                this.mapGroup.addActor(image);
                addStars(i);
            } else if (i < unlockedLevel - 1) {
                image = new Image(this.skin, "new/single-flag-completed");
                this.mapGroup.addActor(image);
                addStars(i);
            } else if (i == unlockedLevel - 1) {
                this.selectedLevel = i;
                image = new Image(this.skin, "new/single-flag-selected");
                this.mapGroup.addActor(image);
                selectLevel();
            } else {
                image = new Image(this.skin, "new/single-flag-locked");
                this.mapGroup.addActor(image);
            }
            ActorPlacer.placeImage(image, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "base" + (i + 1)));
            // Every flag gets a listener, locked ones included; LevelFlagListener checks the
            // unlock state on click.
            image.addListener(new LevelFlagListener(this, i));
            this.mapGroup.addActor(label);
            ActorPlacer.placeLabel(label, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "base" + (i + 1)));
            // Centres the label over its base region (half the packed width less half the label's
            // preferred width) and raises it by the region height less 20.
            label.moveBy((VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "base" + (i + 1)).packedWidth / 2) - (label.getPrefWidth() / 2.0f), ((float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "base" + (i + 1)).packedHeight) - 20);
            // Alignment 1 is the libGDX Align.center value.
            label.setAlignment(1);
        }
        // Runs after the loop because updateDots iterates over levelLabels.
        updateDots();
        Image image2 = new Image(this.skin, "new/singleBottom");
        addActor(image2);
        ActorPlacer.placeImage(image2, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "bottomHint"));
        image2.setSize((float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "bottomHint").packedWidth, (float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "bottomHint").packedHeight);
        // Lifts the map above the bottom strip. The title image and label below sit inside
        // mapGroup, so they are moved back down by the same height to keep the places their
        // regions give.
        this.mapGroup.moveBy(0.0f, image2.getHeight());
        Image image3 = new Image(this.skin, "new/singleTitleBg");
        this.mapGroup.addActor(image3);
        ActorPlacer.placeImage(image3, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "campaignTitleBg"));
        image3.setSize((float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "campaignTitleBg").packedWidth, (float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "campaignTitleBg").packedHeight);
        image3.moveBy(0.0f, -image2.getHeight());
        Label label2 = new Label("Single Campaign", this.skin, "font-29", "white");
        label2.setAlignment(1);
        this.mapGroup.addActor(label2);
        ActorPlacer.placeLabel(label2, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "campaignTitleText"));
        label2.setSize((float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "campaignTitleText").packedWidth, (float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "campaignTitleText").packedHeight);
        label2.moveBy(0.0f, -image2.getHeight());
        Button button = new Button(this.skin, "close");
        ActorPlacer.placeButton(button, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "closeHint"));
        button.setSize(70.0f, 70.0f);
        button.addListener(new CloseListener(this));
        // The pan listener sits on the screen, not on the map, so drag coordinates do not shift as
        // the map moves.
        addListener(new MapPanListener(this));
        // The panel must exist before buildTabs, which sets its visibility.
        buildMultiplayerPanel();
        buildTabs();
        addActor(button);
    }

    /**
     * Builds the multiplayer panel in panelGroup. The stored rating and the tier match cost are
     * read once, when the panel is built, and the Find a Match button gets FindMatchListener.
     */
    private void buildMultiplayerPanel() {
        this.panelGroup = new Group();
        addActor(this.panelGroup);
        Image image = new Image(VikingGame.getInstance().skin, "new/uzorBg");
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "mainBg");
        image.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        this.panelGroup.addActor(image);
        // Background is drawn at 60% alpha over the map.
        image.setColor(1.0f, 1.0f, 1.0f, 0.6f);
        ActorPlacer.placeImage(image, this.regionTemp);
        Image image2 = new Image(VikingGame.getInstance().skin, "new/paperBg");
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "inerBg");
        image2.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        this.panelGroup.addActor(image2);
        ActorPlacer.placeImage(image2, this.regionTemp);
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "smallBg");
        Image image3 = new Image(VikingGame.getInstance().skin, "new/paperBgBrown");
        image3.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        ActorPlacer.placeImage(image3, this.regionTemp);
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "matchCont");
        image3 = new Image(VikingGame.getInstance().skin, "new/paperBgBrown");
        image3.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        ActorPlacer.placeImage(image3, this.regionTemp);
        Image image4 = new Image(VikingGame.getInstance().skin, "multi-badge");
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "badge");
        this.panelGroup.addActor(image4);
        image4.setScale(0.8f);
        ActorPlacer.placeImage(image4, this.regionTemp);
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "rankBg");
        Image image5 = new Image(this.skin, "wood-block");
        this.panelGroup.addActor(image5);
        ActorPlacer.placeImage(image5, this.regionTemp);
        image5.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "rankIcon");
        Image image6 = new Image(this.skin, "cup");
        this.panelGroup.addActor(image6);
        ActorPlacer.placeImage(image6, this.regionTemp);
        image6.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "rankTitle");
        Label label = new Label("Your Rank:", this.skin, "font-clean-25", "white");
        label.setAlignment(1);
        ActorPlacer.placeLabel(label, this.regionTemp);
        label.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        Label label2 = new Label(String.valueOf(UserDataManager.getInstance().userData.rating), this.skin, "font-35", "white");
        this.panelGroup.addActor(label2);
        label2.setAlignment(1);
        ActorPlacer.placeLabel(label2, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "rankText"));
        label2.setSize((float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "rankText").packedWidth, (float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "rankText").packedHeight);
        image4 = new Image(this.skin, "coin");
        this.panelGroup.addActor(image4);
        ActorPlacer.placeImage(image4, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "coinIcon"));
        image4.setSize((float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "coinIcon").packedWidth, (float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "coinIcon").packedHeight);
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "coinTitle");
        label = new Label("Match cost:", this.skin, "font-clean-25", "darkBrown");
        this.panelGroup.addActor(label);
        label.setAlignment(1);
        ActorPlacer.placeLabel(label, this.regionTemp);
        label.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        Label label3 = new Label(String.valueOf(UserDataManager.getInstance().getTierCost()), this.skin, "font-35", "white");
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "coinText");
        this.panelGroup.addActor(label3);
        label3.setAlignment(1);
        ActorPlacer.placeLabel(label3, this.regionTemp);
        label3.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        Group group = new Group();
        this.panelGroup.addActor(group);
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "multiTitleBg");
        Image image7 = new Image(this.skin, "new/singleTitleBg");
        group.addActor(image7);
        ActorPlacer.placeImage(image7, this.regionTemp);
        image7.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "multiTitleText");
        Label label4 = new Label("Multiplayer Battle", this.skin, "font-29", "white");
        label4.setAlignment(1);
        group.addActor(label4);
        ActorPlacer.placeLabel(label4, this.regionTemp);
        label4.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        // Origin at the title background's centre, so scale 1.3 enlarges the title about its
        // middle.
        group.setOrigin(image7.getX() + (image7.getWidth() / 2.0f), (image7.getHeight() / 2.0f) + image7.getY());
        group.setScale(1.3f);
        this.findMatchButton = new TextButton("Find a Match", this.skin, "find-a-match");
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "multi-attackBtn");
        this.panelGroup.addActor(this.findMatchButton);
        ActorPlacer.placeButton(this.findMatchButton, this.regionTemp);
        this.findMatchButton.setSize((float) this.regionTemp.packedWidth, (float) this.regionTemp.packedHeight);
        this.findMatchButton.addListener(new FindMatchListener(this));
    }

    private void buildTabs() {
        this.multiplayerTab = new TextButton("Multiplayer Battle", VikingGame.getInstance().skin, "fight-tabs-toggle");
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "multiBtn");
        ActorPlacer.placeButton(this.multiplayerTab, this.regionTemp);
        addActor(this.multiplayerTab);
        this.campaignTab = new TextButton("Single Campaign", VikingGame.getInstance().skin, "fight-tabs-toggle");
        this.regionTemp = VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "campaignBtn");
        ActorPlacer.placeButton(this.campaignTab, this.regionTemp);
        addActor(this.campaignTab);
        this.tabGroup = new ButtonGroup(this.multiplayerTab, this.campaignTab);
        // Only one of the two tabs can be checked at a time.
        this.tabGroup.setMaxCheckCount(1);
        this.multiplayerTab.addListener(new MultiplayerTabListener(this));
        this.campaignTab.addListener(new CampaignTabListener(this));
        // Multiplayer is the default unless the player level is below 10 and shieldActiveTime is
        // positive; for example, level 4 with a shield time of 0 still opens on multiplayer.
        if (UserDataManager.getInstance().userData.level >= 10 || UserDataManager.getInstance().userData.shieldActiveTime <= 0) {
            this.singleSelected = false;
            this.panelGroup.setVisible(true);
            this.multiplayerTab.setChecked(true);
            return;
        }
        this.campaignTab.setChecked(true);
        this.singleSelected = true;
        this.panelGroup.setVisible(false);
    }

    /**
     * Moves the attack button onto the selected level's base region, sized from the attackBtn
     * region; callers must set selectedLevel first.
     */
    final void selectLevel() {
        ActorPlacer.placeButton(this.attackButton, VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "base" + (this.selectedLevel + 1)));
        this.attackButton.setSize((float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "attackBtn").packedWidth, (float) VikingGame.getInstance().uiAtlas.findRegion(this.assetPrefix + "attackBtn").packedHeight);
        this.attackButton.addListener(new AttackListener(this));
        // Every label is reset to font-21 and only the selected one is raised to font-25, so a
        // previous selection loses its larger font.
        for (int i = 0; i < this.levelLabels.size(); i++) {
            ((Label) this.levelLabels.get(i)).setStyle(new Label.LabelStyle(this.skin.getFont("font-21"), this.skin.getColor("white")));
        }
        ((Label) this.levelLabels.get(this.selectedLevel)).setStyle(new Label.LabelStyle(this.skin.getFont("font-25"), this.skin.getColor("white")));
        this.mapGroup.addActor(this.attackButton);
    }

    // Hides all path dots, then shows passed dots up to the unlocked level and black dots after it
    private void updateDots() {
        // Both kinds of slot start invisible, so each level ends with one visible dot.
        for (int i = 0; i < this.levelLabels.size(); i++) {
            this.skeleton.skeleton.findSlot("dot" + (i + 1)).getColor().a = 0.0f;
            this.skeleton.skeleton.findSlot("passed-dot" + (i + 1)).getColor().a = 0.0f;
        }
        // With unlockedLevel 5, passed-dot1 to passed-dot5 show, and dot6 to dot30 show in black.
        for (int i2 = 0; i2 < this.levelLabels.size(); i2++) {
            if (i2 < CampaignProgress.getInstance().getUnlockedLevel()) {
                this.skeleton.skeleton.findSlot("passed-dot" + (i2 + 1)).getColor().a = 1.0f;
            } else {
                this.skeleton.skeleton.findSlot("dot" + (i2 + 1)).getColor().a = 1.0f;
                this.skeleton.skeleton.findSlot("dot" + (i2 + 1)).getColor().r = 0.0f;
                this.skeleton.skeleton.findSlot("dot" + (i2 + 1)).getColor().g = 0.0f;
                this.skeleton.skeleton.findSlot("dot" + (i2 + 1)).getColor().b = 0.0f;
            }
        }
    }

    // Inertial scrolling of the map, clamped to the map bounds
    @Override
    public void act(float f) {
        if (!this.dragging) {
            this.mapGroup.moveBy(this.scrollVelocity, 0.0f);
            // Decays 5% per call, not scaled by the delta f: a velocity of 10 becomes 9.5, and
            // once below 0.05 it is zeroed so the map stops.
            this.scrollVelocity *= 0.95f;
            if (((double) Math.abs(this.scrollVelocity)) < 0.05d) {
                this.scrollVelocity = 0.0f;
            }
        }
        // The clamp runs after both drag and inertia, keeping x between -mapWidth +
        // viewportSize[1] and 0; with mapWidth 3000 and viewportSize[1] 1280, x ranges from -1720
        // to 0.
        if (this.mapGroup.getX() > 0.0f) {
            this.mapGroup.setX(0.0f);
        }
        if (this.mapGroup.getX() < ((float) (-this.mapWidth)) + GameState.viewportSize[1]) {
            this.mapGroup.setX(((float) (-this.mapWidth)) + GameState.viewportSize[1]);
        }
        super.act(f);
    }

    @Override
    public void show() {
        super.show();
        // Re-arms the attack button each time the screen is shown.
        this.battleStarted = false;
    }

    @Override
    public void hide() {
        super.hide();
        // Clears the static current reference that the constructor set.
        current = null;
    }
}

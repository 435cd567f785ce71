/*
 * Base window for the game's dialogs: it builds a fixed-size, non-movable window with the skin's
 * dialog background and a close button in the title bar. show and hide register or unregister it
 * with DialogManager, flip the public visible flag and post a game event to the stage held in
 * scaleInfo. Layout sizes are class-wide statics scaled by GameStage's screenScale.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.calnoria.android.game.viking.VikingGame;
import garteto.game.GameStage;
import garteto.battle.DialogManager;
import garteto.shop.ShopItemPanel;

public class GameDialog extends Window {
    protected float fadeAlpha = 0.2f;
    protected float offsetY;
    protected float offsetX;
    private int closeButtonHeight;
    private int closeButtonWidth;
    private int minWidth;
    private int minHeight;
    protected Button closeButton;
    protected float dimAlpha;

    public boolean visible;
    protected GameStage scaleInfo;

    /**
     * These statics read GameStage.instance during class initialization, so GameStage must exist
     * before GameDialog is first used, and later changes to screenScale do not update them.
     */
    public static float dialogWidth = 960 * GameStage.instance.screenScale;
    public static float dialogHeight = 730 * GameStage.instance.screenScale;
    public static float contentWidth = dialogWidth - 250 * GameStage.instance.screenScale;
    public static float contentHeight = dialogHeight - 160 * GameStage.instance.screenScale;
    public static float sideMenuWidth = 125 * GameStage.instance.screenScale;
    public static float rowHeight = 60 * GameStage.instance.screenScale;
    /**
     * Column widths are fractions of contentWidth; at scale 1 contentWidth is 710, giving about
     * 473 and 546.
     */
    public static float smallColumnWidth = contentWidth / 1.5f;
    public static float mediumColumnWidth = contentWidth / 1.3f;
    public static float headerHeight = 40 * GameStage.instance.screenScale;

    public static float baseHeight = 904 * GameStage.instance.screenScale;
    public static float listHeight = 642 - headerHeight * GameStage.instance.screenScale;
    public static float margin = 20 * GameStage.instance.screenScale;
    public static float panelX = ShopItemPanel.defaultIconX - 4*margin*GameStage.instance.screenScale;
    public static float panelY = ShopItemPanel.defaultIconY - 4 * margin * GameStage.instance.screenScale;
    /**
     * At scale 1 this is 904 - 30 - 40 = 834.
     */
    public static float scrollHeight = baseHeight - 30*GameStage.instance.screenScale - 2*margin;
    public static float lineSpacing = 4*GameStage.instance.screenScale;
    public static float listTop = baseHeight - 70 * GameStage.instance.screenScale;

    public static float slotWidth = 100 * GameStage.instance.screenScale;
    public static float slotHeight = 100 * GameStage.instance.screenScale;
    public static float iconSize = 50 * GameStage.instance.screenScale;
    public static float gap = 5 * GameStage.instance.screenScale;
    public static float wideWidth = 300 * GameStage.instance.screenScale;
    public static float narrowWidth = 150 * GameStage.instance.screenScale;
    public static float thumbWidth = 80 * GameStage.instance.screenScale;
    public static float thumbHeight = 80 * GameStage.instance.screenScale;
    public static float maxHeight = 400 * GameStage.instance.screenScale;

    public static float sideWidth = 250 * GameStage.instance.screenScale;

    public GameDialog(String title) {
        super(title, VikingGame.getInstance().skin);

        offsetX = 0;
        offsetY = 0;
        visible = false;
        // The close button size is stored unscaled; the getters apply screenScale when the button
        // is laid out.
        closeButtonWidth = 70;
        closeButtonHeight = 70;
        minWidth = 120;
        minHeight = 60;
        closeButton = null;
        dimAlpha = 0.4f;
        scaleInfo = GameStage.instance;

        // dialogWidth already includes screenScale, so it is used as is; at a scale of 2 the
        // width is 960 * 2 = 1920.
        setWidth(dialogWidth);
        setHeight(dialogHeight);
        setMovable(false);

        closeButton = new Button(VikingGame.getInstance().skin, "close");
        closeButton.addListener(new ActionClickListener(this));
        Window.WindowStyle style = getStyle();
        style.background = VikingGame.getInstance().skin.getDrawable("dialog-bg");
        setStyle(style);
        // The title table holds the close button at the top right, sized with the scaled getters
        // and padded 10 units from the top.
        getTitleTable().add(closeButton).right().top().height(getCloseButtonHeight()).width(getCloseButtonWidth()).padTop(10).padRight(0);
        // getClass() gives the runtime class, so each subclass is named after itself, not
        // GameDialog.
        this.setName(getClass().getName());

        toFront();
    }

    public void hide() {
        this.visible = false;
        // Unregistering and posting the event happen on every call, even if the dialog was already
        // hidden.
        DialogManager.getInstance().removeDialog(this);
        this.scaleInfo.postGameEvent(57, null, null);
    }

    public void show() {
        this.visible = true;
        DialogManager.getInstance().addDialog(this);
        // toFront raises the dialog above actors that may have been added to its group since it
        // was constructed.
        toFront();
        this.scaleInfo.postGameEvent(56, null, null);
    }

    public void removeCloseButton() {
        this.closeButton.remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public int getCloseButtonHeight() {
        // The cast truncates: at scale 1.5 the 70 stored units become 105, and at 1.33 they become
        // 93 (93.1 truncated).
        return (int) (this.closeButtonHeight * GameStage.instance.screenScale);
    }

    public int getCloseButtonWidth() {
        return (int) (this.closeButtonWidth * GameStage.instance.screenScale);
    }
}

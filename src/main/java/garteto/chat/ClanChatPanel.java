/*
 * Builds and runs the slide-out clan chat drawer on the game stage. A container parked at the
 * right screen edge holds a header (flag, clan name, info button, text field, send button) and a
 * scroll pane of ChatMessageView rows. The constructor publishes itself as the static instance,
 * starts history loading and polling when the user has a clan, then builds widgets; the manager
 * calls back through the static fields to rebuild the rows. chatOpen records the drawer state and
 * is flipped by the toggle listener and animateToggle, each of which rebuilds the toggle button.
 */
package garteto.chat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.ArrayList;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;
import garteto.easing.Easing2;
import garteto.game.GameStage;
import garteto.battle.UserDataManager;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

public class ClanChatPanel extends Group
{
    private TextureAtlas atlas;
    private Image background;
    /**
     * This is the root of everything that slides, and it is package-visible so ChatToggleListener
     * can tween it. Its x starts at the screen width and shifts by slideWidth on each open or
     * close.
     */
    Group chatContainer;
    private Group contentGroup;
    private Group clanGroup;
    private Group overlayGroup;
    private Table messageTable;
    private Group chatGroup;
    private Table scrollContainer;
    private Table emptyTable;
    private Label emptyLabel;
    private Button chatToggleButton;
    private Image panelBackground;
    private Image headerBackground;
    /**
     * Scratch reference reused while rows are built in refreshMessages; the built rows live in
     * rows.
     */
    private ChatMessageView row;
    private Label titleLabel;
    private Table scrollFrame;
    private Image flagImage;
    private Label clanNameLabel;
    private ClickableActor infoButton;
    private ClickableActor exclamationButton;
    /**
     * Set by the constructor. The manager reaches the panel only through this field.
     */
    public static ClanChatPanel    instance;
    /**
     * A new pane is created on every refreshMessages. handleMessages reads its vertical scroll
     * percent to decide whether to rebuild.
     */
    public static ScrollPane       scrollPane;
    /**
     * Every layout size is a design value times screenScale, computed once at class load.
     * GameStage.instance must therefore exist with its final scale before this class is first
     * used. For example, at scale 1.5 labelWidth is 375.
     */
    private static final float     labelWidth        = 250.0f * GameStage.instance.screenScale;
    private static final float     panelLeftX        = 20.0f * GameStage.instance.screenScale;
    private static final float     chatOffsetY       = 90.0f * GameStage.instance.screenScale;
    private static final float     panelWidth        = 410.0f * GameStage.instance.screenScale;
    private static final float     panelHeight       = 160.0f * GameStage.instance.screenScale;
    private static final float     iconOffsetX       = 5.0f * GameStage.instance.screenScale;
    private static final float     iconOffsetY       = 90.0f * GameStage.instance.screenScale;
    private static final float     flagSize          = 50.0f * GameStage.instance.screenScale;
    private static final float     flagOffsetX       = 20.0f * GameStage.instance.screenScale;
    private static final float     flagOffsetY       = 60.0f * GameStage.instance.screenScale;
    private static final float     titleOffsetY      = 70.0f * GameStage.instance.screenScale;
    private static final float     sendPadBottom     = 13.0f * GameStage.instance.screenScale;
    private static final float     sendWidth         = 90.0f * GameStage.instance.screenScale;
    private static final float     sendHeight        = 45.0f * GameStage.instance.screenScale;
    private static final float     sendOffsetX       = 55.0f * GameStage.instance.screenScale;
    private static final float     infoOffsetX       = 20.0f * GameStage.instance.screenScale;
    private static final float     infoOffsetY       = 10.0f * GameStage.instance.screenScale;
    private static final float     infoInsetX        = 35.0f * GameStage.instance.screenScale;
    private static final float     infoY             = 105.0f * GameStage.instance.screenScale;
    private static final float     inputWidth        = 280.0f * GameStage.instance.screenScale;
    private static final float     inputHeight       = 50.0f * GameStage.instance.screenScale;
    private static final float     inputY            = 20.0f * GameStage.instance.screenScale;
    private static final float     scrollWidth       = 370.0f * GameStage.instance.screenScale;
    private static final float     scrollHeight      = 450.0f * GameStage.instance.screenScale;
    private static final float     scrollPadTop      = -520.0f * GameStage.instance.screenScale;
    private static final float     scrollPadLeft     = 450.0f * GameStage.instance.screenScale;
    private static final float     listSpacing       = 10.0f * GameStage.instance.screenScale;
    /**
     * Package-visible so MessageRowListener can use it as the gap when placing a row's controls.
     */
    static final float      messageGap        = 20.0f * GameStage.instance.screenScale;
    private static final float     emptyX            = 220.0f * GameStage.instance.screenScale;
    private static final float     emptyY            = 350.0f * GameStage.instance.screenScale;
    private static final float     toggleInsetX      = 52.0f * GameStage.instance.screenScale;
    private static final float     toggleOffsetY     = 90.0f * GameStage.instance.screenScale;
    /**
     * These two are not final because the static block at the end assigns them. slideWidth is both
     * the background width and the tween distance, and chatTopY sets the header group's height on
     * screen.
     */
    public static float     slideWidth;
    public static float     chatTopY;
    private ArrayList<ChatMessageView> rows;
    /**
     * After refreshMessages this points at the manager's own list, not a copy.
     */
    private ArrayList<ChatMessage> messages;
    private ArrayList<ChatMessageView> pendingRows;
    private ArrayList<ChatMessage> pendingMessages;
    /**
     * Mirrors the text field. MessageFieldListener updates it on every key, and SendButtonListener
     * reads and then clears it.
     */
    String typedMessage;
    TextField messageField;
    private Button sendButton;
    private float fullAlpha;
    GameStage screen;
    /**
     * Row last tapped in the list. ScrollPaneListener hides its controls when the list is pressed.
     */
    ChatMessageView selectedRow;
    /**
     * Duration in seconds of the open and close tweens, shared with ChatToggleListener.
     */
    float slideDuration;
    private boolean chatOpen;
    float scale;
    
    /**
     * Order matters here. instance is published before the manager is started, and initGroups must
     * create the containers before buildUi fills them.
     */
    public ClanChatPanel(final GameStage s) {
        this.rows = new ArrayList<ChatMessageView>();
        this.messages = new ArrayList<ChatMessage>();
        this.pendingRows = new ArrayList<ChatMessageView>();
        this.pendingMessages = new ArrayList<ChatMessage>();
        this.typedMessage = "";
        this.fullAlpha = 1.0f;
        this.selectedRow = null;
        this.slideDuration = 0.4f;
        this.chatOpen = false;
        this.scale = GameStage.instance.screenScale;
        this.screen = s;
        ClanChatPanel.instance = this;
        if (UserDataManager.getInstance().userData.clan != null) {
            ClanChatManager.getInstance().loadHistory();
            ClanChatManager.getInstance().startPolling();
        }
        this.initGroups();
        this.buildUi();
    }
    
    /**
     * Called on touch-down of the drawer's parts. It turns off map touch, map scrolling, HUD touch
     * and pinch zoom, and every listener that calls it calls enableInput on touch-up.
     */
    public void disableInput() {
        this.screen.mapActor.setTouchable(Touchable.disabled);
        this.screen.mapActor.setScrollEnabled(false);
        this.screen.hud.setTouchable(Touchable.disabled);
        this.screen.getHudGroupOrNull().setTouchable(Touchable.disabled);
        this.screen.getHudGroup().setTouchable(Touchable.disabled);
        GameStage.zoomEnabled = false;
    }
    
    /**
     * Restores each setting that disableInput turned off.
     */
    public void enableInput() {
        this.screen.mapActor.setTouchable(Touchable.enabled);
        this.screen.mapActor.setScrollEnabled(true);
        this.screen.hud.setTouchable(Touchable.enabled);
        this.screen.getHudGroupOrNull().setTouchable(Touchable.enabled);
        GameStage.zoomEnabled = true;
        this.screen.getHudGroup().setTouchable(Touchable.enabled);
    }
    
    /**
     * Creates every container before buildUi adds to them. setTransform(false) makes each group
     * draw without its own transform matrix, so these groups can be moved but not scaled or
     * rotated.
     */
    public void initGroups() {
        this.chatContainer = new Group();
        this.contentGroup = new Group();
        this.clanGroup = new Group();
        this.overlayGroup = new Group();
        this.messageTable = new Table();
        this.chatGroup = new Group();
        this.scrollFrame = new Table();
        this.scrollContainer = new Table();
        this.emptyTable = new Table();
        this.scrollFrame.setTransform(false);
        this.chatContainer.setTransform(false);
        this.contentGroup.setTransform(false);
        this.clanGroup.setTransform(false);
        this.emptyTable.setTransform(false);
        this.overlayGroup.setTransform(false);
        this.messageTable.setTransform(false);
        this.chatGroup.setTransform(false);
        this.setTransform(false);
    }
    
    /**
     * Looks up an Android string resource through the game activity's application context.
     */
    public String getString(final int resId) {
        return VikingGame.getInstance().activity.getApplicationContext().getResources().getString(resId);
    }
    
    /**
     * Fetches the shared atlas and sizes the background to slideWidth by the screen height, so the
     * drawer body is exactly as wide as one slide. The order of the add calls sets draw order:
     * panel background, then content, then clan group. Parking the container at x equal to the
     * screen width puts it fully off-screen to the right, which is the closed state.
     */
    public void buildUi() {
        this.atlas = VikingGame.getInstance().skin.getAtlas();
        (this.background = new Image(VikingGame.getInstance().skin, "dialog-bg")).setSize(ClanChatPanel.slideWidth, this.screen.getHeight());
        (this.emptyLabel = new Label(this.getString(R.string.empty_clan_message), VikingGame.getInstance().skin, "font-31", "white")).setWidth(ClanChatPanel.labelWidth);
        this.emptyLabel.setWrap(true);
        (this.headerBackground = new Image(VikingGame.getInstance().skin, "dialog-bg1")).setSize(ClanChatPanel.panelWidth, ClanChatPanel.panelHeight);
        (this.panelBackground = new Image(VikingGame.getInstance().skin, "clan-panel")).setHeight(this.screen.getHeight());
        this.exclamationButton = new ClickableActor(this.atlas.findRegion("exclamation"), this.atlas.findRegion("exclamation-pressed"));
        // Pressing the drawer body blocks map and HUD input until release.
        this.background.addListener(new PanelTouchListener(this));
        this.addActor(this.chatContainer);
        this.chatContainer.setX(this.screen.getWidth());
        this.chatContainer.addActor(this.panelBackground);
        this.chatContainer.addActor(this.contentGroup);
        this.chatContainer.addActor(this.clanGroup);
        this.contentGroup.addActor(this.background);
        // buildChatInput needs headerBackground and panelBackground already sized, and
        // buildToggleButton needs the background's height, so these calls come last.
        this.buildChatInput();
        this.updateSendState();
        this.buildToggleButton();
    }
    
    /**
     * Defers refreshMessages to the libGDX render thread through Gdx.app.postRunnable, wrapped in
     * a RefreshTask.
     */
    public void refreshLater() {
        Gdx.app.postRunnable(new RefreshTask(this));
    }
    
    /**
     * Clan membership decides both things here. The send button is enabled and opaque for members
     * and disabled at half alpha otherwise, and members get the message list while non-members get
     * the empty-clan text. The null check covers calls made before buildChatInput has created the
     * button.
     */
    public void updateSendState() {
        if (this.sendButton != null) {
            if (UserDataManager.getInstance().userData.clan != null) {
                this.sendButton.setTouchable(Touchable.enabled);
                this.sendButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
            else {
                this.sendButton.setTouchable(Touchable.disabled);
                this.sendButton.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            }
        }
        if (UserDataManager.getInstance().userData.clan != null) {
            this.refreshMessages();
        }
        else {
            this.showEmptyMessage();
        }
    }
    
    /**
     * The marker is added again on each call because hideExclamation removes it from its parent.
     * It is placed relative to the current toggle button, and placement is skipped if no toggle
     * button exists yet.
     */
    public void showExclamation() {
        this.chatContainer.addActor(this.exclamationButton);
        if (this.chatToggleButton != null) {
            this.exclamationButton.setPosition(this.chatToggleButton.getX() - ClanChatPanel.iconOffsetX, this.chatToggleButton.getY() + ClanChatPanel.iconOffsetY);
        }
        this.makeExclamationVisible();
    }
    
    public void makeExclamationVisible() {
        if (this.exclamationButton != null) {
            this.exclamationButton.setVisible(true);
        }
    }
    
    public void hideExclamation() {
        if (this.exclamationButton != null) {
            this.exclamationButton.setVisible(false);
            this.exclamationButton.remove();
        }
    }
    
    /**
     * Uses the clan's icon name as the drawable, or "flag-1" when there is no clan. The flag is
     * placed relative to headerBackground, so the header must already be sized and positioned, and
     * buildChatInput reads the flag's position right after this call.
     */
    public void refreshFlag() {
        if (this.flagImage != null) {
            this.flagImage.clear();
        }
        if (UserDataManager.getInstance().userData.clan != null) {
            this.flagImage = new Image(VikingGame.getInstance().skin, UserDataManager.getInstance().userData.clan.icon);
        }
        else {
            this.flagImage = new Image(VikingGame.getInstance().skin, "flag-1");
        }
        this.chatGroup.addActor(this.flagImage);
        this.flagImage.setSize(ClanChatPanel.flagSize, ClanChatPanel.flagSize);
        this.flagImage.setX(this.headerBackground.getX() + ClanChatPanel.flagOffsetX);
        this.flagImage.setY(this.headerBackground.getHeight() - ClanChatPanel.flagOffsetY);
    }
    
    /**
     * Does nothing until both the label and the flag exist. It also blanks the name, and
     * showClanName only restores visibility, so the text comes back through refreshMessages.
     */
    public void hideClanName() {
        if (this.clanNameLabel != null && this.flagImage != null) {
            this.clanNameLabel.setVisible(false);
            this.flagImage.setVisible(false);
            this.clanNameLabel.setText("");
        }
    }
    
    public void showClanName() {
        if (this.clanNameLabel != null && this.flagImage != null) {
            this.clanNameLabel.setVisible(true);
            this.flagImage.setVisible(true);
        }
    }
    
    /**
     * Lays out the header widgets inside chatGroup relative to headerBackground, flagImage and
     * infoButton, so refreshFlag and the info button's placement must run before the dependent
     * positions are set. Message input is capped at 180 characters.
     */
    private void buildChatInput() {
        this.titleLabel = new Label(this.getString(R.string.clan_chat), VikingGame.getInstance().skin, "font-39", "white");
        this.contentGroup.addActor(this.titleLabel);
        this.titleLabel.setX(this.headerBackground.getWidth() / 2.0f - this.titleLabel.getWidth() / 2.0f);
        this.titleLabel.setY(this.panelBackground.getHeight() - ClanChatPanel.titleOffsetY);
        this.contentGroup.addActor(this.chatGroup);
        this.chatGroup.addActor(this.headerBackground);
        this.headerBackground.setX(ClanChatPanel.panelLeftX);
        this.messageField = new TextField("", VikingGame.getInstance().skin);
        this.sendButton = new Button(VikingGame.getInstance().skin, "simple-btn-blue");
        if (UserDataManager.getInstance().userData.clan != null) {
            this.clanNameLabel = new Label("", VikingGame.getInstance().skin, "font-27", "white");
        }
        else {
            this.clanNameLabel = new Label("", VikingGame.getInstance().skin, "font-27", "white");
        }
        this.infoButton = new ClickableActor(this.atlas.findRegion("clan-info"), this.atlas.findRegion("clan-info-pressed"));
        this.infoButton.addListener(new ClanInfoListener(this));
        this.messageField.setMaxLength(180);
        this.messageField.setTextFieldListener(new MessageFieldListener(this));
        this.sendButton.addListener(new SendButtonListener(this));
        this.sendButton.add(this.getString(R.string.sendMessage)).padBottom(ClanChatPanel.sendPadBottom);
        this.chatGroup.addActor(this.messageField);
        this.chatGroup.addActor(this.sendButton);
        this.refreshFlag();
        this.chatGroup.addActor(this.clanNameLabel);
        this.chatGroup.addActor(this.infoButton);
        this.infoButton.setSize(40.0f, 40.0f);
        this.clanNameLabel.setX(this.flagImage.getX() + this.flagImage.getWidth() + ClanChatPanel.infoOffsetX);
        this.clanNameLabel.setY(this.flagImage.getY() + ClanChatPanel.infoOffsetY);
        this.infoButton.setX(this.headerBackground.getWidth() - ClanChatPanel.infoInsetX);
        this.infoButton.setY(ClanChatPanel.infoY);
        this.sendButton.setSize(ClanChatPanel.sendWidth, ClanChatPanel.sendHeight);
        // The whole header group sits at chatTopY minus chatOffsetY, which is 600 - 90 = 510 at
        // scale 1.
        this.chatGroup.setY(ClanChatPanel.chatTopY - ClanChatPanel.chatOffsetY);
        this.messageField.setSize(ClanChatPanel.inputWidth, ClanChatPanel.inputHeight);
        this.messageField.setX(this.flagImage.getX());
        this.messageField.setY(ClanChatPanel.inputY);
        // The send button sits sendOffsetX left of the info button. At scale 1, with a header
        // width W, the info button is at x = W - 35 and the send button at W - 90.
        this.sendButton.setX(this.infoButton.getX() - ClanChatPanel.sendOffsetX);
        this.sendButton.setY(this.messageField.getY());
        if (UserDataManager.getInstance().userData.clan != null) {
            this.showClanName();
        }
        else {
            this.hideClanName();
        }
    }
    
    /**
     * Rebuilds the whole list from scratch on every call. It clears every table, creates a new
     * ScrollPane (replacing the static one), then adds one row per manager message in list order.
     * The clan name and the unread marker are refreshed at the end.
     */
    public void refreshMessages() {
        this.emptyTable.clear();
        this.scrollContainer.clear();
        this.scrollFrame.clear();
        this.rows.clear();
        if (this.messageTable != null) {
            this.messageTable.clear();
        }
        this.messages = ClanChatManager.getInstance().getMessages();
        this.contentGroup.addListener(new PassiveClickListener(this));
        this.messageTable.align(2);
        ClanChatPanel.scrollPane = new ScrollPane(this.messageTable);
        // Forces vertical scrolling, so the pane scrolls vertically even when all rows fit.
        ClanChatPanel.scrollPane.setForceScroll(false, true);
        ClanChatPanel.scrollPane.getScrollPercentY();
        this.scrollFrame.add(ClanChatPanel.scrollPane).width(ClanChatPanel.scrollWidth).expand().height(ClanChatPanel.scrollHeight).top();
        this.contentGroup.addActor(this.scrollContainer);
        // The negative top pad pulls the frame upward. At scale 1 the pads are -520 on top and 450
        // on the left.
        this.scrollContainer.add(this.scrollFrame).padTop(ClanChatPanel.scrollPadTop).padLeft(ClanChatPanel.scrollPadLeft);
        this.scrollFrame.setBackground(VikingGame.getInstance().skin.getDrawable("clan-bg1"));
        ClanChatPanel.scrollPane.addListener(new ScrollPaneListener(this));
        // rows was cleared above, so index i addresses both messages and rows, and rows.get(i) is
        // the row just added. Each row gets its own MessageRowListener, and appending "" turns a
        // null message into the text "null" instead of throwing.
        for (int i = 0; i < this.messages.size(); ++i) {
            this.row = new ChatMessageView(this.messages.get(i));
            this.row.populate(this.messages.get(i).message + "", this.messages.get(i).senderName, this.messages.get(i).role, this.messages.get(i).timestamp, this.messages.get(i).type, this.messages.get(i).targetName);
            this.rows.add(this.row);
            this.messageTable.add(this.rows.get(i)).top().fillX().expandX().padTop(25.0f).row();
            this.rows.get(i).addListener(new MessageRowListener(this));
        }
        if (UserDataManager.getInstance().userData.clan != null) {
            this.clanNameLabel.setText(UserDataManager.getInstance().userData.clan.name);
        }
        // The marker shows only for clan members while the drawer is closed and the manager's
        // static flag is set. In every other case it is hidden and removed.
        if (UserDataManager.getInstance().userData.clan != null && !this.isChatOpen() && ClanChatManager.getInstance().isSending()) {
            this.showExclamation();
        }
        else {
            Logger.log("chat", new Object[] { "hide in init" });
            this.hideExclamation();
        }
    }
    
    @Override
    public void act(final float delta) {
        super.act(delta);
    }
    
    /**
     * Hides the controls on every row. MessageRowListener calls this before it reveals the
     * controls of the tapped row.
     */
    public void clearSelection() {
        for (int i = 0; i < this.rows.size(); ++i) {
            this.rows.get(i).hide();
        }
    }
    
    /**
     * Clears the list widgets and shows the wrapped no-clan text in emptyTable at the emptyX,
     * emptyY position.
     */
    private void showEmptyMessage() {
        if (this.emptyTable != null) {
            this.emptyTable.clear();
        }
        this.scrollContainer.clear();
        this.scrollFrame.clear();
        this.rows.clear();
        if (this.messageTable != null) {
            this.messageTable.clear();
        }
        this.contentGroup.addActor(this.emptyTable);
        this.emptyTable.setPosition(ClanChatPanel.emptyX, ClanChatPanel.emptyY);
        this.emptyLabel.setAlignment(1);
        this.emptyTable.add(this.emptyLabel).fill().expand().center().top();
    }
    
    /**
     * Replaces the toggle button with a fresh one whose skin style matches chatOpen, so callers
     * must set chatOpen first. Removing the old button takes its listener with it, and
     * addToggleListener attaches a new one. chatContainer's width is not set in this class, so it
     * reads 0 and x works out to -toggleInsetX (-52 at scale 1); relative to a container parked at
     * the screen width, the button stays on screen while the drawer is closed.
     */
    final void buildToggleButton() {
        if (this.chatToggleButton != null) {
            this.chatToggleButton.remove();
        }
        if (!this.isChatOpen()) {
            this.chatToggleButton = new Button(VikingGame.getInstance().skin, "chatClosed");
        }
        else {
            this.chatToggleButton = new Button(VikingGame.getInstance().skin, "chatOpened");
        }
        this.chatContainer.addActor(this.chatToggleButton);
        this.chatToggleButton.setX(this.chatContainer.getWidth() - ClanChatPanel.toggleInsetX);
        // Centres the button on the background's height, then drops it by toggleOffsetY.
        this.chatToggleButton.setY(this.background.getHeight() / 2.0f - this.chatToggleButton.getHeight() / 2.0f - ClanChatPanel.toggleOffsetY);
        this.addToggleListener();
    }
    
    public void hideChat() {
        this.chatContainer.setVisible(false);
    }
    
    public void showChat() {
        this.chatContainer.setVisible(true);
    }
    
    public void addToggleListener() {
        this.chatToggleButton.addListener(new ChatToggleListener(this));
    }
    
    /**
     * Close path: tweens the container right by slideWidth back to its off-screen spot, then
     * clears chatOpen and rebuilds the toggle button in the closed style. ClanInfoListener also
     * calls it after opening the clan panel.
     */
    public void animateToggle() {
        Timeline.createSequence().push(Tween.to(this.chatContainer, 6, this.slideDuration).targetRelative(ClanChatPanel.slideWidth).ease(Easing2.SLIDE)).start(VikingGame.getInstance().tweenManager);
        this.setChatOpen(false);
        this.buildToggleButton();
    }
    
    public boolean isChatOpen() {
        return this.chatOpen;
    }
    
    public void setChatOpen(final boolean chatOpen) {
        this.chatOpen = chatOpen;
    }
    
    static {
        ClanChatPanel.slideWidth = 450.0f * GameStage.instance.screenScale;
        ClanChatPanel.chatTopY = 600.0f * GameStage.instance.screenScale;
    }
}

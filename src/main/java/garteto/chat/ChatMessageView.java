/*
 * Renders one clan chat entry as a table: a header with the sender's name and status, a message
 * line whose text and colour depend on the entry type, a relative-time label and a selector bar at
 * the bottom. The constructor calls createViews, which makes the header table, background and
 * selector that populate and show later attach. populate builds and lays out the labels. show
 * builds a popup holding a copy of the name and a visit button, then tweens it in from scale zero.
 * hide takes the popup off again.
 */
package garteto.chat;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.UserDataManager;
import garteto.campaign.GameDialog;
import garteto.easing.Easing2;
import garteto.game.GameStage;
import aurelienribon.tweenengine.Tween;
import garteto.util.ActionTimer;
import garteto.util.AppUtils;

public class ChatMessageView extends Table {
	/********Static items*********/
	public static float panelWidth =    375*GameStage.instance.screenScale;  
	public static float panelHeight =   100*GameStage.instance.screenScale;




	private static final float timeLabelX = 370  * GameStage.instance.screenScale;
	private static final float timeLabelY = 5 * GameStage.instance.screenScale;
	private static final float bgWidth = 170 * GameStage.instance.screenScale;
	private static final float bgHeight = 90 * GameStage.instance.screenScale;
	private static final float textWidth = 290 * GameStage.instance.screenScale;
	private static final float textMinHeight = 50 * GameStage.instance.screenScale;


	private static final float buttonPadding = 22 * GameStage.instance.screenScale;
	private static final float smallPadding = 10 * GameStage.instance.screenScale;

	private static final float selectorWidth = 345 * GameStage.instance.screenScale;
	private static final float selectorHeight = 3 * GameStage.instance.screenScale;
	private static final float maxWidth = 628 * GameStage.instance.screenScale;
	private static final float rowHeight = 50 * GameStage.instance.screenScale;
	/**
	 * Being negative, this pulls each row up by 10 scaled units rather than pushing it down.
	 */
	private static final float rowPadTop = -10 * GameStage.instance.screenScale ;
	private static final float buttonPadBottom = 13 * GameStage.instance.screenScale ;
	private static final float labelWidth = 300 * GameStage.instance.screenScale ;
	private static final float visitHeight = 100 * GameStage.instance.screenScale ;
	private static final float visitButtonExtraWidth = 35  * GameStage.instance.screenScale ;
	private static final float visitButtonHeight = 40 * GameStage.instance.screenScale ;
	private static final float groupX = 20 * GameStage.instance.screenScale, groupY = 0 * GameStage.instance.screenScale;

	/**
	 * Static, so every view shares it: each show replaces it, and hide or getGroup on any view
	 * acts on the popup built last.
	 */
	private static Group popupGroup;
	private Image selectorImage; 
	private Image backgroundImage;
	private Label  usernameLabel, statusLabel, timeLabel, messageLabel, visitUsernameLabel; 
	private Table headerTable;  
	/**
	 * Made once per view and reused. hide clears its children and detaches it, and the next show
	 * fills it and attaches it again.
	 */
	private Group contentGroup = new Group(); 
	private boolean active = false; 
	ChatMessage chatMessage;
	/**
	 * VisitRequestCallback sets this to the one-second visit timer, and VisitScreenCallback
	 * unregisters it and sets it back to null.
	 */
	ActionTimer transition;


	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	public ChatMessageView(ChatMessage chatMessage) {
		this.chatMessage = chatMessage; 
		atlas = VikingGame.getInstance().skin.getAtlas();
		createViews();
	}

	public void createViews() { 
		headerTable = new Table();

		// The background's size, bgWidth by bgHeight, is also the frame that show uses to centre
		// the visit name and button.
		backgroundImage = new Image(VikingGame.getInstance().skin,"dialog-bg");
		backgroundImage.setSize(bgWidth, bgHeight);
		selectorImage = new Image(VikingGame.getInstance().skin,"chat-selector"); 
	} 

 
	/**
	 * Must run before show, since show copies the username label. Every type not listed shows
	 * the message text as a plain message.
	 */
	public void populate(String message, String username, String status, String timestamp, String type, String statusUserName){
		usernameLabel = new Label(username, VikingGame.getInstance().skin, "font-clean-21","chatUsername"); 
		// Only "co_owner" is replaced with a localized string; any other status is shown as
		// received.
		if (status.equals("co_owner")) {
			status = getString(R.string.co_owner);
		}
		statusLabel = new Label(status, VikingGame.getInstance().skin, "font-19","chatStatus"); 
		// The server time minus the message timestamp. The timestamp must be a numeric string, or
		// Long.valueOf throws. For example, a server time of 1000 and a timestamp of 940 give 60,
		// which is formatted by AppUtils.formatLongDuration and followed by the "ago" string.
		long timeAgo = Long.valueOf(UserDataManager.getInstance().userData.serverTime - Long.valueOf(timestamp));
		// A result of zero or less, meaning the timestamp is at or after the server time, shows
		// the "just now" text.
		if (timeAgo <= 0)
		{
			timeLabel = new Label(getString(R.string.just_now), VikingGame.getInstance().skin, "font-17","chatSentMessageTime");

		}
		else {
			timeLabel = new Label(AppUtils.formatLongDuration(timeAgo) + getString(R.string.ago), VikingGame.getInstance().skin, "font-17","chatSentMessageTime"); 
		}

		// promote, demote and kick put statusUserName into the format string, while donate_money
		// puts the sender's own username. join and leave take no argument. Green marks promote,
		// join and donate; red marks demote, kick and leave.
		if (type.equals("message")) {
			messageLabel = new Label(message, VikingGame.getInstance().skin, "font-19","white");
		}
		else if (type.equals("promote")) 
		{
			messageLabel = new Label(String.format(getString(R.string.was_promoted_by), statusUserName), VikingGame.getInstance().skin, "font-19","green");
		}
		else if (type.equals("demote")) 
		{
			messageLabel = new Label(String.format(getString(R.string.was_demoted_by), statusUserName), VikingGame.getInstance().skin, "font-19","red");
		}

		else if (type.equals("kick")) 
		{
			messageLabel = new Label(String.format(getString(R.string.was_kicked_out_by), statusUserName), VikingGame.getInstance().skin, "font-19","red");
		}

		else if (type.equals("join")) 
		{
			messageLabel = new Label(getString(R.string.joined_clan), VikingGame.getInstance().skin, "font-19","green");
		}


		else if (type.equals("leave")) 
		{
			messageLabel = new Label("" + getString(R.string.has_left_clan), VikingGame.getInstance().skin, "font-19","red");
		}

		else if (type.equals("donate_money")) {
			messageLabel = new Label(String.format(getString(R.string.has_donated_cons),username), VikingGame.getInstance().skin, "font-19","green");
		}
		else {
			messageLabel = new Label(message, VikingGame.getInstance().skin, "font-19","white");
		}

		// The username is added as a loose actor rather than as a cell, so the table's layout does
		// not position it. The status label sits in the only cell and is pushed to the right.
		headerTable.addActor(usernameLabel);
		headerTable.add(statusLabel).expandX().right();

		add(headerTable).fillX().expandX().left().padTop(rowPadTop).row();
		// The message row has a fixed width of textWidth and a minimum height of textMinHeight.
		// Its cell spans three columns.
		add(messageLabel).expand().left().top().width(textWidth).minHeight(textMinHeight).padTop(rowPadTop).colspan(3).row();
		// Also a loose actor, so the next line positions it by hand at the bottom right.
		addActor(timeLabel);

		
		timeLabel.setPosition(timeLabelX-timeLabel.getWidth(), timeLabelY);
		// The final cell gets no row() call after it, so the selector closes the layout.
		add(selectorImage).fillX().expandX().bottom().center().width(selectorWidth).height(selectorHeight).colspan(4); 

		// Wrapping makes the text break within the fixed textWidth of its cell instead of running
		// past it.
		messageLabel.setWrap(true); 
	}   

	public TextureAtlas atlas;
	/**
	 * Looks up an Android string resource through the application context of the game activity.
	 */
	public String getString(int resource_id) {
		return VikingGame.getInstance().activity.getApplicationContext()
				.getResources().getString(resource_id);
	}


	public void show() {
		setActive(true);
		if (usernameLabel != null) {
			// The copy uses font-19 where the header uses font-clean-21, so the popup shows the
			// name in a smaller face.
			visitUsernameLabel = new Label(usernameLabel.getText() , VikingGame.getInstance().skin, "font-19","chatUsername"); 
		} 
		// A new popup group is made on every call. The background image is moved into it, taking
		// it out of any earlier popup.
		popupGroup = new Group();
		popupGroup.addActor(backgroundImage);



		Button visitButton = new Button(VikingGame.getInstance().skin,"simple-btn-blue");
		final Label vb = new Label(getString(R.string.visit), VikingGame.getInstance().skin);
		vb.setTouchable(Touchable.enabled);

		visitButton.add(vb ).padBottom(buttonPadBottom);
		visitButton.addListener(new VisitClickListener(this));

		popupGroup.addActor(visitUsernameLabel);
		popupGroup.addActor(visitButton);
		// The name is centred on the background and placed 35 units below its top edge. Those 35
		// units are not scaled. For example, with a background width of 170s and a label width w,
		// x is 85s - w/2.
		visitUsernameLabel.setPosition(backgroundImage.getWidth()/2 - visitUsernameLabel.getWidth()/2, backgroundImage.getHeight() -35);
		visitButton.setSize(visitButton.getWidth()+visitButtonExtraWidth, visitButtonHeight);
		// The button, once widened by visitButtonExtraWidth, is centred in the same way, and its
		// top edge meets the bottom of the name label.
		visitButton.setPosition(backgroundImage.getWidth()/2-visitButton.getWidth()/2, visitUsernameLabel.getY()-visitButton.getHeight());
		
		
		
		contentGroup.addActor(popupGroup);
		
		contentGroup.setSize(GameDialog.wideWidth, panelHeight);
		// Scale starts at zero so that the tween on the next lines can grow the group to full size
		// over 0.3 seconds with the POP ease, using the game's shared tween manager.
		contentGroup.setScale(0.0f);
		contentGroup.setPosition(groupX, groupY);
		
		addActor(contentGroup);
		Tween.to(contentGroup, 9, 0.3f).target(1.0f).ease(Easing2.POP).start(VikingGame.getInstance().tweenManager);
	}

	/**
	 * This does not reset active. clear drops every child, the popup included, and remove detaches
	 * the group from this table.
	 */
	public void hide() {
		if (popupGroup != null) {
			popupGroup.remove();
		}
		contentGroup.clear();
		contentGroup.remove();
	}

	public Group getGroup() {
		return popupGroup;
	}

	/**
	 * @return the background
	 */
	public Image getBackgroundImage() {
		return this.backgroundImage;
	}
 

	/**
	 * @return the statusLabel
	 */
	public Label getStatusLabel() {
		return this.statusLabel;
	}


	/**
	 * @return the active
	 */
	public boolean getActive() {
		return this.active;
	}


	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}


}

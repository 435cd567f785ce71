/*
 * Modal countdown dialog that shows an icon, a countdown, a wrapped message, a separator and
 * YES/NO buttons. The constructor builds the layout and reports event code 23 to the stage. act
 * then takes roughly one second off the remaining time at a time. When the time reaches zero it
 * hides the dialog, and hiding reports event code 24.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import com.calnoria.android.game.viking.VikingGame;
import garteto.game.GameStage;
import garteto.util.AppUtils;

public class SpeedupDialog extends GameDialog{
	
	public static GameDialog instance;
	
	private Skin skin=null;
	/**
	 * These sizes come from GameStage.instance during field initialisation, so that instance must
	 * exist before any dialog is built. They are set before the constructor body runs buildLayout,
	 * which uses them.
	 */
	private float unit=GameStage.instance.screenScale;
	private float width=500f*GameStage.instance.screenScale;
	private float height=500*GameStage.instance.screenScale;
	private Table contentTable=null;
	public TextButton yesButton;
	public TextButton noButton;
	private Label countdownLabel=null;
	private Label messageLabel=null;
	private Image icon=null;
	private float elapsed=0;
	private int secondsLeft;
	
	public SpeedupDialog( String title, int duration, Skin skin, GameStage gameStage)
	{
		super(title);
		secondsLeft=duration;
		this.skin=skin;
		instance=this;
		setSize(width, height);
		buildLayout();
		gameStage.notifyGameEvent(23, null, null);
	}
	
	/**
	 * Seconds are counted by resetting elapsed to 0 once it passes 1, so any excess is dropped.
	 * With 0.3 s frames, elapsed reaches 1.2 on the fourth frame and the next second starts again
	 * from 0, so each tick lasts a little over one second.
	 */
	@Override
	public void act(float delta)
	{
		elapsed+=delta;
		if(elapsed>1)
		{
			elapsed=0;
			secondsLeft--;
			
		}
		if(secondsLeft>0)
			countdownLabel.setText(AppUtils.formatDuration(secondsLeft));
		else
		{
			hide();
		}
	}
	
	@Override
	public void hide(){
		super.hide();
		// scaleInfo comes from the parent class, since it is not declared here.
		scaleInfo.notifyGameEvent(24, null, null);
	}
	
	public void buildLayout()
	{
		float padTop=40*unit;
		
		float btnWidth=160f*unit;
		float btnHeight=68f*unit;
		// The label starts empty; the first act call fills it in.
		countdownLabel=new Label("",skin, "font-39","blue");
	
		messageLabel=new Label("",skin, "font-clean-25","gray");
		messageLabel.setAlignment(1);
		messageLabel.setWrap(true);
		
		
		
		contentTable=new Table(skin);
		contentTable.setBackground(skin.getDrawable("dialog-bg1"));
		add(contentTable).fill().expand().padTop(padTop);
		
		icon=new Image(VikingGame.getInstance().skin.getDrawable("uiSpeedup"));
		contentTable.add(icon);
		contentTable.add(countdownLabel);
		contentTable.row();
		
		contentTable.add(messageLabel).colspan(2).center().expand().width(width/1.5f);
		contentTable.row();
		
		Image sep=new Image(skin.getDrawable("separator"));
		contentTable.add(sep).height(4*unit).expandX().fillX().colspan(2).width(contentTable.getMaxHeight()).padTop(padTop*0.25f).padBottom(padTop*0.5f);
		contentTable.row();
		// No listeners are attached to either button here, so the code that shows the dialog must
		// wire up YES and NO.
		yesButton=new TextButton("YES",skin);
		contentTable.add(yesButton).expand().center().size(btnWidth,btnHeight);
		noButton=new TextButton("NO",skin,"red");
		contentTable.add(noButton).expand().center().size(btnWidth,btnHeight);
		
	}
	
	/**
	 * Can only be called after construction, because messageLabel is created in buildLayout.
	 */
	public void setMessage(String text)
	{
		messageLabel.setText(text);
	}

}

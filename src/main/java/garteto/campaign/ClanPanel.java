/*
 * Builds and runs the clan dialog: a tabbed panel with one shared content table that is cleared
 * and refilled for each view, namely the server clan list, the create or edit form, a flag picker,
 * a search view and the player's own clan info. The constructor creates all tables once, lays out
 * the content area and default view, then builds the tabs, and keeps the panel in the static
 * instance field until hide clears it. menuState records the current view so refreshCurrentView
 * can rebuild it after the flag picker. Text comes from Android string resources and clan data
 * from UserDataManager, while ClanManager loads, creates and updates clans.
 */
package garteto.campaign;

import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import java.util.ArrayList;

import garteto.game.GameStage;
import garteto.battle.ClanManager;
import garteto.battle.DialogManager;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.model.Clan;
import garteto.clan.ClanInfoPanel;
import garteto.clan.ClanSummaryPanel;
import garteto.clan.MemberRow;

/**
 * Extends GameDialog, whose dialogWidth, baseHeight, listHeight, listTop, gap and close button
 * size the layout here.
 */
public class ClanPanel extends GameDialog
{
    /**
     * Set to the open panel by the constructor and reset to null by hide; result listeners hand it
     * to ClanInfoPanel, so it must point at the panel that is showing.
     */
    public static ClanPanel instance;
    private Image coinIcon;
    private Label coinLabel;

    private Button actionButton;
    private Button browseButton;
    private Table searchTable;
    private ScrollPane resultsPane;
    /**
     * Holds the search hits built by populateSearchResults.
     */
    Table resultsTable;
    /**
     * Wraps the clan list scroll pane; a click on a listed clan replaces its contents with that
     * clan's details.
     */
    Table searchResultsHolder;
    private Table searchBarTable;

    private Table searchHintTable;
    private TextField searchField;
    private Button searchButton;

    private TextButton backButton;


    Table contentTable;
    Button myClanButton;
    Button joinClanButton;
    Button createClanButton;
    Button searchClanButton;
    private Table tabTable;
    private Table formTable;
    private Table nameRowTable;
    private Table symbolRowTable;
    private Table descRowTable;
    private Table extraRowTable;
    private Table saveRowTable;
    private Table clanInfoTable;
    private Table nameLabelTable;
    private Table symbolLabelTable;
    private Table descLabelTable;
    private Label clanNameLabel;
    private Label clanSymbolLabel;
    private Label clanDescLabel;

    private TextField nameField;
    private TextField descField;
    private Label clanTitleLabel;
    private FlagButton flagButton;
    private Image flagImage;
    private Table flagTable;
    /**
     * Summary panels built by the last loadClanList; cleared at the start of each load so repeated
     * loads don't stack entries.
     */
    ArrayList searchResults = new ArrayList();
    /**
     * Clan objects that buildSearchView lists through populateSearchResults when the list is
     * non-empty.
     */
    ArrayList allClans = new ArrayList();

    /**
     * Multiplier on tab heights, paddings and button heights; at 1 the sizes are used as written.
     */
    private float scale = 1f;

    /**
     * Selects the view refreshCurrentView rebuilds: 1 clan list, 2 create form, 3 search, 4 own
     * clan info; any other value leaves the content empty.
     */
    int menuState = 1;
    private int flagsPerRow = 5;
    /**
     * With 21 here and five per row, the grid shows flags 1 to 20 in four rows.
     */
    private int flagCount = 21;
    private boolean loading = false;
    /**
     * Flag id as a string; it is the suffix of the "flag-" drawable name and is sent when a clan
     * is created or updated.
     */
    private String selectedFlag = "1";
    String clanName = "";
    String clanDescription = "";
    /**
     * Not changed in this class; sent as a string through getSymbolId.
     */
    private int symbolId = 1;
    

    public String getSelectedFlag() {
		return selectedFlag;
	}

	public void setSelectedFlag(String selectedFlag) {
		this.selectedFlag = selectedFlag;
	}


    private GameStage context;

    /**
     * Reads a string from the Android resources through the game activity's application context;
     * resCode is an R.string id.
     */
    public String getLocalizedString(int resCode){
        return VikingGame.getInstance().activity.getApplicationContext().getResources().getString(resCode);
    }

    /**
     * instance is set before initLayout so that listeners created while building see this panel
     * when clicked; the dialog is shown once its layout exists, and the game UI is disabled last.
     */
    public ClanPanel(String title, Skin skin, GameStage context) {
        super(title);
        instance = this;
        this.context = context;
        initLayout();
        show();

        // Any click inside the dialog that lands neither on a MemberRow nor on a Button closes the
        // floating ClanInfoPanel group, if one is open.
        super.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                if (!(inputEvent.getTarget() instanceof MemberRow) &&  !(inputEvent.getTarget() instanceof  Button)) {
                    if(ClanInfoPanel.rootGroup != null){
                        ClanInfoPanel.rootGroup.remove();
                    }
                }
            }
        });
        DialogManager.getInstance().disableGameUi();
    }
    
    /**
     * createTables must run first, because buildBaseLayout clears and fills those tables and
     * buildTabs adds buttons to tabTable.
     */
    public void initLayout()
    {
    	createTables();
        buildBaseLayout();
        buildTabs();
    }

    @Override
    public void hide() {
        super.hide();
        // instance is null again once the dialog is hidden.
        instance = null;
    }
    
    /**
     * Creates the four tab buttons anew on each call, checks the join tab, and lays them out as
     * join, create, my clan, search. The row is then replaced: with a clan only my clan and search
     * remain and the clan info view opens; without one my clan is dropped. addTabs places the row,
     * and the close button follows in the title table.
     */
    public void buildTabs()
    {
        myClanButton = new Button(VikingGame.getInstance().skin, "toggle");
        joinClanButton =  new Button(VikingGame.getInstance().skin, "toggle");
        // The create tab gets the "toggle-clean" style only while the village has no clan building.
        if(GameStage.instance.hasClanBuilding){
            createClanButton = new Button(VikingGame.getInstance().skin, "toggle");
        }
        else {
            createClanButton = new Button(VikingGame.getInstance().skin, "toggle-clean");
        }
        searchClanButton = new Button(VikingGame.getInstance().skin, "toggle");

        joinClanButton.setChecked(true);

        myClanButton.clear();
        myClanButton.add(new Label(getLocalizedString(R.string.my_clan), VikingGame.getInstance().skin, "font-31", "white")).padTop(-50);
        // Each tab listener gets this panel; the -50 top padding pulls each label up inside its
        // button.
        myClanButton.addListener(new ScreenCloseClickListener(this));

        createClanButton.add(new Label(getLocalizedString(R.string.create_clan), VikingGame.getInstance().skin, "font-31", "white")).padTop(-50);
        createClanButton.addListener(new SecondTabClickListener(this));

        joinClanButton.add(new Label(getLocalizedString(R.string.join_clan), VikingGame.getInstance().skin, "font-31", "white")).padTop(-50);
        joinClanButton.addListener(new ScreenActionClickListener(this));

        searchClanButton.add(new Label(getLocalizedString(R.string.search_clan), VikingGame.getInstance().skin, "font-31", "white")).padTop(-50);
        searchClanButton.addListener(new ThirdTabClickListener(this));

        tabTable.add(joinClanButton).center().top().height(70 *scale).padTop(15 * scale);
        tabTable.add(createClanButton).center().top().height(70 *scale).padTop(15 * scale).padLeft(10 * scale);
        tabTable.add(myClanButton).center().top().height(70 * scale).padTop(15 * scale).padLeft(10 * scale);
        tabTable.add(searchClanButton).center().top().height(70 * scale).padTop(15 * scale).padLeft(10 * scale);

        if (UserDataManager.getInstance().userData.clan != null)
        {
            showClanTabs();
        }else {
            tabTable.clear();
            tabTable.add(joinClanButton).center().top().height(70 * scale).padTop(15 * scale);
            tabTable.add(createClanButton).center().top().height(70 * scale).padTop(15 * scale).padLeft(10 * scale);
            tabTable.add(searchClanButton).center().top().height(70 * scale).padTop(15 * scale).padLeft(10 * scale);

        }
        addTabs(tabTable);
        // The close button goes after the tab row at the right of the title table, 55 by 55.
        getTitleTable().add(this.closeButton).right().top().height(55).width(55).padTop(10*scale).padRight(10*scale);

    }

    /**
     * Leaves only my clan and search in the tab row and opens the user's clan info, which sets
     * menuState to 4.
     */
    public void showClanTabs()
    {
            tabTable.clear();
            showClanInfo();
            tabTable.add(myClanButton).center().top().height(70 * scale).padTop(15 * scale).padLeft(10 * scale);
            tabTable.add(searchClanButton).center().top().height(70 * scale).padTop(15 * scale).padLeft(10 * scale);
            myClanButton.setChecked(true);
    }

    /**
     * Clears the title table as well, because buildTabs appends both the tab row and the close
     * button to it and would otherwise add them twice.
     */
    public void resetTabs(){
        tabTable.clear();
        getTitleTable().clear();
        buildTabs();
    }

    /**
     * Switches to the own-clan tab: only my clan stays checked, the back button hides, and the
     * info view is rebuilt and faded in.
     */
    public void showMyClan(){
        hideBackButton();
        createClanButton.setChecked(false);
        searchClanButton.setChecked(false);
        joinClanButton.setChecked(false);
        myClanButton.setChecked(true);
        showClanInfo();
        fadeInContent();
    }

    /**
     * Returns to the join tab with menuState 1; showDefaultView loads the clan list only when the
     * user has no clan.
     */
    public void showJoinClan(){
        hideBackButton();
        menuState = 1;
        createClanButton.setChecked(false);
        searchClanButton.setChecked(false);
        joinClanButton.setChecked(true);
        myClanButton.setChecked(false);
        showDefaultView();
        fadeInContent();
    }

    /**
     * Makes the content table fully transparent, then runs a 0.15-second tween on it toward 1 on
     * the game's tween manager, so new content appears gradually.
     */
    public void fadeInContent()
    {
        contentTable.setColor(1, 1, 1, 0);
        Tween.to(contentTable, 4, 0.15f).target(1f).start(VikingGame.getInstance().tweenManager);
    }
    
    /**
     * Counts the visible children of the row, then adds the panel's tabTable field to the title
     * table with a right padding derived from the dialog width, the join button width and the
     * close button width. For example, dialogWidth 1600, button width 150, three visible tabs and
     * a 55 close button give 1600 - 450 - 150 - 800 - 110 = 90.
     */
    public void addTabs(Table tabTable)
    {
    	int visibleButtonsCount = 0;
    	for (int i = 0; i < tabTable.getChildren().size; i++) {
    		if(((Actor)tabTable.getChildren().get(i)).isVisible())
    		{
    			visibleButtonsCount++;
    		}
		}
    	
    	getTitleTable().add(this.tabTable).padRight(dialogWidth - visibleButtonsCount* joinClanButton.getWidth()-joinClanButton.getWidth() - dialogWidth/2 - getCloseButtonWidth()- getCloseButtonWidth());
    }
    
        
    /**
     * Creates every content table once; later views clear and refill these same objects instead of
     * making new ones.
     */
    public void createTables(){
		tabTable = new Table();
        searchResultsHolder = new Table();
        flagTable = new Table();
        contentTable = new Table();
        searchTable = new Table();
        formTable = new Table();
        nameRowTable = new Table();
        symbolRowTable = new Table();
        descRowTable = new Table();
        extraRowTable = new Table();
        saveRowTable = new Table();
        searchBarTable = new Table();
        resultsTable = new Table();
        searchHintTable = new Table();
        clanInfoTable = new Table();
        nameLabelTable = new Table();
        symbolLabelTable = new Table();
        descLabelTable = new Table();
    }

    /**
     * Empties all content tables except tabTable, and restores full alpha so a view built after a
     * partial fade starts visible.
     */
    public void clearTables()
    {
            flagTable.clear();
            contentTable.clear();
            formTable.clear();
            nameRowTable.clear();
            symbolRowTable.clear();
            descRowTable.clear();
            extraRowTable.clear();
            saveRowTable.clear();
            searchResultsHolder.clear();
            searchTable.clear();
            searchBarTable.clear();
            resultsTable.clear();
            searchHintTable.clear();
            clanInfoTable.clear();
            nameLabelTable.clear();
            symbolLabelTable.clear();
            descLabelTable.clear();
            contentTable.setColor(1, 1, 1, 1);
    }

    /**
     * Puts the content table into the dialog with the dialog-bg1 background, fills it with the
     * default view, then creates, places and hides the back button.
     */
    public void buildBaseLayout(){
        clearTables();
        contentTable.setBackground(VikingGame.getInstance().skin.getDrawable("dialog-bg1"));
        add(contentTable).fill().expand().top().padTop(20);

        showDefaultView();

        // The back button exists only from here on, so the default view built just above must not
        // touch it.
        backButton = new TextButton(getLocalizedString(R.string.back), VikingGame.getInstance().skin, "backBlue");
        backButton.addListener(new ScreenRefreshClickListener(this));
        backButton.setHeight(45);
        positionBackButton();
        hideBackButton();

    }

    public void hideBackButton(){
        backButton.setVisible(false);
    }


    /**
     * Builds the search row (label, field, button), the hint row and a scroll pane over
     * resultsTable, and adds them to contentTable. hintLabel is created before
     * populateSearchResults runs because that method writes the query into its text.
     */
    public void buildSearchView(){

        searchLabel =  new Label(getLocalizedString(R.string.search_txt), VikingGame.getInstance().skin, "font-clean-31", "darkBrown");
        searchField = new TextField("", VikingGame.getInstance().skin);
        searchField.setTextFieldListener(new NameFieldListener(this));

        hintLabel =  new Label(getLocalizedString(R.string.plz_input_txt), VikingGame.getInstance().skin, "font-19", "darkBrown");

        if(!allClans.isEmpty()){
            populateSearchResults();

        }

        searchButton = new Button(VikingGame.getInstance().skin, "simple-btn-blue");
        searchButton.add(new Label(getLocalizedString(R.string.search), VikingGame.getInstance().skin, "font-31", "white")).padBottom(10);
        searchButton.addListener(new SearchClickListener(this));

        searchBarTable.add(searchLabel);
        // The field gets what is left of baseHeight after twice the label and button widths; e.g.
        // 900 - 2*120 - 2*150 = 360.
        searchBarTable.add(searchField).width(baseHeight - searchLabel.getWidth() * 2 - searchButton.getWidth() * 2).padLeft(7);
        searchBarTable.add(searchButton).padLeft(7).height(65);

        searchTable.add(searchBarTable).top();
        searchTable.row();

        searchHintTable.add(hintLabel);

        searchTable.add(searchHintTable).top().left().width(baseHeight);
        searchTable.row();

        resultsPane = new ScrollPane(resultsTable);

        // The list takes listHeight minus the search bar height and 40 more, so the bar and the
        // list fit within the listHeight given to searchTable.
        searchTable.add(resultsPane).width(baseHeight).expand().height(listHeight - searchBarTable.getHeight() - 40).top();

        contentTable.add(searchTable).height(listHeight).width(baseHeight);
    }

    /**
     * Rebuilds resultsTable from allClans, one ClanSummaryPanel per clan in list order; the user's
     * own clan, matched by id, is marked selected. Clicking a panel replaces searchTable's
     * contents with that clan's details.
     */
    public void populateSearchResults()
    {
        resultsTable.clear();
        Table clanTable = new Table(VikingGame.getInstance().skin);
        for (int i = 0; i < allClans.size(); i++)
        {
            ClanSummaryPanel result = new ClanSummaryPanel((Clan)allClans.get(i));
            clanTable.add(result).pad(gap).expandX().width(listTop).top().left();
            clanTable.setFillParent(true);
            clanTable.row();
            result.addListener(createResultListener(searchTable));
            if(UserDataManager.getInstance().userData.getClanId().equals(((Clan)allClans.get(i)).id))
            {
                result.markSelected();
            }
        }
        // The hint shows the text stored in searchQuery through the display_results format.
        hintLabel.setText(String.format(getLocalizedString(R.string.display_results),searchQuery));
        resultsTable.add(clanTable);
    }

    public void showBackButton(){

        backButton.setVisible(true);

    }
    
    /**
     * Returns true only when both name and description pass; pressedClanButton true skips the name
     * check for the edit form. An empty name shows both required labels and an empty description
     * shows its own, while a null name or description fails without showing a label. For example,
     * name "Wolves" with an empty description shows the description label and returns false.
     */
    private boolean validateInputs(boolean pressedClanButton)
    {
        boolean isValid = true;
        boolean nameIsOK = false;
    	boolean descIsOK = false;
    	
        if(pressedClanButton) nameIsOK = true;
        else if(clanName != null)
        {
            if(clanName.length() > 0)nameIsOK = true;
            else
            {
                nameRequiredLabel.setVisible(true);
                descRequiredLabel.setVisible(true);
            }

        }
    	
        if(clanDescription != null)
        {
        	if(clanDescription.length() > 0) descIsOK = true;
    		else
    		{ 
    			descRequiredLabel.setVisible(true);
    		}
        }
        
        if(nameIsOK == false || descIsOK == false){
        	isValid = false;
        }		
        
		return isValid;
	}

    /**
     * Created by createRequiredLabels inside buildCreateClanView, which runs before either action
     * button can be clicked.
     */
    private Label nameRequiredLabel;
    private Label descRequiredLabel;
    
    private void createRequiredLabels()
    {
    	nameRequiredLabel = new Label(getLocalizedString(R.string.required_field), VikingGame.getInstance().skin, "font-clean-25","red");
    	descRequiredLabel = new Label(getLocalizedString(R.string.required_field), VikingGame.getInstance().skin, "font-clean-25","red");
    	
    	nameRequiredLabel.setVisible(false);
    	descRequiredLabel.setVisible(false);
    }
    
    /**
     * Builds the form for creating a clan when the user has none, or for editing the description
     * and flag of the user's clan. Rows go in order name, symbol, description, extra, save, and
     * actionButton is the coin create button or the save button depending on the branch.
     */
    public void buildCreateClanView()
	{
    	clearTables();

        applyFlag(getSelectedFlag());

        contentTable.add(formTable).fill().expand().top();

        formTable.add(nameRowTable).expand().left().top().row();
        formTable.add(symbolRowTable).expand().left().top().row();
        formTable.add(descRowTable).expand().left().top().row();
        formTable.add(extraRowTable).expand().left().top().row();
        formTable.add(saveRowTable).expand().left().top();

        clanNameLabel = new Label(getLocalizedString(R.string.clan_name), VikingGame.getInstance().skin, "font-clean-31", "darkBrown");
        clanSymbolLabel = new Label(getLocalizedString(R.string.clan_symbol), VikingGame.getInstance().skin, "font-clean-31", "darkBrown");
        clanDescLabel = new Label(getLocalizedString(R.string.clan_description), VikingGame.getInstance().skin, "font-clean-31", "darkBrown");

        if(UserDataManager.getInstance().userData.clan == null){
            nameField = new TextField("" + clanName, VikingGame.getInstance().skin);
            // Clan names are capped at 18 characters.
            nameField.setMaxLength(18);
            nameField.setTextFieldListener(new SecondFieldListener(this));
            if(clanDescription != null){
                descField = new TextField("" + clanDescription, VikingGame.getInstance().skin);
            }
            buildCoinCreateButton();
        } else {
            Clan clan = UserDataManager.getInstance().userData.clan;
            clanTitleLabel = new Label(String.format(getLocalizedString(R.string.cl_name),clan.name), VikingGame.getInstance().skin, "font-30", "white");
            descField = new TextField(clan.description, VikingGame.getInstance().skin);
            // clanDescription is seeded from the clan so that saving without typing still passes
            // validation and resends the current text.
            clanDescription = clan.description;
            buildSaveButton();
        }
        // In both forms the typed description is kept for validation and sending.
        descField.setTextFieldListener(new TextField.TextFieldListener() {
				
				@Override
				public void keyTyped(TextField textfield, char key) {
					clanDescription = textfield.getText();
					
				}
			});
        
        createRequiredLabels();
        
        buildBrowseButton();

        nameLabelTable.add(clanNameLabel).expandX().right();
        symbolLabelTable.add(clanSymbolLabel).expandX().right();
        descLabelTable.add(clanDescLabel).expandX().right();

        nameRowTable.add(nameLabelTable).width(250).expand().padRight(10);
        nameRowTable.add(clanTitleLabel).padLeft(8);
        nameRowTable.add(nameField).width(450);
        nameRowTable.add(nameRequiredLabel).padLeft(10).row();

        symbolRowTable.add(symbolLabelTable).width(250).expand().padRight(10);
        // Adding the flag image here places it between the symbol label and the browse button in
        // the row.
        setFlagImage(getSelectedFlag());
        symbolRowTable.add(browseButton).height(60).padLeft(10).row();
        
        descRowTable.add(descLabelTable).width(250).expand().padRight(10);
        descRowTable.add(descField).width(450).height(200);
        descRowTable.add(descRequiredLabel).padLeft(10).row();

        // 260 equals the 250 label column plus its 10 right padding used in the rows above.
        saveRowTable.add(actionButton).height(80 * scale).padLeft(260);
	}

	/**
	 * Stores the flag as the selection; buildCreateClanView passes the current selection, so the
	 * value stays the same.
	 */
	private void applyFlag(String flagId)
    {
    	setSelectedFlag(flagId);
	}

    /**
     * The back button sits directly on the dialog rather than in a table, at x equal to its width
     * and y equal to the dialog height, then shifted by (-3, -135); with a width of 120 and a
     * height of 700 it ends at (117, 565).
     */
    public  void positionBackButton()
    {
        addActor(backButton);
        backButton.setPosition(backButton.getWidth(), this.getHeight());
        backButton.moveBy(-3, -135);
    }

    /**
     * Builds the create button showing the clan price. The price is read once here and captured by
     * the listener, so a changed config value shows up only when the form is rebuilt.
     */
    public void buildCoinCreateButton()
    {
        final int coins = UserDataManager.getInstance().userData.gameConfig.mCreateClanCoins;

        actionButton = new Button(VikingGame.getInstance().skin, "simple-btn-blue");
        coinIcon = new Image(VikingGame.getInstance().skin.getDrawable("coin"));
        coinLabel = new Label(coins + "", VikingGame.getInstance().skin, "font-38", "white");
        actionButton.add(coinLabel).expand().padBottom(10*scale).padLeft(20*scale).padRight(5*scale);
        actionButton.add(coinIcon).expandX().right();

        actionButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(validateInputs(false))
                {
                    // Resource type 2 is checked against the price: if there is enough it is
                    // spent, the resource display refreshed and the create request sent with the
                    // name, selected flag, description and symbol id; too little posts the storage
                    // warning to the UI thread; cancel does nothing.
                    ResourceHelper.checkOrPay(2, coins, true, new ResourceHelper.ResultCallback() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onNotEnough() {VikingGame.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ResourceHelper.showStorageWarning(coins,2);
                            }
                        });

                        }

                        @Override
                        public void onEnough() {
                            ResourceHelper.spendResource(2, coins, true);
                            GameStage.instance.refreshResource(2);
                            ClanManager.getInstance().createClan(clanName, getSelectedFlag(), clanDescription, String.valueOf(getSymbolId()), "0");
                        }
                    });
                }
            }

        });
    }

    public void buildSaveButton()
    {
        actionButton = new Button(VikingGame.getInstance().skin, "simple-btn-blue");
        actionButton.add(getLocalizedString(R.string.save)).expandX().right();
        actionButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The save path runs the same validation, but skips the name check because the
                // name field is hidden when a clan exists.
                if(validateInputs(true)){
                    ClanManager.getInstance().updateClan(getSelectedFlag(),clanDescription, String.valueOf(getSymbolId()), "0");
                }
            }

        });
    }

    private Label browseLabel;

    /**
     * Clicking browse swaps the content for the flag grid and shows the back button.
     */
    public void buildBrowseButton()
    {
        browseButton = new Button(VikingGame.getInstance().skin, "simple-btn-blue");
        browseLabel = new Label(getLocalizedString(R.string.browse), VikingGame.getInstance().skin, "font-38", "white");
        browseButton.add(browseLabel).expand().padBottom(20*scale);
        browseButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                openFlagPicker();
                showBackButton();
            }

        });
    }

    /**
     * Clears the current view before building the grid so only the flags show; menuState is left
     * as it was, so picking a flag rebuilds the view that opened the picker.
     */
    final void openFlagPicker()
    {
        clearTables();
        showBackButton();
        buildFlagGrid();
    }

    /**
     * Adds flags 1 to flagCount - 1, each using the "flag-" + i style and carrying i as its id. A
     * row ends after every flagsPerRow-th flag: with 5 per row and flags 1 to 20, rows end after
     * 5, 10, 15 and 20.
     */
    public void buildFlagGrid()
    {
        contentTable.add(flagTable).fill().expand().top();
        // Cleared before filling so rebuilding the grid doesn't append a second set.
        flagTable.clear();
        for(int i = 1; i < flagCount; i++){

            flagButton = new FlagButton(VikingGame.getInstance().skin,"flag-"+i);

            if(i % flagsPerRow == 0){
                flagTable.add(flagButton).pad(10).row();
            }else{
                flagTable.add(flagButton).pad(10);
            }

            flagButton.setFlagId(String.valueOf(i));

            flagButton.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // Only a hit on the FlagButton itself counts; the choice is stored and the
                    // view for menuState is rebuilt, which also hides the back button.
                    if(event.getTarget() instanceof FlagButton){

                        FlagButton button =  (FlagButton) event.getTarget();
                        setSelectedFlag(button.getFlagId());
                        refreshCurrentView();
                    }
                }}
            );

        }
    }

    /**
     * Clears the content and hides the back button, then rebuilds the view for menuState. For the
     * create form the typed description survives, since the keyTyped listener stores it in
     * clanDescription and the new field is seeded from it.
     */
    public  void refreshCurrentView(){
        clearTables();
        hideBackButton();
        switch (menuState){
            case 1:
                loadClanList();
                break;

            case 2:
                buildCreateClanView();
                break;

            case 3:
                showSearchView();
                break;
                
            case 4:
            	showClanInfo();
            	break;

        }
    }

    /**
     * With a clan the content stays empty here; buildTabs then fills it through showClanTabs.
     */
    private void showDefaultView(){
        clearTables();
        if (UserDataManager.getInstance().userData.clan == null)
        {
            loadClanList();
         }
    }


    /**
     * Asks ClanManager for clans and builds the list inside the results callback. Each summary
     * panel opens clan details in place of the list when clicked; the panels are kept in
     * searchResults, cleared first so a reload doesn't duplicate them, and the scroll pane is
     * sized listHeight by baseHeight.
     */
    private void loadClanList(){
        ClanManager.getInstance().loadClans(new ClanListCallback() {
            @Override
            public void onResults(ArrayList results) {
                Table clanTable = new Table(VikingGame.getInstance().skin);
                searchResults.clear();
                for(int i = 0; i < results.size(); i++){
                    ClanSummaryPanel result = new ClanSummaryPanel((Clan)results.get(i));
                    result.addListener(createResultListener(searchResultsHolder));
                    searchResults.add(result);
                }



                for(int i = 0; i < searchResults.size(); i++){
                    clanTable.add((ClanSummaryPanel)searchResults.get(i)).width(listTop).expandX().padBottom(gap);
                    clanTable.row();
                }

                ScrollPane pane = new ScrollPane(clanTable);
                pane.setHeight(listHeight);
                pane.setWidth(baseHeight);
                searchResultsHolder.clear();
                searchResultsHolder.add(pane);
                contentTable.add(searchResultsHolder);
                // align to top
                contentTable.align(2);
            }
        });
    }

    /**
     * Returns a listener that, when the click target is a ClanSummaryPanel, empties changeTarget,
     * fades the content in, puts that clan's ClanInfoPanel there at baseHeight by listHeight, and
     * shows the back button. Passing the static instance ties the details to the panel that is
     * open.
     */
    private InputListener createResultListener(final Table changeTarget){
        return new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(event.getTarget() instanceof ClanSummaryPanel){
                    changeTarget.clear();
                    fadeInContent();
                    ClanSummaryPanel clickedClan = (ClanSummaryPanel)event.getTarget();
                    changeTarget.add(new ClanInfoPanel(clickedClan.getClan(), instance).buildContent()).width(baseHeight).height(listHeight).top();
                    showBackButton();
                }

            }
        };
    }

     final void showSearchView() {
        clearTables();
        buildSearchView();
    }

    /**
     * Sets menuState 4 and rebuilds the content as the user's clan info; without a clan,
     * clanInfoTable is added empty.
     */
    public void showClanInfo(){
        menuState = 4;
        clearTables();

        if(UserDataManager.getInstance().userData.clan != null){

            clanInfoTable.add(new ClanInfoPanel( UserDataManager.getInstance().userData.clan, this).buildContent()).width(baseHeight).height(listHeight).top();
        }
        contentTable.add(clanInfoTable).fill().expand().top();

    }

    /**
     * Clears the old image's actions and listeners, then appends a new image for the flag to
     * symbolRowTable; the old image is not removed from its row here.
     */
    public void setFlagImage(String flagId)
    {
        if(flagImage != null)
        {
            flagImage.clear();
        }
        flagImage = new Image(VikingGame.getInstance().skin.newDrawable("flag-"+flagId));
        symbolRowTable.add(flagImage);

    }

    public int getSymbolId() {
        return symbolId;
    }

    public Table getContentTable()
    {
        return contentTable;
    }

    /**
     * An Image whose skin style is the flag drawable, plus the flag id string read on click; the
     * id stays "0" until setFlagId is called.
     */
    class FlagButton extends Image{
        private String flagId = "0";


        public FlagButton(Skin skin, String styleName) {
            super(skin, styleName);
        }

        public String getFlagId() {
            return flagId;
        }

        public void setFlagId(String flagId) {
            this.flagId = flagId;
        }
    }

    /**
     * Text inserted into the search hint by populateSearchResults.
     */
    String searchQuery;
    Label hintLabel;
    private Label searchLabel;

    public interface ClanListCallback{
        public void onResults(ArrayList results);

        /**
         * Drops the cached clan list, so the next load asks the server again.
         */
        static void reset() {
            ClanManager.getInstance().clans = null;
        }
    }

    public interface ClanSearchCallback{
        public void onResults(ArrayList results);
    }

}

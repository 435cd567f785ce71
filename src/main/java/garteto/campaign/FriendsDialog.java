/*
 * Builds and drives the in-game social dialog: a radio group flips a ViewFlipper between a friends
 * list, a profile page, a random-user search list and a top-player ranking. The friends list is
 * backed by FriendsAdapter over the shared UserDataManager friends list, while search and ranking
 * rows come from SearchAdapter holding FriendResult objects read from server JSON, delivered
 * through the ApiCallback fields. The constructor wires the fixed buttons, show() wires the
 * animated achievement controls, and populateViews() or startSearch() must then run to create the
 * adapters that the click and tab handlers use. Row buttons carry their Opponent or FriendResult
 * as the view tag, which onClick reads back to visit, add or remove a player, and profile pictures
 * load off the UI thread through PictureLoadTask.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.facebook.widget.ProfilePictureView;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.android.game.viking.billing.BillingManager;
import com.calnoria.viking.R;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.plus.PlusOneButton;
import com.taldetor.android.Logger;

import garteto.battle.GamePreferences;
import garteto.battle.ShopManager;
import garteto.battle.UserDataManager;
import garteto.game.AppConstants;
import garteto.download.ImageDownloader;
import garteto.model.Opponent;
import garteto.api2.ServerApi;
import garteto.util.AppUtils;
import garteto.util.FontCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsDialog
  extends Dialog
  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * One player row from a search or ranking reply; the fields are filled once from JSON and then
	 * only read by SearchAdapter and the add-friend click.
	 */
	class FriendResult {
	
		  public int level;
		  public String name;
		  public String rating;
		  public String userId;
		  
		  /**
		   * Every key must be present, since getString and getInt throw JSONException on a missing
		   * key, so one bad entry fails the whole object.
		   */
		  public FriendResult(JSONObject object)
		    throws JSONException
		  {
		    this.userId = object.getString("user_id");
		    this.level = object.getInt("level");
		    this.name = object.getString("name");
		    this.rating = object.getString("rating");
		  }
		}
	/**
	 * Adapts the shared friends list of Opponent objects for the friends tab; the list is held by
	 * reference, so changes made elsewhere show after notifyDataSetChanged.
	 */
	public class FriendsAdapter
	  extends BaseAdapter
	{
	  Context context;
	  ArrayList friends;
	  /**
	   * Off by default and never set in this class, so remove buttons stay hidden unless outside
	   * code turns this on.
	   */
	  public boolean showRemoveButton = false;
	  private int viewerId;
	  private String filterName;
	  
	  public FriendsAdapter(Context context, ArrayList friends, int viewerId)
	  {
	    this.context = context;
	    this.friends = friends;
	    this.viewerId = viewerId;
	  }
	  
	  public void setFilter(String filter)
	  {
	    this.filterName = filter;
	  }
	  
	  @Override
	  public int getCount()
	  {
	    return this.friends.size();
	  }
	  
	  @Override
	  public long getItemId(int position)
	  {
	    return position;
	  }
	  
	  @Override
	  public Object getItem(int position)
	  {
	    return getFriend(position);
	  }
	  
	  /**
	   * Rows are recycled, so every visibility, tag and text is set on each call rather than only
	   * when the row is inflated; only the click listeners are attached once.
	   */
	  @Override
	  public View getView(int position, View converView, ViewGroup parent)
	  {
	    View root = converView;
	    
	    // The filter passed to setFilter is replaced here on every call, so the highlight below
	    // always compares against AppConstants.defaultFilter.
	    this.filterName = AppConstants.defaultFilter;
	    
	    final Opponent friend = getFriend(position);
	    
	    // Listeners go on only for new rows; a recycled row already points both buttons at this
	    // dialog, and the clicked friend comes from the tag set below.
	    if (root == null)
	    {
	      root = ((Activity)this.context).getLayoutInflater().inflate(R.layout.friends_item, null, false);
	      
	      ((Button)root.findViewById(R.id.btn_visit_friend)).setTypeface(boldTypeface);
	      root.findViewById(R.id.btn_visit_friend).setOnClickListener(FriendsDialog.this);
	      root.findViewById(R.id.btn_remove_friend).setOnClickListener(FriendsDialog.this);
	    }
	    // A matching row uses level 1 of its background drawable and every other row is reset to
	    // level 0, which clears leftover highlighting on recycled rows.
	    if (friend.userId2.equals(this.filterName)) {
	      root.findViewById(R.id.bg_layout).getBackground().setLevel(1);
	    } else {
	      root.findViewById(R.id.bg_layout).getBackground().setLevel(0);
	    }
	    // The visited marker is hidden first and shown only for a friend whose selected flag is
	    // set, so a reused row never keeps a stale marker.
	    final View visitBtn = root.findViewById(R.id.btn_visited_friend);
	    visitBtn.setVisibility(8);
	    if (friend.selected) {
	      visitBtn.setVisibility(0);
	    }
	    root.findViewById(R.id.btn_visit_friend).setTag(friend);
	    
	    TextView name = (TextView)root.findViewById(R.id.txt_friend_name);
	    name.setText(friend.firstName);
	    name.setTypeface(boldTypeface);
	    
	    TextView you = (TextView)root.findViewById(R.id.txt_you);
	    you.setTypeface(boldTypeface);
	    
	    TextView level = (TextView)root.findViewById(R.id.txt_friend_level);
	    level.setText(String.valueOf(friend.level));
	    level.setTypeface(regularTypeface, 1);
	    // The player's own entry gets the "you" label in place of a visit button, and its picture
	    // is requested only when the player has a Facebook id.
	    if (friend.userId2.equals(UserDataManager.getInstance().userData.userId))
	    {
	      root.findViewById(R.id.btn_visit_friend).setVisibility(8);
	      you.setVisibility(0);
	      you.setTypeface(boldTypeface);
	      if (!UserDataManager.getInstance().userData.fbId.equals("")) {
	        new PictureLoadTask((ImageView)root.findViewById(R.id.img_friend)).execute(new String[] { "https://graph.facebook.com/" + UserDataManager.getInstance().userData.fbId + "/picture", UserDataManager.getInstance().userData.fbId });
	      }
	    }
	    else
	    {
	      root.findViewById(R.id.btn_visit_friend).setVisibility(0);
	      root.findViewById(R.id.btn_visit_friend).setTag(friend);
	      you.setVisibility(8);
	      // Other friends always get a picture request built from their fbId; the fbId is also
	      // used as the cache file name inside PictureLoadTask.
	      new PictureLoadTask((ImageView)root.findViewById(R.id.img_friend)).execute(new String[] { "https://graph.facebook.com/" + friend.fbId + "/picture", friend.fbId });
	    }
	    View deleteFriendButton = root.findViewById(R.id.btn_remove_friend);
	    // Removing is offered only for rows other than the player's own and only while
	    // showRemoveButton is true; the tag gives the remove click its Opponent.
	    if ((!friend.userId2.equals(UserDataManager.getInstance().userData.userId)) && (this.showRemoveButton))
	    {
	      deleteFriendButton.setVisibility(0);
	      deleteFriendButton.setTag(friend);
	    }
	    else
	    {
	      deleteFriendButton.setVisibility(8);
	    }
	    return root;
	  }
	  
	  public Opponent getFriend(int position)
	  {
	    return (Opponent)this.friends.get(position);
	  }
	}
	/**
	 * Downloads or reuses a cached profile picture in the background and sets it on the row image
	 * once it finishes on the UI thread.
	 */
	public class PictureLoadTask
	  extends AsyncTask<String, Void, Bitmap>
	{
	  /**
	   * Only a weak reference to the ImageView is held, so a finished task skips the update once
	   * the view has been collected.
	   */
	  private final WeakReference imageRef;
	  
	  public PictureLoadTask(ImageView imageView)
	  {
	    this.imageRef = new WeakReference(imageView);
	  }
	  
	  /**
	   * Expects params[0] as the picture URL and params[1] as the file name key; any exception is
	   * printed and leaves the result null.
	   */
	  protected Bitmap loadBitmap(String... params)
	  {
	    Bitmap result = null;
	    String urlPath = params[0];
	    // For example, fbId 12345 maps to .cache/fb_friends/12345.jpg under the app data folder.
	    String localPath = "/Android/data/com.calnoria.viking/.cache/fb_friends/" + params[1] + ".jpg";
	    try
	    {
	      File f = ImageDownloader.ensureFile(urlPath, localPath, null);
	      result = BitmapFactory.decodeFile(f.getPath());
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return result;
	  }
	  
	  /**
	   * A null bitmap, as after a failed download or decode, shows the no_friend_img drawable so
	   * the row never keeps an empty image.
	   */
	  protected void showBitmap(Bitmap bitmap)
	  {
	    if (this.imageRef != null)
	    {
	      ImageView imageView = (ImageView)this.imageRef.get();
	      if (imageView != null) {
	        if (bitmap != null) {
	          imageView.setImageBitmap(bitmap);
	        } else {
	          imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.no_friend_img));
	        }
	      }
	    }
	  }
	  
	  @Override
	  protected Bitmap doInBackground(String... params)
	  {
	    return loadBitmap(params);
	  }
	  
	  @Override
	  protected void onPostExecute(Bitmap bitmap)
	  {
	    showBitmap(bitmap);
	  }
	}
	/**
	 * Shared by the random-user search list and the top-player list; items are FriendResult
	 * objects added by the callbacks.
	 */
	public class SearchAdapter
	  extends ArrayAdapter {
	  public SearchAdapter(Context context)
	  {
	    // The layout id is never used because getView inflates search_item itself.
	    super(context, -1);
	  }
	  
	  @Override
	  public View getView(int position, View convertView, ViewGroup parentView)
	  {
	    View root = convertView;
	    // Ranks are one-based; position 0 is rank 1.
	    int rank = position + 1;
	    final FriendResult result = (FriendResult)getItem(position);
	    if (root == null) {
	      root = ((Activity)context).getLayoutInflater().inflate(R.layout.search_item, null);
	    }
	    ((Button)root.findViewById(R.id.btn_visit_friend)).setTypeface(boldTypeface);
	    ((Button)root.findViewById(R.id.btn_visit_friend)).setVisibility(0);
	    ((Button)root.findViewById(R.id.btn_visit_friend)).setClickable(true);
	    
	    ((Button)root.findViewById(R.id.btn_visit_friend)).setOnClickListener(FriendsDialog.this);
	    TextView nameTxt = (TextView)root.findViewById(R.id.txt_friend_name);
	    nameTxt.setText(result.name);
	    nameTxt.setTypeface(boldTypeface);
	    TextView ratingTxt = (TextView)root.findViewById(R.id.ratingTxt);
	    ratingTxt.setText(result.rating);
	    ratingTxt.setTypeface(boldTypeface);
	    TextView level = (TextView)root.findViewById(R.id.txt_friend_level);
	    level.setText(String.valueOf(result.level));
	    level.setTypeface(regularTypeface, 1);
	    // Place numbers are filled only while the top-player tab is checked; on other tabs a
	    // recycled row keeps the place view as it was last set.
	    if (((RadioButton)findViewById(R.id.radioBtn_top_player)).isChecked())
	    {
	      TextView place = (TextView)root.findViewById(R.id.place);
	      place.setVisibility(0);
	      
	      ((Button)root.findViewById(R.id.btn_visit_friend)).setVisibility(0);
	      place.setText(new StringBuilder(String.valueOf(rank)).toString());
	      place.setTypeface(regularTypeface, 1);
	      // Ranks 1 to 3 get gold, silver and bronze backgrounds with white text (-1 as an ARGB
	      // int); for example position 4 gives rank 5, a transparent background and opaque dark
	      // brown text from Color.argb(255, 69, 46, 14).
	      switch (rank)
	      {
	      case 1: 
	        place.setBackgroundResource(R.drawable.tv_gold_corners_radius);
	        place.setTextColor(-1);
	        break;
	      case 2: 
	        place.setBackgroundResource(R.drawable.tv_silver_corners_radius);
	        place.setTextColor(-1);
	        break;
	      case 3: 
	        place.setTextColor(-1);
	        place.setBackgroundResource(R.drawable.tv_bronze_corners_radius);
	        break;
	      default: 
	        place.setBackgroundResource(R.drawable.transparent);
	        int color = Color.argb(255, 69, 46, 14);
	        place.setTextColor(color);
	      }
	    }
	    View friendBtn = root.findViewById(R.id.btn_visit_friend);
	    // The FriendResult tag is what the visit click passes on, so it is set on every call to
	    // match the current position.
	    friendBtn.setTag(result);
	    return root;
	  }
	}

  private ToggleButton psgToggle;
  private boolean signInShown = false;
  private SignInButton signInButton;
  private PlusOneButton plusOneButton;
  Button achievementButton;
  FriendsAdapter friendsAdapter;
  SearchAdapter topPlayerAdapter;
  SearchAdapter searchAdapter;
  private TextView signOutButton;
	
	/**
	 * Serves ServerApi.getRandomUsers for the search tab; its reply is posted to the UI thread and
	 * its error hides the loading indicator.
	 */
	ServerApi.ApiCallback friendsCallback = new FriendsSearchCallback(this);
  
	/**
	 * Serves ServerApi.getTopUsers for the top-player tab.
	 */
	ServerApi.ApiCallback topPlayersCallback = new FriendsListCallback(this);
	
  /**
   * Serves ServerApi.searchUserByName from both the search button and startSearch.
   */
  ServerApi.ApiCallback searchCallback = new SearchStartCallback(this);
  
	private PlusOneButton.OnPlusOneClickListener plusOneListener = new PlusOneListener(this);
  private Button searchButton;
  Animation slideInAnimation;
  Animation slideOutAnimation;
  private Button achievementAnimatedButton;
	Typeface boldTypeface;
	private Context context;
  private String friendsFilter;
  private EditText searchInput;
  private ListView friendsList;
  private ProfilePictureView profilePicture;
	private Typeface regularTypeface;
	/**
	 * Set by startSearch so the search tab does not replace a name search with a random-user
	 * request; nothing in this class resets it.
	 */
	boolean searchActive = false;

	public FriendsDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
		requestWindowFeature(1);
		getWindow().setFlags(1024, 1024);
		Drawable d = new ColorDrawable(1996488704);
		getWindow().setBackgroundDrawable(d);
		setContentView(R.layout.friends_dialog);
		getWindow().setSoftInputMode(3);
		
		boldTypeface = FontCache.getRisqueFont(context);
		regularTypeface = FontCache.getAbscissaFont(context);
		
		((Button)findViewById(R.id.btn_rename)).setTypeface(boldTypeface, 1);
		findViewById(R.id.btn_rename).setOnClickListener(this);
		
		findViewById(R.id.btn_search).setOnClickListener(this);
		
		findViewById(R.id.btn_close).setOnClickListener(this);
		
		((TextView)findViewById(R.id.txt_level)).setTypeface(regularTypeface);
		((TextView)findViewById(R.id.txt_name)).setTypeface(boldTypeface);
		
		((RadioGroup)findViewById(R.id.radioGroup)).check(R.id.radioBtn_friends);
		((RadioGroup)findViewById(R.id.radioGroup)).setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout_add_friend).setOnClickListener(this);
		
		((RadioButton)findViewById(R.id.radioBtn_friends)).setTypeface(boldTypeface);
		((RadioButton)findViewById(R.id.radioBtn_search)).setTypeface(boldTypeface);
		((RadioButton)findViewById(R.id.radioBtn_profile)).setTypeface(boldTypeface);
		((RadioButton)findViewById(R.id.radioBtn_top_player)).setTypeface(boldTypeface);
    
    signOutButton = (TextView)findViewById(R.id.sign_out_button);
    
    // The Google sign-in and +1 buttons are created only when the activity has plus enabled and
    // the store variant is not "5"; signInShown records this so later code never touches the null
    // buttons.
    if(VikingGame.getInstance().activity.plusEnabled && !MainActivity.storeVariant.equals("5"))
      {
        this.signInShown = true;
        
        this.signInButton = new SignInButton(context);
        ((LinearLayout)findViewById(R.id.connect_btn_parent)).addView(this.signInButton, 3);
        
        this.plusOneButton = new PlusOneButton(context);
        this.plusOneButton.setAnnotation(2);
        ((LinearLayout)findViewById(R.id.gPlusId)).addView(this.plusOneButton, new ViewGroup.LayoutParams(-2, -2));
        VikingGame.getInstance().activity.setPlusOneButton(this.plusOneButton);
      }else
      {
        signOutButton.setVisibility(View.GONE);
      }
		
		// For example variant "2" with earnFeathersEnabled keeps the earn-feathers button and its
		// listener; any other case hides both the button and its label, keeping their space.
		if (!UserDataManager.getInstance().userData.gameConfig.earnFeathersEnabled || !MainActivity.storeVariant.equals("2"))
		{
			findViewById(R.id.btn_earn_feathers).setVisibility(4);
			findViewById(R.id.txt_earn_feather).setVisibility(4);
		}
		else
		{
      findViewById(R.id.btn_earn_feathers_amazon).setVisibility(4);
			findViewById(R.id.btn_earn_feathers).setOnClickListener(this);
		}
		
		// The Amazon shop button is wired only for variant "5" with in-app shopping enabled, and
		// this branch also hides the regular earn-feathers pair; every other case hides the Amazon
		// button.
		if (UserDataManager.getInstance().userData.gameConfig.showInappshopping && MainActivity.storeVariant.equals("5"))
		{
			findViewById(R.id.btn_earn_feathers).setVisibility(4);
			findViewById(R.id.txt_earn_feather).setVisibility(4);
			findViewById(R.id.btn_earn_feathers_amazon).setOnClickListener(this);
		}
		else
		{
		  findViewById(R.id.btn_earn_feathers_amazon).setVisibility(4);
		}
		
		((TextView)findViewById(R.id.user_name)).setTypeface(FontCache.getRisqueFont(context));
		((TextView)findViewById(R.id.user_name)).setText(UserDataManager.getInstance().userData.nickname);
		((TextView)findViewById(R.id.addFriendText)).setTypeface(FontCache.getRisqueFont(context));
		searchButton = ((Button)findViewById(R.id.btn_search));
		searchInput = ((EditText)findViewById(R.id.input_search_name));
		searchButton.setTypeface(boldTypeface, 1);
		searchInput.setTypeface(boldTypeface, 1);
		((ListView)findViewById(R.id.list_view_friends)).setVerticalFadingEdgeEnabled(true);
		((ListView)findViewById(R.id.list_view_search)).setVerticalFadingEdgeEnabled(true);
		((ListView)findViewById(R.id.list_view_top_player)).setVerticalFadingEdgeEnabled(true);

	}

  /**
   * Makes the progress container INVISIBLE, so it still takes up its layout space.
   */
  public void hideLoader()
  {
    findViewById(R.id.pgsContainer).setVisibility(View.INVISIBLE);
  }

  /**
   * Also hides the progress container, but with GONE, so its space is removed from the layout.
   */
  public void showLoader()
  {
    findViewById(R.id.pgsContainer).setVisibility(View.GONE);
  
  }

	/**
	 * The achievement buttons, the toggle and both slide animations are looked up and wired here
	 * rather than in the constructor, and the listeners are set before super.show().
	 */
	@Override
	public void show()
	{
	  psgToggle = (ToggleButton)findViewById(R.id.psgId);
    slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.move_to_right_anim);
    slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.move_to_left_anim);
    
    achievementAnimatedButton = ((Button)findViewById(R.id.btn_achievement_animated));
    achievementButton =(Button)findViewById(R.id.btn_achievement);
    achievementAnimatedButton.setOnClickListener(this);
    achievementButton.setOnClickListener(this);
    psgToggle.setOnCheckedChangeListener(new SlideToggleListener(this));
    slideInAnimation.setAnimationListener(new AnimationVisibilityListener(this));
    slideOutAnimation.setAnimationListener(new SlideOutAnimationListener(this));
    super.show();

	}

	/**
	 * Depends on show() having run, since psgToggle and achievementButton are assigned only there;
	 * unchecking the toggle leaves the slide panel closed for the next show.
	 */
	@Override
	public void dismiss()
	{
	  psgToggle.setChecked(false);
    achievementButton.setVisibility(View.INVISIBLE);
		super.dismiss();
	}

	/**
	 * Rebuilds all three adapters from the current user data and must run before the search button
	 * or the search tab is used, since both call searchAdapter.clear().
	 */
	public void populateViews()
	{
		((TextView)findViewById(R.id.txt_level)).setText(String.valueOf(UserDataManager.getInstance().userData.level));
		
		((TextView)findViewById(R.id.txt_name)).setText(UserDataManager.getInstance().userData.nickname);
		
		friendsAdapter = new FriendsAdapter(context, UserDataManager.getInstance().userData.friends, UserDataManager.getInstance().userData.indexOfSelf());
		friendsAdapter.setFilter(this.friendsFilter);
		
		friendsList = (ListView)findViewById(R.id.list_view_friends);
		friendsList.setAdapter(friendsAdapter);
		
		// For example a list holding only the player's own entry keeps the add-friend prompt,
		// while two or more entries hide it.
		if (friendsAdapter.getCount() >= 2) {
			findViewById(R.id.layout_add_friend).setVisibility(8);
		}
		
		// A refresh is requested only for the tab already checked; the request is sent before the
		// new adapters below are created and attached.
		if((RadioButton)findViewById(R.id.radioBtn_search) != null && ((RadioButton)findViewById(R.id.radioBtn_search)).isChecked()) {
			ServerApi.getRandomUsers(friendsCallback);
		}
		else if((RadioButton)findViewById(R.id.radioBtn_top_player) != null && ((RadioButton)findViewById(R.id.radioBtn_top_player)).isChecked()) {
			ServerApi.getTopUsers(topPlayersCallback);
		}
		
		searchAdapter = new SearchAdapter(context);
		topPlayerAdapter = new SearchAdapter(context);
		
		((ListView)findViewById(R.id.list_view_search)).setAdapter(searchAdapter);
		((ListView)findViewById(R.id.list_view_top_player)).setAdapter(topPlayerAdapter);
		
		// With an empty fbId only the connect button is shown and wired; otherwise sign-out and
		// invite are shown and wired and connect is hidden.
		if (UserDataManager.getInstance().userData.fbId.equals("")) {
			findViewById(R.id.btn_fb_sign_out).setVisibility(8);
			findViewById(R.id.btn_connect_fb).setVisibility(0);
			findViewById(R.id.btn_connect_fb).setOnClickListener(this);
			findViewById(R.id.btn_invite_friends_fb).setVisibility(8);
		}
		else {
			findViewById(R.id.btn_fb_sign_out).setOnClickListener(this);
			findViewById(R.id.btn_fb_sign_out).setVisibility(0);
			findViewById(R.id.btn_connect_fb).setVisibility(8);
			findViewById(R.id.btn_invite_friends_fb).setVisibility(0);
			findViewById(R.id.btn_invite_friends_fb).setOnClickListener(this);
		}

		((Button)findViewById(R.id.game_circle_button)).setVisibility(8);
		// When the plus client is connected the sign-in button gives way to sign-out and the +1
		// button is initialized; when not, the reverse, and sign-in gets this dialog as its click
		// listener.
		if(this.signInShown) {

      if(VikingGame.getInstance().activity.plusClient.isConnected()) {
        this.signInButton.setVisibility(8);
        this.signOutButton.setVisibility(0);
        this.signOutButton.setOnClickListener(this);
        this.showLoader();
        this.plusOneButton.setVisibility(0);
        this.plusOneButton.initialize("https://market.android.com/details?id=com.calnoria.olympusgame", this.plusOneListener);
      }else {
        this.signInButton.setOnClickListener(this);
        this.signInButton.setStyle(0, 0);
        this.hideLoader();
        this.signOutButton.setVisibility(8);
        this.plusOneButton.setVisibility(8);
      }
    }
	}
	
	/**
	 * A null or empty name leaves the dialog unchanged.
	 */
	public void startSearch(String name, String rating) {
		
		if (name != null && !name.equals("")) {
			this.searchActive = true;
			// The fresh adapter and searchActive are set before the search radio is checked,
			// because checking it runs onCheckedChanged, which clears searchAdapter and would
			// otherwise request random users.
			searchAdapter = new SearchAdapter(getContext());
			
			((RadioGroup)findViewById(R.id.radioGroup)).check(R.id.radioBtn_search);
			((RadioGroup)findViewById(R.id.radioGroup)).setOnCheckedChangeListener(this);
			
			((ListView)findViewById(R.id.list_view_search)).setAdapter(searchAdapter);
			((EditText)findViewById(R.id.input_search_name)).setText(name);
			((EditText)findViewById(R.id.input_search_name)).setCursorVisible(false);
			
			friendsAdapter = new FriendsAdapter(context, UserDataManager.getInstance().userData.friends, UserDataManager.getInstance().userData.indexOfSelf());
			friendsAdapter.setFilter(this.friendsFilter);
			
			friendsList = (ListView)findViewById(R.id.list_view_friends);
			
			friendsList.setAdapter(friendsAdapter);
			
			if (friendsAdapter.getCount() >= 2) {
				findViewById(R.id.layout_add_friend).setVisibility(8);
			}
			
			// The name is URL-encoded for the request; the input text was set only after the tab
			// switch, since onCheckedChanged empties the input.
			ServerApi.searchUserByName(URLEncoder.encode(name), searchCallback);
			
			if (UserDataManager.getInstance().userData.fbId.equals("")) {
				findViewById(R.id.btn_connect_fb).setOnClickListener(this);
			}
			else {
				findViewById(R.id.btn_connect_fb).setVisibility(8);
			}
			
			if(this.signInShown) {
        if(VikingGame.getInstance().activity.plusClient.isConnected()) {
          this.signInButton.setVisibility(8);
          this.signOutButton.setVisibility(0);
          this.signOutButton.setOnClickListener(this);
          this.plusOneButton.setVisibility(0);
          this.plusOneButton.initialize("https://market.android.com/details?id=com.calnoria.olympusgame", this.plusOneListener);
        }else {
          this.signInButton.setOnClickListener(this);
          this.signInButton.setStyle(0, 0);
          this.signOutButton.setVisibility(8);
          this.plusOneButton.setVisibility(8);
        }
      }
		}
	}
	
	/**
	 * One handler serves the dialog buttons and the row buttons of both adapters, told apart by
	 * view id; row buttons bring their data in the view tag.
	 */
	@Override
	public void onClick(View view) {
		
		// A SignInButton click starts sign-in resolution and closes the dialog, then still goes on
		// to the id switch below.
		if(signInShown) {
		  if(view instanceof SignInButton) {
		    VikingGame.getInstance().activity.resolveSignInError();
		    showLoader();
		    dismiss();
		  }
		}
		
		switch (view.getId()) {
		
		case R.id.btn_rename:
			if (GamePreferences.getInstance().hasName())
			{
				ChangeNameDialog dialog = null;
				
				if (dialog == null) {
					dialog = new ChangeNameDialog(VikingGame.getInstance().activity, R.style.Confirm_Dialog);
				}
				
				dialog.setListener(new NameLoadListener(this));
				dialog.show();
			}
			break;
		case R.id.btn_search:
			// The old results are cleared even for an empty name, leaving an empty list with no
			// request sent.
			searchAdapter.clear();
			
			String name = ((EditText)findViewById(R.id.input_search_name)).getText().toString();
			
			if ((name != null) && (!name.equals("")))
			{
				searchAdapter = new SearchAdapter(getContext());
				
				((ListView)findViewById(R.id.list_view_search)).setAdapter(searchAdapter);
				
				Logger.log("search name: " + name);
				
				VikingGame.getInstance().activity.showLoading("");
				ServerApi.searchUserByName(URLEncoder.encode(name), searchCallback);
			}
			break;
		case R.id.btn_close: 
			dismiss();
			break;
		case R.id.layout_add_friend:
			((RadioButton)findViewById(R.id.radioBtn_search)).setChecked(true);
			break;
		case R.id.btn_connect_fb:
			VikingGame.getInstance().activity.connectFacebook();
			dismiss();
			break;
		case R.id.btn_invite_friends_fb:
			VikingGame.getInstance().activity.startMatch();
			dismiss();
			break;
		case R.id.btn_fb_sign_out:
			VikingGame.getInstance().activity.signOutFacebook();
			dismiss();
			break;
      case R.id.sign_out_button:
        VikingGame.getInstance().activity.resetPlusAccount();
        this.signOutButton.setVisibility(8);
        if(signInShown) {
          this.plusOneButton.setVisibility(8);
          this.hideLoader();
          this.signInButton.setOnClickListener(this);
          this.signInButton.setVisibility(0);
          this.signInButton.setStyle(0, 0);
        }
      break;
		case R.id.btn_earn_feathers_amazon:
			
		  if(BillingManager.getInstance().isAmazonBilling()) {
		    VikingGame.getInstance().showLoadingDialog((DialogInterface.OnShowListener) null);
	      ShopManager.getInstance().openShop();
		  }else {
		    VikingGame.getInstance().runOnUiThread(new AmazonShopToastRunnable(this));
		  }
			break;
		// The tag is an Opponent from a friends row or a FriendResult from a search or ranking
		// row; ViewUserRunnable is posted to the render thread with it before the dialog closes.
		case R.id.btn_visit_friend:
			{
			  Object tag = view.getTag();
	      VikingGame.getInstance().postToRender(new ViewUserRunnable(this, tag, view));
	      
	      this.friendsAdapter.notifyDataSetChanged();
	      dismiss();
	      break;
      }
		// The confirm text is built from remove_friend_confirm_text with the friend's first name;
		// OK runs AddFriendClickListener with the dialog and friend, and cancel just dismisses.
		case R.id.btn_remove_friend:
		{
  		final Opponent friend = (Opponent)view.getTag();
  		ConfirmDialog dialog = new ConfirmDialog(this.getContext());
  		dialog.setExplainText(String.format(this.getContext().getResources().getString(R.string.remove_friend_confirm_text), new Object[] { friend.firstName })).setBuyButtonResource(R.string.ok, new AddFriendClickListener(this, dialog, friend)).setSkipButtonResource(R.string.cancel, new DismissClickListener(this, dialog)).show();
  		break;
		}
	    case R.id.btn_add_friend_search:
    	
		// The friend count is capped at 50; for example with 50 friends a toast shows the limit
		// and no request is sent.
		if (UserDataManager.getInstance().userData.friends.size() >= 50)
				{
					AppUtils.showToast(getContext(), 
							String.format(context.getResources().getString(R.string.limit), 
									new Object[] {Integer.valueOf(50)}), 1);
				}
				else
		{
				  FriendResult friend = (FriendResult)view.getTag();
				  
				  // A player already in the friends list is skipped silently, so a second tap
				  // sends no request; otherwise the loading view stays up until NeighborCallback
				  // handles the reply.
				  Opponent neighbor = UserDataManager.getInstance().userData.findFriend(friend.userId);
				  
				  if (neighbor == null)
				  {
				    VikingGame.getInstance().activity.showLoading(context.getString(R.string.please_wait));
				    ServerApi.addNeighbor(friend.userId, new NeighborCallback(this));
				  }
		    }
			break;
		}
	}
	
	/**
	 * Each tab shows one ViewFlipper child: 0 friends, 1 profile, 2 search, 3 top players.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedID) {
		
		// The search input is emptied on each tab change, which is why startSearch sets the name
		// only after switching tabs.
		if (!((EditText)findViewById(R.id.input_search_name)).getText().equals("")) {
			((EditText)findViewById(R.id.input_search_name)).setText("");
		}
		
		if (checkedID == R.id.radioBtn_profile)
		{		  
			((ViewFlipper)findViewById(R.id.flipper)).setDisplayedChild(1);
						
			// The profile picture view is given the stored fbId, and level and name are refreshed
			// each time this tab is opened.
			profilePicture = (ProfilePictureView)findViewById(R.id.img_user);
			profilePicture.setCropped(true);
			profilePicture.setProfileId(UserDataManager.getInstance().userData.fbId);
			
			((TextView)findViewById(R.id.txt_level)).setText(String.valueOf(UserDataManager.getInstance().userData.level));
			
			((TextView)findViewById(R.id.txt_name)).setText(UserDataManager.getInstance().userData.nickname);
		}
		else if (checkedID == R.id.radioBtn_friends)
		{
			((ViewFlipper)findViewById(R.id.flipper)).setDisplayedChild(0);
			// The shared list is sorted in place; the friends adapter reads the same list.
			UserDataManager.getInstance().userData.sortFriends();
		}
		else if (checkedID == R.id.radioBtn_search)
		{
			((ViewFlipper)findViewById(R.id.flipper)).setDisplayedChild(2);
			searchAdapter.clear();
			
			// After startSearch this skips the random-user request so the name results are kept.
			if(!searchActive) {
			  VikingGame.getInstance().activity.showLoading("");
        ServerApi.getRandomUsers(friendsCallback);
			}
      
		}
		else if (checkedID == R.id.radioBtn_top_player)
		{
			((ViewFlipper)findViewById(R.id.flipper)).setDisplayedChild(3);
			// The ranking is requested again every time the tab is opened, with no cache.
			ServerApi.getTopUsers(topPlayersCallback);
		}
	}
}

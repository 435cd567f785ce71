/*
 * A log row view that keeps a MessageLogData set by its owner and can show a clan symbol taken
 * from the app's assets. loadClanSymbol needs the clanSymbol child view inflated first.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnoria.viking.R;

import java.io.IOException;
import java.io.InputStream;

import garteto.model.MessageLogData;

public class MessageLogAndroid extends RelativeLayout {
	
	private MessageLogData messageLogData;

	public MessageLogAndroid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MessageLogAndroid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageLogAndroid(Context context) {
		super(context);
	}
	
	public MessageLogData getMessageLogData()
	{
		return messageLogData;
	}

	public void setMessageLogData(MessageLogData messageLogData)
	{		
		this.messageLogData = messageLogData;
	}

	public void loadClanSymbol(String fileName, Context context)
	{
		((ImageView)findViewById(R.id.clanSymbol)).setImageBitmap(null);
		AssetManager assetManager = context.getAssets();
		InputStream thumbnailStream;
		try
		{ 
			// The name is given without its extension. Example: "wolf" opens
			// gfx/clan_symbols/wolf.png.
			thumbnailStream = assetManager.open("gfx/clan_symbols/"+fileName+".png");
			Bitmap bitmap = BitmapFactory.decodeStream(thumbnailStream);
			((ImageView)findViewById(R.id.clanSymbol)).setImageBitmap(bitmap);
		}
		catch (IOException e)
		{
			// The symbol was cleared before the open, so a missing file leaves it empty.
			e.printStackTrace();	
		}
		
	}
}

package garteto.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.FacebookActivity;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.viking.R;

import java.io.File;

import garteto.game.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing a photo: the preview's Save writes it to the pictures folder and hands it to Facebook. */
@RunWith(RobolectricTestRunner.class)
public class PhotoShareJobTest
{
	@Test
	public void savedPhotoIsWrittenAndPassedOnForPosting() throws Exception
	{
		GameDriver game = new GameDriver();
		try
		{
			game.launch(Start.seedVillage(game.server), true);
			Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
			photo.eraseColor(Color.RED);
			PhotoSaveDialog dialog = new PhotoSaveDialog(VikingGame.getInstance().activity, 0);
			dialog.setPhoto(photo);
			dialog.show();

			dialog.findViewById(R.id.btn_photo_save).performClick();
			assertFalse(dialog.isShowing());
			assertTrue(game.host.frameUntil(() -> "Image saved.".equals(GameDriver.toast()), 5000));
			assertTrue(photo.isRecycled());

			File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
			assertEquals(1, saved.length);
			assertTrue(saved[0].getName().matches("bird_\\d+\\.png"));
			Bitmap read = BitmapFactory.decodeFile(saved[0].getPath());
			assertEquals(4, read.getWidth());

			Intent post = shadowOf(VikingGame.getInstance().activity).getNextStartedActivity();
			assertEquals(FacebookActivity.class.getName(), post.getComponent().getClassName());
			assertEquals(2, post.getIntExtra("method", 0));
			assertTrue(post.getByteArrayExtra("postImage").length > 0);
		}
		finally
		{
			game.stop();
		}
	}
}

package garteto.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoria.viking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rename dialog builds its window from change_name_dialog and the app's strings. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNameDialogTest
{
	@Test
	public void showsTitleEmptyNameAndButtonsAndCancelCloses()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChangeNameDialog dialog = new ChangeNameDialog(activity, R.style.Confirm_Dialog);
		dialog.show();
		assertTrue(dialog.isShowing());

		assertEquals("Change your name", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("", ((EditText) dialog.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("OK", ((Button) dialog.findViewById(R.id.btnOk)).getText().toString());
		assertEquals("Cancel", ((Button) dialog.findViewById(R.id.btnCancel)).getText().toString());

		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
	}
}

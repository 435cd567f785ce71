package garteto.campaign;

import android.app.Dialog;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.calnoria.viking.R;

public class LoadingDialog extends Dialog {

	/**
	 * Applied to the main container each time the dialog is shown or hidden.
	 */
	Animation showAnimation;
	Animation hideAnimation;


	protected LoadingDialog() {
		super(null);

	}

	@Override
	public void show() {
		((RelativeLayout) this.findViewById(R.id.loading_main_container)).setAnimation(showAnimation);
		super.show();
	}

	@Override
	public void hide() {
		((RelativeLayout) this.findViewById(R.id.loading_main_container)).setAnimation(hideAnimation);
		super.hide();
	}
}

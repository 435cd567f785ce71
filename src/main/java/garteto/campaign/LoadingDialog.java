/*
 * A dialog with a transparent theme that wraps the loading layout in a RelativeLayout and attaches
 * an animation to that container each time it is shown or hidden.
 */
package garteto.campaign;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.calnoria.viking.R;

public class LoadingDialog extends Dialog {

	Animation showAnimation;
	Animation hideAnimation;


	/**
	 * A see-through dialog showing the loading layout inside the main container that show and hide
	 * animate.
	 */
	public LoadingDialog(Context context) {
		super(context, R.style.Theme_Transparent);
		RelativeLayout container = new RelativeLayout(context);
		// show and hide look the container up by this id; without it, findViewById would find
		// nothing.
		container.setId(R.id.loading_main_container);
		getLayoutInflater().inflate(R.layout.loading_dialog, container);
		setContentView(container);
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

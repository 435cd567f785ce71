// Stand-in for the support-v7 gridlayout library (served only as an AAR, which Maven puts on no
// class path): its GridLayout, here the platform's GridLayout under the support library's name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout
{
	public GridLayout(Context context)
	{
		super(context);
	}

	/**
	 * Reads android: attributes here; the support class reads app: ones.
	 */
	public GridLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GridLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}

/*
 * A TextView that, in every constructor, sets its typeface from the Poppins-SemiBold.ttf asset
 * with bold style.
 */
package com.quavivel.notificationreader.AppContent.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PoppinsBoldTextView extends TextView
{
	
	public PoppinsBoldTextView(Context context)
	{
		super(context);
		applyFont();
	}
	
	public PoppinsBoldTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyFont();
	}
	
	public PoppinsBoldTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyFont();
	}
	
	public void applyFont()
	{
		// Each view creates its own Typeface from assets; none is cached.
		Typeface poppinsBold= Typeface.createFromAsset(getContext().getAssets(), "Poppins-SemiBold.ttf");
		setTypeface(poppinsBold, Typeface.BOLD);
	}

}

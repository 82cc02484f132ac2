/*
 * Extends AlertDialog.Builder so that the title, icon and message go into custom layouts instead
 * of the default dialog parts. The constructor inflates a title layout and a message layout and
 * keeps their TextViews and ImageView. It then installs the two layouts with setCustomTitle and
 * setView. The standard setIcon, setMessage and setTitle overrides route to typed setters, which
 * write straight into those views and return the builder for chaining.
 */
package com.drabeno.superphonecleaner.antivirus;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

@SuppressWarnings("deprecation")
public class CustomDialogBuilder extends AlertDialog.Builder {

	/**
	 * These three view references are filled in by the constructor, and every setter depends on
	 * them.
	 */
	private TextView titleView = null;
	private TextView messageView = null;
	private ImageView icon = null;

	/**
	 * The return type stays AlertDialog.Builder to match the base signature, but the object
	 * returned is this builder.
	 */
	@Override
	public AlertDialog.Builder setIcon(int resId) {
		return setIconRes(resId);
	}

	@Override
	public AlertDialog.Builder setIcon(Drawable icon) {
		return setIconDrawable(icon);
	}

	@Override
	public AlertDialog.Builder setMessage(int msgId) {
		return setMessageRes(msgId);
	}

	@Override
	public AlertDialog.Builder setMessage(CharSequence text) {
		return setMessageText(text);
	}

	@Override
	public AlertDialog.Builder setTitle(int textId) {
		return setTitleRes(textId);
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		return setTitleText(title);
	}

	public CustomDialogBuilder(Context context) {
		super(context);

		// Get custom alert title and icon
		View customTitle = View.inflate(context, R.layout.thug_dialog_title, null);
		titleView = (TextView) customTitle.findViewById(R.id.alertTitle);
		icon = (ImageView) customTitle.findViewById(R.id.icon);
		// Replaces the default title area, so the base class's own title and icon are never shown.
		setCustomTitle(customTitle);

		// Get custom alert message
		View customMessage = View.inflate(context, R.layout.thug_dialog_message, null);
		messageView = (TextView) customMessage.findViewById(R.id.message);
		// The message layout becomes the dialog's content view, and setMessage writes into it
		// through messageView.
		setView(customMessage);

	}

	public CustomDialogBuilder setTitleRes(int textId) {
		titleView.setText(textId);
		return this;
	}

	public CustomDialogBuilder setTitleText(CharSequence text) {
		titleView.setText(text);
		return this;
	}

	public CustomDialogBuilder setMessageRes(int textId) {
		messageView.setText(textId);
		return this;
	}

	public CustomDialogBuilder setMessageText(CharSequence text) {
		messageView.setText(text);
		return this;
	}

	/**
	 * Unlike the other setters, this one changes the ImageView, not the text views.
	 */
	public CustomDialogBuilder setIconRes(int resId) {
		icon.setImageResource(resId);
		return this;
	}

	public CustomDialogBuilder setIconDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
		return this;
	}
}

/*
 * Builds a dialog in code from a vertical layout that holds a spinner above a line of white text.
 * newInstance wires up the message, whether it can be cancelled and the cancel listener, and
 * setMessage can change the text while the dialog is showing.
 */
package com.jalrevik.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;

/**
 * The loading overlay: a spinner with a message. It shows only when show() is called.
 */
public class ProgressHUD extends Dialog {
	private TextView message;

	public ProgressHUD(Context context) {
		super(context, R.style.AlertDialogStyle);
	}

	/**
	 * The message view is created only here, so setMessage needs a dialog made by this method
	 * rather than by the constructor.
	 */
	public static ProgressHUD newInstance(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(R.drawable.progress_hud_bg);
		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		layout.addView(spinner);
		dialog.message = new TextView(context);
		dialog.message.setTextColor(context.getResources().getColor(R.color.white));
		layout.addView(dialog.message);
		dialog.setContentView(layout);
		// This is set only after the TextView exists, because setMessage writes straight into it.
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	public void setMessage(CharSequence text) {
		message.setText(text);
	}
}

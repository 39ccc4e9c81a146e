package com.ellario.tvhot.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellario.tvhot.R;

/** 确认对话框 */
public class ConfirmDialog extends Dialog {
	/** The data listener. */
	public ConfirmListener listener;
	/** The confirm button. */
	private Button confirmButton;
	/** The cancel button. */
	private Button cancelButton;
	/** The title view. */
	private TextView titleView;
	/** The cancel text of cancel button. */
	private String cancelText;
	/** The confirm text of confirm button. */
	private String confirmText;
	/** The title of dialog. */
	private String title;
	/** The message of dialog. */
	private String message;

	/**
	 * Instantiates a new confirm dialog.
	 *
	 * @param context
	 *            the context
	 */
	public ConfirmDialog(Context context) {
		// Confirm and cancel dialog with an optional title.
		super(context, R.style.DialogTheme);
	}

	/** Bind the click listener. */
	private void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ( listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	/**
	 * Bind the views from the layout to instance variables.
	 */
	@SuppressLint("ResourceAsColor")
	private void bindViews() {
		cancelButton = findViewById(R.id.confirm_cancel);
		confirmButton = findViewById(R.id.confirm_ok);
		titleView = findViewById(R.id.title);

		// Focus starts on cancel, so the first confirming key press lands on cancel.
		cancelButton.requestFocus();
	}

	/**
	 * Update the strings in custom views.
	 */
	private void updateViews() {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		TextUtils.isEmpty(message);
		// Empty texts fall back to 确定 and 取消 on every update, so clearing a text restores its
		// default.
		if (!TextUtils.isEmpty(confirmText)) {
			confirmButton.setText(confirmText);
		} else {
			confirmButton.setText("确定");
		}
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		} else {
			cancelButton.setText("取消");
		}
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener
	 *            the listener
	 * @return The confirm dialog
	 */
	public ConfirmDialog setListener(ConfirmListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Sets the cancel text.
	 *
	 * @param text
	 *            the text
	 * @return The confirm dialog
	 */
	public ConfirmDialog setCancelText(String text) {
		this.cancelText = text;
		return this;
	}

	/**
	 * Sets the confirm text.
	 *
	 * @param text
	 *            the text
	 * @return The confirm dialog
	 */
	public ConfirmDialog setConfirmText(String text) {
		this.confirmText = text;
		return this;
	}

	/**
	 * Sets the title text.
	 *
	 * @param title
	 *            the title
	 * @return The confirm dialog
	 */
	public ConfirmDialog setTitleText(String title) {
		this.title = title;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		setCanceledOnTouchOutside(false);
		// Views must be bound before they are filled or given listeners.
		bindViews();
		updateViews();
		bindListeners();
	}

	@Override
	public void show() {
		// Titles and button texts set between shows apply on the next show.
		super.show();
		updateViews();
	}

	/** 确认对话框回调接口 */
	public interface ConfirmListener {
		void onConfirm();

		void onCancel();
	}

}

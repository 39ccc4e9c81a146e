package com.ellario.tvhot.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellario.tvhot.R;

/**
 * Dialog with a scrollable message, a progress bar with percentage text, and positive and negative
 * buttons.
 */
public class ProgressDialog extends Dialog {
    /** The data listener. */
    public ProgressListener listener;
    /** The confirm button. */
    private Button positiveButton;
    /** The cancel button. */
    private Button negativeButton;
    /** The cancel text of cancel button. */
    private String negativeText;
    /** The confirm text of confirm button. */
    private String positiveText;
    /** The message of dialog. */
    private String message;
    /** The message TextView */
    private TextView messageView;
    /** The progressbar. */
    private ProgressBar progressBar;
    /** The buttons layout. */
    private LinearLayout buttonLayout;
    /** The text show the progress percentage. */
    private TextView progressText;

    /**
     * Instantiates a new Progress dialog.
     *
     * @param context
     *            the context
     */
    public ProgressDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    /** Bind the click listener. */
    private void bindListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
    }

    /** Bind the views from the layout to instance variables. */
    @SuppressLint("ResourceAsColor")
    private void bindViews() {
        negativeButton = findViewById(R.id.progress_negative);
        positiveButton = findViewById(R.id.progress_positive);
        TextView titleView = findViewById(R.id.progress_title);
        messageView = findViewById(R.id.progress_message);
        progressBar = findViewById(R.id.progress_bar_update);
        buttonLayout = findViewById(R.id.progress_buttons);
        progressText = findViewById(R.id.progress_percent);

        // Focus starts on the positive button.
        positiveButton.requestFocus();
        // Lets a long message scroll inside its own view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /** Update the strings in custom views. */
    private void updateViews() {
        // Empty texts keep whatever the layout shows.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }
    }


    /**
     * Valid only after onCreate, since the views are null before. The visibility applies to both
     * buttons, while their container is always made visible.
     */
    public void setButtonsVisibility(int visibility){
        negativeButton.setVisibility(visibility);
        positiveButton.setVisibility(visibility);
        buttonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set the dialog message.
     * @param message the message.
     * @return the Progress dialog.
     */
    public ProgressDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Set the dialog listener.
     * @param listener the listener.
     * @return the progress dialog.
     */
    public ProgressDialog setListener(ProgressListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Display the progress.
     * @param progress the progress percentage.
     */
    public void setProgress(int progress) {
        // Valid only after onCreate. The maximum is fixed at 100, so progress is a percentage, and
        // the text shows the value as given, for example 42 as "42%".
        progressBar.setProgress(progress);
        progressBar.setMax(100);
        progressText.setText(progress+"%");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        bindViews();
        updateViews();
        bindListeners();
    }

    @Override
    public void show() {
        super.show();
        // A message or texts set between shows apply on the next show.
        updateViews();
    }

    /** 进度对话框回调接口 */
    public interface ProgressListener {
        void onPositive();

        void onNegative();
    }

}

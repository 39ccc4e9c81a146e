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
public class ActionDialog extends Dialog implements View.OnFocusChangeListener {
    /** The data listener. */
    public ActionListener listener;
    /** The confirm button. */
    private Button confirmButton;
    /** The cancel button. */
    private Button cancelButton;
    /** The title view. */
    private TextView titleView;
    /** The message view. */
    private TextView messageView;
    /** The option-one view. */
    private TextView optionOneView;
    /** The option-two view. */
    private TextView optionTwoView;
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
    public ActionDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    /** Bind the click listener. */
    private void bindListeners() {
        // The listener is read at click time, so it may be set before or after show. Clicks with
        // no listener do nothing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        optionOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( listener != null) {
                    listener.onOptionOne();
                }
            }
        });
        optionTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( listener != null) {
                    listener.onOptionTwo();
                }
            }
        });
    }

    /**
     * Bind the views from the layout to instance variables.
     */
    @SuppressLint("ResourceAsColor")
    private void bindViews() {
        // These lookups need the layout set in onCreate first, or every view is null.
        confirmButton = findViewById(R.id.action_confirm);
        cancelButton = findViewById(R.id.action_cancel);
        titleView = findViewById(R.id.action_title);
        messageView = findViewById(R.id.action_message);
        optionOneView = findViewById(R.id.action_option_one);
        optionTwoView = findViewById(R.id.action_option_two);

        optionOneView.setOnFocusChangeListener(this);
        optionTwoView.setOnFocusChangeListener(this);

        // Focus starts on cancel, so the first confirming key press lands on cancel.
        cancelButton.requestFocus();
    }

    /**
     * Update the strings in custom views.
     */
    private void updateViews() {

        // A null or empty title hides the title view. Empty message and button texts keep whatever
        // the layout shows.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
    }

    /**
     * Sets the listener.
     *
     * @param listener
     *            the listener
     * @return The confirm dialog
     */
    public ActionDialog setListener(ActionListener listener) {
        // Setters return this so calls can be chained before show.
        this.listener = listener;
        return this;
    }

    /**
     * Sets the title text.
     *
     * @param title
     *            the title
     * @return The confirm dialog
     */
    public ActionDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action);
        // Views must be bound before they are filled or given listeners.
        setCanceledOnTouchOutside(false);
        bindViews();
        updateViews();
        bindListeners();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();

    }

    @Override
    public void show() {
        // Texts set between shows take effect on the next show.
        super.show();
        updateViews();
    }

    /** Callbacks for the dialog buttons and options. */
    public interface ActionListener {
        void onConfirm();

        void onCancel();

        void onOptionOne();

        void onOptionTwo();
    }
}

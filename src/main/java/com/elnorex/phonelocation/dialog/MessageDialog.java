/*
 * Builds message dialogs on top of HintDialog: Builder collects texts, visibility, colours,
 * cancelability and one listener, then create or show turns them into a HintDialog wrapped in a
 * MessageDialog. The listener is adapted to HintDialog's three callbacks, with confirm going to
 * onConfirm, cancel going to ChoiceListener.onCancel only when the listener is a ChoiceListener,
 * and close ignored. Each create call makes a new, independent dialog from the builder's state at
 * that moment.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;

/**
 * A message with a confirm button and an optional cancel button, built by Builder on the
 * HintDialog layout. Confirm and cancel close the dialog before the listener hears of it; the close
 * mark and the back key only close it.
 */
public class MessageDialog {
    private final HintDialog dialog;

    private MessageDialog(HintDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Gives callers the HintDialog as a plain Dialog so they can show, dismiss or check it.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Hears the confirm button; the default does nothing, so subclasses may call super.
     */
    public static class ConfirmListener {
        public void onConfirm() {
        }
    }

    /**
     * Hears the cancel button as well.
     */
    public abstract static class ChoiceListener extends ConfirmListener {
        /**
         * Only reached when the listener passed to the builder is of this type; a plain
         * ConfirmListener ignores cancel.
         */
        public abstract void onCancel();
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private final String confirmText;
        /**
         * Stays null unless set, and a null cancel text is passed on to HintDialog as is.
         */
        private String cancelText;
        private boolean cancelHidden;
        private boolean closeHidden;
        private boolean cancelable = true;
        private boolean noticeStyle;
        /**
         * Boxed so that null means "keep the layout's colour", which lets create tell an unset
         * colour from any real int.
         */
        private Integer textColor;
        private Integer confirmTextColor;
        private ConfirmListener listener;

        public Builder(Context context, String title, String message, String confirmText) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.confirmText = confirmText;
        }

        /**
         * Without a cancel text there is no cancel button.
         */
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder hideCancelButton() {
            cancelHidden = true;
            return this;
        }

        public Builder hideClose() {
            closeHidden = true;
            return this;
        }

        /**
         * False also ignores the back key, so only the buttons close the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNotCancelable() {
            return setCancelable(false);
        }

        /**
         * Colour of the message text.
         */
        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            confirmTextColor = color;
            return this;
        }

        /**
         * The look of push-message notices: the message in the theme colour, unless setTextColor
         * gives another.
         */
        public Builder applyStyle() {
            noticeStyle = true;
            return this;
        }

        /**
         * A ChoiceListener also hears the cancel button.
         */
        public Builder setListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Same as setListener; kept so callers can name which kind of listener they pass.
         */
        public Builder setConfirmListener(ConfirmListener listener) {
            return setListener(listener);
        }

        public Builder setChoiceListener(ChoiceListener listener) {
            return setListener(listener);
        }

        /**
         * A new dialog, not shown, from what is set so far; tapping outside does not close it.
         */
        public MessageDialog create() {
            return create(false);
        }

        private MessageDialog create(boolean cancelOnTouchOutside) {
            // hideCancelButton wins over setCancelText whatever the order of the calls, because
            // the text is dropped here.
            String cancel = cancelHidden ? null : cancelText;
            final HintDialog hintDialog = new HintDialog(context, title, message, confirmText, cancel);
            // The listener is read once here, so setting another listener on the builder later
            // does not change dialogs already created.
            final ConfirmListener confirmListener = listener;
            hintDialog.setCancelableChain(cancelable);
            // A tap outside closes the dialog only when both flags are true; for example
            // show(true) after setNotCancelable still keeps it open.
            hintDialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
            if (closeHidden) {
                // Hides the close mark by its id in HintDialog's layout.
                hintDialog.findViewById(R.id.close).setVisibility(View.GONE);
            }
            TextView contentView = hintDialog.findViewById(R.id.tvContent);
            // An explicit message colour takes priority over the notice style, which only applies
            // the theme colour when no colour was set.
            if (textColor != null) {
                contentView.setTextColor(textColor);
            } else if (noticeStyle) {
                contentView.setTextColor(context.getResources().getColor(R.color.colorTheme));
            }
            if (confirmTextColor != null) {
                ((TextView) hintDialog.findViewById(R.id.tvConfirm)).setTextColor(confirmTextColor);
            }
            // Replaces any listener HintDialog had with one that forwards to the captured
            // ConfirmListener, so a null listener turns both buttons into plain closes.
            hintDialog.setListener(new HintDialog.HintListener() {
                @Override
                public void onConfirm(HintDialog dialog) {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }

                @Override
                public void onCancel(HintDialog dialog) {
                    if (confirmListener instanceof ChoiceListener) {
                        ((ChoiceListener) confirmListener).onCancel();
                    }
                }

                @Override
                public void onClose(HintDialog dialog) {
                }
            });
            return new MessageDialog(hintDialog);
        }

        /**
         * Builds and shows a new dialog; cancelOnTouchOutside lets a tap outside close it (only
         * while it is cancelable).
         */
        public MessageDialog show(boolean cancelOnTouchOutside) {
            MessageDialog messageDialog = create(cancelOnTouchOutside);
            messageDialog.dialog.show();
            return messageDialog;
        }
    }
}

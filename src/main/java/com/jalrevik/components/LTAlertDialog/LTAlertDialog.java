/*
 * Builds a custom alert dialog from the lt_v_alert_dialog layout through a fluent chain. builder()
 * has to run first because it inflates the views and creates the Dialog that every later setter
 * writes into. setTitle, setMsg, setPositiveButton and setNegativeButton only fill in text,
 * listeners and flags. Nothing becomes visible until show(), where setLayout reads those flags to
 * pick which views appear and which button backgrounds apply. The key listener consumes the back
 * key, so buttons close the dialog after running their listener.
 */
package com.jalrevik.components.LTAlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.utils.Tools;

/**
 * Holds one inflated dialog; setter calls made before builder() would hit null view and dialog
 * fields.
 */
public class LTAlertDialog {
    private Context context;
    private Display display;

    private Dialog dialog;

    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;

    /**
     * Set by the setters and read only by setLayout; they decide visibility at show() time, not
     * when text is set.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public LTAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept only for its width, which builder() uses to size the dialog background.
        display = windowManager.getDefaultDisplay();
    }

    public LTAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.lt_v_alert_dialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Every optional view starts GONE so that setLayout alone decides what shows, based on
        // which setters were called.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the back key on both its down and up events, so back
                // never dismisses the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }

            }
        });
        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        // The width is 85% of the display width (e.g. 1080 px gives 918 px); the height wraps the
        // content.
        return this;
    }

    public LTAlertDialog setTitle(String title) {
        showTitle = true;
        // An empty string falls back to the R.string.title resource; null does not match and is
        // passed straight to setText.
        if ("".equals(title)) {
            txt_title.setText(Tools.getString(context, R.string.title));
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public LTAlertDialog setMsg(String msg) {
        showMsg = true;
        // An empty string falls back to the R.string.content resource.
        if ("".equals(msg)) {
            txt_msg.setText(Tools.getString(context, R.string.content));
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public LTAlertDialog setCancelable(boolean cancel) {
        // Needs builder() to have run, since dialog is created there.
        dialog.setCancelable(cancel);

        return this;
    }

    public LTAlertDialog setPositiveButton(String text,
                                           final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText(Tools.getString(context, R.string.ok));
        } else {
            btn_pos.setText(text);
        }
        // The caller's listener must be non-null; it runs first and the dialog is dismissed
        // afterwards, so the listener still sees the dialog open.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public LTAlertDialog setNegativeButton(String text,
                                           final View.OnClickListener listener) {
        showNegBtn = true;
        // An empty string falls back to R.string.cancel; the click handling matches the positive
        // button, with the listener running before dismiss.
        if ("".equals(text)) {
            btn_neg.setText(Tools.getString(context, R.string.cancel));
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    private void setLayout() {
        // With neither title nor message set, the title view shows the R.string.tip text so the
        // dialog is never blank.
        if (!showTitle && !showMsg) {
            txt_title.setText(Tools.getString(context, R.string.tip));
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // With no buttons configured, a lone OK button is shown whose only action is to dismiss.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText(Tools.getString(context, R.string.ok));
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // With both buttons set, they get left and right backgrounds and the divider image between
        // them is shown.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        // A single button, either positive or negative, takes the single-button background and the
        // divider stays hidden.
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public void show() {
        // Visibility must be settled before the dialog is shown; a later show() call applies
        // setLayout again with the current flags.
        setLayout();
        dialog.show();
    }

    /**
     * 确认按钮点击回调
     */
    public interface IDialogConfirmClickCallBack {
        /**
         * 确认按钮点击回调
         */
        public void onConfirm();
    }

    /**
     * 按钮点击回调
     */
    public interface IDialogButtonClickCallback {
        /**
         * 确认按钮点击回调
         */
        public void onConfirm();

        /**
         * 取消按钮点击回调
         */
        public void onCancel();
    }
}

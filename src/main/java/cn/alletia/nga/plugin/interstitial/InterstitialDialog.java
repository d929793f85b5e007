/*
 * Wraps an Android Dialog around the ad view with no title, a transparent background and no
 * dismissal on outside touch. Full-screen mode dims behind, keeps touches inside the window, fills
 * the activity's visible frame and centers the view. Otherwise nothing is dimmed, touches outside
 * reach the activity, and the window is the view size plus 35 dp. show attaches a
 * DialogDismissListener so every dismissal reaches the owner as AdClosed.
 */
package cn.alletia.nga.plugin.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 *  Interstitial AD Dialog
 *  插屏广告弹窗
 *
 */
public class InterstitialDialog {

    private DisplayMetrics metrics;

    private Dialog dialog;

    /**
     * Package-private so DialogDismissListener can reach the owner.
     */
    InterstitialAdImpl owner;

    private RelativeLayout container;

    public InterstitialDialog(Context context, View view, boolean hasContainer, boolean isFullScreen, InterstitialAdImpl owner) {
        this.owner = owner;
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);

        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }
        metrics = context.getResources().getDisplayMetrics();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isFullScreen) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        } else {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }

        if (hasContainer) {
            container = new RelativeLayout(context);
            // Requires the view to already have layout params; InterstitialAdImpl sets them in its
            // constructor.
            ViewGroup.LayoutParams p = view.getLayoutParams();

            int width = p.width;
            int height = p.height;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            int dialogWidth;
            int dialogHeight;

            if (isFullScreen) {
                // Full-screen mode needs context to be an Activity for this cast.
                Rect outRect = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

                int desktopWidth = outRect.width();
                int desktopHeight = outRect.height();

                dialogWidth = desktopWidth;
                dialogHeight = desktopHeight;

                // Example: a 1080x1920 frame and a 600x500 view give topMargin 710 and leftMargin
                // 240.
                int topMargin = (desktopHeight - height) / 2;
                int leftMargin = (desktopWidth - width) / 2;

                params.topMargin = topMargin;
                params.leftMargin = leftMargin;
            } else {
                // view size in dp plus the 17dp margin on each side (35dp in total)
                dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxToDp(metrics, width) + 35, metrics);
                // Example at density 2.0: 600x500 px becomes 300x250 dp, plus 35 gives 335x285 dp,
                // or 670x570 px.
                dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxToDp(metrics, height) + 35, metrics);

                // 17 dp is 34 px at density 2.0; right and bottom get whatever remains.
                params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, metrics);

                int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, metrics);
                params.topMargin = topMargin;
            }

            container.addView(view, params);
            dialog.setContentView(container, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));

        } else {
            dialog.setContentView(view, new ViewGroup.LayoutParams(view.getLayoutParams()));
        }
    }

    /**
     * Rounds to the nearest dp: 601 px at density 2.0 gives 300.5 + 0.5, so 301.
     */
    private static int pxToDp(DisplayMetrics metrics, float px) {
        return (int) (px / metrics.density + 0.5f);
    }

    public final void show() {
        if (dialog != null) {
            // Set on each show, before showing, so even the first dismissal is caught.
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.show();
        }
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            container.removeAllViews();
            // Dropping the dialog makes later dismiss and show calls on this object do nothing.
            dialog = null;
        }
    }
}

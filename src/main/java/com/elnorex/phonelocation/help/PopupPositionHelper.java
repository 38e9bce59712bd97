/*
 * Works out where a popup should open next to the view it is attached to, from screen coordinates.
 */
package com.elnorex.phonelocation.help;

import android.view.View;

/**
 * Where a popup opens beside its anchor.
 */
public class PopupPositionHelper {

    /**
     * Screen position {x, y} for the popup's top left corner: below the anchor, or above it when
     * the space below is too small, with the popup's right edge at the screen's right edge. A null
     * anchor gives {0, 0}.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] position = new int[2];
        if (anchorView == null) {
            return position;
        }
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        int screenWidth = anchorView.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        // Measuring with no limits gives the popup's natural size before it is ever shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int anchorBottom = anchorLocation[1] + anchorView.getHeight();
        // Example: a 1080 wide screen and a 400 wide popup give x = 680.
        position[0] = screenWidth - popupWidth;
        // Example: anchor top 1700, height 100, popup 300 high on a 1920 screen: 1800 + 300 >
        // 1920, so y = 1700 - 300 = 1400; a popup that ends exactly at the screen bottom stays
        // below.
        position[1] = anchorBottom + popupHeight > screenHeight
                ? anchorLocation[1] - popupHeight : anchorBottom;
        return position;
    }
}

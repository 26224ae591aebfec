/*
 * A bottom card whose title, action and close views the presenter fills and colours through the
 * contract. Taps on the action and the close views go to the presenter set through setPresenter,
 * so one must be set before the first tap. The card has two ways to appear: show fades it in only
 * when it goes from hidden to visible, while setIsVisible switches it at once, stopping any
 * running fade and restoring full opacity.
 */
package com.vk.newsfeed.items.posting.floating;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The floating suggestion's card: title, action and a close button, at the bottom of the screen. */
public final class FloatingSuggestView extends LinearLayout implements FloatingSuggestContract.View {
    private FloatingSuggestPresenter presenter;
    public final TextView title;
    public final TextView action;
    public final TextView close;

    public FloatingSuggestView(Context context) {
        super(context);
        setPadding(32, 24, 32, 24);
        title = new TextView(context);
        action = new TextView(context);
        close = new TextView(context);
        close.setText("\u00d7");
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(action);
        addView(close);
        // FrameLayout parameters with bottom gravity, so the card spans the full width along the
        // bottom when its parent is a FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // The presenter field is read when the tap happens, not here, so a presenter set after
        // construction still gets the taps.
        action.setOnClickListener(v -> presenter.onActionClick());
        close.setOnClickListener(v -> presenter.onCloseClick());
    }

    @Override
    public FloatingSuggestPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(FloatingSuggestPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setActionText(String str) {
        action.setText(str);
    }

    @Override
    public void setActionTextColor(int color) {
        action.setTextColor(color);
    }

    @Override
    public void setBackgroundViewColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setCloseButtonColor(int color) {
        close.setTextColor(color);
    }

    @Override
    public void setIsVisible(boolean visible) {
        // Cancelling the fade and resetting alpha means a card hidden mid-fade does not come back
        // partly transparent on the next show.
        animate().cancel();
        setAlpha(1f);
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setTitleText(String str) {
        title.setText(str);
    }

    @Override
    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    @Override
    public void show(String str, boolean animated) {
        setTitleText(str);
        // When the card is already visible, only the title changes, so repeated calls do not
        // restart the fade.
        if (getVisibility() == VISIBLE) return;
        setVisibility(VISIBLE);
        if (animated) {
            // Starts fully transparent and fades to opaque over 200 ms.
            setAlpha(0f);
            animate().alpha(1f).setDuration(200);
        }
    }
}

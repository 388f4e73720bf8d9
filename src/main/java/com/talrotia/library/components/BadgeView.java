/*
 * Puts a TextView badge over a target by building a new FrameLayout and inserting it at the
 * target's index with the target's own layout params, so the parent lays the frame out exactly
 * where the target was. setBadgePosition and setBadgeMargin only store values. show() turns them
 * into FrameLayout gravity and margins, so a changed setting takes effect at the next show(). The
 * shown flag follows the visibility set by show() and hide(), and toggle() reads it.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small count label pinned to a corner of another view: the target is put into a frame together
 * with the badge, in the target's place in its parent. toggle() shows or hides the badge.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private final View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMargin = 0;
	private boolean shown = false;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		attach();
	}

	private void attach() {
		// A null target, or one not yet added to a ViewGroup, is left alone. The badge then sits
		// in no layout, and show() only changes its own params and visibility.
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// A view can have only one parent, so the target is removed before the frame adopts it.
		// The saved index and params let the frame take over the target's slot.
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(getContext());
		parent.addView(frame, index, lp);
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(this);
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	public void setBadgeMargin(int margin) {
		badgeMargin = margin;
	}

	public void show() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				break;
			case POSITION_CENTER:
				lp.gravity = Gravity.CENTER;
				break;
			// Unknown codes, like the default POSITION_TOP_RIGHT, place the badge at the top
			// right.
			default:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				break;
		}
		// Centre placement skips margins so the badge stays exactly centred. For example, a margin
		// of 4 at the top right moves the badge 4px in from the top and right edges.
		if (badgePosition != POSITION_CENTER) {
			lp.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
		}
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
		shown = true;
	}

	public void hide() {
		setVisibility(View.GONE);
		shown = false;
	}

	public void toggle() {
		if (shown) {
			hide();
		} else {
			show();
		}
	}
}

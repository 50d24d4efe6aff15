/*
 * Fluent wrapper that creates a tips overlay for an activity, forwards target and delay settings
 * to it, and returns it from build(). Each setter returns the builder so calls can be chained.
 */
package com.welreno.slzb.util.widget;

import android.app.Activity;
import android.view.View;

public class ShowTipsBuilder {

	ShowTipsView showtipsView;

	public ShowTipsBuilder(Activity activity) {
		showtipsView = new ShowTipsView(activity);
	}

	public ShowTipsBuilder setTarget(View target) {
		showtipsView.setTarget(target);
		return this;
	}

	public ShowTipsBuilder setTarget(View target, int offsetX, int offsetY,
			int radius) {
		showtipsView.setTarget(target, offsetX, offsetY, radius);
		return this;
	}

	public ShowTipsView build() {
		return showtipsView;
	}

	public ShowTipsBuilder setDelay(int delay) {
		showtipsView.setDelay(delay);
		return this;
	}

}

// Stand-in for the game engine's render view (the engine is a host, not rebuilt here). When it is
// first shown it broadcasts that it is ready, and it logs each callback that reaches it under the
// tag "RenderView".
package com.game.jule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class RenderView extends View {
	private boolean started = false;

	public RenderView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(40, 90, 60));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!started) {
			started = true;
			getContext().sendBroadcast(new Intent("com.game.jule.RenderView.init.success"));
		}
	}

	public void callback(String fun, String args) {
		Log.d("RenderView", fun + " " + args);
	}
}

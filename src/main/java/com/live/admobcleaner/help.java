/*
 * Shows the help screen as a dialog-style window sized to the display, with a tappable link line
 * and a button that closes it using a custom exit animation.
 */
package com.live.admobcleaner;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		
		Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams  lp = getWindow().getAttributes();
        // Height and width are 90% and 96% of the default display, e.g. 1080x1920 gives 1036 wide
        // and 1728 high.
        lp.height = (int) (display.getHeight() * 0.9);
        lp.width = (int) (display.getWidth() * 0.96);
        lp.alpha = 1.0f;
        lp.dimAmount=0.5f;
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        window.setAttributes(lp);
        
        TextView tv = (TextView) this.findViewById(R.id.fbad);
        tv.setText(Html.fromHtml("<u><a href=\"http://m.facebook.com/ads/ad_choices\">http://m.facebook.com/ads/ad_choices</a></u>"));
        // LinkMovementMethod makes the anchor in the text respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        
		Button b = (Button)this.findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				help.this.finish();
				// Called right after finish so closing uses these transitions instead of the
				// defaults.
				overridePendingTransition(R.anim.dialogshake, R.anim.zoomout);
			}
		});
	}
	
}

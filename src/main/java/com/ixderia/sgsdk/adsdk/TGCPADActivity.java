/*
 * Builds the whole screen in code, with no layout file: a black frame, the image fitted inside it,
 * and a Close button over the top-right corner. The image path and the link both come from the
 * starting intent. Every way out goes through close, which reports the outcome to TGSDKADTgcpad
 * before the screen finishes, so the adapter hears a click or a close whichever path the user
 * takes.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The tgcpad ad's screen, started by TGSDKADTgcpad.show: the cached image (extra "file") with a
 * Close button. A tap on the image opens the link (extra "link") and returns a click; Close or
 * back returns a close. Either way the screen finishes.
 */
public class TGCPADActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built, so the image's click listener can capture it as a final
        // local.
        final String link = getIntent().getStringExtra("link");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile gives null when the file can't be decoded; the view then shows nothing, and
        // the rest of the screen works as before.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("file")));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens in whatever app handles ACTION_VIEW for it; this screen then
                // reports a click rather than a close.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                close(true);
            }
        });
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        // Added after the image, so the frame draws it on top, pinned to the top-right corner.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);

        // Reported at the end of onCreate, once the content view is set.
        TGSDKADTgcpad.onTGCPADActivityShowSuccess();
    }

    @Override
    public void onBackPressed() {
        // Back is treated like the Close button and does not call super, so a back press reports a
        // close instead of finishing silently.
        close(false);
    }

    /**
     * Tells the adapter the outcome first, then finishes this screen.
     */
    private void close(boolean isClick) {
        TGSDKADTgcpad.returnToTGSDKADTgcpad(isClick);
        finish();
    }
}

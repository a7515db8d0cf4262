package com.sdk.login.floats.roundview.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hitalk.agcdk.R;

import floatview.RoundViewManager;
import floatview.ShowSmallWindowTask;

/**
 * The docked, half-hidden ball (winStatus 3): half of the ball at the side it is docked to
 * (RoundViewManager.isNearLeft). A click brings the whole ball back.
 */
public class RoundWindowHideView extends LinearLayout {
    public Context context;
    public ImageView halfImage;

    public RoundWindowHideView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pop_round_hide, this);
        halfImage = findViewById(R.id.pop_round_hide_ball);
        // A half disc in the ball's colour whose round side faces the screen: rounded on the
        // right when docked left.
        float radius = 24 * context.getResources().getDisplayMetrics().density;
        GradientDrawable half = new GradientDrawable();
        half.setShape(GradientDrawable.RECTANGLE);
        half.setColor(0xFFF08C00);
        if (RoundViewManager.isNearLeft) {
            half.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        } else {
            half.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        }
        halfImage.setImageDrawable(half);
        // A click brings the ball back at its side (createSmallWindow sets winStatus 1).
        halfImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowSmallWindowTask(RoundViewManager.getInstance(), RoundWindowHideView.this.context).run();
            }
        });
    }

    public void setVisibilityState(int visibilityState) {
        setVisibility(visibilityState);
    }
}

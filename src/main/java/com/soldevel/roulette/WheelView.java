/*
 * Shows one wheel as a spinnable roulette: a rotating layout holds a pie bitmap and one rotated
 * label per item, and a text view shows the item under the pointer at the top. The constructor
 * inflates the page and waits for the wheel image's first layout before drawing, since sizes are
 * zero until then. A spin animates the layout's rotation while a self-reposting task keeps
 * recomputing the selection. When hosted by MainActivity, it plays a tick on each change; at the
 * end it plays a sound and may open a rating prompt or an ad, gated by a spin counter.
 */
package com.soldevel.roulette;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.commons.AdManager;
import com.ht.commons.Analytics;
import com.ht.commons.PrefStore;
import com.ht.commons.RemoteConfig;
import com.ht.commons.rate.RateGuideActivity;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class WheelView extends RelativeLayout implements View.OnClickListener {
  ImageView background;
  ImageView frame;
  TextView chosenText;
  RelativeLayout rotatingLayout;
  RelativeLayout textLayout;
  ImageView wheelImage;
  TextView[] labels;
  ImageView spinButton;
  WheelEntry wheel;
  Context context;

  /**
   * Bound to the creating thread's looper; refreshTask reposts itself while spinning is true, so
   * updateSelection runs on every pass of the message queue during a spin.
   */
  Handler handler = new Handler();
  Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      updateSelection();
      if (spinning) {
        handler.post(refreshTask);
      }
    }
  };

  /**
   * Set when the animation starts and cleared when it ends; while true, spin ignores taps.
   */
  boolean spinning = false;

  private final Random random = new Random();
  /**
   * targetAngle is the rotation the last spin ended at, up to 1079; startAngle is that value
   * folded into 0..359.
   */
  private int targetAngle = 0;
  private int startAngle = 0;

  /**
   * Replaced by the item count in layoutSectors; 6 holds until that first runs.
   */
  int sectorCount = 6;
  /**
   * Set by getBitmap from the first measured size and then kept; non-zero tells refresh that
   * layout has happened.
   */
  int cachedWidth = 0;
  int cachedHeight = 0;
  /**
   * Sector under the pointer after the last updateSelection, compared on the next run to detect a
   * crossing.
   */
  int selectedIndex = 0;
  public WheelView(Context context, WheelEntry wheel) {
    super(context);
    this.context = context;
    this.wheel = wheel;

    setupViews();
  }

  public String stackTraceToString(Exception e) {
    PrintWriter pw = null;
    StringWriter sw = null;
    try {
      sw = new StringWriter();
      pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      pw.flush();
      sw.flush();
      return sw.toString();
    }catch (Exception x) {
      ;
    }finally {
      if(sw != null) {
        try {
          sw.close();
        } catch (IOException e2) {
          e2.printStackTrace();
        }
      }
      if(pw != null) {
        pw.close();
      }
    }
    return "error";
  }

  /**
   * Binds theme images, then defers sector drawing to the first layout pass, removing the listener
   * so it runs once.
   */
  void setupViews() {
    inflate(context, R.layout.roulette_wheel_page, this);

    background = findViewById(R.id.bg);
    background.setImageResource(wheel.theme.background);


    frame = findViewById(R.id.rouletteFrame);
    frame.setImageResource(wheel.theme.frame);

    chosenText = findViewById(R.id.chosen);
    rotatingLayout = findViewById(R.id.rouletteRelativeLayout);
    textLayout = findViewById(R.id.rouletteTextRelativeLayout);
    wheelImage = findViewById(R.id.roulette);


      spinButton = findViewById(R.id.spin);
      spinButton.setImageResource(wheel.theme.spin);
    spinButton.setOnClickListener(this);

    wheelImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        wheelImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        layoutSectors();
        updateSelection();
      }
    });
  }

  /**
   * Each spin starts from the previous rest angle folded into 0..359 and ends at a random angle in
   * 720..1079, so the wheel always turns forward by more than one full turn. Resting at 1000 gives
   * startAngle 280; a draw of 100 gives target 820, a 540-degree turn. The ping count rises on
   * every accepted spin.
   */
  public void spin() {

    Analytics.logEvent("MainActivity_Spin_Clicked");
    if (spinning) {
      return;
    }
    startAngle = targetAngle % 360;
    targetAngle = random.nextInt(360) + 720;
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rotatingLayout,
            "rotation", startAngle, targetAngle);
    objectAnimator.setDuration(1000);
    objectAnimator.setInterpolator(new DecelerateInterpolator());
    objectAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        spinning = true;
        handler.post(refreshTask);
      }

      // Stops the reposting task and recomputes the selection once more at the rest angle.
      @Override
      public void onAnimationEnd(Animator animator) {
        spinning = false;
        handler.removeCallbacks(refreshTask);
        updateSelection();
        if(context instanceof MainActivity) {
          ((MainActivity)context).playSound(R.raw.spinend);
          // The rating prompt opens once the spin count reaches a remotely configured threshold
          // and is then marked shown. Otherwise an ad shows when more spins than a remote interval
          // have passed since the last one and the ad is ready; its listener records the count at
          // which it appeared.
          if((!Analytics.isRateGuideShown()) && Analytics.getPingCount() >= RemoteConfig.getInstance().getInt(-1, new String[]{"Data", "PingCount"})) {
            Intent intent = new Intent(context, RateGuideActivity.class);
            intent.putExtra("EXTRA_EMAIL", "feedback@roulette.example");
            intent.putExtra("EXTRA_BODY", "Feedback to SpinWorks");
            intent.putExtra("EXTRA_SUBJECT", "Android " + context.getString(R.string.app_name));
            context.startActivity(intent);
            Analytics.setRateGuideShown();
          } else if (
                  ((Analytics.getPingCount()-PrefStore.getInstance().getInt("last_interstitial_show_count", 0) > RemoteConfig.getInstance().getInt(0, new String[]{"Data", "PopUpNextInterval"}))) &&
                  AdManager.getInstance().isReady("NEXT") && context instanceof MainActivity) {
            AdManager.getInstance().show("NEXT", (Activity)context, new AdManager.OnShownListener() {
              @Override
              public void onShown() {
                PrefStore.getInstance().putInt("last_interstitial_show_count", Analytics.getPingCount());
              }
            });
          }
        }
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });
    objectAnimator.start();
    Analytics.incrementPingCount();
  }


    /**
     * Redraws after the wheel's data or theme changes; before the first measurement it waits for
     * layout, as setupViews does.
     */
    public void refresh() {
        if(cachedWidth > 0) {
            layoutSectors();
            updateSelection();
        } else {
          wheelImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              wheelImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              layoutSectors();
              updateSelection();
            }
          });
        }
    }

    /**
     * Finds the sector under the pointer at 270 degrees, which in Android's
     * clockwise-from-three-o'clock angles is the top. Each sector's span from layoutSectors is
     * shifted by the current rotation and folded into 0..360. With 4 items and rotation 0, sector
     * 2 covers 225..315 and is chosen; at rotation 90, sector 1 moves there instead. If none
     * matches, index 0 is used.
     */
    public void  updateSelection() {
      float rotation = rotatingLayout.getRotation();

      int selected = 0;
        for(int i = 0; i < sectorCount; i++) {
           double start = i * 360f / sectorCount + (180f / sectorCount) + rotation;
           double end = start + 360f / sectorCount;
          start = start % 360.0;
          end = end % 360.0;
           // A sector that wraps past 360° ends below its start and holds 270° on either side.
           if(start <= end ? (270.0f >= start && 270 < end) : (270.0f >= start || 270 < end)) {
               selected = i;
               break;
           }
        }
        // A tick plays only during a spin and only when the pointer crosses into another sector.
        if(spinning && selected != selectedIndex) {
          if(context instanceof MainActivity) {
            ((MainActivity)context).playSound(R.raw.spinning);
          }
        }
        selectedIndex = selected;
        chosenText.setText("" + labels[selected].getText());
    }

     /**
      * Reapplies theme images, redraws the pie and rebuilds labels for the current item list.
      */
     public void layoutSectors() {
       background.setImageResource(wheel.theme.background);
       frame.setImageResource(wheel.theme.frame);
       spinButton.setImageResource(wheel.theme.spin);

       sectorCount = wheel.wheel.items.size();

       // A bitmap failure is logged and leaves the previous image; labels are rebuilt regardless.
       Bitmap bitmap = null;
       try {
         bitmap = getBitmap();
       }catch (IllegalArgumentException e) {
         Map<String, String> params = new HashMap<>();
         params.put("exception",  stackTraceToString(e));
         Analytics.logEventWithParams("WheelPage_Update_Exception", params);
       }
       if (bitmap != null) {
         wheelImage.setImageBitmap(bitmap);
       }

       textLayout.removeAllViews();
       labels = new TextView[sectorCount];

       // Same label geometry as WheelDataAdapter: a box between the inscribed circle and the rim,
       // centered on the sector's middle angle. Uses the live width, while getBitmap keeps its
       // first measured size.
       double centerX = wheelImage.getWidth() / 2.0;
       // With a 400 px image and 6 items: opp = sin(15°)*200 ≈ 51.8, adj ≈ 193.2, inscribed radius
       // 51.8/tan(30°) ≈ 89.7, so each label box is about 103 by 103 px.
       double sectorAngle = Math.toRadians(360.0) / sectorCount; // angle of one sector in radians
       double opp = Math.sin(sectorAngle / 4.0) * centerX;
       double adj = Math.cos(sectorAngle / 4.0) * centerX;
       double radiusOfInscribedCircle = opp / Math.tan(sectorAngle / 2.0);

       double triangle_adj =  (adj - radiusOfInscribedCircle ) ;
       double half_triangle_adj = triangle_adj / 2.0;
       double triangleCenterToCircleCenter = half_triangle_adj + radiusOfInscribedCircle;

       // Label angles match getBitmap's wedges: for 4 items label 0's mid_arc is 90, so it sits on
       // the downward wedge and is rotated 90 degrees about its center.
       for (int i = 0; i <= sectorCount - 1; i++) {
         float startAngle = i * 360f / sectorCount + (180f / sectorCount);
         float mid_arc = startAngle + 360f / sectorCount / 2.0f;  //middle of arc
         double PI_mid_arc = Math.toRadians(mid_arc); // e.g. if middle of arc = 22.5deg. convert to 0.392rad

         labels[i] = (TextView) View.inflate(context, R.layout.roulette_textview, null);
         textLayout.addView(labels[i]);

         labels[i].setText(wheel.wheel.items.get(i));

         if(wheel.theme.textColors != null) {
           int count = wheel.theme.textColors.size();
           labels[i].setTextColor(wheel.theme.textColors.get(i % count));
         }

         // get new x/y co-ordinates that are the midpoint of the triangle face and circle
         double new_coord_circle_x = centerX + triangleCenterToCircleCenter * Math.cos(PI_mid_arc);
         double new_coord_circle_y = centerX + triangleCenterToCircleCenter * Math.sin(PI_mid_arc);
         // offset x/y so textview center is at midpoint.
         double xc_offset = new_coord_circle_x - half_triangle_adj;
         double yc_offset = new_coord_circle_y - opp;

         ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(labels[i].getLayoutParams());
         lp.leftMargin = (int) xc_offset;
         lp.topMargin = (int) yc_offset;

         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lp);
         params.width = (int) (triangle_adj);
         params.height = (int) (2.0 * opp);

         labels[i].setLayoutParams(params);
         labels[i].setRotation(startAngle + 360f / sectorCount / 2);
       }
     }

    /**
     * Draws the pie at the first measured size, kept even if the view later resizes. Colors
     * alternate red and blue unless the theme lists sector colors, cycled by index. A zero size
     * makes Bitmap.createBitmap throw IllegalArgumentException, which layoutSectors logs.
     */
    public Bitmap getBitmap() {
        if(cachedWidth == 0) {
            cachedWidth = wheelImage.getWidth();
        }
        if(cachedHeight == 0) {
           cachedHeight = wheelImage.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(cachedWidth, cachedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for(int i = 0; i < sectorCount; i++) {
            Paint objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            objPaint.setStyle(Paint.Style.FILL);
            objPaint.setColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            if(wheel.theme.sectorColors != null){
              int count = wheel.theme.sectorColors.size();
              objPaint.setColor(wheel.theme.sectorColors.get(i % count));
            }
            RectF oval = new RectF(0, 0, cachedWidth, cachedHeight);
            canvas.drawArc(oval, (180f / sectorCount) + ((float)i * 360 / sectorCount), 360f / sectorCount, true, objPaint);
        }
        return bitmap;
    }

  /**
   * Only the spin button is wired to this listener.
   */
  @Override
  public void onClick(View view) {
    if(view.getId() == R.id.spin) {
      spin();
    }
  }
}

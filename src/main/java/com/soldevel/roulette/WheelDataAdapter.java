/*
 * Supplies list rows that each show a saved wheel as a small preview: the theme's frame and spin
 * images, the title, a pie bitmap of the sectors, and one rotated label per item. getView binds a
 * recycled row's holder to the entry at its position. It then draws the preview either at once or
 * after the row's wheel image is first laid out, since drawing needs a measured size. The first
 * measured width and height are cached on the adapter and reused for every later row. Row buttons
 * pick, edit or delete a wheel, storing the chosen id through WheelPrefs.
 */
package com.soldevel.roulette;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ht.commons.Analytics;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class WheelDataAdapter extends BaseAdapter {

  private Activity activity;
  /**
   * Caches a row's child views so a recycled row skips findViewById; entry is reassigned on every
   * bind, and the click listeners read it through the holder at click time.
   */
  static class ViewHolder {
    ConstraintLayout root;
    TextView name;
    ImageView frame;
    ImageView spin;
    RelativeLayout textLayout;
    ImageView wheelImage;
    TextView[] labels;
    int width = 0;
    int height = 0;
    ImageView deleteButton;
    ImageView editButton;
    WheelEntry entry;
  }
  private LinkedList<WheelEntry> wheels;

  public WheelDataAdapter(Activity activity, LinkedList<WheelEntry> wheels) {
    this.activity = activity;
    this.wheels = wheels;
  }
  /**
   * Size of the first measured wheel image, shared by every row and kept once set; a non-zero
   * width tells getView that drawing can run without waiting for layout.
   */
  int cachedWidth = 0;
  int cachedHeight = 0;
  /**
   * Paints one filled wedge per item onto a bitmap of the cached size. Wedge i starts at 180/n +
   * i*360/n degrees, clockwise from three o'clock, so with 4 items wedge 0 covers 45..135 and is
   * centered straight down. Colors alternate red and blue unless the theme lists sector colors,
   * which cycle by i modulo their count: 5 items over 2 colors give c0, c1, c0, c1, c0. While the
   * cached size is zero, Bitmap.createBitmap throws IllegalArgumentException.
   */
  public Bitmap createWheelBitmap(ViewHolder holder) {
    int sectorCount = holder.entry.wheel.items.size();
    if(cachedWidth == 0) {
      cachedWidth = holder.wheelImage.getWidth();
    }
    if(cachedHeight == 0) {
      cachedHeight = holder.wheelImage.getHeight();
    }
    Bitmap bitmap = Bitmap.createBitmap(cachedWidth, cachedHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    for(int i = 0; i < sectorCount; i++) {
      Paint objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      objPaint.setStyle(Paint.Style.FILL);
      objPaint.setColor(i % 2 == 0 ? Color.RED : Color.BLUE);
      if(holder.entry.theme.sectorColors != null){
        int count = holder.entry.theme.sectorColors.size();
        objPaint.setColor(holder.entry.theme.sectorColors.get(i % count));
      }
      RectF oval = new RectF(0, 0, cachedWidth, cachedHeight);
      canvas.drawArc(oval, (180f / sectorCount) + ((float)i * 360 / sectorCount), 360f / sectorCount, true, objPaint);
    }
    return bitmap;
  }

  /**
   * Prints the stack trace into a string for analytics; "error" comes back only if printing itself
   * throws, and both writers are closed either way.
   */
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
   * Redraws a row's preview: the pie bitmap, then a fresh set of labels over it. A bitmap failure
   * is logged and leaves the previous image, but labels are still rebuilt. Label geometry uses
   * cachedWidth, not this row's own width, and the y center also uses centerX, so the math treats
   * the image as square.
   */
  public void bindView(final ViewHolder holder) {
    Bitmap bitmap = null;
    try {
      bitmap = createWheelBitmap(holder);
    }catch (IllegalArgumentException e) {
      Map<String, String> params = new HashMap<>();
      params.put("exception",  stackTraceToString(e));
      Analytics.logEventWithParams("WheelDataAdapter_Update_Exception", params);
    }
    if (bitmap != null) {
      holder.wheelImage.setImageBitmap(bitmap);
    }
    // A recycled row may hold labels for a wheel with a different item count, so they are all
    // dropped first.
    holder.textLayout.removeAllViews();
    int sectorCount = holder.entry.wheel.items.size();
    holder.labels = new TextView[sectorCount];

    // With a 400 px image and 4 items: centerX 200, sectorAngle pi/2, opp = sin(pi/8)*200 ≈ 76.5,
    // adj = cos(pi/8)*200 ≈ 184.8, inscribed radius 76.5/tan(pi/4) = 76.5. Each label box is then
    // about 108 wide (184.8-76.5) and 153 tall, centered 54.1+76.5 ≈ 130.7 from the middle.
    double centerX = cachedWidth / 2.0;
    double sectorAngle = Math.toRadians(360.0) / sectorCount; // angle of one sector in radians
    double opp = Math.sin(sectorAngle / 4.0) * centerX;
    double adj = Math.cos(sectorAngle / 4.0) * centerX;
    double radiusOfInscribedCircle = opp / Math.tan(sectorAngle / 2.0);

    double triangle_adj =  (adj - radiusOfInscribedCircle ) ;
    double half_triangle_adj = triangle_adj / 2.0;
    double triangleCenterToCircleCenter = half_triangle_adj + radiusOfInscribedCircle;

    for (int i = 0; i <= sectorCount - 1; i++) {
      // Same angles as the wedges in createWheelBitmap, so label i sits on wedge i; for 4 items
      // label 0 gets mid_arc 90, pointing straight down.
      float startAngle = i * 360f / sectorCount + (180f / sectorCount);
      float mid_arc = startAngle + 360f / sectorCount / 2.0f;  //middle of arc
      double PI_mid_arc = Math.toRadians(mid_arc); // e.g. if middle of arc = 22.5deg. convert to 0.392rad

      holder.labels[i] = (TextView) View.inflate(activity, R.layout.roulette_textview_thumb, null);
      holder.textLayout.addView(holder.labels[i]);

      holder.labels[i].setText(holder.entry.wheel.items.get(i));

      if(holder.entry.theme.textColors != null) {
        int count = holder.entry.theme.textColors.size();
        holder.labels[i].setTextColor(holder.entry.theme.textColors.get(i % count));
      }

      // get new x/y co-ordinates that are the midpoint of the triangle face and circle
      double new_coord_circle_x = centerX + triangleCenterToCircleCenter * Math.cos(PI_mid_arc);
      double new_coord_circle_y = centerX + triangleCenterToCircleCenter * Math.sin(PI_mid_arc);
      // offset x/y so textview center is at midpoint.
      double xc_offset = new_coord_circle_x - half_triangle_adj;
      double yc_offset = new_coord_circle_y - opp;

      // Continuing the 400 px, 4-item example for label 0: the midpoint is (200, 330.7), so the
      // box's top-left lands at (145, 254) after truncation, carried into the RelativeLayout
      // params as margins.
      ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(holder.labels[i].getLayoutParams());
      lp.leftMargin = (int) xc_offset;
      lp.topMargin = (int) yc_offset;

      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lp);
      params.width = (int) (triangle_adj);
      params.height = (int) (2.0 * opp);

      holder.labels[i].setLayoutParams(params);
      // A view rotates about its center by default, so turning the box by mid_arc (90 for label 0
      // above) lays its width along the wedge's radius without moving its center.
      holder.labels[i].setRotation(startAngle + 360f / sectorCount/2);
    }
  }


  @Override
  public int getCount() {
    return wheels.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = activity.getLayoutInflater().inflate(R.layout.choose_wheel_item, parent, false);

      ViewHolder holder = new ViewHolder();
      holder.root = convertView.findViewById(R.id.rootConstraintLayout);
      holder.frame = convertView.findViewById(R.id.rouletteFrame);
      holder.spin = convertView.findViewById(R.id.spin);
      holder.name = convertView.findViewById(R.id.name);
      holder.deleteButton = convertView.findViewById(R.id.delete);
      holder.editButton = convertView.findViewById(R.id.edit);
      holder.textLayout = convertView.findViewById(R.id.rouletteTextRelativeLayout);
      holder.wheelImage = convertView.findViewById(R.id.roulette);
      convertView.setTag(holder);
    }

    final ViewHolder holder = (ViewHolder) convertView.getTag();

    holder.entry = wheels.get(position);

    if(WheelPrefs.getWheelDataId() == holder.entry.id) {
      holder.root.setBackgroundResource(R.drawable.wheel_selected);
    } else {
      holder.root.setBackgroundResource(R.drawable.wheel_unselected);
    }
    // Picking a row stores its id as the current wheel and closes the screen with a slide-down
    // exit.
    holder.root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.finish();
        WheelPrefs.setWheelDataId(holder.entry.id);
        activity.overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
      }
    });

    holder.frame.setImageResource(wheels.get(position).theme.frame);
    holder.name.setText(wheels.get(position).wheel.title);
    holder.spin.setImageResource(wheels.get(position).theme.spin);

    // Once any row has been measured, drawing runs now; otherwise it waits for this row's first
    // layout, and the listener removes itself so later layout passes do not redraw.
    if(this.cachedWidth > 0) {
      bindView(holder);
    } else {
      holder.wheelImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          holder.wheelImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          bindView(holder);
        }
      });
    }

    // Hands the entry to WheelContentActivity through its static currentEntry field, marks it
    // current, opens the editor in edit mode and closes this list.
    holder.editButton.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WheelPrefs.setWheelDataId(holder.entry.id);
        Intent intent = new Intent(activity, WheelContentActivity.class);
        WheelContentActivity.currentEntry = wheels.get(position);
        intent.putExtra("CreateNew", false);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.no_anim);
        activity.finish();
      }
    });

    // With a single wheel the delete button is hidden; INVISIBLE rather than GONE keeps the row's
    // layout unchanged.
    if(wheels.size() > 1) {
      holder.deleteButton.setVisibility(View.VISIBLE);
    } else {
      holder.deleteButton.setVisibility(View.INVISIBLE);
    }
    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setMessage("Sure to delete this roulette?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // If the wheel being deleted is the current one, the selection moves to the
                    // next wheel, or to the previous one when it is last: with 3 wheels, deleting
                    // position 2 selects position 1. The id is switched before removal, while both
                    // entries are still listed.
                    if(wheels.get(position).id == WheelPrefs.getWheelDataId()) {
                      if(position < wheels.size() - 1) {
                        WheelPrefs.setWheelDataId(wheels.get(position + 1).id);
                      } else {
                        WheelPrefs.setWheelDataId(wheels.get(wheels.size() - 2).id);
                      }
                    }
                    // The manager persists and broadcasts the removal; notifyDataSetChanged then
                    // rebinds the rows.
                    WheelDataManager.getInstance().removeWheel(wheels.get(position));
                    notifyDataSetChanged();
                  }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                  }
                })
                .create()
                .show();

      }
    });
    return convertView;
  }
}

/*
 * An ImageView that records finger strokes as paths over the shown image and shows a 2x magnifier
 * of the area under the finger in one of two preview views. When the finger lifts, it hands a
 * snapshot of the view to an erase task. Touch events add points to the newest Holder's path and
 * switch zooming on or off; onDraw replays every path and, while zooming, builds the magnified
 * bitmap. Stroke handling and path drawing happen only while remove__Edit.touch is 0. The
 * non-zooming branch of onDraw sets iwidth and iheight, which onTouchEvent uses to choose a
 * preview.
 */
package retouch.newappback.removerph.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import retouch.newappback.removerph.touchactivity.remove__Edit;
import retouch.newappback.removerph.util.remove_Constant;
import retouch.newappback.removerph.util.remove_Helper;

public class remove_DrawView extends ImageView {

    /**
     * Drawing-cache snapshot, used as the magnifier source in onDraw and as the bitmap passed to
     * EraseTask on lift.
     */
    Bitmap bitmapzoom;
    private PointF zoomPos;
    Bitmap zoomBitmap;
    Canvas zoomCanvas;
    private BitmapShader shader;
    private Matrix matrix;
    private Paint paint;
    /**
     * Bounds of the top-left region (half the width, a quarter of the height), set only in onDraw
     * when not zooming; for a 1080x1920 view they become 540 and 480, and while still 0 every
     * touch falls outside the region.
     */
    int iwidth, iheight;
    Bitmap bitmap;

    int counter = 0;

    //by default the brush color is BLUE
    private int color = Color.BLUE;
    /**
     * Starts with one empty Holder from init, so ACTION_MOVE always has a last path to extend;
     * each ACTION_DOWN appends a Holder with the current color and width, so setBrushColor and
     * setWidth only affect later strokes.
     */
    private List<Holder> holderList = new ArrayList<>();

    //default width is 4px
    private float width = 4f;
    private boolean zooming = false;


    public remove_DrawView(Context context) {
        super(context);
        init();
    }

    public remove_DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public remove_DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        holderList.add(new Holder(color, width));
        zoomPos = new PointF(0f, 0f);
        matrix = new Matrix();
        paint = new Paint();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (remove__Edit.touch==0)
        {
            for (Holder holder : holderList) {
                canvas.drawPath(holder.path, holder.paint);
            }
        }


        if (remove__Edit.touch==0) {
            if (zooming) {
                buildDrawingCache();
                bitmapzoom = getDrawingCache();
                if (bitmapzoom != null) {
                    remove_Helper.showLog("not null");
                } else {
                    remove_Helper.showLog("null cache");
                    // No cache (the view is too large for one): nothing to magnify this frame.
                    return;
                }
                remove_Helper.showLog("Get Drawing Cache");
                // Scaling by 2 about the touch point keeps that point fixed and doubles distances
                // from it: at a touch of (300,400), source pixel (310,400) lands at (320,400);
                // CLAMP repeats edge pixels past the cache bounds.
                shader = new BitmapShader(bitmapzoom, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint = new Paint();
                paint.setShader(shader);
                matrix.reset();
                //our zoom factor is 2
                matrix.postScale(2f, 2f, zoomPos.x, zoomPos.y);
                paint.getShader().setLocalMatrix(matrix);
                // A new 1200-pixel-wide bitmap the height of the view is allocated every zooming
                // frame; the circle of radius 600 is centred on the touch point.
                zoomBitmap = Bitmap.createBitmap(1200, getHeight(), Bitmap.Config.ARGB_8888);
                zoomCanvas = new Canvas(zoomBitmap);
                zoomCanvas.drawCircle(zoomPos.x, zoomPos.y, 600.0f, paint);
                // Whichever preview onTouchEvent left visible receives the magnified image.
                if (remove__Edit.ivp.getVisibility() == VISIBLE) {
                    remove__Edit.ivp.setImageBitmap(zoomBitmap);
                    remove__Edit.ivp.invalidate();
                }else{
                    remove__Edit.ivpr.setImageBitmap(zoomBitmap);
                    remove__Edit.ivpr.invalidate();
                }
            }else {
                // Once the stroke ends, both previews are hidden.
                iwidth = getWidth() / 2 ;
                iheight = getHeight() / 4;
                System.out.println("III : "+iwidth+" : "+iheight);
                remove__Edit.ivpr.setVisibility(GONE);
                remove__Edit.ivp.setVisibility(GONE);
            }
        }
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (remove__Edit.touch == 0) {

            int action = event.getAction();
            zoomPos.x = event.getX();
            zoomPos.y = event.getY();

            int x = (int) event.getX();
            int y = (int) event.getY();
            remove_Helper.showLog("x : " + x + "y: " + y);


            // A touch inside the top-left region shows ivpr; any other position shows ivp.
            if (x < iwidth && y < iheight) {
                remove__Edit.ivp.setVisibility(GONE);
                remove__Edit.ivpr.setVisibility(VISIBLE);
                System.out.println("III : left gone" + x + " : " + y);
            } else {
                remove__Edit.ivpr.setVisibility(GONE);
                remove__Edit.ivp.setVisibility(VISIBLE);
                System.out.println("III : right gone" + x + " : " + y);
            }
            switch (action) {
                // Destroying the cache makes the next onDraw rebuild it, so the magnifier sees the
                // newly started path.
                case MotionEvent.ACTION_DOWN:


                    //keep a copy of the current bitmap before the stroke
                    remove_Constant.albitmap.add(Bitmap.createBitmap(((BitmapDrawable) getDrawable()).getBitmap()));
                    zooming = true;
                    this.destroyDrawingCache();
                    remove_Helper.showLog("Zooming True_down");
                    holderList.add(new Holder(color, width));
                    holderList.get(holderList.size() - 1).path.moveTo(x, y);


                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    zooming = true;
                    this.destroyDrawingCache();
                    remove_Helper.showLog("Zooming True");
                    holderList.get(holderList.size() - 1).path.lineTo(x, y);
                    invalidate();
                    break;
                // UP and CANCEL are handled the same way: zooming stops, and the freshly built
                // cache is sent to the erase task.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    zooming = false;
                    this.destroyDrawingCache();
                    remove_Helper.showLog("Zooming false");
                    invalidate();
                    // The cache is rebuilt right after invalidate and before onDraw has run again,
                    // so the bitmap handed to EraseTask is whatever getDrawingCache returns at
                    // this point, paths included; without a cache there is nothing to erase from.
                    buildDrawingCache();
                    bitmapzoom = getDrawingCache();
                    if (bitmapzoom != null) {
                        new remove__Edit.EraseTask(bitmapzoom).execute();
                    }

                    break;
            }


        }
        // Runs whatever the value of touch, and the view returns true so it consumes every event.
        invalidate();
        return true;
    }

    /**
     * Empties each path but keeps the Holder objects, so the list still grows by one per stroke.
     */
    public void resetPaths() {
        for (Holder holder : holderList) {
            holder.path.reset();
        }
        invalidate();
    }

    public void setBrushColor(int brushColor) {
        color = brushColor;
    }

    public void setWidth(float strokeWidth) {
        width = strokeWidth;
    }

    /**
     * Keeps a reference to the bitmap in the bitmap field as well as passing it to ImageView.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
    }

    /**
     * Pairs one path with its own Paint, a round-joined, round-capped anti-aliased stroke, so each
     * stroke keeps the color and width it started with.
     */
    public class Holder {
        Paint paint = new Paint();
        Path path = new Path();

        Holder(int color, float strokeWidth) {
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

}

/*
 * A signature-capture View: touch samples go from onTouchEvent into a PaintPlotter, whose plot
 * callback sizes each point by pressure and hands it to SmoothStroker. SmoothStroker stamps
 * interpolated circles, squares or brush bitmaps onto an off-screen MDCanvasImpl, which onDraw
 * copies to the screen. Every stamped point is also prepended to write_points, so that list is
 * newest first, and a MY_ACTION_UP_STATE point closes each stroke; undo, eraser deletion and
 * getVertorInfo find stroke boundaries by walking it. Undo, erase and full redraws run on
 * background threads that set isEraseState, isViewLocked or canUndo to hold off touch input, then
 * post codes 1 to 3 to invalidateHandler, which updates the point list and repaints on the thread
 * that created the view. The ink can be read back as a bitmap from the drawing cache, as a
 * bounding box, or as PDF path operators, either built from saved points or appended live once
 * setVectorParam has been called.
 */
package cn.com.evsaria.common.sign.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 签名控件
 */
public class IMDGridView extends View {
    /**
     * Marker state stored on recorded points that end a stroke; being -1 it cannot clash with the
     * non-negative MotionEvent action codes, and undo, erase and the vector builders look for it
     * to find stroke ends.
     */
    public static final int MY_ACTION_UP_STATE = -1;
    /**
     * Static, so every instance shares the radius range that setPenSize last computed;
     * getPointRadius interpolates between min_pen_size and max_pen_size.
     */
    private static float min_pen_size;// 用来配置当前的画笔宽度等参数 
    private static float max_pen_size;
    /**
     * 上下文引用。
     */
    private Context context;

    /**
     * 当前笔迹数据结构
     */
    private PaintPlotter mStroke;

    /**
     * 画图用的canvas
     */
    private MDCanvasImpl mCanvasImpl;

    /**
     * Becomes true only through setCanDraw with authorization, or directly through
     * setAuthorization; onDraw paints nothing while it is false, though touches are still
     * recorded.
     */
    private boolean canDraw = false;

    /**
     * Cleared while a redraw thread repaints the canvas and restored by handler message 1, or by
     * the redraw thread itself when a clear stops it; while false, touches are swallowed and
     * onDraw shows nothing.
     */
    private boolean canUndo = true;

    // 控件是否已经授权
    private boolean hasAuthorization = false;
    // 授权公司
    private String authorization_companyName;
    // 是否存在矢量参数
    private boolean isSetVectorParam = false;
    // 矢量参数
    private VectorInfo vectorInfo;

    /**
     * Set by clear so a running redrawCanvas thread stops at its next point; the next touch sample
     * or recorded listener point resets it.
     */
    private boolean isClearState = false;

    /**
     * Reused destination square for brush and pencil bitmap stamps in drawStrokePoint.
     */
    private final RectF pen_rectF = new RectF();//画笔的

    /**
     * Current pen color copied into each new touch point; Color.TRANSPARENT makes SmoothStroker
     * erase instead of paint.
     */
    private int color = Color.BLACK;

    /**
     * 0 draws round stamps, 1 the brush bitmap at alpha 120, 2 the pencil bitmap, 3 squares at
     * alpha 16; any other value draws circles.
     */
    private int penType; // pen type

    // 重画时候的点
    private LinkedList<IPoint> write_points;

    /**
     * Scan state shared by undo and deletePointByRect: the first stroke-end index found scanning
     * newest first, then the stroke-start index; -1 means not found yet, and resetIndexState
     * restores all four fields.
     */
    private boolean indexOfUpState = false;

    private boolean indexOfDownState = false;

    private int up_point_index = -1;

    private int down_point_index = -1;

    /**
     * Undone strokes keyed by undo_index starting at 1; each list keeps the newest-first order it
     * had in write_points.
     */
    private SparseArray<LinkedList<IPoint>> redo_list_map = new SparseArray<LinkedList<IPoint>>();


    /**
     * Count of undone strokes still available for redo; redo takes the entry at this key and
     * decrements it, clearPoints sets it to 0.
     */
    private int undo_index = 0;

    // 坐标数据
    private float top = 0, bottom = 0, left = 0, right = 0;

    // 擦除时候的坐标数据
    private float erase_top = 0, erase_bottom = 0, erase_left = 0, erase_right = 0;

    /**
     * Makes the next recorded point seed the bounding box instead of extending bounds left over
     * from before clearPoints.
     */
    private boolean firstSetCoordinatesInfo = true;

    //是否支持EBEN T7 焕发的手写效果
    private boolean isSupportEbenT7Mode = false;

    /**
     * Doubles the maximum finger-pen radius in getPointRadius; setIsHignResolution only ever sets
     * it to true.
     */
    private boolean isHignResolution = false;

    /**
     * Set by eraseStroke so the next down or up event builds a fresh PaintPlotter, dropping the
     * filter and stroker state from before the erase.
     */
    private boolean isErased = false;
    // 视图是否锁定
    private boolean isViewLocked = false;
    /**
     * Remembers that a touch arrived while locked, so the first event after unlocking turns a MOVE
     * into a DOWN and starts a new stroke rather than joining across the gap.
     */
    private boolean isHasViewLocked = false;

    /**
     * Loaded once, the first time pen type 1 is selected.
     */
    private Bitmap brush_bitmap = null;

    /**
     * Loaded once, the first time pen type 2 is selected.
     */
    private Bitmap pencil_bitmap = null;

    /**
     * Source rectangle covering the whole brush or pencil bitmap, rebuilt for each stamp.
     */
    private Rect pen_type_rect;

    /**
     * PDF path text appended live by addStrokePoint when vector parameters are set;
     * getVertorInfoByPoint hands it out and empties it, while clear and eraser deletion cut from
     * it.
     */
    private StringBuffer vertor_info_str = new StringBuffer("");

    /**
     * Previous point of the current stroke for live vector output; each segment runs from it to
     * the new point.
     */
    private IPoint prev_vector_point = null;

    /**
     * Scroll offsets for points supplied through redrawPoint with isListener true, so redrawCanvas
     * can place them again; touch-drawn points have no entry and are replayed with offset 0.
     */
    private Map<IPoint, Float> point_scollY_map;

    /**
     * Scale last passed to redrawPoint; redrawCanvas reuses it for every point it replays.
     */
    private float view_scale = 1f;//设置view 缩放比例

    /**
     * Display density; plot divides each radius by it and strokeTo's minimum interpolation step is
     * 1 times it.
     */
    private float density = 1.0f;

    /**
     * Receives a copy of every recorded point, including each interpolated one, from
     * addStrokePoint.
     */
    private OnDrawListener mDrawListener;

    /**
     * Divisor applied to stylus pressure before the radius curve; 1 leaves the reported pressure
     * unchanged.
     */
    private float pressure_factor = 1.0f;

    // 重画状态
    private boolean isRedrawState = false;
    // 删除状态
    private boolean isEraseState = false;
    // 速度追踪器
    private VelocityTracker mVelocityTracker;
    // 压力冷却器
    private MDPresShared mPressureCooker;

    /**
     * Canvas size captured at the first onSizeChanged or by reset; clear and the redraw paths
     * build replacement canvases of this size.
     */
    private int mW;
    private int mH;
    /**
     * Last value given to setPenSize, replayed when the stroke pipeline is rebuilt after an erase.
     */
    private float maxPenSize;
    /**
     * True when no ink is recorded; cleared by the first accepted touch sample, recomputed from
     * write_points after redraws and redo, and set again by clear.
     */
    private boolean mEmpty;

    /**
     * Authorization is set first so canDraw starts true; the pen defaults at the end need context
     * and mStroke to exist already. The canvas itself is not made here but in onSizeChanged, once
     * the size is known.
     */
    @SuppressLint("NewApi")
    private void init(Context c) {
        // 设置授权
        setAuthorization(true, true);

        context = c;
        mEmpty = true;
        mStroke = new PaintPlotter();
        write_points = new LinkedList<IPoint>();

        DisplayMetrics dm = new DisplayMetrics();
        density = context.getResources().getDisplayMetrics().density;

        // 初始化压力冷却器
        mPressureCooker = new MDPresShared(context);

        setFocusable(true);

        // Layer types exist from API 11 on; with the fixed flags above, the hardware layer is the
        // one chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final boolean HWLAYER = true;
            final boolean SWLAYER = false;
            if (HWLAYER) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (SWLAYER) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
        // 31.949999 is at least 13, so min_pen_size becomes 1.33125 and max_pen_size about 15.975.
        setPenSize(31.949999F);
        setPenColor(Color.BLACK);
        setPenType(0);
    }

    public IMDGridView(Context c) {
        super(c);
        init(c);
    }

    public IMDGridView(Context c, AttributeSet attrs) {
        super(c, attrs);
        init(c);
    }

    /**
     * 锁定View
     */
    public void lockView() {
        // Called by the undo and erase threads while they work on write_points; onTouchEvent
        // ignores input until unLockView.
        isViewLocked = true;
    }

    /**
     * 解锁View
     */
    public void unLockView() {
        isViewLocked = false;
    }

    //判断画布是否为空
    public boolean isEmpty() {
        return mEmpty;
    }

    /**
     * 是否有重画权限
     */
    public boolean isCanUndo() {
        // False while a redraw thread is repainting, so callers can tell that another undo would
        // be ignored.
        return canUndo;
    }

    /**
     * 设置画笔大小
     *
     * @param penSize
     */
    public void setPenSize(final float penSize) {
        // The minimum radius depends only on which side of 13 the size falls: 2.6625 halves to
        // 1.33125, 0.6656 to 0.3328. The maximum is half the size, so a size of 10 gives a range
        // of 0.3328 to 5 before plot divides by density.
        this.maxPenSize = penSize;
        float scale = 2.6625f;
        if (penSize < 13f) {
            scale = 0.6656f;
        }
        min_pen_size = scale * 0.5f;
        max_pen_size = penSize * 0.5f;
    }

    /**
     * 设置是否是高分辨率
     *
     * @param display
     */
    public void setIsHignResolution(Display display) {
        // Width comes from the display metrics; height depends on API level, read by reflection
        // from API 13 on, and stays 0 if that call fails, leaving only the width test.
        if (display != null) {
            int screen_w = 0;
            int screen_h = 0;
            final int sdk_version = android.os.Build.VERSION.SDK_INT;
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            screen_w = dm.widthPixels;
            if (sdk_version < 13) {
                screen_h = dm.heightPixels;
            } else if (sdk_version == 13) {
                try {
                    Method mt = display.getClass().getMethod("getRealHeight");
                    screen_h = (Integer) mt.invoke(display);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sdk_version > 13) {
                try {
                    Method mt = display.getClass().getMethod("getHeight");
                    screen_h = (Integer) mt.invoke(display);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Either dimension above 800 by 1280 counts as high resolution, for example a screen
            // 1080 pixels wide.
            if (screen_w > 800 || screen_h > 1280) {
                isHignResolution = true;
            }
        }
    }

    /**
     * 设置画笔颜色
     *
     * @param v
     */
    public void setPenColor(final int v) {
        // Kept for new touch points and pushed to the stroker's paint right away.
        this.color = v;
        mStroke.setPenColor(v);
    }

    /**
     * 设置笔的类型
     *
     * @param type : 0:默认；1:水彩笔；2:铅笔
     */
    public void setPenType(final int type) {
        // Bitmaps are loaded lazily and kept, so switching pen types back and forth does not
        // reload them.
        this.penType = type;
        if (type == 1) {
            if (brush_bitmap == null)
                brush_bitmap = BitmapUtil.loadBrushBitmap(context);
        } else if (type == 2) {
            if (pencil_bitmap == null)
                pencil_bitmap = BitmapUtil.loadPencilBitmap(context);
        }
        mStroke.setPenType(type);
    }

    /**
     * Does nothing before the canvas exists or when already empty. The replacement canvas discards
     * all ink, isClearState stops a running redraw thread, and clearPoints also drops redo history
     * and the bounding box.
     */
    public void clear() {
        if (mCanvasImpl != null && !mEmpty) {
            mEmpty = true;
            isClearState = true;
            mCanvasImpl = new MDCanvasImpl(mW, mH);
            invalidate();
            clearPoints();
            vertor_info_str = new StringBuffer("");
        }
    }

    /**
     * Blanks the canvas like clear but keeps redo history and vector text; used when an undo or
     * erase leaves no points to repaint.
     */
    private void clearFirstStroke() {
        if (mCanvasImpl != null && !mEmpty) {
            mEmpty = true;
            mCanvasImpl = new MDCanvasImpl(mW, mH);
            invalidate();
        }
    }

    /**
     * 撤销
     */
    public void undo() {
        // Runs only when no erase is in progress. The worker scans write_points newest first: the
        // first stroke-end marker gives the start index and the first down gives the end, so the
        // inclusive sublist between them is the most recent stroke; a down seen before any end
        // marker sets the start to 0. That stroke moves into redo_list_map and message 3 repaints
        // what remains.
        if (this.canUndo && !isEraseState) {
            isEraseState = true;
            lockView();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (write_points.size() > 0) {
                        IPoint points[] = write_points.toArray(new IPoint[write_points.size()]);
                        for (int i = 0; i < write_points.size(); i++) {
                            IPoint point = points[i];
                            if (point.getState() == MY_ACTION_UP_STATE && !indexOfUpState) {
                                up_point_index = i;
                                indexOfUpState = true;
                            }
                            if ((point.getState() == MotionEvent.ACTION_DOWN || point.getState() == MotionEvent.ACTION_POINTER_DOWN)
                                    && !indexOfDownState) {
                                down_point_index = i;
                                indexOfDownState = true;
                                if (!indexOfUpState) {
                                    up_point_index = 0;
                                    indexOfUpState = true;
                                }
                            }
                            if (up_point_index != -1 && down_point_index != -1) {
                                LinkedList<IPoint> list = new LinkedList<IPoint>();
                                // The sublist is copied into list before removeAll, because
                                // changing write_points afterwards would invalidate the sublist
                                // view.
                                List<IPoint> temp_list = write_points.subList(up_point_index, down_point_index + 1);
                                list.addAll(0, temp_list);
                                undo_index++;
                                redo_list_map.put(undo_index, list);
                                removeAll(write_points, list);
                                unLockView();
                                isEraseState = false;
                                resetIndexState();
                                invalidateHandler.sendEmptyMessage(3);
                                return;
                            }
                        }
                    }
                    // Reached when no complete stroke was found; only the scan flags and the lock
                    // are released.
                    resetIndexState();
                    unLockView();
                    isEraseState = false;
                }
            }).start();
        }
    }

    /**
     * 重置标记状态
     */
    private void resetIndexState() {
        this.indexOfDownState = false;
        this.indexOfUpState = false;
        this.up_point_index = -1;
        this.down_point_index = -1;
    }

    /**
     * Removes every element of src equal to one in other, using a HashSet so each lookup is
     * constant time rather than a rescan of other; matching follows IPoint's equals and hashCode.
     */
    private void removeAll(LinkedList<IPoint> src, LinkedList<IPoint> other) {
        HashSet<IPoint> othHash = new HashSet<IPoint>(other);
        Iterator<IPoint> iter = src.iterator();
        while (iter.hasNext()) {
            IPoint type = iter.next();
            if (othHash.contains(type))
                iter.remove();
        }
    }

    /**
     * With initCanvas the canvas is replaced only if it exists and holds ink. The worker repaints
     * from the last index down to 0, oldest point first since write_points is newest first, so
     * overlapping strokes stack as they were drawn. canUndo stays false until message 1 after the
     * final point, which blocks touch input and onDraw meanwhile.
     */
    private void redrawCanvas(final LinkedList<IPoint> redrawPoints, final boolean initCanvas) {
        if (initCanvas) {
            if (mCanvasImpl != null & !mEmpty) {
                mCanvasImpl = new MDCanvasImpl(mW, mH);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                isRedrawState = true;
                canUndo = false;
                IPoint redraw_points[] = redrawPoints.toArray(new IPoint[redrawPoints.size()]);
                for (int i = redrawPoints.size() - 1; i >= 0; i--) {
                    // clear sets isClearState; the thread exits at once and restores canUndo
                    // itself, because message 1 will not be sent.
                    if (isClearState) {
                        isRedrawState = false;
                        canUndo = true;
                        return;
                    }
                    IPoint point = redraw_points[i];
                    // Points without a stored scroll offset, such as touch-drawn ones, are drawn
                    // with offset 0.
                    float scroll_y = 0;
                    if (point_scollY_map != null) {
                        Float point_scroll = point_scollY_map.get(point);
                        if (point_scroll != null) {
                            scroll_y = point_scroll;
                        }
                    }
                    redrawPoint(point, view_scale, false, scroll_y);
                    if (i == 0) {
                        invalidateHandler.sendEmptyMessage(1);
                    }
                }
                isRedrawState = false;
            }
        }).start();
    }

    /**
     * Draws one point scaled by viewScale, with scrollY added after scaling, and no interpolation.
     * With isListener true the point is also recorded as newest in write_points with its offset
     * and the view is marked non-empty; false is the replay path used by redrawCanvas. For example
     * x 50, y 40, scale 2 and scrollY 10 draw at 100, 90.
     */
    public void redrawPoint(IPoint point, float viewScale, boolean isListener, float scrollY) {
        if (view_scale != viewScale) {
            view_scale = viewScale;
        }
        if (isListener) {
            write_points.add(0, point);
            if (mEmpty)
                mEmpty = false;
            if (isClearState) {
                isClearState = false;
            }
            if (point_scollY_map == null) {
                point_scollY_map = new HashMap<IPoint, Float>();
            }
            point_scollY_map.put(point, scrollY);
        }
        // A fresh dirty rectangle is passed because the dirty bounds are not used here.
        mStroke.smoothStroker.drawStrokePoint(mCanvasImpl, point.getX() * viewScale, (point.getY() * viewScale) + scrollY,
                point.getRadius() * viewScale, point.getColor(), point.getPenType(), new RectF());
    }

    /**
     * 重做
     */
    public void redo() {
        // Restores the most recently undone stroke: it is painted over the current canvas without
        // a reset, then prepended to write_points so it is the newest stroke again. Nothing is
        // restored while a redraw runs; mEmpty is recomputed either way.
        if (this.redo_list_map != null && redo_list_map.size() > 0 && undo_index > 0) {
            LinkedList<IPoint> redo_list = redo_list_map.get(undo_index);
            if (redo_list != null && redo_list.size() > 0 && !isRedrawState) {
                redrawCanvas(redo_list, false);
                write_points.addAll(0, redo_list);
                --undo_index;
            }
            mEmpty = write_points.size() > 0 ? false : true;
        }
    }

    /**
     * 获得点数据
     *
     * @return
     */
    public int getPointsCount() {
        return write_points.size();
    }

    /**
     * 获得pdf矢量图pdf格式 PDF File Format :region w h re 表格的一个方框区域 线宽 w X坐标 Y坐标 m S实
     * s关闭并描实 f填充 J 线端风格 0:平的端点；1：圆形的端点；3：带翘头的矩形 画的线为一个个小段集合形成的
     *
     * @return
     */
    public String getVertorInfo(int viewWidth, float density, float vector_imagezoom, float actWidth, float left,
                                float bottom, float right, float top, float zoomFactor, int rotate) {
        // Converts all recorded points to PDF path operators and then empties the points and redo
        // history, so a second call returns an empty string. Points are paired oldest to newest;
        // each stroke opens with q, its RGB stroke color and round joins and caps, each pair adds
        // a line segment with width w, and the stroke-end point closes it with Q.
        StringBuffer vertor_info = new StringBuffer("");
        // scale maps view pixels to output units and width_scale is its inverse: actWidth 595,
        // viewWidth 1190 and zoom 1 give 0.5 and 2, so a point of radius 4 gets width 8 / 2 = 4,
        // and x 100 with left 20 becomes 80 * 0.5 = 40 before the zoomFactor division.
        float scale = actWidth / (viewWidth * vector_imagezoom);
        float width_scale = viewWidth / (actWidth / vector_imagezoom);
        if (this.write_points.size() > 0) {
            IPoint points[] = write_points.toArray(new IPoint[write_points.size()]);
            for (int i = write_points.size() - 1; i > 0; i--) {
                IPoint first = points[i];
                IPoint second = points[i - 1];
                if (first.getState() == MotionEvent.ACTION_DOWN || first.getState() == MotionEvent.ACTION_POINTER_DOWN) {
                    int color = first.getColor();
                    float r = Color.red(color) / 255f;
                    float g = Color.green(color) / 255f;
                    float b = Color.blue(color) / 255f;
                    vertor_info.append("q \n" + r + " " + g + " " + b + " RG \n1 j 1 J \n");
                }
                float first_point_width = (first.getRadius() * 2) / width_scale;
                // Rotation picks the axes: 0 uses x minus left and bottom minus y, flipping y
                // upward; 90 reduces to y minus top, then x minus left; 180 to right minus x, then
                // y minus top; 270 to bottom minus y, then right minus x. Any other angle emits
                // the color prefix but no segments.
                switch (rotate) {
                    case 0:
                        vertor_info.append(
                                first_point_width + " w \n" + (((first.getX() - left) * scale) / zoomFactor) + " "
                                        + (((bottom - first.getY()) * scale) / zoomFactor) + " m \n"
                                        + (((second.getX() - left) * scale) / zoomFactor) + " "
                                        + (((bottom - second.getY()) * scale) / zoomFactor) + " l" + " \n"
                                        + "S f \n");
                        break;
                    case 90:
                        vertor_info.append(
                                first_point_width + " w \n" + (((bottom - top - (bottom - first.getY())) * scale)
                                        / zoomFactor) + " " + (((first.getX() - left) * scale) / zoomFactor) + " m \n"
                                        + (((bottom - top - (bottom - second.getY())) * scale) / zoomFactor) + " "
                                        + (((second.getX() - left) * scale) / zoomFactor) + " l" + " \n" + "S f \n");
                        break;
                    case 180:
                        vertor_info.append(
                                first_point_width + " w \n" + (((right - left - (first.getX() - left)) * scale)
                                        / zoomFactor) + " "
                                        + (((bottom - top - (bottom - first.getY())) * scale) / zoomFactor) + " m \n"
                                        + (((right - left - (second.getX() - left)) * scale) / zoomFactor) + " "
                                        + (((bottom - top - (bottom - second.getY())) * scale) / zoomFactor) + " l"
                                        + " \n" + "S f \n");
                        break;
                    case 270:
                        vertor_info.append(first_point_width + " w \n"
                                + (((bottom - first.getY()) * scale) / zoomFactor) + " "
                                + (((right - left - (first.getX() - left)) * scale) / zoomFactor) + " m \n"
                                + (((bottom - second.getY()) * scale) / zoomFactor) + " "
                                + (((right - left - (second.getX() - left)) * scale) / zoomFactor) + " l" + " \n"
                                + "S f \n");
                        break;
                }

                // 遇到抬笔的时候要断开
                if (second.getState() == MY_ACTION_UP_STATE) {
                    vertor_info.append("Q \n");
                    // The extra step skips the pair from this stroke-end point to the first point
                    // of the next stroke, so separate strokes are not joined by a line.
                    i--;
                }
            }// for循环

            this.clearPoints();

        }// if
        return vertor_info.toString();
    }

    /**
     * 获得每笔矢量数据
     *
     * @return
     */
    public String getVertorInfoByPoints(LinkedList<IPoint> vertorPointList, int viewWidth, float density,
                                        float vector_imagezoom, float actWidth, float zoomFactor) {
        // Same pairing and stroke brackets as getVertorInfo, but with no bounding-box offset, y
        // flip or rotation, and the given list is left as it is. Each pair is split into 6
        // sub-segments whose width steps from the first point's width toward the second's: widths
        // 4 and 7 give 4, 4.5 and so on up to 6.5.
        StringBuffer vertor_info = new StringBuffer("");
        float scale = actWidth / (viewWidth * vector_imagezoom);
        float width_scale = viewWidth / (actWidth / vector_imagezoom);
        if (vertorPointList.size() > 0) {
            IPoint points[] = vertorPointList.toArray(new IPoint[vertorPointList.size()]);
            for (int i = vertorPointList.size() - 1; i > 0; i--) {
                IPoint first = points[i];
                IPoint second = points[i - 1];
                if (first.getState() == MotionEvent.ACTION_DOWN || first.getState() == MotionEvent.ACTION_POINTER_DOWN) {
                    int color = first.getColor();
                    float r = Color.red(color) / 255f;
                    float g = Color.green(color) / 255f;
                    float b = Color.blue(color) / 255f;
                    vertor_info.append("q \n" + r + " " + g + " " + b + " RG \n1 j 1 J \n");
                }
                int point_count = 6;
                float temp_x = (second.getX() - first.getX()) / point_count;
                float temp_y = (second.getY() - first.getY()) / point_count;
                float first_point_width = (first.getRadius() * 2) / width_scale;
                float temp_width = (((second.getRadius() * 2) / width_scale) - first_point_width) / point_count;
                for (int j = 0; j < point_count; j++) {

                    // Sub-segment j ends where j + 1 begins, so the 6 pieces cover the pair end to
                    // end.
                    float child_point_x = first.getX() + (j * temp_x);
                    float child_point_y = first.getY() + (j * temp_y);

                    float child_point_x1 = first.getX() + ((j + 1) * temp_x);
                    float child_point_y1 = first.getY() + ((j + 1) * temp_y);

                    float child_point_width = first_point_width + (j * temp_width);
                    vertor_info.append(child_point_width + " w \n" + ((child_point_x * scale) / zoomFactor) + " "
                            + ((child_point_y * scale) / zoomFactor) + " m \n"
                            + ((child_point_x1 * scale) / zoomFactor) + " "
                            + ((child_point_y1 * scale) / zoomFactor) + " l" + " \n" + "S f \n");

                }

                // 遇到抬笔的时候要断开
                if (second.getState() == MY_ACTION_UP_STATE) {
                    vertor_info.append("Q \n");
                    i--;
                }
            }// for循环

        }// if
        return vertor_info.toString();
    }

    /**
     * Drops all recorded points, redo history and the bounding-box seed; shared by clear and
     * getVertorInfo.
     */
    private void clearPoints() {
        // 重置相关数据
        this.firstSetCoordinatesInfo = true;
        undo_index = 0;
        if (redo_list_map != null) {
            redo_list_map.clear();
        }
        write_points.clear();
        resetIndexState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size is taken; later size changes keep the old canvas and its ink until
        // reset is called.
        if (mCanvasImpl == null) {
            mH = h;
            mW = w;
            mCanvasImpl = new MDCanvasImpl(w, h);
        }
    }

    public void setCanDraw(boolean mCanDraw) {
        // Drawing cannot be enabled here without authorization.
        if (mCanDraw && hasAuthorization) {
            canDraw = true;
        } else {
            canDraw = false;
        }
    }

    /**
     * 设置授权与授权公司名称
     *
     * @param authorizationValue
     * @param canDrawOnStart     是否创建控件后就可以用来做签名
     */
    public void setAuthorization(boolean authorizationValue, boolean canDrawOnStart) {
        // canDraw is set directly, without the authorization check in setCanDraw; the company name
        // set here is only shown in the toast for three or more pointers.
        this.hasAuthorization = authorizationValue;
        this.canDraw = canDrawOnStart;
        this.authorization_companyName = "示例企业";
    }

    /**
     * 是否已经被授权
     */
    public boolean hasAuthorization() {
        return hasAuthorization;
    }

    public void setSupportEbenT7Mode(boolean mIsSupportEbenT7Mode) {
        this.isSupportEbenT7Mode = mIsSupportEbenT7Mode;
    }

    /**
     * 获取坐标信息
     *
     * @return
     */
    public float[] getCoordinatesInfo() {
        // top,bottom,left,right
        if (!isEmpty()) {
            // The stored bounds are clamped to the view in place, so getCoordinatesRect also
            // returns clamped values after this call. The order is top, bottom, left, right; null
            // when no ink is recorded.
            float[] floats = new float[4];
            if (top < 0) {
                top = 0;
            }
            if (bottom > getHeight()) {
                bottom = getHeight();
            }
            if (left < 0) {
                left = 0;
            }
            if (right > getWidth()) {
                right = getWidth();
            }
            floats[0] = top;
            floats[1] = bottom;
            floats[2] = left;
            floats[3] = right;
            return floats;
        } else {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is painted while a redraw thread runs or drawing is disabled; the off-screen
        // canvas keeps the ink either way.
        if (canDraw && canUndo) {
            if (mCanvasImpl != null) {
                mCanvasImpl.drawTo(canvas, 0, 0);
            }
        }
    }

    private boolean hasToolType() {
        // getToolType and getButtonState exist from API 14.
        return Build.VERSION.SDK_INT >= 14;
    }

    @SuppressLint("NewApi")
    private int getToolTypeCompat(MotionEvent motionEvent, int pointer) {
        // Below API 14, on hardware whose Build.HARDWARE matches the string here, a contact size
        // of 0.1 or less counts as a stylus; all other input counts as a finger.
        return hasToolType() ? motionEvent.getToolType(pointer) : "flyer".equals(Build.HARDWARE)
                && motionEvent.getSize(pointer) <= 0.1F ? MotionEvent.TOOL_TYPE_STYLUS : MotionEvent.TOOL_TYPE_FINGER;
    }

    @SuppressLint("NewApi")
    private int getButtonState(MotionEvent motionEvent, int pointer) {
        // -1 below API 14 never equals BUTTON_SECONDARY, so the side-button test is false there.
        return hasToolType() ? motionEvent.getButtonState() : -1;
    }

    private void eraseStroke() {
        // Sets isErased so the next down or up event rebuilds the stroke pipeline, then repaints
        // the remaining points on a fresh canvas, or blanks it if none remain. The repaint is
        // skipped if a redraw is already running.
        isErased = true;
        if (write_points != null) {
            if (write_points.size() > 0) {
                if (!isRedrawState)
                    redrawCanvas(write_points, true);
            } else {
                clearFirstStroke();
            }
        }
    }//eraseStroke

    /**
     * Feeds samples into mStroke: a move adds every historical sample and then the current one, a
     * down or up adds a single point with halved finger pressure, and an up finishes the stroke.
     * Every event is consumed except finger or side-button input, and eraser input on an empty
     * view, while isSupportEbenT7Mode is set; those return false.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 是否可以签名
        if (!canUndo) {
            // A redraw thread owns the canvas, so input is dropped; when locked, the drop is
            // remembered for the first event after unlocking.
            return true;
        } else if (isViewLocked) {
            if (!isHasViewLocked) {
                isHasViewLocked = true;
            }
            return true;
        }
        int action = event.getActionMasked();
        // 是否是手指
        int toolType = getToolTypeCompat(event, event.getActionIndex());
        boolean isFinger = toolType == MotionEvent.TOOL_TYPE_FINGER;

        // 防误触
        if (isHasViewLocked) {
            isHasViewLocked = false;
            // A move arriving right after a lock would continue the old stroke from its last
            // point; treating it as a down starts a new one.
            if (action == MotionEvent.ACTION_MOVE) {
                action = MotionEvent.ACTION_DOWN;
            }
        }

        if (isSupportEbenT7Mode) {
            boolean isSide = this.getButtonState(event, event.getActionIndex()) == MotionEvent.BUTTON_SECONDARY;
            boolean isPenTounch = toolType == MotionEvent.TOOL_TYPE_STYLUS && !isSide;
            boolean isEraser = toolType == MotionEvent.TOOL_TYPE_ERASER;
            // && binds tighter than ||, so this reads as a finger that is not a stylus tip, or the
            // side button, or the eraser end.
            if (!isPenTounch && isFinger || isSide || isEraser) { // pen side down
                // The eraser end grows a rectangle around its path from the down point and, on
                // release, deletes every stroke having a point inside it.
                if (isEraser && !mEmpty) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        erase_top = event.getY();
                        erase_bottom = event.getY();
                        erase_left = event.getX();
                        erase_right = event.getX();
                    }
                    if (event.getY() < erase_top) {
                        erase_top = event.getY();
                    }
                    if (event.getY() > erase_bottom) {
                        erase_bottom = event.getY();
                    }
                    if (event.getX() < erase_left) {
                        erase_left = event.getX();
                    }
                    if (event.getX() > erase_right) {
                        erase_right = event.getX();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        deletePointByRect(erase_top, erase_left, erase_bottom, erase_right);
                    }
                    return true;
                }
                // Finger and side-button input is returned as unhandled in this mode and draws
                // nothing.
                return false;
            }
        }// isSupportEbenT7Mode end

        try {
            final int N = event.getHistorySize();
            final int P = event.getPointerCount();

            long time = event.getEventTime();
            int aIndex = event.getActionIndex();
            final int id = event.getPointerId(aIndex);

            // 多点触控
            if (P > 1) {
                // Two or more pointers are ignored entirely; three or more also show the
                // authorization toast.
                if (P >= 3) {
                    Toast.makeText(this.context, "授权给：" + this.authorization_companyName, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // Any accepted sample marks the view non-empty and ends the clear state.
            mEmpty = false;
            isClearState = false;
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {

                // A down resets the tracker and adds itself, so velocity for the new stroke starts
                // without history from the last one.
                if (mVelocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the
                    // velocity of a motion.
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    // Reset the velocity tracker back to its initial state.
                    mVelocityTracker.clear();
                }
                // Add a user's movement to the tracker.
                mVelocityTracker.addMovement(event);
            } else if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }


            if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN
                    && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    mVelocityTracker.addMovement(event);
                    // Units of 500 ms, so a speed of 6000 here means 12000 pixels per second.
                    mVelocityTracker.computeCurrentVelocity(500);
                    // Historical samples go in before the current one so points reach the filter
                    // in time order; P is 1 here, since multi-pointer events returned earlier.
                    for (int i = 0; i < N; i++) {
                        for (int j = 0; j < P; j++) {
                            float initPressure = event.getHistoricalPressure(j, i);
                            float size = getFitSize(event.getHistoricalSize(j, i), initPressure);
                            final float pressure = getFitPressure(initPressure, id, false, isFinger);
                            mStroke.add(new IPoint(event.getHistoricalX(j, i), event.getHistoricalY(j, i), size,
                                    pressure + size, event.getHistoricalEventTime(i),
                                    getToolTypeCompat(event, j), color, action, penType));
                        }
                    }
                    for (int j = 0; j < P; j++) {
                        float initPressure = event.getPressure(j);
                        float size = getFitSize(event.getSize(j), initPressure);
                        final float pressure = getFitPressure(initPressure, id, false, isFinger);
                        mStroke.add(new IPoint(event.getX(j), event.getY(j), size, pressure + size, time,
                                getToolTypeCompat(event, j), color, action, penType));
                    }
                }
            } else {
                // Down and up use the pointer that changed state, with finger pressure halved by
                // getFitPressure.
                int j = event.getActionIndex();
                float initPressure = event.getPressure(j);
                float size = getFitSize(event.getSize(j), initPressure);
                final float pressure = getFitPressure(initPressure, id, true, isFinger);
                // After an erase the old plotter is discarded; the setters reapply color, type and
                // size to the new one.
                if (isErased) {
                    isErased = false;
                    mStroke = new PaintPlotter();
                    this.setPenColor(this.color);
                    this.setPenType(this.penType);
                    setPenSize(this.maxPenSize);
                }
                mStroke.add(new IPoint(event.getX(j), event.getY(j), size, pressure + size, time,
                        getToolTypeCompat(event, j), color, action, penType));
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    mStroke.finish(time);
                }
            }
            // Release or cancel recycles the tracker, and the next down obtains a new one.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                for (int j = 0; j < P; j++) {
                    mStroke.finish(time);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 根据选框删除笔迹点
     */
    private void deletePointByRect(final float erase_top, final float erase_left, final float erase_bottom,
                                   final float erase_right) {
        // Runs on a worker thread unless an erase is active. Scanning newest first, each
        // stroke-end marker and the next down bound one stroke; if any of its points lies within
        // the rectangle, the whole stroke is queued in del_list and, with vector output on, its
        // regenerated path text is cut from vertor_info_str. Scanning then continues for older
        // strokes, and message 2 removes the queued points on the handler thread.
        if (!isEraseState) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (write_points.size() > 0) {
                        isEraseState = true;
                        lockView();
                        LinkedList<IPoint> del_list = new LinkedList<IPoint>();
                        IPoint[] points = write_points.toArray(new IPoint[write_points.size()]);
                        for (int i = 0; i < write_points.size(); i++) {
                            // A clear during the scan stops it without posting anything.
                            if (mEmpty) {
                                isEraseState = false;
                                unLockView();
                                return;
                            }
                            int state = points[i].getState();
                            if (state == MY_ACTION_UP_STATE && !indexOfUpState) {
                                up_point_index = i;
                                indexOfUpState = true;
                            }
                            if ((state == MotionEvent.ACTION_DOWN || state == MotionEvent.ACTION_POINTER_DOWN)
                                    && !indexOfDownState) {
                                down_point_index = i;
                                indexOfDownState = true;
                            }
                            if (up_point_index != -1 && down_point_index != -1) {
                                for (int j = up_point_index; j < down_point_index + 1; j++) {
                                    if (j >= 0 && j < write_points.size()) {
                                        IPoint point = points[j];
                                        if (point.getX() >= erase_left && point.getX() <= erase_right
                                                && point.getY() >= erase_top && point.getY() <= erase_bottom) {

                                            // Keeps the inclusive subList end within a list that
                                            // may have shrunk since the array copy.
                                            if (down_point_index + 1 > write_points.size()) {
                                                break;
                                            }

                                            del_list.addAll(0,
                                                    write_points.subList(up_point_index, down_point_index + 1));

                                            if (isSetVectorParam) {
                                                LinkedList<IPoint> temp_list = new LinkedList<IPoint>();
                                                temp_list.addAll(0,
                                                        write_points.subList(up_point_index, down_point_index + 1));
                                                StringBuffer del_vertor_info = new StringBuffer("");
                                                if (temp_list.size() > 0) {
                                                    // Regenerated oldest to newest through
                                                    // setVertorInfoByPoint, which also moves
                                                    // prev_vector_point; index 0, the end marker, is
                                                    // left out, and the text is only cut when it appears
                                                    // verbatim in vertor_info_str.
                                                    for (int k = temp_list.size() - 1; k > 0; k--) {
                                                        setVertorInfoByPoint(temp_list.get(k), del_vertor_info);
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(del_vertor_info)
                                                        && vertor_info_str.indexOf(del_vertor_info.toString()) != -1) {
                                                    vertor_info_str = new StringBuffer(vertor_info_str.toString()
                                                            .replace(del_vertor_info, ""));
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                resetIndexState();
                            }
                        }
                        unLockView();
                        isEraseState = false;
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = del_list;
                        invalidateHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * For a finger, speed stands in for pressure: it is clamped to 500 to 12000 pixels per 500 ms
     * and mapped as (100 - speed / 120) / 100, so 500 gives about 0.958, 6000 gives 0.5 and 12000
     * gives 0, making faster strokes thinner. Down and up samples are halved. Other tools keep
     * their reported pressure.
     */
    private float getFitPressure(float pressure, int pointerId, boolean flag, boolean isFinger) {
        // 如果是触摸屏则根据移动速度计算压力
        if (isFinger) {
            pressure = (float) Math.sqrt(Math.pow(mVelocityTracker.getXVelocity(pointerId), 2)
                    + Math.pow(mVelocityTracker.getYVelocity(pointerId), 2));
            if (pressure < 500) {
                pressure = 500;
            } else if (pressure > 12000) {
                pressure = 12000;
            }
            pressure = (100 - (pressure / 120)) / 100;
            if (flag) {
                pressure /= 2;
            }
        }
        return pressure;
    }

    private float getFitSize(float size, float initPressure) {
        // A reported pressure of exactly 1 zeroes the contact size.
        return initPressure == 1 ? 0F : size;
    }

    @SuppressLint("HandlerLeak")
    private Handler invalidateHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    IMDGridView.this.canUndo = true;
                    mEmpty = write_points.size() > 0 ? false : true;
                    IMDGridView.this.invalidate();
                    break;
                case 2:
                    LinkedList<IPoint> del_list = (LinkedList<IPoint>) msg.obj;
                    // Deletion is applied only when the list is non-empty and no larger than the
                    // current points; an equal size clears them outright.
                    if (del_list.size() > 0 && del_list.size() <= write_points.size()) {
                        if (del_list.size() == write_points.size()) {
                            write_points.clear();
                        } else {
                            removeAll(write_points, del_list);
                        }
                        eraseStroke();

                    }
                    break;
                case 3:
                    if (write_points.size() > 0) {
                        redrawCanvas(write_points, true);
                    } else {
                        clearFirstStroke();
                    }
                    break;
            }
        }

        ;
    };

    private float lerp(float a, float b, float f) {
        // Linear interpolation: f 0 gives a, f 1 gives b, and f 0.25 between 2 and 10 gives 4.
        return a + (b - a) * f;
    }

    /**
     * 导出bitmap
     */
    public Bitmap exportToBitmap(boolean isCut, Bitmap.CompressFormat format, boolean bgWhite) {
        // Copies the view's drawing cache, optionally cropped to the ink, into a new bitmap.
        // Returns null when the cache is unavailable or the crop finds no ink.
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache(true);
        Bitmap bmp = this.getDrawingCache(true);
        if (bmp != null) {
            if (isCut) {
                bmp = cutImage(bmp);
            }
            if (bmp != null) {
                // JPEG has no alpha channel, so the image is copied onto a new bitmap, over white
                // when bgWhite is set. Other formats return a copy of the cache bitmap, cropped if asked.
                if (format.equals(Bitmap.CompressFormat.JPEG)) {
                    Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
                    Canvas canvas = new Canvas(bitmap);
                    if (bgWhite)
                        canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bmp, 0, 0, null);
                    setDrawingCacheEnabled(false);
                    return bitmap;
                }
                bmp = bmp.copy(bmp.getConfig(), false);
                setDrawingCacheEnabled(false);
            }
        }
        return bmp;
    }

    /**
     * 复位
     */
    public void reset(int w, int h) {
        // Replaces the canvas with a blank one of the new size; recorded points are kept, so a
        // later redraw can repaint them.
        mW = w;
        mH = h;
        mCanvasImpl = new MDCanvasImpl(w, h);
    }

    /**
     * 裁剪多余空位图片
     *
     * @param bitmap
     * @return
     */
    private static Bitmap cutImage(Bitmap bitmap) {
        // Each side is scanned inward for the first row or column holding a non-zero pixel, and
        // the edge index ends on the last empty line before it. With ink in columns 5 to 10 of 20,
        // left ends at 4 and right at 11, giving x 4 and width 7. An all-empty bitmap gives a
        // negative extent and null.
        Bitmap bitmap1 = null;
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            int left = 0;
            int top = 0;
            int right = bitmap.getWidth() - 1;
            int bottom = bitmap.getHeight() - 1;
            // left
            int pix = 0;
            for (int i = 0; i < bitmap.getWidth(); i++) {
                pix = 0;
                for (int b = 0; b < bitmap.getHeight(); b++) {
                    if (bitmap.getPixel(i, b) != 0) {
                        pix = bitmap.getPixel(i, b);
                        break;
                    }
                }
                if (pix != 0) {
                    break;
                }
                left = i;
            }
            // top
            pix = 0;
            for (int i = 0; i < bitmap.getHeight(); i++) {
                pix = 0;
                for (int b = 0; b < bitmap.getWidth(); b++) {
                    if (bitmap.getPixel(b, i) != 0) {
                        pix = bitmap.getPixel(b, i);
                        break;
                    }
                }
                if (pix != 0) {
                    break;
                }
                top = i;
            }
            // right
            pix = 0;
            for (int i = bitmap.getWidth() - 1; i >= 0; i--) {
                pix = 0;
                for (int b = 0; b < bitmap.getHeight(); b++) {
                    if (bitmap.getPixel(i, b) != 0) {
                        pix = bitmap.getPixel(i, b);
                        break;
                    }
                }
                if (pix != 0) {
                    break;
                }
                right = i;
            }
            // bottom
            pix = 0;
            for (int i = bitmap.getHeight() - 1; i >= 0; i--) {
                pix = 0;
                for (int b = 0; b < bitmap.getWidth(); b++) {
                    if (bitmap.getPixel(b, i) != 0) {
                        pix = bitmap.getPixel(b, i);
                        break;
                    }
                }
                if (pix != 0) {
                    break;
                }
                bottom = i;
            }
            if ((right - left) > 0 && (bottom - top) > 0) {
                bitmap1 = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
            }
            return bitmap1;
        }
        return bitmap1;

    }// cutImage

    /**
     * The finger path uses MDPresShared's adjusted pressure and, on high-resolution screens,
     * double the maximum. The normalized pressure is squared, so light pressure stays near the
     * minimum: with the default pen and 0.5, the radius is 1.33125 + 14.64375 * 0.25, about 4.99.
     */
    private float getPointRadius(float pressure, int tool) {

        float max_size = max_pen_size;

        float pressureNorm;
        if (tool == MotionEvent.TOOL_TYPE_STYLUS) {
            pressureNorm = pressure / pressure_factor;
        } else {
            pressureNorm = mPressureCooker.getAdjustedPressure(pressure);
            if (isHignResolution) {
                max_size = max_pen_size * 2;
            }
        }
        final float radius = lerp(min_pen_size, max_size, (float) Math.pow(pressureNorm, 2));
        return radius;

    }// getPointRadius

    public void setPressureFactor(float pressureFactor) {
        this.pressure_factor = pressureFactor;
    }

    /**
     * Enables live vector output; the scale is the ratio of actual to view size along the side
     * chosen by isPageAlign_WIDTH. A null argument changes nothing.
     */
    public void setVectorParam(VectorInfo vectorInfo) {
        if (vectorInfo != null) {
            isSetVectorParam = true;
            this.vectorInfo = vectorInfo;
            if (vectorInfo.isPageAlign_WIDTH()) {
                this.vectorInfo.setScale(vectorInfo.getActWidth() / vectorInfo.getViewWidth());
            } else {
                this.vectorInfo.setScale(vectorInfo.getActHeight() / vectorInfo.getViewHeight());
            }

        }
    }

    /**
     * 获取矢量信息
     *
     * @return
     */
    public String getVertorInfoByPoint() {
        // Returns the live vector text and starts a new buffer, so each call yields only what was
        // drawn since the previous one.
        String vector_str = this.vertor_info_str.toString();
        vertor_info_str = new StringBuffer("");
        return vector_str;
    }

    /**
     * 实时获取矢量化信息
     *
     * @param vector_point
     */
    private void setVertorInfoByPoint(IPoint vector_point, StringBuffer return_info) {
        // Without vector parameters nothing is written. A down point opens a q block with its
        // color and becomes the segment start; the end marker closes it with Q; any other point
        // appends a segment from prev_vector_point, so a down must come first in each stroke.
        // Coordinates are divided by image zoom and zoom factor, then scaled: x 200 with zoom 2,
        // factor 1 and scale 0.5 gives 50.
        if (vectorInfo != null) {
            if (vector_point.getState() == MotionEvent.ACTION_DOWN
                    || vector_point.getState() == MotionEvent.ACTION_POINTER_DOWN) {
                int color = vector_point.getColor();
                float r = Color.red(color) / 255f;
                float g = Color.green(color) / 255f;
                float b = Color.blue(color) / 255f;
                return_info.append("q \n" + r + " " + g + " " + b + " RG \n1 j 1 J \n");
                prev_vector_point = vector_point;
                return;
            } else if (vector_point.getState() == MY_ACTION_UP_STATE) {
                return_info.append("Q \n");
            } else {
                float first_normal_point_x = ((prev_vector_point.getX() / vectorInfo.getVector_imagezoom())
                        / vectorInfo.getZoomFactor());
                float first_normal_point_y = ((prev_vector_point.getY() / vectorInfo.getVector_imagezoom())
                        / vectorInfo.getZoomFactor());

                float second_normal_point_x = (((vector_point.getX() / vectorInfo.getVector_imagezoom()))
                        / vectorInfo.getZoomFactor());
                float second_normal_point_y = (((vector_point.getY() / vectorInfo.getVector_imagezoom()))
                        / vectorInfo.getZoomFactor());

                final float first_pdf_point_x = first_normal_point_x * vectorInfo.getScale();
                final float first_pdf_point_y = first_normal_point_y * vectorInfo.getScale();

                final float second_pdf_point_x = second_normal_point_x * vectorInfo.getScale();
                final float second_pdf_point_y = second_normal_point_y * vectorInfo.getScale();

                float first_point_width = (((prev_vector_point.getRadius() * 2) / vectorInfo.getVector_imagezoom())
                        / vectorInfo.getZoomFactor()) * vectorInfo.getScale();
                // Rotation 0 flips y against the page height, as PDF's origin is at the bottom
                // left; 90 swaps the axes; 180 mirrors x against the width; 270 swaps and mirrors
                // both. The line width uses the previous point's radius.
                switch (vectorInfo.getRotate()) {
                    case 0:
                        return_info
                                .append(first_point_width + " w \n" + first_pdf_point_x + " "
                                        + (vectorInfo.getActHeight() - first_pdf_point_y) + " m \n"
                                        + second_pdf_point_x + " "
                                        + (vectorInfo.getActHeight() - second_pdf_point_y) + " l" + " \n"
                                        + "S f \n");
                        break;
                    case 90:
                        return_info.append(first_point_width + " w \n" + first_pdf_point_y + " "
                                + first_pdf_point_x + " m \n" + second_pdf_point_y + " " + second_pdf_point_x + " l"
                                + " \n" + "S f \n");

                        break;
                    case 180:
                        return_info
                                .append(first_point_width + " w \n" + (vectorInfo.getActWidth() - first_pdf_point_x)
                                        + " " + first_pdf_point_y + " m \n"
                                        + (vectorInfo.getActWidth() - second_pdf_point_x) + " " + second_pdf_point_y
                                        + " l" + " \n" + "S f \n");

                        break;
                    case 270:
                        return_info.append(first_point_width + " w \n"
                                + (vectorInfo.getActHeight() - first_pdf_point_y) + " "
                                + (vectorInfo.getActWidth() - first_pdf_point_x) + " m \n"
                                + (vectorInfo.getActHeight() - second_pdf_point_y) + " "
                                + (vectorInfo.getActWidth() - second_pdf_point_x) + " l" + " \n" + "S f \n");

                        break;
                }
                prev_vector_point = vector_point;
            }
        }
    }

    /**
     * Callback fired from addStrokePoint for each recorded point, including every interpolated
     * one.
     */
    public interface OnDrawListener {
        /**
         * 签名时添加点数据处理
         *
         * @param point
         */
        void setOnDrawListener(IPoint point);
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        mDrawListener = onDrawListener;
    }

    /**
     * Bounding box of the recorded ink including radii; unclamped unless getCoordinatesInfo has
     * been called.
     */
    public RectF getCoordinatesRect() {
        RectF rectF = new RectF(left, top, right, bottom);
        return rectF;
    }

    /**
     * Crops the drawing cache with coordinates truncated to integers; the rectangle must lie
     * inside the view, or createBitmap throws.
     */
    public Bitmap exportToBitmapArea(RectF rect) {
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache(true);
        Bitmap area_bmp = Bitmap.createBitmap(this.getDrawingCache(true), (int) rect.left, (int) rect.top,
                (int) rect.width(), (int) rect.height());
        this.setDrawingCacheEnabled(false);
        return area_bmp;
    }

    /**
     * 画笔样本
     *
     */
    private class PaintPlotter implements IPlotter {

        /**
         * Every touch sample goes to this filter through add, and finish calls its finish before
         * the stroker resets.
         */
        private ISpotFilter spotFilter = new ISpotFilter(this);

        /**
         * Shared with redrawPoint, so replayed points are drawn with this stroker's paint too.
         */
        private SmoothStroker smoothStroker = new SmoothStroker();


        public PaintPlotter() {
            super();
        }

        @Override
        public void plot(IPoint point, boolean nomalAction) {
            // The radius is the pressure curve divided by density, for example 5 at density 2
            // gives 2.5. A point whose disc would cross any view edge is neither drawn nor
            // recorded.
            final float radius = getPointRadius(point.getPressure(), point.getTool()) / density;
            point.setRadius(radius);
            final float point_top = point.getY() - point.getRadius();
            final float point_bottom = point.getY() + point.getRadius();
            final float point_left = point.getX() - point.getRadius();
            final float point_right = point.getX() + point.getRadius();
            if (!(point_top < 0) && !(point_left < 0) && !(point_right > getWidth()) && !(point_bottom > getHeight())) {
                smoothStroker.strokeTo(mCanvasImpl, point.getX(), point.getY(), point.getRadius(), point.getColor(),
                        point.getPenType(), nomalAction, point);
                invalidate();
            }
        }

        public void setPenColor(final int v) {
            smoothStroker.setPenColor(v);
        }

        /**
         * Resetting the stroker makes the next point start a new stroke instead of joining this
         * one.
         */
        public void finish(final long time) {
            spotFilter.finish();
            smoothStroker.reset();
        }

        public void add(IPoint point) {
            spotFilter.add(point);

        }

        public void setPenType(final int shape) {
            smoothStroker.setPenType(shape);
        }
    }

    /**
     * 平滑笔迹绘制
     *
     */
    private class SmoothStroker {
        /**
         * Last stamped centre and radius; an mLastR below 0 means no stroke is in progress.
         */
        private float mLastX = 0, mLastY = 0;
        private float mLastLen = 0;
        private float mLastR = -1;
        private int mPenColor;
        private int mPenType;
        private float[] mTan = new float[2];
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Alpha for the current pen type, applied to the paint in setPenColor.
         */
        private int alpha = 255;
        private final RectF tmpDirtyRectF = new RectF();

        public SmoothStroker() {
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
        }

        public void setPenColor(final int color) {
            mPenColor = color;
            // Transparent ink erases: DST_OUT removes destination pixels wherever the stamp falls.
            if (color == Color.TRANSPARENT) {
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                mPaint.setColor(Color.BLACK);
            } else {
                mPaint.setXfermode(null);
                // The paint stays black and the SRC_ATOP filter recolors it, which also tints the
                // brush and pencil bitmaps to the pen color.
                mPaint.setColor(Color.BLACK);
                mPaint.setAlpha(alpha);
                mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            }
        }

        public void setPenType(final int shape) {
            mPenType = shape;
            // Type 1 uses alpha 120 and type 3 uses 16; unlisted types keep the previous alpha.
            switch (shape) {
                case 0: {
                    alpha = 0xff;
                    break;
                }
                case 1: {
                    alpha = 80 + 40;
                    break;
                }
                case 2: {
                    alpha = 0xff;
                    break;
                }
                case 3: {
                    alpha = 16;
                    break;
                }
            }
            // Reapplies the color so the new alpha reaches the paint.
            setPenColor(mPenColor);
        }

        public void reset() {
            // An mLastR of -1 makes the next strokeTo treat its point as the first of a stroke.
            mTan[0] = mTan[1] = mLastX = mLastY = 0;
            mLastR = -1;
        }

        final float dist(final float x1, final float y1, final float x2, final float y2) {
            final float dx = x2 - x1;
            final float dy = y2 - y1;
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        /**只记录数据*/
        void addStrokePoint(boolean nomalAction, IPoint point) {
            // Every stamped point lands here as a copy at the front of write_points, keeping the
            // list newest first. A false nomalAction marks the point as a stroke end, changing the
            // caller's object too. The copy goes to the listener and live vector text, then widens
            // the ink bounding box by its radius.
            IPoint add_point = null;
            if (nomalAction) {
                add_point = new IPoint(point);
                write_points.add(0, add_point);
            } else {// 路径调用本方法需要增加笔起事件点
                point.setState(MY_ACTION_UP_STATE);
                add_point = new IPoint(point);
                write_points.add(0, add_point);
            }

            if (mDrawListener != null) {
                mDrawListener.setOnDrawListener(add_point);
            }

            // 是否设置矢量化信息
            if (isSetVectorParam) {
                setVertorInfoByPoint(add_point, vertor_info_str);
            }

            // 坐标初始化
            if (firstSetCoordinatesInfo) {
                // The first point after clearPoints seeds the box so earlier bounds do not carry
                // over.
                top = add_point.getY() - add_point.getRadius();
                bottom = add_point.getY() + add_point.getRadius();
                left = add_point.getX() - add_point.getRadius();
                right = add_point.getX() + add_point.getRadius();
                firstSetCoordinatesInfo = false;
            }
            // top
            if (add_point.getY() - add_point.getRadius() < top) {
                top = add_point.getY() - add_point.getRadius();
            }
            // bottom
            if (add_point.getY() + add_point.getRadius() > bottom) {
                bottom = add_point.getY() + add_point.getRadius();
            }
            // left
            if (add_point.getX() - add_point.getRadius() < left) {
                left = add_point.getX() - add_point.getRadius();
            }
            // right
            if (add_point.getX() + add_point.getRadius() > right) {
                right = add_point.getX() + add_point.getRadius();
            }

        }

        /**只绘笔迹，不存数据在List中*/
        final void drawStrokePoint(CanvasImpl c, float x, float y, float r, int color, int penType, RectF dirty) {
            // Type and color are set on every call because replays mix points of different pens on
            // one shared paint.
            setPenType(penType);
            setPenColor(color);

            switch (penType) {
                case 1:
                    // Brush and pencil bitmaps are stretched into the point's 2r square; type 3
                    // draws a filled square, every other type a circle.
                    pen_rectF.set(x - r, y - r, x + r, y + r);

                    if (brush_bitmap != null) {
                        pen_type_rect = new Rect(0, 0, brush_bitmap.getWidth(), brush_bitmap.getHeight());
                        if (pen_type_rect != null) {
                            c.drawBitmap(brush_bitmap, pen_type_rect, pen_rectF, mPaint);
                        }
                    }
                    break;
                case 2:
                    pen_rectF.set(x - r, y - r, x + r, y + r);

                    if (pencil_bitmap != null) {
                        pen_type_rect = new Rect(0, 0, pencil_bitmap.getWidth(), pencil_bitmap.getHeight());
                        if (pen_type_rect != null) {
                            c.drawBitmap(pencil_bitmap, pen_type_rect, pen_rectF, mPaint);
                        }
                    }
                    break;
                case 3:
                    c.drawRect(x - r, y - r, x + r, y + r, mPaint);
                    break;
                case 0:
                    c.drawCircle(x, y, r, mPaint);
                    break;
                default:
                    c.drawCircle(x, y, r, mPaint);
                    break;
            }
            // The dirty area grows to cover each stamp.
            dirty.union(x - r, y - r, x + r, y + r);
        }

        /**
         * Draws from the previous point to this one by stamping interpolated points, each recorded
         * and drawn; the first point of a stroke is stamped once. The step is density pixels while
         * the radius is at most 16, and the previous end is stamped again at d 0, so a 10-pixel
         * segment at density 2 gets stamps at 0, 2, 4, 6, 8 and 10.
         */
        public RectF strokeTo(CanvasImpl c, float x, float y, float r, int color, int penType, boolean isNormalAction,
                              IPoint point) {
            RectF rectF = tmpDirtyRectF;
            rectF.setEmpty();
            if (mLastR < 0) {
                addStrokePoint(isNormalAction, new IPoint(point));
                drawStrokePoint(c, x, y, r, color, penType, rectF);
            } else {

                mLastLen = dist(mLastX, mLastY, x, y);

                for (float d = 0; d <= mLastLen; ) {
                    final float frac = d == 0 ? 0 : d / mLastLen;

                    final float ri = lerp(mLastR, r, frac);
                    final float xi = lerp(mLastX, x, frac);
                    final float yi = lerp(mLastY, y, frac);

                    // The caller's point is updated in place and then copied, so each recorded
                    // point keeps its own position and radius.
                    point.setX(xi);
                    point.setY(yi);
                    point.setRadius(ri);

                    if (!isNormalAction)
                        point.setState(MY_ACTION_UP_STATE);
                    IPoint add_point = new IPoint(point);
                    addStrokePoint(isNormalAction, add_point);
                    drawStrokePoint(c, xi, yi, ri, color, penType, rectF);

                    // At density 2 and radius 26 the step is sqrt(0.1 * 100 + 2), about 3.46, so
                    // large pens use fewer stamps.
                    final float MIN = 1 * density;
                    // 半径较大时步长随半径增大
                    if (ri <= 16) {
                        d += MIN;
                    } else {
                        d += Math.sqrt(0.1f * Math.pow(ri - 16, 2) + MIN);
                    }
                }
            }
            // This point becomes the start of the next segment.
            mLastX = x;
            mLastY = y;
            mLastR = r;
            return rectF;
        }
    }
}

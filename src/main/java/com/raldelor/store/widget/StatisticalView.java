/*
 * Draws a bar chart: a vertical scale of labels, a horizontal axis of twelve month slots, one or
 * two coloured bars per month, and a legend taken from the first month's values. The caller builds
 * the label list with getVerticalData, which also sets maxValue, then passes labels and month
 * values to setVerticalMonthData. initData turns the measured size into the label spacing and slot
 * width, and runs again in onMeasure once the size is known. onDraw draws the vertical scale first
 * because it fills verticalCalibrationLineBottom, which every later drawing step reads. The shared
 * paint field is replaced by each step.
 */
package com.raldelor.store.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.android.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计图表
 *
 */
public class StatisticalView extends View {

	/**
	 * Pixel distance between successive vertical labels; the default is replaced by initData.
	 */
	private int verticalCalibrationUnit = 100;// 纵向刻度高
	/**
	 * Width of one month slot; month i is centred at (i + 1) slot widths from the bottom label's
	 * left edge.
	 */
	private int horizontalCalibrationUnit = 100;// 横向刻度宽

	private int calibrationLineColor = Color.parseColor("#E5E5E5");// 刻度线颜色
	private int calibrationTextColor = Color.parseColor("#999999");// 刻度文字颜色

	private int verticalCalibrationTextSize =18;// 纵向刻度文字大小
	private int horizontalCalibrationTextSize = 18;// 横向坐标刻度文字大小
	private int calibrationTextPadding = 10;// 刻度文字与刻度的间距

	private int barWidth = 10;// 柱宽度
	private int leftPadding = 50;// 左间距
	private int topPadding = 50;// 顶部间距
	private int rightPadding = 50;// 右间距
	private int bottomPadding = 50;// 底部间距
	// 用于绘制柱
	private int barMargin = 1;// 两个柱的间距
	// 用于底部描述
	private int describeRectWith = 40;// 描述矩形宽度
	/**
	 * Replaced by the measured legend text height each time a legend item is drawn, so the swatch
	 * height follows the text.
	 */
	private int describeRectHeight = 10;// 描述矩形高度
	private int describeTextPadding = 5;// 底部描述文字与矩形图形间的距离

	/**
	 * Labels ordered top to bottom: index 0 sits at topPadding and the last one on the axis row.
	 */
	private List<StatisticalVerticalBody> verticalData;// 纵坐标数据源
	/**
	 * Holds exactly twelve month entries once setMonthDataSource has run.
	 */
	private List<StatisticalHorizontalBody> horizontalData;// 横坐标数据源
	// 内部使用
	private Paint paint;
	/**
	 * Measured size, zero until the first onMeasure.
	 */
	private int width;
	private int height;

	private int strokeWidth = 2;
	/**
	 * Width and height of the last vertical label; the width fixes the axis x position and the
	 * height sets the bar baseline offset.
	 */
	private int[] verticalCalibrationWH;// 纵向坐标文字宽高
	private int[] horizontalCalibrationWH;// 横向坐标文字宽高

	/**
	 * Y coordinate of the horizontal axis, 80% of the view height.
	 */
	private int verticalCalibrationHeight;
	// 为计算绘制百分比柱状图使用
	private double maxValue = 100;
	// 存放纵向坐标线最下面点
	private int[] verticalCalibrationLineBottom;

	// 柱形图颜色
	private int[] barColors;

	public StatisticalView(Context context) {
		super(context);
		init(context, null);
	}

	public StatisticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public StatisticalView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
	}

	/**
	 * Scale that bar values are divided by; a later getVerticalData call overwrites it.
	 */
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// initData measures text with this paint, so it must exist before initData runs here.
		paint = new Paint();
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		Log.i("RRL", "width=" + width + ",height=" + height);
		// Data set before the first measure was laid out on a zero size; lay it out again now.
		if (horizontalData != null) {
			initData();
		}
	}

	/**
	 * 初始化纵向刻度高、横向刻度宽，并测量刻度文字
	 */
	private void initData() {
		// The axis ends at 80% of the measured height, leaving the bottom fifth for month labels
		// and the legend; height is only known after onMeasure, which runs initData again.
		verticalCalibrationHeight = (int) (height * 0.8f);
		// With height 500 and eleven labels: axis at 400, unit = (400 - 50) / 10 = 35.
		verticalCalibrationUnit = (verticalCalibrationHeight - topPadding) / (ListUtils.getSize(verticalData) - 1);
		verticalCalibrationWH = measureVerticalTextMax(paint, verticalCalibrationTextSize);

		// The +1 leaves an extra slot so the last month keeps a margin; width 700 gives (700 -
		// 100) / 13 = 46 per slot.
		horizontalCalibrationUnit = (width - leftPadding - rightPadding) / (ListUtils.getSize(horizontalData) + 1);
		horizontalCalibrationWH = measureHorizontalTextMax(paint, horizontalCalibrationTextSize);
	}

	/**
	 * 允许设置数据后重新绘制 纵向刻度参照值与纵坐标显示模型 横坐标数据模型
	 *
	 * @param listValueBody
	 * @param listValueBodies
	 */
	public void setVerticalMonthData(List<StatisticalVerticalBody> listValueBody, List<StatisticalHorizontalBody> listValueBodies) {
		// Labels are stored first because initData, reached through setMonthDataSource, measures
		// them.
		this.verticalData = listValueBody;
		setMonthDataSource(listValueBodies);
	}

	/**
	 * Builds twelve month entries labelled "1月" to "12月"; entry i takes the data of
	 * listValueBodies[i], entries past twelve are ignored, and months beyond a shorter list get
	 * only a label.
	 */
	public void setMonthDataSource(List<StatisticalHorizontalBody> listValueBodies) {
		horizontalData = new ArrayList<StatisticalHorizontalBody>();
		for (int i = 0; i < 12; i++) {
			StatisticalHorizontalBody body = new StatisticalHorizontalBody();
			body.setHorizontalName((i + 1) + "月");
			// 填充数据
			int size = ListUtils.getSize(listValueBodies);
			// An empty or null list leaves every month with just its label.
			if (size != 0) {
				if (i < size) {
					body.setData(listValueBodies.get(i).getData());
				}
			}
			horizontalData.add(body);
		}
		// 初始化数据
		initData();
		// Only redraws; no new layout pass is requested.
		invalidate();
	}

	/**
	 * 产生随机数，模拟数据
	 */
	@SuppressWarnings("unused")
	private int random(int first, int end) {
		return (int) (Math.random() * (end - first) + first);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without labels nothing is drawn at all.
		if (verticalData == null) {
			return;
		}
		// 绘制纵向标尺和纵向坐标刻度
		drawVerticalCalibration(canvas);
		// Without month data only the vertical scale is drawn.
		if(this.horizontalData == null){
			return;
		}
		// 绘制横向标尺
		drawHorizontalCalibration(canvas);
		// 绘制柱状图
		drawBarValue(canvas);
		// 绘制底部描述信息
		drawBottomDescribe(canvas);
	}

	/**
	 * Rounds maxNumber up to its leading digit and returns the labels from that top down to 0,
	 * also setting maxValue. Example: 3456 has four digits, so the base is 1000, 3.456 rounds up
	 * to 4, maxValue becomes 4000 and the labels are 4000, 3000, 2000, 1000, 0. Values up to 10
	 * always give labels 10 down to 0.
	 */
	public List<StatisticalVerticalBody> getVerticalData(double maxNumber) {
		int maxNumberLength = 0;// 最大数长度
		int switchBase = 0;
		int verticalNumber = 10;
		if (maxNumber <= 10) {
			// 纵向刻度线等分数
			verticalNumber = 10;
			maxValue = 10;
		} else {
			// Truncation drops the fraction before counting digits: 99.5 is read as 99, so the
			// base is 10.
			String maxNumberValue = String.valueOf((int) maxNumber);
			maxNumberLength = maxNumberValue.length();
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("1");
			int i = 0;
			while (i < maxNumberLength - 1) {
				stringBuffer.append("0");
				i++;
			}
			String switchBaseString = stringBuffer.toString();
			switchBase = Integer.parseInt(switchBaseString);
			double ceil = maxNumber / switchBase;
			// 纵向刻度线等分数
			verticalNumber = (int) ceil;
			if (verticalNumber < ceil) {
				verticalNumber = verticalNumber + 1;
			}
			// maxValue is an exact multiple of the step, so the integer division below leaves no
			// remainder.
			maxValue = verticalNumber * switchBase;
		}
		List<StatisticalVerticalBody> vlist = new ArrayList<StatisticalVerticalBody>();
		for (int i = 0; i < verticalNumber + 1; i++) {
			StatisticalVerticalBody body = new StatisticalVerticalBody();
			int intMaxValue = (int) maxValue;
			// Label i is the step times (verticalNumber - i), counting down to 0 on the last row.
			int number = (int) ((verticalNumber - i) * (intMaxValue / verticalNumber));
			String stringNumber = String.valueOf(number);
			body.setVerticalName(stringNumber);
			body.setVerticalValue(stringNumber);
			vlist.add(body);
			// 最后一项不为0时补充0刻度
			if (i == verticalNumber && !stringNumber.equals("0")) {
				StatisticalVerticalBody zeroBody = new StatisticalVerticalBody();
				zeroBody.setVerticalName("0");
				zeroBody.setVerticalValue("0");
				vlist.add(zeroBody);
			}
		}
		return vlist;
	}

	/**
	 * 绘制保存纵向标尺和纵向坐标刻度 以及绘制辅助过程中需要的属性
	 *
	 * @param canvas
	 */
	private void drawVerticalCalibration(Canvas canvas) {
		// Line settings for the axis; the labels below switch to fill style and the text colour.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setColor(calibrationLineColor);
		paint.setTextSize(horizontalCalibrationTextSize);
		paint.setStrokeWidth(strokeWidth);
		// 绘制纵向标尺
		canvas.drawLine(leftPadding + verticalCalibrationWH[0] + calibrationTextPadding, topPadding, leftPadding + verticalCalibrationWH[0] + calibrationTextPadding,
				verticalCalibrationHeight, paint);
		// 绘制纵向刻度标尺值
		paint.setColor(calibrationTextColor);
		paint.setTextSize(verticalCalibrationTextSize);
		paint.setStyle(Style.FILL);
		int verticalListSize = ListUtils.getSize(verticalData);
		for (int i = 0; i < verticalListSize; i++) {
			StatisticalVerticalBody verticalValueBody = verticalData.get(i);
			int[] textWH = measureText(paint, verticalValueBody.getVerticalName());
			// Labels are right-aligned against the width of the last label, the bottom "0", and row i
			// sits i units below topPadding, matching the unit computed in initData.
			canvas.drawText(verticalValueBody.getVerticalName(), leftPadding + verticalCalibrationWH[0] - textWH[0], topPadding + i * verticalCalibrationUnit, paint);
			// The bottom row records the axis anchor: its left text edge and the axis y.
			if (i == verticalListSize - 1) {
				// Later drawing steps read this array, so this method must run before them in
				// onDraw.
				verticalCalibrationLineBottom = new int[2];
				verticalCalibrationLineBottom[0] = leftPadding + verticalCalibrationWH[0] - textWH[0];
				verticalCalibrationLineBottom[1] = verticalCalibrationHeight;
			}
		}
	}

	/**
	 * 绘制横向刻度
	 *
	 * @param canvas
	 */
	private void drawHorizontalCalibration(Canvas canvas) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setColor(calibrationLineColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setTextSize(horizontalCalibrationTextSize);
		// 绘制横向线
		canvas.drawLine(leftPadding + verticalCalibrationWH[0] + calibrationTextPadding, verticalCalibrationLineBottom[1], width - rightPadding,
				verticalCalibrationLineBottom[1], paint);
		// 绘制横向坐标标尺值
		paint.setStyle(Style.FILL);
		paint.setColor(calibrationTextColor);
		int horizontalListSize = ListUtils.getSize(horizontalData);
		for (int i = 0; i < horizontalListSize; i++) {
			StatisticalHorizontalBody horizontalValueBody = horizontalData.get(i);
			int[] textWH = measureText(paint, horizontalValueBody.getHorizontalName());
			// Centres each month label on its slot and places it one label height plus padding
			// below the axis.
			canvas.drawText(horizontalValueBody.getHorizontalName(),
					verticalCalibrationLineBottom[0] + (horizontalCalibrationUnit * (i + 1) - textWH[0] / 2),
					verticalCalibrationLineBottom[1] + horizontalCalibrationWH[1] + calibrationTextPadding, paint);
		}
	}

	private void drawBarValue(Canvas canvas) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		int horizontalListSize = ListUtils.getSize(horizontalData);
		for (int i = 0; i < horizontalListSize; i++) {
			StatisticalHorizontalBody horizontalValueBody = horizontalData.get(i);
			int[] textWH = measureText(paint, horizontalValueBody.getHorizontalName());
			List<StatisticalValueBody> includeValueParams = horizontalValueBody.getData();
			int includeValueParamsSize = 0;
			if (includeValueParams != null) {
				includeValueParamsSize = includeValueParams.size();
			}
			// One value gives a centred bar; two values give a pair straddling the slot centre.
			if (includeValueParamsSize == 1) {
				drawCenterBar(canvas, includeValueParams.get(0).getValue(), i, includeValueParams.get(0).getColor());
			} else {
				// Only the first two values are drawn; any further ones are skipped.
				for (int j = 0; j < includeValueParamsSize; j++) {
					StatisticalValueBody valueBody = includeValueParams.get(j);
					if (j == 0) {
						drawLeftBar(canvas, valueBody.getValue(), i, valueBody.getColor());
					}
					if (j == 1) {
						drawRightBar(canvas, valueBody.getValue(), i, valueBody.getColor());
					}
				}

			}
		}
	}

	/**
	 * 该方法第二个参数必须是第几组值,比如横坐标是2,4,7,9,11共计5组,那么他们对应的i为0,1,2,3,4<br/>
	 * 描述：绘制中间有数据的柱形图 Y轴最大数使用maxValue
	 *
	 * @param canvas
	 * @param value
	 * @param i
	 */
	private void drawCenterBar(Canvas canvas, double value, int i, int color) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		double percentValue = value / maxValue;
		// A zero value draws nothing. Example: axis 400, topPadding 50, label height 14, half of
		// maxValue: top = 400 - 7 - 343 × 0.5 = 221.5, and a full value reaches exactly 50.
		if (percentValue == 0) {
			return;
		}
		// The scale runs from half a label height above the axis (0) to topPadding, the top
		// label's baseline (maxValue), so every bar drawn is at least half a label tall.
		canvas.drawRect(new RectF(verticalCalibrationLineBottom[0] + (horizontalCalibrationUnit * (i + 1) - barWidth / 2),
				(float) (verticalCalibrationLineBottom[1] - verticalCalibrationWH[1] / 2 - (verticalCalibrationHeight - topPadding - verticalCalibrationWH[1] / 2) * percentValue),
				verticalCalibrationLineBottom[0] + (horizontalCalibrationUnit * (i + 1) + barWidth / 2), verticalCalibrationLineBottom[1]), paint);
	}

	/**
	 * 该方法第二个参数必须是第几组值,比如横坐标是2,4,7,9,11共计5组,那么他们对应的i为0,1,2,3,4<br/>
	 * 描述：绘制左侧有数据的柱形图
	 *
	 * @param canvas
	 * @param value
	 * @param i
	 */
	private void drawLeftBar(Canvas canvas, double value, int i, int color) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		double percentValue = value / maxValue;
		if (percentValue == 0) {
			return;
		}
		// With the slot centre at 46, width 10 and margin 1, this bar spans 35 to 45, leaving a
		// gap of 2 around the centre.
		canvas.drawRect(new RectF(verticalCalibrationLineBottom[0] + (horizontalCalibrationUnit * (i + 1) - barWidth - barMargin),
				(float) (verticalCalibrationLineBottom[1] - verticalCalibrationWH[1] / 2 - (verticalCalibrationHeight - topPadding - verticalCalibrationWH[1] / 2) * percentValue),
				verticalCalibrationLineBottom[0] + (horizontalCalibrationUnit * (i + 1) - barMargin), verticalCalibrationLineBottom[1]), paint);
	}

	/**
	 * 该方法第二个参数必须是第几组值,比如横坐标是2,4,7,9,11共计5组,那么他们对应的i为0,1,2,3,4<br/>
	 * 描述：绘制右侧有数据的柱形图
	 *
	 * @param canvas
	 * @param value
	 * @param i
	 */
	private void drawRightBar(Canvas canvas, double value, int i, int color) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		double percentValue = value / maxValue;
		if (percentValue == 0) {
			return;
		}
		// Mirror of the left bar: with the centre at 46 it spans 47 to 57.
		canvas.drawRect(new RectF(verticalCalibrationLineBottom[0] + (horizontalCalibrationUnit * (i + 1) + barMargin),
				(float) (verticalCalibrationLineBottom[1] - verticalCalibrationWH[1] / 2 - (verticalCalibrationHeight - topPadding - verticalCalibrationWH[1] / 2) * percentValue),
				verticalCalibrationLineBottom[0] + (horizontalCalibrationUnit * (i + 1) + barWidth + barMargin), verticalCalibrationLineBottom[1]), paint);
	}

	/**
	 * 绘制底部描述信息，取第一组数据
	 *
	 * @param canvas
	 */
	private void drawBottomDescribe(Canvas canvas) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		// 描述选择状态默认第一组
		int indexOf = 0;
		// The legend comes only from the first month, so it shows nothing when that month has no
		// data, even if other months do.
		int horizontalListSize = ListUtils.getSize(horizontalData);
		if (horizontalListSize > 0) {
			StatisticalHorizontalBody horizontalValueBody = horizontalData.get(indexOf);
			List<StatisticalValueBody> includeValueParams = horizontalValueBody.getData();
			int includeValueParamsSize = ListUtils.getSize(includeValueParams);
			if (includeValueParamsSize == 1) {// 只有一个时绘制在中间
				StatisticalValueBody statisticalValueBody = includeValueParams.get(0);
				drawCenterDescribe(canvas, statisticalValueBody.getName(), statisticalValueBody.getColor());
			} else {
				for (int i = 0; i < includeValueParamsSize; i++) {
					StatisticalValueBody valueBody = includeValueParams.get(i);
					if (i == 0) {
						drawLeftDescribe(canvas, valueBody.getName(), valueBody.getColor());
					}
					if (i == 1) {
						drawRightDescribe(canvas, valueBody.getName(), valueBody.getColor());
					}
				}
			}
		}
	}

	private void drawCenterDescribe(Canvas canvas, String text, int color) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		paint.setTextSize(horizontalCalibrationTextSize);
		int[] textWH = measureText(paint, text);
		int centerX = width / 2;// 底部描述块中点
		// Both the local and the field take the text height.
		int centerY = describeRectHeight = textWH[1];
		// Midpoint of the space below the axis, pushed down by one text height: height 500, axis
		// 400, text 14 gives 450 + 14 = 464.
		centerY = verticalCalibrationLineBottom[1] + (height - verticalCalibrationLineBottom[1]) / 2 + centerY;
		// Total width of one legend item: swatch, padding and text.
		int rectRight = describeRectWith + describeTextPadding + textWH[0];
		paint.setColor(color);
		// The corner radius of half the height rounds the swatch ends into a pill.
		canvas.drawRoundRect(new RectF(centerX - rectRight / 2, centerY - describeRectHeight / 2, centerX - rectRight / 2 + describeRectWith, centerY
				+ describeRectHeight / 2), describeRectHeight / 2, describeRectHeight / 2, paint);

		paint.setColor(calibrationTextColor);
		// The baseline sits half a text height below centreY, so the text is vertically centred on
		// the swatch.
		canvas.drawText(text, centerX + describeTextPadding, centerY + describeRectHeight / 2, paint);

	}

	private void drawLeftDescribe(Canvas canvas, String text, int color) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		paint.setTextSize(horizontalCalibrationTextSize);
		int[] textWH = measureText(paint, text);
		int centerX = width / 2;// 底部描述块中点
		int centerY = describeRectHeight = textWH[1];
		centerY = verticalCalibrationLineBottom[1] + (height - verticalCalibrationLineBottom[1]) / 2 + centerY;
		int rectRight = describeRectWith + describeTextPadding + textWH[0];
		// Shifted one full item width left of centre, mirroring drawRightDescribe.
		centerX = centerX - rectRight;
		paint.setColor(color);
		canvas.drawRoundRect(new RectF(centerX - rectRight / 2, centerY - describeRectHeight / 2, centerX - rectRight / 2 + describeRectWith, centerY
				+ describeRectHeight / 2), describeRectHeight / 2, describeRectHeight / 2, paint);

		paint.setColor(calibrationTextColor);
		canvas.drawText(text, centerX + describeTextPadding, centerY + describeRectHeight / 2, paint);
	}

	private void drawRightDescribe(Canvas canvas, String text, int color) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		paint.setTextSize(horizontalCalibrationTextSize);
		int[] textWH = measureText(paint, text);
		int centerX = width / 2;// 底部描述块中点
		int centerY = describeRectHeight = textWH[1];
		centerY = verticalCalibrationLineBottom[1] + (height - verticalCalibrationLineBottom[1]) / 2 + centerY;
		int rectRight = describeRectWith + describeTextPadding + textWH[0];
		// Shifted one full item width right of centre.
		centerX = centerX + rectRight;
		paint.setColor(color);
		canvas.drawRoundRect(new RectF(centerX - rectRight / 2, centerY - describeRectHeight / 2, centerX - rectRight / 2 + describeRectWith, centerY
				+ describeRectHeight / 2), describeRectHeight / 2, describeRectHeight / 2, paint);

		paint.setColor(calibrationTextColor);
		canvas.drawText(text, centerX + describeTextPadding, centerY + describeRectHeight / 2, paint);
	}

	/**
	 * 以纵坐标最后一项的文字测量刻度宽高
	 *
	 * @return 该刻度文字宽高
	 */
	private int[] measureVerticalTextMax(Paint paint, int textSize) {
		// The paint field is still null when data is set before the first onMeasure, so a local
		// paint is built; the field is not changed.
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.STROKE);
			paint.setColor(calibrationLineColor);
			paint.setTextSize(horizontalCalibrationTextSize);
			paint.setStrokeWidth(strokeWidth);
		}
		paint.setTextSize(textSize);
		if (verticalData != null && verticalData.size() > 0) {
			// Measures the last label, which getVerticalData makes "0".
			return measureText(paint, verticalData.get(verticalData.size() - 1).getVerticalValue());
		}
		// Fallback size when no labels are set.
		return new int[] { 100, 20 };

	}

	/**
	 * 以横坐标最后一项的文字测量刻度宽高
	 *
	 * @return
	 */
	private int[] measureHorizontalTextMax(Paint paint, int textSize) {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.STROKE);
			paint.setColor(calibrationLineColor);
			paint.setStrokeWidth(strokeWidth);
			paint.setTextSize(horizontalCalibrationTextSize);
		}
		paint.setTextSize(textSize);
		if (horizontalData != null && horizontalData.size() > 0) {
			// Measures the last month label, "12月" once the month data is built.
			return measureText(paint, horizontalData.get(horizontalData.size() - 1).getHorizontalName());
		}

		return new int[] { 100, 20 };
	}

	/**
	 * 给定文字测量文字宽高
	 *
	 * @param text
	 * @return
	 */
	private int[] measureText(Paint paint, String text) {
		Rect bounds = new Rect();
		// getTextBounds gives the tight bounds of the drawn glyphs rather than the font line
		// height.
		paint.getTextBounds(text, 0, text.length(), bounds);
		return new int[] { bounds.width(), bounds.height() };
	}

}

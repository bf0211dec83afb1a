package com.fenvalio.maps.Overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import javax.microedition.khronos.opengles.GL10;

/**
 * 重叠对象为一个纹理图片(UtilTextureDrawable)的图层。
 * <p>
 * 本类实现onTap和onLongPress,继承类可以根据情况进行重载。
 */
public class TextureOverlay extends Overlay {

	/** 纹理(图片)对象。 */
	protected UtilTextureDrawable mDrawable = null;
	/** 图片旋转的角度。 */
	protected float mRotate;

	/**
	 * Bit flags held in mFlags; each set/is pair below toggles or tests one bit.
	 */
	private int MASK_TAP_FLAG = 0x01;
	private int MASK_LONGPRESS_FLAG = 0x02;
	private int MASK_DRAG_FLAG = 0x04;
	private int MASK_ROTATE_FLAG = 0x08;
	private int mFlags = 0;

	/** 纹理图片的中心坐标。 */
	protected Point mCenterPoint = new Point();

	/**
	 * 构造方法。
	 */
	public TextureOverlay() {
		super();

		/** 只允许Tap操作。 */
		mFlags = MASK_TAP_FLAG;
	}

	/**
	 * 初始化纹理对象。
	 * 
	 * @param context
	 *            Context对象。
	 * @param drawable
	 *            纹理Drawable对象。
	 * @param type
	 *            纹理的边界类型。
	 * 
	 * @return void
	 */
	public void setTexture(Context context,
			Drawable drawable, UtilTextureBase.BoundType type) {
		// Releases the previous texture before replacing it, so switching textures does not leak
		// the old one.
		onReleaseDrawable();
		mDrawable = new UtilTextureDrawable(context, drawable, type);
	}

	/**
	 * 初始化纹理对象。
	 * 
	 * @param context
	 *            Context对象。
	 * @param file
	 *            纹理的图片资源文件。
	 * @param type
	 *            纹理的边界类型。
	 * 
	 * @return void
	 */
	public void setTexture(Context context, String file,
			UtilTextureBase.BoundType type) {
		onReleaseDrawable();
		mDrawable = new UtilTextureDrawable(context, file, type);
	}

	/**
	 * 初始化纹理对象。
	 * 
	 * @param context
	 *            Context对象。
	 * @param resId
	 *            纹理的图片资源ID。
	 * @param type
	 *            纹理的边界类型。
	 * 
	 * @return void
	 */
	public void setTexture(Context context, int resId,
			UtilTextureBase.BoundType type) {
		onReleaseDrawable();
		mDrawable = new UtilTextureDrawable(context, resId, type);
	}

	/**
	 * 设置图片的取得偏移值。
	 * 
	 * @param x
	 *            偏移值x。
	 * @param y
	 *            偏移值y。
	 * 
	 * @return void
	 */
	public void setOffset(int x, int y) {
		// Goes through getTexture so subclasses that swap textures, such as the compass, apply to
		// whichever is current at call time.
		UtilTextureDrawable drawable = getTexture();
		if (null != drawable) {
			drawable.setOffset(x, y);
		}
	}

	/**
	 * 设置按照纹理中心为圆心旋转Drawable纹理边框点的坐标。
	 * 
	 * @param leftTopXLen
	 *            边框左边的x坐标。
	 * @param leftTopYLen
	 *            边框上边的y坐标。
	 * @param rightBottomXLen
	 *            边框右边的x坐标。
	 * @param rightBottomYLen
	 *            边框下边的y坐标。
	 * 
	 * @return void
	 */
	public void setDeflat(int leftTopXLen, int leftTopYLen,
			int rightBottomXLen, int rightBottomYLen) {
		UtilTextureDrawable drawable = getTexture();
		if (null != drawable) {
			drawable.setDeflat(leftTopXLen, leftTopYLen, rightBottomXLen,
					rightBottomYLen);
		}
	}

	/**
	 * 释放纹理对象。
	 * 
	 * @return void
	 */
	private void onReleaseDrawable() {
		if (mDrawable != null) {
			mDrawable.Release();
			mDrawable = null;
		}
	}

	/**
	 * 纹理被删除时候调用的Callback方法。
	 * 
	 * @return void
	 * @see com.fenvalio.android.maps.Overlay#onRemoved()
	 */
	public void onRemoved() {
		// Releases the texture but keeps the reference, so draw after removal still reaches the
		// released drawable.
		if (mDrawable != null) {
			mDrawable.Release();
		}
		super.onRemoved();
	}

	/**
	 * 地图重画时调用的callback方法。
	 * 
	 * @param gl
	 *            gl对象。
	 * @param mapView
	 *            当前MapView对象。
	 * @param shadow
	 *            是否绘制阴影。
	 * 
	 * @return void
	 */
	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		UtilTextureDrawable drawable = getTexture();
		if (null != drawable) {
			// Draws at the fixed screen center point, not a map position, so the texture does not
			// move with panning.
			drawable.DrawTexture(gl, getCenterPoint(mapView), mRotate);
		}
	}

	/**
	 * 判断纹理对象被Tap命中时的处理方法。
	 * 
	 * @param point
	 *            被Tap命中的点坐标。
	 * @param mapView
	 *            当前MapView对象。
	 * 
	 * @return true: 命中，false:不命中。
	 */
	private final boolean isTap(Point point, MapView mapView) {
		UtilTextureDrawable drawable = getTexture();
		if (null == drawable) {
			return false;
		}
		Point curPixelPoint = getCenterPoint(mapView);
		if (curPixelPoint != null) {
			// rotate情况下,判断外部正方形区域
			if (isRotateEnable()) {
				Point pos = new Point();
				int radius = (drawable.getWidth() > drawable.getHeight()) ? drawable
						.getWidth() : drawable.getHeight();
				pos.x = curPixelPoint.x - radius / 2;
				pos.y = curPixelPoint.y - radius / 2;

				if (point.x >= pos.x && point.y >= pos.y &&
						point.x <= pos.x + radius && point.y <= pos.y + radius) {
					return true;
				}
			} else {
				if (null != drawable) {
					return drawable.isTap(curPixelPoint, point);
				}
			}
		}
		return false;
	}

	/**
	 * Tap事件，依赖于isTapEnable接口，另外判断纹理对象被Tap命中时的处理方法。
	 * 
	 * @param p
	 *            被Tap命中的点坐标。
	 * @param mapView
	 *            当前MapView对象。
	 * 
	 * @return true: 命中，false:不命中。
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point point = mapView.getProjection().toPixels(p, null);
		// Hit testing runs only when tap is enabled, since isTap is never reached otherwise.
		return isTapEnable() && isTap(point, mapView) ? true : false;
	}

	/**
	 * LongPress事件，依赖于isLongPressEnable接口，另外判断纹理对象被Tap命中时的处理方法。
	 * 
	 * @param p
	 *            被LongPress命中的点坐标。
	 * @param mapView
	 *            当前MapView对象。
	 * 
	 * @return true: 命中，false:不命中。
	 */
	@Override
	public boolean onLongPress(GeoPoint p, MapView mapView) {
		Point point = mapView.getProjection().toPixels(p, null);
		return (isLongPressEnable() && isTap(point, mapView));
	}

	/**
	 * 得到当前纹理对象。
	 * 
	 * @return 纹理对象。
	 */
	public UtilTextureDrawable getTexture() {
		return mDrawable;
	}

	/**
	 * 得到当前纹理图片宽度。
	 * 
	 * @return 纹理图片宽度。
	 */
	public int getWidth() {
		UtilTextureDrawable drawable = getTexture();
		if (drawable == null) {
			return 0;
		} else {
			return drawable.getWidth();
		}
	}

	/**
	 * 得到当前纹理图片高度。
	 * 
	 * @return 纹理图片高度。
	 */
	public int getHeight() {
		UtilTextureDrawable drawable = getTexture();
		if (drawable == null) {
			return 0;
		} else {
			return drawable.getHeight();
		}
	}

	/**
	 * 设置纹理图片中心坐标值。
	 * 
	 * @param x
	 *            图片中心坐标x。
	 * @param y
	 *            图片中心坐标y。
	 * 
	 * @return void。
	 */
	public void setCenterPoint(int x, int y) {
		mCenterPoint.x = x;
		mCenterPoint.y = y;
	}

	/**
	 * 得到当前纹理图片中心坐标值。
	 * 
	 * @param mapView
	 *            当前MapView对象。
	 * 
	 * @return 屏幕空间中心坐标。
	 */
	public Point getCenterPoint(MapView mapView) {
		// Ignores mapView and returns the shared Point object; callers that change it move the
		// overlay.
		return mCenterPoint;
	}

	/**
	 * 设置当前纹理旋转角度。
	 * 
	 * @param a
	 *            旋转角度。
	 * 
	 * @return void。
	 */
	public void setRotate(float a) {
		// Setting any angle also turns on rotation, which switches tap testing to the outer
		// square.
		setRotateEnable(true);
		mRotate = a;
	}

	protected float getRotate() {
		return mRotate;
	}

	/**
	 * 设置Tap有效。
	 * 
	 * @param enable
	 *            isTap 有效标志。
	 * 
	 * @return void。
	 */
	public void setTapEnable(boolean enable) {
		mFlags = (enable) ? (mFlags | MASK_TAP_FLAG) : (mFlags & ~MASK_TAP_FLAG);
	}

	/**
	 * 判断是否有Tap有效。
	 * 
	 * @return true:isTap有效，false: isTap无效
	 */
	public boolean isTapEnable() {
		return (mFlags & MASK_TAP_FLAG) == MASK_TAP_FLAG;
	}

	/**
	 * 设置LongPress事件有效。
	 * 
	 * @param enable
	 *            isLongPress事件有效标志。
	 * 
	 * @return void。
	 */
	public void setLongPressEnable(boolean enable) {
		mFlags = (enable) ? (mFlags | MASK_LONGPRESS_FLAG)
				: (mFlags & ~MASK_LONGPRESS_FLAG);
	}

	/**
	 * 判断是否有LongPress事件有效。
	 * 
	 * @return true:isLongPress事件有效，false: isLongPress事件无效。
	 */
	public boolean isLongPressEnable() {
		return (mFlags & MASK_LONGPRESS_FLAG) == MASK_LONGPRESS_FLAG;
	}

	/**
	 * 设置Drag事件有效。
	 * 
	 * @param enable
	 *            Drag事件有效标志，true:Drag事件有效, false:Drag事件无效。
	 * 
	 * @return void。
	 */
	public void setDragEnable(boolean enable) {
		mFlags = (enable) ? (mFlags | MASK_DRAG_FLAG)
				: (mFlags & ~MASK_DRAG_FLAG);
	}

	/**
	 * 判断是否有Drag事件有效。
	 * 
	 * @return true:Drag事件有效，false: Drag事件无效。
	 */
	public boolean isDragEnable() {
		return (mFlags & MASK_DRAG_FLAG) == MASK_DRAG_FLAG;
	}

	/**
	 * 设置自动旋转有效。
	 * 
	 * @param enable
	 *            有效标志，true:自动旋转有效, false:自动旋转无效。
	 * 
	 * @return void。
	 */
	public void setRotateEnable(boolean enable) {
		mFlags = (enable) ? (mFlags | MASK_ROTATE_FLAG)
				: (mFlags & ~MASK_ROTATE_FLAG);
	}

	/**
	 * 判断自动旋转有效。
	 * 
	 * @return true:自动旋转有效，false: 自动旋转无效。
	 */
	public boolean isRotateEnable() {
		return (mFlags & MASK_ROTATE_FLAG) == MASK_ROTATE_FLAG;
	}
}

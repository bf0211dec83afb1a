/*
 * Holds how a marker image is placed and shown: anchor fractions, rotation, period and one of four
 * display states. Each setter checks or normalises its input, so the getters only return values
 * inside the documented ranges.
 */
package com.fenvalio.android.maps.renderoption;

public class DrawableOption {

	public static final int STATE_NORMAL = 0;//marker的普通状态
	public static final int STATE_PRESSED = 1;//markr的按下状态
	public static final int STATE_SELECTED = 2;	//marker的选中状态
	public static final int STATE_FOCUSED = 3;//marker的获取焦点状态
	
	private float mAnchorX;
	private float mAnchorY;
	private float mRotate;
	private int mPeriod;
	private int mState;
	
	public DrawableOption(){
		mAnchorX = 0.5f;
		mAnchorY = 1.0f;
		mRotate = 0.0f;
		mPeriod = 0;
		mState = STATE_NORMAL;
	}
	
	/**
	 * 设置锚点的位置比例值，默认为（0.5f， 1.0f），即，位于与左右中间，上下底部
	 * @param x 锚点位于图像横坐标的位置，0.0f为最左端，1.0f为最右端
	 * @param y 锚点位于图像纵坐标的为值，0.0f 为最上端，1.0f 为最下端
	 */
	public void setAnchor(float x, float y){
		// The pair is accepted or rejected as a whole, so (0.5, 1.2) leaves both old values in
		// place.
		if(x < 0.0f || x > 1.0f 
				|| y < 0.0f || y > 1.0f){
			return;
		}else{
			mAnchorX = x;
			mAnchorY = y;
		}
	}
	
	public float getAnchorX(){
		return mAnchorX;
	}
	
	public float getAnchorY(){
		return mAnchorY;
	}
	
	/**
	 * 设置图像旋转角度，取值归一到[0, 360)
	 * @param rotate
	 */
	public void setRotate(float rotate){
		
		// Negative angles are raised in steps of 360 before the modulo, so -30 gives 330 and 725
		// gives 5.
		while(rotate < 0){
			rotate += 360;
		}
		
		mRotate = rotate%360;
	}
	
	public float getRotate(){
		return mRotate;
	}
	
	/**
	 * 设置周期，小于0时忽略
	 * @param period
	 */
	public void setPeriod(int period){
		// Negative values are ignored and the previous period stays.
		if(period >= 0)
			mPeriod = period;
	}
	
	public int getPeriod(){
		return mPeriod;
	}
	
	/**
	 * 设置marker的状态
	 * @param state 可为{@link #STATE_NORMAL}，{@link #STATE_PRESSED}，{@link #STATE_SELECTED}，{@link #STATE_FOCUSED}中的任一个
	 */
	public void setState(int state){
		// Unlike setPeriod, an unknown value is not ignored: it resets the state to STATE_NORMAL.
		if(state == STATE_NORMAL 
				|| state == STATE_PRESSED
				|| state == STATE_SELECTED
				|| state == STATE_FOCUSED )
		{
			mState = state;
		}
		else
			mState = STATE_NORMAL;
	}
	
	public int getState(){
		return mState;
	}
}

/*
 * Holds a label's font size, colour and frame settings plus the alignment bit flags; LEFT and TOP
 * are zero, so they apply whenever no other flag is set.
 */
package com.fenvalio.maps.Label;

class LabelFont {
	static int LEFT = 0x00;
	static int HCENTER = 0x01;
	static int RIGHT = 0x02;
	static int VCENTER = 0x04;
	static int TOP = 0x00;
	static int BOTTOM = 0x08;

	int mFontSize;
	int mFontColor;
	int mFrameSize;
	int mFrameColor;

	boolean equals(LabelFont font) {
		if (font == null)
			return false;
		return mFontSize == font.mFontSize && mFontColor == font.mFontColor
				&& mFrameSize == font.mFrameSize
				&& mFrameColor == font.mFrameColor;
	}

}

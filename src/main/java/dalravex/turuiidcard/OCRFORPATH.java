/*
 * Runs one ID-card recognition pass on an image file and prints the recognized name. It starts the
 * engine with the given key, turns on head-image cropping, selects the TIDCARD2 engine, loads the
 * file, recognizes it, reads the results, decodes the head image and finally calls TR_ClearUP.
 * When starting times out, the engine choice is refused or the image fails to load, it prints a
 * message and returns early.
 */
package dalravex.turuiidcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;

public class OCRFORPATH {

	void OCRFORPATH(String temppath, String TimeKey) {

		TRECAPIImpl m_TRECAPI = new TRECAPIImpl();// 请务必加上
		TStatus iRet = TStatus.TR_FAIL;

		// Only TR_TIME_OUT stops here; any other status from TR_StartUP goes on to the next steps.
		iRet = m_TRECAPI.TR_StartUP(null, TimeKey);

		// 初始化引擎时适用
		if (iRet == TStatus.TR_TIME_OUT) {
			System.out.print("引擎过期\n");
			return;
		}

		// 设置引擎抠图(扫描识别无效)
		m_TRECAPI.TR_SetParam(TParam.T_SET_HEADIMG, 1);

		iRet = m_TRECAPI.TR_SetSupportEngine(TengineID.TIDCARD2);
		// 引擎不支持选择的识别引擎
		if (iRet != TStatus.TR_OK) {
			System.out.print("引擎不支持\n");
			return;
		}

		iRet = m_TRECAPI.TR_LoadImage(temppath);

		if (iRet != TStatus.TR_OK) {
			System.out.print("引擎加载图片失败\n");
			return;
		} else {
			iRet = m_TRECAPI.TR_RECOCR();
			// The image is freed straight after TR_RECOCR, and the text and head-image results are
			// read afterwards from the engine's own buffers.
			m_TRECAPI.TR_FreeImage(); // 释放图片
			String strOCR = m_TRECAPI.TR_GetOCRStringBuf();
			String strResultname = m_TRECAPI.TR_GetOCRFieldStringBuf(TFieldID.NAME);

			System.out.print("name ----\n" + strResultname + "\n");

			byte[] SubImg = m_TRECAPI.TR_GetHeadImgBuf();
			int nImgBufSize = m_TRECAPI.TR_GetHeadImgBufSize();

			// The decode length is taken from nImgBufSize, so both the reported size and the array
			// must be non-empty.
			if (nImgBufSize > 0 && SubImg != null && SubImg.length > 0) {

				Bitmap face = BitmapFactory.decodeByteArray(SubImg, 0, nImgBufSize);
			}

			// 清理功能
			m_TRECAPI.TR_ClearUP();
		}
	}
}

package dalravex.turuiidcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import cn.cqpaxc.R;

import com.idcard.CardInfo;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.turui.bank.ocr.CaptureActivity;
import com.ui.card.TRCardScan;

public class TuRuiIdCardActivitiy extends Activity {

	// 下拉框
	private Spinner spinnerCardNumber;
	/**
	 * The spinner shows these labels in this order, and onItemSelected looks up the label by
	 * position and compares its text.
	 */
	private static final String[] m_CardTypes = { "身份证拍照", "身份证扫描", "银行卡", "车牌", "驾驶证", "行驶证" };
	private ArrayAdapter adapter;

	public String TimeKey = "";

	/**
	 * Holds TUNCERTAIN until onItemSelected assigns an engine, and the button click reads it to
	 * choose the capture screen.
	 */
	private TengineID tengineID = TengineID.TUNCERTAIN;
	private Boolean isScanMode = false;
	/**
	 * Started in onCreate, handed to each capture screen under the "engine" extra, and cleared in
	 * onDestroy.
	 */
	private TRECAPIImpl engineDemo = new TRECAPIImpl();

	OCRFORBITMAP ocrforbitmap = new OCRFORBITMAP();
	OCRFORPATH ocrforpath = new OCRFORPATH();

	/**
	 * Joins the external storage root and the name with "/", so "a.jpg" becomes the root path
	 * followed by "/a.jpg", without checking that the file exists.
	 */
	public String getImageFromSDcard(String imageName) {

		File file = Environment.getExternalStorageDirectory();

		String imagePath = file.getPath() + "/" + imageName;

		return imagePath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turui);

		// 引擎初始化,应用程序必须首先初始化引擎
		engineDemo.TR_GetEngineTimeKey();
		// Only the time-out and fail statuses show a toast; in every case the result text view is
		// still filled in below.
		TStatus dwRet = engineDemo.TR_StartUP(this, engineDemo.TR_GetEngineTimeKey());

		if (dwRet == TStatus.TR_TIME_OUT) {
			Toast.makeText(getBaseContext(), "引擎过期", Toast.LENGTH_SHORT).show();

		} else if (dwRet == TStatus.TR_FAIL) {
			Toast.makeText(getBaseContext(), "引擎初始化失败", Toast.LENGTH_SHORT).show();
		}

		((TextView) findViewById(R.id.textViewResult))
				.setText(engineDemo.TR_GetCopyrightInfo() + "\n" + engineDemo.TR_GetVersion() + "\n" + engineDemo.TR_GetUseTimeString());

		Button btIDCARD = (Button) findViewById(R.id.BtIDCARD);

		btIDCARD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A bank card, or an ID card in scan mode, goes to CaptureActivity, and every
				// other choice goes to TRCardScan.
				if (tengineID == TengineID.TIDBANK || (tengineID == TengineID.TIDCARD2 && isScanMode == true)) // 银行卡或身份证扫描
				{
					CaptureActivity.tengineID = tengineID;
					CaptureActivity.ShowCopyRightTxt = "由图睿信息提供技术支持";
					Intent intent = new Intent(TuRuiIdCardActivitiy.this, CaptureActivity.class);
					intent.putExtra("engine", engineDemo);

					// Both launches use request code 0, and onActivityResult tells the results
					// apart by resultCode only.
					startActivityForResult(intent, 0);
				} else// 身份证四角定位拍照等等
				{

					TRCardScan.SetEngineType(tengineID);
					TRCardScan.isOpenProgress = true;
					TRCardScan.ShowCopyRightTxt = "由图睿信息提供技术支持";

					Intent intent = new Intent(TuRuiIdCardActivitiy.this, TRCardScan.class);

					intent.putExtra("engine", engineDemo);
					startActivityForResult(intent, 0);
				}

			}
		});

		spinnerCardNumber = (Spinner) findViewById(R.id.SpinnerEngineType);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, m_CardTypes);
		spinnerCardNumber.setAdapter(adapter);
		spinnerCardNumber.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Branches compare the label text, so renaming an entry in m_CardTypes without
				// updating its branch leaves tengineID unchanged.
				String str = m_CardTypes[position];
				parent.setVisibility(View.VISIBLE);
				// Cleared on each selection, so it is true only after the "身份证扫描" entry is chosen.
				isScanMode = false;
				if (str.equals("身份证拍照")) {
					tengineID = TengineID.TIDCARD2;
				} else if (str.equals("身份证扫描")) {
					tengineID = TengineID.TIDCARD2;
					isScanMode = true;
				}

				else if (str.equals("银行卡")) {
					tengineID = TengineID.TIDBANK;
				} else if (str.equals("车牌")) {
					tengineID = TengineID.TIDLPR;
				} else if (str.equals("驾驶证")) {
					tengineID = TengineID.TIDJSZCARD;
				} else if (str.equals("行驶证")) {
					tengineID = TengineID.TIDXSZCARD;
				} else if (str.equals("营业执照")) {
					tengineID = TengineID.TIDBIZLIC;
				} else if (str.equals("火车票")) {
					tengineID = TengineID.TIDTICKET;
				} else if (str.equals("社保卡")) {
					tengineID = TengineID.TIDSSCCARD;
				} else if (str.equals("护照")) {
					tengineID = TengineID.TIDPASSPORT;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	// 返回处理.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ImageView ImageViewCardNumberCopy = (ImageView) findViewById(R.id.imageViewHead);
		TextView txtResult = (TextView) findViewById(R.id.textViewResult);

		// A null intent returns before cardinfo is read, which leaves the image and text views as
		// they were.
		if (data == null) {
			return;
		}

		// 获取处理后的结果
		CardInfo cardinfo = (CardInfo) data.getSerializableExtra("cardinfo");

		if (resultCode == CaptureActivity.RESULT_SCAN_BANK_OK) // 获取扫描结果
		{

			// In this branch the head image is shown only for the bank engine; otherwise the image
			// view keeps its earlier bitmap.
			if (CaptureActivity.tengineID == TengineID.TIDBANK) {
				Bitmap headbitmap = CaptureActivity.SmallBitmap;

				Bitmap takebitmap = CaptureActivity.TakeBitmap;
				ImageViewCardNumberCopy.setImageBitmap(headbitmap);
			}

			String strResult = cardinfo.getAllinfo();
			if (cardinfo.GetError() != null) {
				strResult += "error=" + cardinfo.GetError();
			}
			txtResult.setText("银行卡扫描结果\n" + strResult);

		} else if (resultCode == CaptureActivity.RESULT_SCAN_IDCAD_OK) {
			Bitmap headbitmap = CaptureActivity.SmallBitmap;

			Bitmap takebitmap = CaptureActivity.TakeBitmap;

			ImageViewCardNumberCopy.setImageBitmap(headbitmap);
			String strResult = cardinfo.getAllinfo();
			if (cardinfo.GetError() != null) {
				strResult += "error=" + cardinfo.GetError();
			}
			txtResult.setText("身份证扫描结果\n" + strResult);
		} else if (resultCode == CaptureActivity.RESULT_SCAN_CANCLE) {
			txtResult.setText("扫描点击返回或者引擎过期" + "\n");
			ImageViewCardNumberCopy.setImageBitmap(null);

		} else if (resultCode == TRCardScan.RESULT_GET_CARD_OK) {
			// 输出大头照
			Bitmap headbitmap = TRCardScan.HeadImgBitmap;
			Bitmap takebitmap = TRCardScan.TakeBitmap;
			ImageViewCardNumberCopy.setImageBitmap(headbitmap);

			String strResult = "拍照识别结果\n" + cardinfo.getAllinfo();
			if (cardinfo.GetError() != null) {
				strResult += "error=" + cardinfo.GetError();
			}
			txtResult.setText(strResult);

		} else if (resultCode == TRCardScan.RESULT_GET_CARD_CANCLE) {
			txtResult.setText("拍照点击返回或者引擎过期" + "\n");
			ImageViewCardNumberCopy.setImageBitmap(null);

		}

	}

	@Override
	protected void onDestroy() {
		// The engine is cleared before the superclass teardown.
		engineDemo.TR_ClearUP();
		super.onDestroy();
	}

}

/*
 * Shows a dialog that fills in account and password lines from the stored fields and colours the
 * bracketed app name inside the tip text. It then renders the content layout into a bitmap and
 * writes it as a JPEG under the app's files directory, followed by a media-scan broadcast for that
 * file. The texts are set inside the findViewById hook, so setAccountInfo has to run before that
 * hook; otherwise the empty defaults are shown. getInstance hands out one shared instance built
 * with the base class's mCtx, and dismiss clears it so a later call builds a fresh dialog.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.util.AppInfo;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WwtCatchUserInfoActivity extends WWTBaseDialogAct {

	private TextView tvusername,tvuserpwd,tvtip;
	private LinearLayout contentLayout;


	private String mUsername="";
	private String mUserpwd="";
	
	public WwtCatchUserInfoActivity(Context context) {
		super(context);
	}

	public WwtCatchUserInfoActivity(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Shared dialog, reset to null in dismiss so the next getInstance creates a new one with the
	 * current mCtx.
	 */
	private static WwtCatchUserInfoActivity instance = null;
	public static WwtCatchUserInfoActivity getInstance() {
		if (instance == null) {
			synchronized (WwtCatchUserInfoActivity.class) {
				if (instance == null) {
					instance = new WwtCatchUserInfoActivity(mCtx);
				}
			}
		}
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_accountlogin_info_v2"));
	}

	@Override
	protected void findViewById() {
		contentLayout = findViewById(ResourcesUtil.getViewID(mCtx,"content"));
		tvusername= findViewById(ResourcesUtil.getViewID(mCtx,"tvusername"));
		tvuserpwd= findViewById(ResourcesUtil.getViewID(mCtx,"tvuserpwd"));
		tvtip= findViewById(ResourcesUtil.getViewID(mCtx,"tvtip"));
		
		//获取自定义layout布局截图
		contentLayout.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED lets the layout take its natural size, and the layout call at
        // 0,0 gives it real width and height before the dialog is shown; loadBitmapFromView sizes
        // its bitmap from these, and Bitmap.createBitmap rejects a zero width or height.
        contentLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
        		contentLayout.getMeasuredHeight());

		// Both resources are format strings that take the stored username and password as their
		// argument.
		String accountText=mCtx.getString(ResourcesUtil.getStringId(mCtx,"ts_quick_reg_account"), mUsername);
		String passwordText=mCtx.getString(ResourcesUtil.getStringId(mCtx,"ts_quick_reg_password"), mUserpwd);
		tvusername.setText(accountText);
		tvuserpwd.setText(passwordText);
		 //解析尾部提示信息文字设置颜色
        String appName = AppInfo.getAppName();
        String sApp = "[" + appName + "]";
        String txtinfo=mCtx.getString(ResourcesUtil.getStringId(mCtx,"ts_accountlogin_infp_tip_v2"), sApp);
        // The span covers the bracketed name inside the formatted tip, for example app name "Demo"
        // gives "[Demo]" of length 6, so if it starts at 10 the colour spans 10 to 16.
        int index=txtinfo.indexOf(sApp);
        
        SpannableString sstr = new SpannableString(txtinfo);
        // The colour is resolved through the SDK's current activity rather than mCtx;
        // EXCLUSIVE_INCLUSIVE also colours text later inserted at the span's end.
        sstr.setSpan(new ForegroundColorSpan(WDSdk.getInstance().getActivity().getResources().getColor(
        		ResourcesUtil.getColorId(WDSdk.getInstance().getActivity(), "ts_red_FF4444"))), index, index
        		+sApp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvtip.setText(sstr);
		
		// The file is named from the username, so a later capture for the same account replaces
		// the earlier image; an IOException is only printed and the dialog carries on.
		Bitmap bitmap=loadBitmapFromView(contentLayout,false);
		if(bitmap!=null){
			try {
				this.saveFile(bitmap, "WonderGame-" + mUsername+".jpg","");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else
		{
			WWTLogUtil.i("CACHE_BITMAP", "DrawingCache=null");
			
		}
		
	}

	@Override
	public void processLogic() {

	}

	@Override
	public void setListener() {

	}

	public void onClick(View v) {

	}
	
	public void setAccountInfo(String username, String password)
	{
		this.mUsername=username;
		this.mUserpwd=password;
	}
	
	// The card shows the password, so it stays in the app's own folder, where no other app reads it
	private static final String SAVE_REAL_PATH = "/"+Environment.DIRECTORY_DCIM+"/Camera/";//保存的确切位置
	   /**
      * 保存文件
      */
     public void saveFile(Bitmap bm, String fileName, String path) throws IOException {
         // With an empty path the folder is the files directory plus "/DCIM/Camera/"; mkdirs also
         // creates any missing parent folders.
         String folderPath = mCtx.getFilesDir().getAbsolutePath() + SAVE_REAL_PATH + path;
         File folder = new File(folderPath);
         if (!folder.exists()) {
             folder.mkdirs();
         }
         File myCaptureFile = new File(folderPath, fileName);
         
         if (!myCaptureFile.exists()) {
             myCaptureFile.createNewFile();
         }
         // Opening a FileOutputStream truncates an existing file, and the finally block closes the
         // stream even if compress throws.
         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
         try {
             bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
             bos.flush();
         } finally {
             bos.close();
         }
         // The scan request is sent only after the stream is closed, so the file it names is
         // complete.
         ImageShow(myCaptureFile);
     }

     /**
      * 获取bitmap
      */
     public Bitmap loadBitmapFromView(View v,boolean isParent) {
         if (v == null) {
             return null;
         }
         // ARGB_8888 uses four bytes per pixel; translating by the negative scroll offsets draws
         // the currently scrolled region at the bitmap's origin.
         Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas c = new Canvas(screenshot);
         c.translate(-v.getScrollX(), -v.getScrollY());
         v.draw(c);
         return screenshot;
     }
     
     public void ImageShow(File files) {

         // Asks the media scanner to index the saved file by its file URI, sent through the SDK's
         // current activity.
         Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
         Uri uri = Uri.fromFile(files);
         intent.setData(uri);
         WDSdk.getInstance().getActivity().sendBroadcast(intent);

     }
     
     @Override
     public void dismiss() {
     	super.dismiss();
     	instance = null;
     }
	
}

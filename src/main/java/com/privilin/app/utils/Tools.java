/*
 * Static helpers for a radio app: minute differences between dates, empty-string checks, joining
 * and splitting string arrays with a fixed separator, click throttling, image loading that
 * stretches images to screen width, screen size queries, saving search history, favorite requests
 * and queuing downloads. The static lastClickTime is shared by every caller of isFastDoubleClick.
 * loadImage hands each load to AnimateFirstDisplayListener, which resizes the target view once the
 * bitmap arrives. The one instance method, showShareDialog, reads the instance fields wxFlag and
 * pm and replaces shareDialogAdapter on each call.
 */
package com.privilin.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.RadioInfo;
import com.privilin.download.DownloadManager;
import com.privilin.download.DownloadRequest;
import com.privilin.fm.CnrfmApplication;
import com.privilin.fm.R;
import com.privilin.fm.adapter.ShareDialogAdapter;
import com.privilin.fm.database.RadioEntity;
import com.privilin.fm.fragment.ShareOnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Tools {
	/**保存数组字符串的分隔符*/
	public static final String strSeparator="__,__";
	/**
	 * Time in ms of the last click that isFastDoubleClick accepted; it starts at 0, so the first
	 * call always passes.
	 */
	private static long lastClickTime;
	PackageManager pm;
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		Context context;
		public AnimateFirstDisplayListener(Context context){
			this.context= context;
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap (failed or empty load) leaves the view untouched.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The view gets the full screen width and a height that keeps the bitmap's aspect
				// ratio: a 1440x960 bitmap on a 720 px wide screen gives scale 2.0 and height 480.
				// The params are FrameLayout params, so the view is expected to sit in a
				// FrameLayout.
				double scale = (double)loadedImage.getWidth()/(Tools.getWidthPixels(context)*1.0);
				int height = (int) (loadedImage.getHeight()/scale); 
				FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams(Tools.getWidthPixels(context),height);
				imageView.setLayoutParams(params);
				imageView.setImageBitmap(loadedImage);
			}
		}
	}
	//获取两个时间差
	public static long getIntervalMinutes(Date date1, Date date2) {
		long min = 0;
		try {
			// Whole minutes of date1 minus date2, truncated toward zero, so 150,000 ms gives 2 and
			// an earlier date1 gives a negative value; a null date throws inside the try and
			// yields 0.
			min = (date1.getTime() - date2.getTime()) / (60 * 1000);
		} catch (Exception e) {
		}
		return min;
	}
	//判断字符串是否为空
	public static boolean isStringEmpty(String item) {
		boolean State = false;
		// Only null or zero length count as empty; a string of spaces does not.
		if (item == null || item.length() <= 0)
			State = true;
		return State;
	}
	/**将字符串数组转换为字符串*/
	public static String convertArrayToString(String[] array){
		String str="";
		// The separator goes only between elements, so {"a","b"} becomes "a__,__b" and an empty
		// array becomes "".
		for (int i = 0; i<array.length; i++) {
			str = str+array[i];
			// Do not append the separator after the last element
			if(i<array.length-1){
				str = str+strSeparator;
			}
		}
		return str;
	}
	/**将字符串转换为字符串数组*/
	public static String[] convertStringToArray(String str){
		// split takes a regex, but the separator has no metacharacters, so it splits literally;
		// trailing empty elements are dropped, "" gives a one-element array, and elements that
		// contain the separator do not round-trip.
		String[] arr=str.split(strSeparator);
		return arr;
	}

	public static boolean isFastDoubleClick()
	{
		long time = System.currentTimeMillis();
		// A click within 2000 ms of the last accepted click returns true without updating the
		// timestamp, so the window is measured from the accepted click, not the latest one.
		if ( time - lastClickTime < 2000) 
		{   
			return true;   
		}   
		lastClickTime = time;   
		return false;   
	}
	//加载图片
	public static void loadImage(String imgUrl,ImageView imageView,Context context){
		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(context);
		DisplayImageOptions options;
		// Caches in memory and on disk, applies EXIF orientation, and decodes as RGB_565, which
		// takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(imgUrl,imageView,options,animateFirstListener);
	}
	//获取手机屏幕的高度
	public static int getHeightPixels(Context context) {
		// Both screen queries read the application context's metrics, so any Context works.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
	public static int getWidthPixels(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	
	boolean wxFlag=false;
	public void showShareDialog(Context context,IWXAPI api,Activity activity){
		shareDialogAdapter=new ShareDialogAdapter(context);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.player_share_dialog, null);
		final Dialog dialog=builder.create();

		((AlertDialog) dialog).setView(layout, 0, 0, 0, 0);
		GridView grid = (GridView) layout.findViewById(R.id.gridview_share);
		// Clears the adapter's infos before the grid is bound to it.
		shareDialogAdapter.infos=null;
		grid.setAdapter(shareDialogAdapter);
		grid.setOnItemClickListener(new ShareOnItemClickListener(wxFlag, context, api,pm));
		Button cancle=(Button) layout.findViewById(R.id.button_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog!=null)
					dialog.dismiss();
				}
			});
		
		dialog.setCanceledOnTouchOutside(false);
		// Window attributes are changed after show(): the dialog is pinned to the bottom, raised
		// 60 px and stretched to the display's full width.
		dialog.show();
		WindowManager windowManager = activity.getWindowManager();
		Window dialogWindow = dialog.getWindow();   
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();   
		Display d = windowManager.getDefaultDisplay(); 
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.y = 60; 
		lp.width = d.getWidth(); 
		dialog.getWindow().setAttributes(lp);
	}
	
	public String[] names={"新浪微博","朋友圈","QQ好友","人人网","QQ空间","腾讯微博"};
	public ShareDialogAdapter shareDialogAdapter;
	/**
	 * 保存搜索历史
	 * @param searchWord 搜索的关键词
	 * @param context
	 */
	public static void saveSearchHistory(String searchWord,Context context){
		// One row per search, holding the word and the current time in ms.
		ContentValues values = new ContentValues();
		values.put("name", searchWord);
		values.put("time", System.currentTimeMillis());
		context.getContentResolver().insert(RadioEntity.SearchHistory.SEARCH_HISTORY_URI, values);
	}
	
	public static void collect(View v, final boolean isCollect, final RadioInfo radioInfo, Context context){
		
		// isCollect true means the station is already a favorite, so the cancel endpoint replaces
		// the collect one.
		String url = "http://fmapi.radio.example/favorite/collect";
		if(isCollect){
			url = "http://fmapi.radio.example/favorite/cancel";
		}
		
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// The station's type and its numeric id, as a string, form the post body.
		dataMap.put("type_id", radioInfo.getType());
		dataMap.put("value_id", Integer.toString(radioInfo.getId()));
		
		DataProvider.getInstance().postDataWithContext(context, url, new DataProvider.DataListener() {
			
			@Override
			public void onNoData(int errCode) {
				
			}
			
			@Override
			public void onDataReady(DataHolder dataHolder) {
				
			}
		}, 85,dataMap);
		
	}
public static void palyerDownloadFile(RadioInfo radioInfo,Context context){
		
		// A null or empty download URL only shows a short toast; nothing is queued.
		if(radioInfo.getDownloadUrl()==null||radioInfo.getDownloadUrl().equals("")){
			Toast.makeText(context, "该节目暂不支持下载", Toast.LENGTH_SHORT).show();
			
		}else{
			// The download manager comes from the application object, so the passed context is
			// used only for the toast.
			CnrfmApplication app = (CnrfmApplication) CnrfmApplication.getContext();
			DownloadManager mDownloadManager = app.getDownloadManager();
			DownloadRequest mRequest = new DownloadRequest(radioInfo.getDownloadUrl());
			// Keyed by program id, with the recommend text as title and the name as episode.
			mRequest.setmUniquely_id(String.valueOf(radioInfo.getProgramId()));
			mRequest.setTitle(radioInfo.getRecommed());
			mRequest.setDownloadEpisode(radioInfo.getName());
			mRequest.setExtraValue(radioInfo.getImgUrl());
			mDownloadManager.enqueue(mRequest);
		}
		
		
	}
	
	public static void downloadFile(RadioInfo radioInfo,Context context){
		
		if(radioInfo.getDownloadUrl()==null||radioInfo.getDownloadUrl().equals("")){
			Toast.makeText(context, "该节目暂不支持下载", Toast.LENGTH_SHORT).show();
			
		}else{
			CnrfmApplication app = (CnrfmApplication) CnrfmApplication.getContext();
			DownloadManager mDownloadManager = app.getDownloadManager();
			DownloadRequest mRequest = new DownloadRequest(radioInfo.getDownloadUrl());
			// Unlike palyerDownloadFile, keyed by the station id, with the recommend text as
			// episode and no title set.
			mRequest.setmUniquely_id(String.valueOf(radioInfo.getId()));
			mRequest.setDownloadEpisode(radioInfo.getRecommed());
			mRequest.setExtraValue(radioInfo.getImgUrl());
			mDownloadManager.enqueue(mRequest);
		}
		
		
	}
}

/*
 * Shows one album's detail screen: an intro header and a paged, reorderable list of its episodes,
 * where tapping an episode starts playback and opens the player screen. onCreate sends the intro
 * request and the first page request. Every network reply comes back through a listener object
 * that posts a Message to mHandler, and the message's what code (1028 intro, 1029 first page, 1030
 * next page, 1032 reordered list, 1037 play URLs) picks the branch that updates the views. The
 * scroll listener requests further pages using the shared start_position, cur_order, pageCount and
 * finish state, while playerHandler toggles the playing icon on player state changes. On back, the
 * favourite state and paging position go back to the caller with result code 81.
 */
package com.privilin.fm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.app.entity.CategoryRequestAlbumList;
import com.privilin.app.entity.PlayUrlItem;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.Helpers;
import com.privilin.fm.CnrfmApplication;
import com.privilin.fm.Font;
import com.privilin.fm.R;
import com.privilin.fm.adapter.CategoryRequestAlbumDetailAdapter;
import com.privilin.fm.datalistener.CategoryReqMoreDetailIntroListener;
import com.privilin.fm.datalistener.CategoryReqMoreDetailListListener;
import com.privilin.fm.datalistener.CategoryReqMoreDetailListNewListener;
import com.privilin.fm.datalistener.CategoryReqMoreDetailListOrderListener;
import com.privilin.fm.player.FmPlayerManager;
import com.privilin.fm.player.PlayManager;
import com.privilin.fm.widget.BaseDialog;
import com.privilin.fm.widget.GifView;
import com.privilin.fm.widget.OtherGuideLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CategoryRequestMoreDetailActivity extends Activity implements
		View.OnClickListener {

	private TextView title_name;
	private LinearLayout setImg;
	/**
	 * Page index received in the launching Intent as "curpage" and returned unchanged in the
	 * result, so the caller can restore its own position.
	 */
	public int cur_page; 
	private GifView openPlayer; 
	public TextView ablumName;
	public TextView ablumTro;
	public ImageView album_fav;
	public ImageView album_order;

	CategoryReqMoreDetailIntroListener listener;
	public RadioInfo info;
	public RadioInfo albumIntro;
	

	private LinearLayout llAlbumsOrder;
	private TextView albumsCount;
	public CategoryRequestAlbumList albumDetailList;
	private ListView albumList;
	public CategoryRequestAlbumDetailAdapter albumListAdapter;
	public ImageView detailImg;
	private FrameLayout llDetailImg;
	/**
	 * Offset sent as the "page" parameter of list requests; it is reset to 0 before a reorder and
	 * advanced by the page size on each scroll-triggered load, giving 0, 10, 20 for successive
	 * pages.
	 */
	public int start_position = 0;
	/**
	 * Page size kept as a string because it is sent as the "page_num" request value; every paging
	 * calculation parses it back with Integer.valueOf, so it must stay a positive integer.
	 */
	public String per_num = "10";
	
	BaseDialog progressBar;
	private MyPlayerScrollerListener scrollListener;
	/**
	 * pageCount is the ceiling of datasize over the page size; cur_order mirrors the order
	 * reported by the last list reply, 1 for ascending and 0 otherwise, and the order toggle
	 * requests the opposite value.
	 */
	private int pageCount, datasize, cur_order;
	/**
	 * finish is false only while a scroll-triggered page request is in flight, which stops a
	 * second load from starting; isFooter records whether the loading footer is attached, and
	 * reordering is refused while it is.
	 */
	private boolean finish = true, isFooter = false;
	/**
	 * The last tapped episode; case 1037 plays it once the play URLs arrive, so it must be set
	 * before loadAlbumAllPlayUrl is called.
	 */
	RadioInfo playItemInfo;
	/**
	 * Play URLs for the whole album; once a non-empty list is cached, later taps play at once
	 * without another request.
	 */
	ArrayList<PlayUrlItem> playUrlList;
	
	Animation rotateAnimation;	
	
	/**
	 * Runs on the main thread and is where network replies reach the list and header views; a
	 * message whose code has no case here, such as 1020 or 1021 from the favourite listeners, is
	 * dropped.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1028:
				albumIntro = (RadioInfo) msg.obj;
				ablumName.setText(albumIntro.getName());
				ablumTro.setText(albumIntro.getIntroduction());
				ablumName.setTypeface(Font.getFont());
				ablumTro.setTypeface(Font.getFont());

				// The cover frame is forced square, with both sides set to the width computed from
				// the shorter screen edge.
				int width = createTopicWidth();
				llDetailImg.getLayoutParams().width = width;
				llDetailImg.getLayoutParams().height = width;
				loadImage(albumIntro.getAlbumDetailImgUrl(),detailImg);
				// The heart icon reflects the server's collected flag; the favourite click handler
				// later flips this same flag on albumIntro.
				if (albumIntro.isCollect() == true) {
					album_fav.setImageResource(R.drawable.album_detail_fav);
				} else {
					album_fav.setImageResource(R.drawable.album_detail_nor_fav);
				}
				break;
			case 1029:
				albumDetailList = (CategoryRequestAlbumList) msg.obj;
				// Setting finish back to true re-enables scroll paging whether or not the reply
				// carried any items.
				finish = true;
				if (albumDetailList != null
						&& albumDetailList.getRadioList() != null
						&& albumDetailList.getRadioList().size() > 0) {					
					// getCount is the album's total number of items, not the size of this page;
					// with page size 10, a total of 23 gives 23 / 10 + 1 = 3 pages after the
					// remainder check, and 20 gives exactly 2.
					datasize = albumDetailList.getCount();
					albumsCount.setText("共" + String.valueOf(datasize)+ "个");	
					if (datasize % Integer.valueOf(per_num).intValue() == 0) {
						pageCount = datasize / Integer.valueOf(per_num).intValue();
					} else {
						pageCount = datasize / Integer.valueOf(per_num).intValue() + 1;
					}
					
					if (albumDetailList.getOrder() == 1) {
						album_order.setImageResource(R.drawable.order_ascend);
					    cur_order = 1;					
					} else {
						album_order.setImageResource(R.drawable.order_descend);
						cur_order = 0;
					}

					// The footer is attached before setAdapter; the check at the end of this case
					// detaches it again, so isFooter ends false once the first page is shown.
					albumList.addFooterView(footer);
					isFooter = true;
					// The adapter is given the reply's own list, so later pages are appended to
					// that list in place and the click handler's position indexes it directly.
					albumListAdapter.infos=albumDetailList.getRadioList();
					albumList.setAdapter(albumListAdapter);
					// Each tap marks the row as current in the adapter and copies the album cover
					// URL onto the item. It then either plays at once with the cached URL list, or
					// requests the URLs with code 1037 and lets that case play the item.
					albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							playItemInfo = albumListAdapter.infos.get(position);
							albumListAdapter.pos = position;
							if (albumIntro != null)
								playItemInfo.setImgUrl(albumIntro.getAlbumDetailImgUrl());
							if (playUrlList != null && playUrlList.size() > 0) {
								playItemInfo.setAlbumUrlList(playUrlList);
								FmPlayerManager.play(playItemInfo,
								CategoryRequestMoreDetailActivity.this);
						    	Intent intent = new Intent(
										CategoryRequestMoreDetailActivity.this,
										DetailPlayerActivity.class);
								startActivity(intent);
							} else {
								loadAlbumAllPlayUrl(1037);
							}
							albumListAdapter.notifyDataSetChanged();
						}
					});// 单击事件end
				}
				// getFooterViewsCount is checked so removeFooterView runs only when a footer is
				// present, whether or not the reply had items.
				if (albumList.getFooterViewsCount() > 0) {
					albumList.removeFooterView(footer);
					isFooter = false;
				}
				break;
			case 1030:
				// Appends the next page to the adapter's list; if nothing came back the list is
				// unchanged, but the footer is still removed and finish reset so a later scroll
				// can try again.
				albumDetailList = (CategoryRequestAlbumList) msg.obj;
				finish = true;
				if (albumDetailList != null
						&& albumDetailList.getRadioList() != null
						&& albumDetailList.getRadioList().size() > 0 && albumListAdapter.infos != null) {
					albumListAdapter.infos.addAll(albumDetailList.getRadioList());
					albumListAdapter.notifyDataSetChanged();
					datasize = albumDetailList.getCount();
					
					// The click listener is installed again with the same body, so taps keep
					// working on the enlarged list.
					albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							playItemInfo = albumListAdapter.infos.get(position);
							albumListAdapter.pos = position;
							if (albumIntro != null)
								playItemInfo.setImgUrl(albumIntro.getAlbumDetailImgUrl());
							if (playUrlList != null && playUrlList.size() > 0) {
								playItemInfo.setAlbumUrlList(playUrlList);
								FmPlayerManager.play(playItemInfo,
								CategoryRequestMoreDetailActivity.this);
						    	Intent intent = new Intent(
										CategoryRequestMoreDetailActivity.this,
										DetailPlayerActivity.class);
								startActivity(intent);
							} else {
								loadAlbumAllPlayUrl(1037);
							}
							albumListAdapter.notifyDataSetChanged();
						}
					});// 单击事件end
				}
				if (albumList.getFooterViewsCount() > 0) {
					albumList.removeFooterView(footer);
					isFooter = false;
				}
				break;
			case 1032:
				// Reply to an order toggle: the icon and cur_order follow the order the server
				// reports, and the adapter's list is cleared and refilled rather than replaced, so
				// the adapter keeps the same list reference.
				albumDetailList = (CategoryRequestAlbumList) msg.obj;
				if (albumDetailList != null
						&& albumDetailList.getRadioList() != null
						&& albumDetailList.getRadioList().size() > 0 && albumListAdapter.infos != null) {
					if (albumDetailList.getOrder() == 1) {
						album_order.setImageResource(R.drawable.order_ascend);
                        cur_order = 1;					
					} else {
						album_order.setImageResource(R.drawable.order_descend);
						cur_order = 0;
					}
					albumListAdapter.infos.clear();
					albumListAdapter.infos.addAll(albumDetailList.getRadioList());
					albumListAdapter.notifyDataSetChanged();
					
					datasize = albumDetailList.getCount();
					
					albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							playItemInfo = albumListAdapter.infos.get(position);
							albumListAdapter.pos = position;
							if (albumIntro != null)
								playItemInfo.setImgUrl(albumIntro.getAlbumDetailImgUrl());
							if (playUrlList != null && playUrlList.size() > 0) {
								playItemInfo.setAlbumUrlList(playUrlList);
								FmPlayerManager.play(playItemInfo,
								CategoryRequestMoreDetailActivity.this);
						    	Intent intent = new Intent(
										CategoryRequestMoreDetailActivity.this,
										DetailPlayerActivity.class);
								startActivity(intent);
							} else {
								loadAlbumAllPlayUrl(1037);
							}
							albumListAdapter.notifyDataSetChanged();
						}
					});// 单击事件end
				}
				// The progress dialog is dismissed whether or not the list came back.
				dismissProgressDialog();
				break;
				

				case  1037:
				// Reply to loadAlbumAllPlayUrl; the list is cached here so later taps skip the
				// request, and it is attached to the tapped item before playback starts.
				playUrlList = (ArrayList<PlayUrlItem>) msg.obj;
				
				if (playUrlList != null && playUrlList.size() > 0) {
								
					playItemInfo.setAlbumUrlList(playUrlList);
					FmPlayerManager.play(playItemInfo,
							CategoryRequestMoreDetailActivity.this);
					Intent intent = new Intent(CategoryRequestMoreDetailActivity.this,DetailPlayerActivity.class);
					startActivity(intent);
				} else {
					// A null or empty URL list leaves nothing cached, so the next tap requests the
					// URLs again.
					Toast.makeText(CategoryRequestMoreDetailActivity.this, "请求播放地址错误", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	View footer;
	TextView txt_footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_request_more_detail);

		// 通过findViewById()方法实例R.layout.main中的标签
		title_name = (TextView) findViewById(R.id.common_title_name);

		// Registered in the shared activity list here and removed in onDestroy.
		App.activityList.add(this);
		// 点击 返回按钮 执行
		setImg = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		openPlayer = (GifView) findViewById(R.id.common_playing_player);
		setImg.setOnClickListener(this);
		openPlayer.setOnClickListener(this);
		
		listener=new CategoryReqMoreDetailIntroListener(mHandler);		 
		// Registers playerHandler for player state messages, and onDestroy passes false to
		// unregister it; the playing icon starts animating at once if playback is already running.
		PlayManager.getInstance().addHandler(playerHandler, true);
		if (!PlayManager.isPause()
				&& PlayManager.getInstance().getLastState() != 0)
			this.startPlayAnimation();

		llAlbumsOrder = (LinearLayout) findViewById(R.id.ll_album_order);
		albumsCount = (TextView) findViewById(R.id.albums_count_text);

		TextView orderTextView = (TextView) findViewById(R.id.order_text);

		orderTextView.setTypeface(Font.getFont());
		albumsCount.setTypeface(Font.getFont());

		detailImg = (ImageView) this
				.findViewById(R.id.category_req_more_detail_pic);
		llDetailImg = (FrameLayout) this
				.findViewById(R.id.fl_category_req_more_detail_pic);

		ablumName = (TextView) this.findViewById(R.id.detail_name);
		ablumTro = (TextView) this.findViewById(R.id.detail_introduction);
		
		album_fav = (ImageView) this
				.findViewById(R.id.category_req_more_detail_fav);

		album_order = (ImageView) this
				.findViewById(R.id.category_req_more_detail_order);

		// The loading footer is inflated once and reused for every page load, being attached and
		// detached instead of recreated.
		footer = getLayoutInflater().inflate(R.layout.footer, null);
		txt_footer = (TextView) footer.findViewById(R.id.bill_loading_tv);
		txt_footer.setTextColor(getResources().getColor(R.color.common_black_text_color));

		// The launching Intent must carry extras: a RadioInfo under "raidoinfo", the title under
		// "tit_name" and an int "curpage"; if getExtras returned null, these lines would throw.
		Intent intent = getIntent();
		info = (RadioInfo) intent.getExtras().get("raidoinfo");
		title_name.setText((CharSequence) intent.getExtras().get("tit_name"));
		cur_page = intent.getExtras().getInt("curpage");

		albumList = (ListView) this.findViewById(R.id.category_request_more_detail_list);
		scrollListener = new MyPlayerScrollerListener();
		albumList.setOnScrollListener(scrollListener);	
		
		// The adapter starts with no data and gets its list from the first page reply; until then
		// the order toggle does nothing because infos is null.
		albumListAdapter = new CategoryRequestAlbumDetailAdapter(
				CategoryRequestMoreDetailActivity.this,null);
		
		// Toggling requests page 0 in the opposite of the current order with code 1032 and shows a
		// progress dialog that case 1032 dismisses; the toggle is ignored while the footer shows a
		// page load.
		llAlbumsOrder.setOnClickListener(new View.OnClickListener(){     
			public void onClick(View v) {
				if(albumListAdapter.infos != null && isFooter == false) {
				showProgressDialog();
				start_position = 0;
				if (cur_order == 1) {
					loadAlbumOrderList(0, 0, 1032);
				} else {
					loadAlbumOrderList(1, 0, 1032);
				}
				}
			} 
        });
		
		// The icon and both RadioInfo objects are updated at once, before the server replies, and
		// info carries the flag back to the caller on exit; nothing happens until the intro has
		// loaded.
		album_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (albumIntro != null) {
					if (!albumIntro.isCollect()) {
						album_fav.setImageResource(R.drawable.album_detail_fav);
						albumIntro.setCollect(true);
						info.setCollect(true);
						addFavReques(info);
					} else {
						album_fav.setImageResource(R.drawable.album_detail_nor_fav);
						albumIntro.setCollect(false);
						info.setCollect(false);
						cancelFavReques(info);
					}
				}
			}
		});
		// The intro and first page are requested together and their replies may arrive in either
		// order; the first page always starts in order 0 at offset 0.
		Helpers.showNetWorkDialog(this);	
		loadAlbumIntroData();
		cur_order = 0;
		loadAlbumListData(cur_order, start_position, 1029);
	}

	/**
	 * Posts only when an intro URL is present; the reply arrives as code 1028 through the shared
	 * intro listener.
	 */
	private void loadAlbumIntroData() {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		if(info.getAlbumIntroductionUrl()!=null&&!info.getAlbumIntroductionUrl().equals(""))
		{
			DataProvider.getInstance().postDataWithContext(this,
					info.getAlbumIntroductionUrl(), listener,
					1028, dataMap);
		}
	}
	
	/**
	 * The three list loaders build the same page, page_num and order parameters and differ only in
	 * the listener class that carries the reply into mHandler; nothing is sent when the album has
	 * no intro URL.
	 */
	private void loadAlbumListData(int ord,int position, int configureType) {
		CategoryReqMoreDetailListListener dataListener=new CategoryReqMoreDetailListListener(mHandler);			
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("page", String.valueOf(position));
		dataMap.put("page_num", per_num);
		dataMap.put("order", String.valueOf(ord));
		if(info.getAlbumIntroductionUrl()!=null&&!info.getAlbumIntroductionUrl().equals(""))
		{
			DataProvider.getInstance().postDataWithContext(this,
				info.getAlbumListUrl(), dataListener,configureType, dataMap);
		}
		
	}

	private void loadAlbumListNewData(int ord,int position, int configureType) {
		CategoryReqMoreDetailListNewListener dataListener=new CategoryReqMoreDetailListNewListener(mHandler);			
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("page", String.valueOf(position));
		dataMap.put("page_num", per_num);
		dataMap.put("order", String.valueOf(ord));
		if(info.getAlbumIntroductionUrl()!=null&&!info.getAlbumIntroductionUrl().equals(""))
		{
			DataProvider.getInstance().postDataWithContext(this,
				info.getAlbumListUrl(), dataListener,configureType, dataMap);
		}
		
	}
	
	private void loadAlbumOrderList(int ord,int position, int configureType) {
		CategoryReqMoreDetailListOrderListener dataListener=new CategoryReqMoreDetailListOrderListener(mHandler);			
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("page", String.valueOf(position));
		dataMap.put("page_num", per_num);
		dataMap.put("order", String.valueOf(ord));
		if(info.getAlbumIntroductionUrl()!=null&&!info.getAlbumIntroductionUrl().equals(""))
		{
			DataProvider.getInstance().postDataWithContext(this,
				info.getAlbumListUrl(), dataListener,configureType, dataMap);
		}
		
	}
	
	/**
	 * Requests every play URL of the album by appending its id to the album endpoint, reusing the
	 * intro listener with the given code; an id of 0 means the intro has not supplied a usable
	 * album yet, so only a retry hint is shown.
	 */
	private void loadAlbumAllPlayUrl(int conftype) {
		if(albumIntro==null){			
			Toast.makeText(this, "获取信息错误", Toast.LENGTH_SHORT).show();		
		}
		 else if (albumIntro.getId() != 0 ){
		 DataProvider.getInstance()
		 .postDataWithContext(this,
		 Configuration.ALBUM_GET_URL +
		 String.valueOf(albumIntro.getId()), listener,
		 conftype, null);
		} else {
			Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The back arrow returns the same result as onBackPressed; the status icon opens the player
	 * screen without changing playback.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_common_tit_back_img:
			Intent intent = new Intent();

			intent.setClass(CategoryRequestMoreDetailActivity.this,
 					CategoryRequestMoreActivity.class);
			intent.putExtra("checkFav", info);
			intent.putExtra("curpage", cur_page);
			// The same Intent is passed to setResult both times, so the final result carries all
			// four extras: the RadioInfo, "curpage", "collect" and the original "position".
			setResult(81, intent);

			intent.putExtra("collect", info.isCollect());
			intent.putExtra("position", getIntent().getExtras().getInt("position"));
			setResult(81, intent);

			CategoryRequestMoreDetailActivity.this.finish();
			break;
		case R.id.common_playing_player:
			Intent intent1 = new Intent(
					CategoryRequestMoreDetailActivity.this,
					DetailPlayerActivity.class);
			startActivity(intent1);
			break;
		
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering the player handler here stops state messages from reaching this destroyed
		// screen's views.
		PlayManager.getInstance().addHandler(playerHandler, false);
		App.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
        // Result code 81, carrying the possibly changed favourite flag, lets the caller update the
        // row from which it opened this screen.
        Intent intent = new Intent();			
		intent.setClass(CategoryRequestMoreDetailActivity.this,
				CategoryRequestMoreActivity.class);
		intent.putExtra("checkFav", info);
		intent.putExtra("curpage", cur_page);
		setResult(81, intent);
		
		intent.putExtra("collect", info.isCollect());  
		intent.putExtra("position", getIntent().getExtras().getInt("position"));
		setResult(81, intent);
		
		super.onBackPressed();
	}
	
	
	@Override
	protected void onPause() {
		// Paired with the analytics resume call in onResume.
		super.onPause();
		 //友盟统计活动栈内界面暂停时间
		 MobclickAgent.onPause(this);		
	}

	/**
	 * Loads the cover through the image loader, caching it in memory and on disk and decoding it
	 * as RGB_565, which uses half the pixel memory of ARGB_8888; one placeholder shows while
	 * loading, for an empty URL and on failure.
	 */
	private void loadImage(String imgUrl, ImageView ablumImgView){
        AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();	
	    DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.home_recommed_index_live_bg)
					.showImageForEmptyUri(R.drawable.home_recommed_index_live_bg)
					.showImageOnFail(R.drawable.home_recommed_index_live_bg)
					.cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		
			ImageLoader.getInstance().displayImage(imgUrl, ablumImgView, options, animateFirstListener);
	
  }

	//图片首次显示时淡入
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by all listener instances and loader threads; a
		 * URI fades in only the first time it loads in the process, and the list only grows.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	// 收藏后台接口
	private void addFavReques(RadioInfo FavItem) {
		// The reply is posted with code 1020, which mHandler has no case for, so the icon change
		// made before this call stands whatever the server answers.
		FavAddRequestListener dataListener = new FavAddRequestListener(mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id",Integer.toString(FavItem.getId()));
		DataProvider.getInstance().postDataWithContext(this,"http://fmapi.radio.example/favorite/collect", dataListener,
				1020, dataMap);
	}

	// 收藏的后台JSON数据
	public class FavAddRequestListener implements DataProvider.DataListener {

		Handler mHandler;
		public FavAddRequestListener(Handler mHandler) {
			this.mHandler = mHandler;
		}
		@Override
		public void onDataReady(DataHolder dataHolder) {
			// Wraps the favourite response in a pooled Message so that it is handled on the main
			// thread.
			Message message = Message.obtain();
			message.what = 1020;
			message.obj = dataHolder.favRespond;
			mHandler.sendMessage(message);
		}
		/**
		 * A failed request posts nothing, so the screen keeps the favourite state it already set.
		 */
		@Override
		public void onNoData(int errorCode) {
		}

	}
	
	// 取消收藏后台接口
	private void cancelFavReques(RadioInfo FavItem) {
		// Same request shape as addFavReques, posted to the cancel endpoint with reply code 1021.
		FavCancelRequestListener dataListener = new FavCancelRequestListener(
				mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		DataProvider.getInstance().postDataWithContext(this,
				"http://fmapi.radio.example/favorite/cancel", dataListener,
				1021, dataMap);
	}

	public class FavCancelRequestListener implements DataProvider.DataListener {
		Handler mHandler;

		public FavCancelRequestListener(Handler mHandler) {
			this.mHandler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message message = Message.obtain();
			message.what = 1021;
			message.obj = dataHolder.favRespond;
			mHandler.sendMessage(message);
		}

		@Override
		public void onNoData(int errorCode) {
		}

	}
	
	private void startPlayAnimation() {
		// Clearing the background lets the animated image show instead of the static idle picture.
		openPlayer.setBackgroundResource(0);
		openPlayer.setMovieResource(R.raw.playing_img);
		openPlayer.setPaused(false);
	}

	private void stopPlayAnimation() {
        // Restores the static idle picture and freezes the animation.
        openPlayer.setBackgroundResource(R.drawable.no_play_img);
		openPlayer.setPaused(true);
	}

	/**
	 * Player state arrives in arg2: 3 starts the icon animation and 8 stops it, and any other
	 * state leaves the icon as it is.
	 */
	Handler playerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int state = msg.arg2;
			
			if (state == 3) {
				//3开始
				CategoryRequestMoreDetailActivity.this.startPlayAnimation();
			}
			
			if (state == 8) {
				//8完成状态
				CategoryRequestMoreDetailActivity.this.stopPlayAnimation();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
         // Restarts the animation only when the player is not paused and has a non-zero last
         // state, the same check as in onCreate; this is needed because onStop always stops it.
         if (!PlayManager.isPause()
				&& PlayManager.getInstance().getLastState() != 0)
			this.startPlayAnimation();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.stopPlayAnimation();
	
	}
	
	@Override
	protected void onRestart() {
		
		// onRestart runs before onStart, which repeats this same check.
		if (!PlayManager.isPause()
				&& PlayManager.getInstance().getLastState() != 0)
			CategoryRequestMoreDetailActivity.this.startPlayAnimation();
		
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 //友盟统计活动栈内界面停留时间
		 MobclickAgent.onResume(this);		 
	}
	
	/**
	 * Computes a path from the top centre of the given view to the player icon's screen position
	 * shifted up and left by half its size, then hands both points to an OtherGuideLayout; integer
	 * halving rounds odd sizes down.
	 */
	private void startAnimation(View view){
		int endw = openPlayer.getWidth();
		int endh = openPlayer.getHeight();
		int[] arrendOf = {-1,-1};
		openPlayer.getLocationOnScreen(arrendOf);
		float endx = arrendOf[0] - endw / 2;
		float endy = arrendOf[1] - endh / 2;
		
		int startw = view.getWidth();
		int[] arrStartOf = {-1, -1};
		view.getLocationOnScreen(arrStartOf);
		float startx = arrStartOf[0] + startw / 2;
		float starty = arrStartOf[1];
		 OtherGuideLayout mOtherGuideLayout = new OtherGuideLayout(CnrfmApplication.getContext(),startx, starty, endx, endy);
		 mOtherGuideLayout.sendMessage();
	}
	
	//划分高度宽度
	private int createTopicWidth() {
        // Divides the shorter screen edge, less five margins, into four columns and adds the float
        // remainder; for example, 1080 with a 10 px margin gives (1080 - 50) / 4 = 257.5 plus 1030
        // % 4 = 2, returned as 259.
        final int mTopicItemMinWidth = Math.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
        final float mDetailPadding = (float) (5D * this.getResources().getDimensionPixelSize(
                R.dimen.category_topic_item_margin));
        int mTopicItemColumnCount = 4;
        float width = (mTopicItemMinWidth - mDetailPadding) / (float) mTopicItemColumnCount;
        float mod = (mTopicItemMinWidth - mDetailPadding) % (float) mTopicItemColumnCount;
        return (int) (width + mod);
    }
	
	
	/**
	 * Records the latest scroll position in onScroll and, when scrolling stops with the last row
	 * visible, loads the next page if one is left and no load is running.
	 */
	class MyPlayerScrollerListener implements AbsListView.OnScrollListener {
		private int firstItem;
		private int visibleCount;
		private int totalItemNumber;
		boolean islast = false;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// For example, first row 3 with 7 rows visible gives 10, which is page 1 with page
				// size 10, so page 2 loads if pageCount is at least 2; totalItemCount includes the
				// footer while it is attached.
				int tempCount = firstItem + visibleCount;
				int currentPage;

				if (tempCount % Integer.valueOf(per_num).intValue() == 0)
					currentPage = tempCount / Integer.valueOf(per_num).intValue();
				else
					currentPage = tempCount / Integer.valueOf(per_num).intValue() + 1;

				int nextPage = currentPage + 1;

				// 当前item是最末，且还有下一页
				if (totalItemNumber == (firstItem + visibleCount)
						&& nextPage <= pageCount && finish == true) {
					// finish is cleared before the request so that further idle events cannot
					// start a duplicate load before case 1030 resets it.
					finish = false;
					if (!isFooter) {
						// Added as not selectable, so the footer row takes no clicks while
						// loading.
						albumList.addFooterView(footer, null, false);
						isFooter = true;
					}
					start_position += Integer.valueOf(per_num).intValue();
					loadAlbumListNewData(cur_order,start_position, 1030);
						        
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstItem = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalItemNumber = totalItemCount;
		}
	}
	
	/**
	 * Creates a new dialog on each call; dismissProgressDialog reaches only the most recent one.
	 */
	public void showProgressDialog() {
		 progressBar = new BaseDialog(this, R.layout.bar_dialog,
				 1, R.style.dialog1);
		 progressBar.show();
	}

	public void dismissProgressDialog() {
		if (progressBar != null)
			progressBar.dismiss();
	}

}

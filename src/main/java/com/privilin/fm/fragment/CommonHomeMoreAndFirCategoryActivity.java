/*
 * Shows one category page whose content comes from a single post request to the URL passed in the
 * "url" extra. When the reply arrives on the main thread, the first entry fills an auto-scrolling
 * header ViewPager with dot indicators, and each later entry adds a title row and a grid below it.
 * A Timer moves the pager every five seconds through pagerHandler. Touches pause and restart that
 * timer, and a short tap opens the touched item. The player icon's animation follows PlayManager
 * states through playerHandler, which is registered in initViewPager and unregistered in
 * onDestroy.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.app.entity.CommonHomeMoreAndCategoryInfo;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.Helpers;
import com.privilin.fm.Font;
import com.privilin.fm.R;
import com.privilin.fm.adapter.HeaderPagerAdapter;
import com.privilin.fm.adapter.HomeMoreHeaderPagerAdapter;
import com.privilin.fm.adapter.HomePageGVAdapter;
import com.privilin.fm.player.PlayManager;
import com.privilin.fm.widget.GifView;
import com.privilin.fm.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页更多和分类页面
 */
public class CommonHomeMoreAndFirCategoryActivity  extends Activity implements View.OnClickListener{

	/**
	 * Written by the data listener and read by handler when message 83 arrives; it stays null
	 * until the reply comes.
	 */
	private ArrayList<CommonHomeMoreAndCategoryInfo> commonInfos;

	private LinearLayout dotLinearLayout;
	public ImageView[] dotImageViews;// 滚动图片点
	LayoutInflater mInflater;
	private MyGridView homeBottomGv;//GridView 
	private HomePageGVAdapter homeBottomGvAdapter;
	private LinearLayout homeCategoryLLMore;//更多
	private TextView homeCategoryName;
	
	//headerview
	private View topicView; //头部图片
	private ArrayList<RadioInfo> headerInfos; //头部adapter数据
	private HomeMoreHeaderPagerAdapter headerPagerAdapter; //头部图片adapter
	public LinearLayout mContainer; //scrollview中内容填充区域
	private TextView moreTitleName;
	private ViewPager headerViewPager; 
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views that the network callback cannot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The code 83 matches the request id passed in loadData and the what set by the data
			// listener.
			case 83:
				// A null or empty reply leaves the page as just the empty header; the page title
				// comes from the first entry's cateType.
				if(commonInfos != null && commonInfos.size() >= 1){
					moreTitleName.setText(commonInfos.get(0).getCateType());
					moreTitleName.setTypeface(Font.getFont());
					moreTitleName.getPaint().setFakeBoldText(true);
					for(int i = 0; i < commonInfos.size(); i ++){
						CommonHomeMoreAndCategoryInfo commonRadioInfo = commonInfos.get(i);
						if(i == 0){
							headerInfos =  commonRadioInfo.getRadioInfos();
							if(headerInfos != null){
								headerViewPager.setVisibility(View.VISIBLE);
								if(headerInfos.size() > 0){
									// Pads the list for looping: real items [A,B,C] become
									// [C,A,B,C,A], so pages 1 to 3 are real and each end holds a
									// copy of the opposite end.
									headerPagerAdapter.radioInfos = new ArrayList<RadioInfo>();
									headerPagerAdapter.radioInfos.add(headerInfos.get(headerInfos.size()-1));
									for (int j = 0; j < headerInfos.size(); j++) {
										headerPagerAdapter.radioInfos.add(headerInfos.get(j));
									}
									headerPagerAdapter.radioInfos.add(headerInfos.get(0));
								} 
								// One dot per real item, not per padded page.
								initDotLinearLayout(headerInfos);
								headerPagerAdapter.notifyDataSetChanged();
							} else{
								headerViewPager.setVisibility(View.GONE);
							}
						}else {
							String moreUrl = commonRadioInfo.getMoreUrl();
							RelativeLayout homelin = (RelativeLayout) mInflater.inflate(R.layout.home_category_top, null); 
							// The "more" link is shown only for entries with a non-empty moreUrl;
							// each link gets its own listener holding that section's URL and
							// title.
							if(!moreUrl.equals("")){
								homeCategoryLLMore = (LinearLayout) homelin.findViewById(R.id.home_ll_more);
								homeCategoryLLMore.setVisibility(View.VISIBLE);
								homeCategoryLLMore.setOnClickListener(new HomeMoreClickListener(moreUrl,commonRadioInfo.getTitleName()));
								TextView moreText = (TextView) homelin.findViewById(R.id.text_more);
								moreText.setTypeface(Font.getFont());
								moreText.getPaint().setFakeBoldText(true);
							}
							homeCategoryName = (TextView) homelin.findViewById(R.id.home_category_title);
							homeCategoryName.setTypeface(Font.getFont());
							homeCategoryName.getPaint().setFakeBoldText(true);
							homeBottomGv = (MyGridView) mInflater.inflate(R.layout.home_category_bottom_gv, null);
							homeBottomGvAdapter = new HomePageGVAdapter(commonRadioInfo.getRadioInfos(), CommonHomeMoreAndFirCategoryActivity.this);
							homeCategoryName.setText(commonRadioInfo.getTitleName());
							homeBottomGv.setAdapter(homeBottomGvAdapter);
							// The title row is added before its grid so that each section reads
							// top to bottom under the header added in initViewPager.
							mContainer.addView(homelin);
							mContainer.addView(homeBottomGv);
							homeBottomGv.setOnItemClickListener(new HomeBottomGvListener());
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	
	/**
	 * Null while scrolling is paused; timerOfHeader creates a new one when needed.
	 */
	private Timer timer = null;
	/**
	 * Index into the padded header list, shared by the timer task and onPageSelected.
	 */
	private int currentImageItem = 0;
	/**
	 * The timer task runs on a background thread, so it sends the target page here and the page
	 * change happens on the main thread.
	 */
	private Handler pagerHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			headerViewPager.setCurrentItem(msg.what);
		};
	};
	
	private GifView openPlayer; // 打开播放器

	private LinearLayout llBackimg; //返回键
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//强制为竖屏  
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		// Window features must be requested before setContentView, so these calls stay above it.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Added here and removed in onDestroy.
		App.activityList.add(this);
		
		setContentView(R.layout.common_homemore_fircategory_activity);
		mInflater = LayoutInflater.from(this);//this为上下文
		
		mContainer = (LinearLayout) findViewById(R.id.common_bottom_view);
		
		// Needs mContainer found first, because initViewPager adds the header view to it.
		initViewPager();
	    String allUrl = getIntent().getStringExtra("url");
		loadData(allUrl); //加载头部图片和列表
	}

	/**
	 * 初始化广告图片相关控件
	 */
	private void initViewPager() {
		topicView = LayoutInflater.from(this).inflate(R.layout.category_second_top, null);
		headerViewPager = (ViewPager) topicView.findViewById(R.id.common_more_viewpager);
		dotLinearLayout = (LinearLayout) topicView.findViewById(R.id.dot_linear_layout);
		openPlayer = (GifView) findViewById(R.id.common_playing_player);
		openPlayer.setOnClickListener(this);
		moreTitleName = (TextView) findViewById(R.id.common_title_name);
		llBackimg = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		
		openPlayer.setOnClickListener(this);
		if(!PlayManager.isPause()&&PlayManager.getInstance().getLastState()!=0) {
			startPlayAnimation();
		}
		// The header becomes the container's first child, so category rows added later appear
		// below it.
		addHeaderView(mContainer);
		llBackimg.setOnClickListener(this);
		headerPagerAdapter = new HomeMoreHeaderPagerAdapter(this);
		headerViewPager.setAdapter(headerPagerAdapter);
		headerViewPager.setOnTouchListener(new HeaderViewOnTouchListener());
		headerViewPager.setCurrentItem(0);
		headerViewPager.setOnPageChangeListener(new HeaderViewOnPageChangeListener());
		// Lets PlayManager send playback states to playerHandler; the false call in onDestroy
		// undoes it.
		PlayManager.getInstance().addHandler(playerHandler, true);
	}

		/**
		 * 加入顶部图片
		 * 
		 * @param mContainer
		 */
		private void addHeaderView(LinearLayout mContainer) {
			if ((mContainer != null) && (topicView != null))
				mContainer.addView(topicView);
		}
	
	
	/**
	 * 加载数据 
	 * @param allUrl
	 */
	private void loadData(String allUrl) {
		Helpers.showNetWorkDialog(this);
		HashMap<String, String> map = new HashMap<String, String>();
		// The request id 83 comes back as the message code; the parameter map is empty.
		DataProvider.getInstance().postDataWithContext(this, allUrl, new HomeMoreAndCategoryDataListener(),83, map);
	}
	
	
	/**
	 * 获取数据监听
	 *
	 */
	class HomeMoreAndCategoryDataListener implements DataProvider.DataListener {

		@Override
		public void onDataReady(DataHolder dataHolder) {
			// Stores the list, then hands processing to the main-thread handler instead of
			// building views here.
			commonInfos = dataHolder.commonListInfo;
			Message msg = Message.obtain();
			msg.what = 83; 
			handler.sendMessage(msg);
		}

		@Override
		public void onNoData(int errorCode) {
			
		}
	}
	@Override
	protected void onResume() {	
		super.onResume();
		// Pairs with pauseTimer in onPause, so auto-scrolling runs only while the page is in
		// front.
		timerOfHeader();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		if(!PlayManager.isPause()&&PlayManager.getInstance().getLastState()!=0) {
			startPlayAnimation();
		}
		super.onRestart();
	}


	/**
	 * 播放动画.
	 */
	Animation rotateAnimation;

	/**
	 * 携带数据返回的Handler
	 */
	Handler playerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The state arrives in arg2; state 3 starts the icon animation, state 8 stops it, and
			// any other state leaves it unchanged.
			int playState = msg.arg2;
			if (playState == 3) {
				startPlayAnimation();
			} 
			if (playState == 8) {
				stopPlayAnimation();
			}
		}

	};
	@Override
	protected void onStart() {
		super.onStart();
		if(!PlayManager.isPause()&&PlayManager.getInstance().getLastState()!=0){
		    startPlayAnimation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseTimer();
		stopPlayAnimation();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		PlayManager.getInstance().addHandler(playerHandler, false);
		App.activityList.remove(this);
		super.onDestroy();
	}
	
	/**
	 * 广告图片下的点
	 * 
	 * @param adImg
	 *            滚动图片
	 */
	public void initDotLinearLayout(ArrayList<RadioInfo> adImg) {
		// A null or empty list leaves the current dots untouched.
		if (adImg != null && adImg.size() > 0) {
			dotImageViews = new ImageView[adImg.size()];
			// Clears old dots so that a second call does not add duplicates.
			dotLinearLayout.removeAllViews();
			for (int i = 0; i < adImg.size(); i++) { 
				dotImageViews[i] = new ImageView(this);
				dotImageViews[i].setPadding(5, 5, 0, 5);
				dotImageViews[i].setImageResource(R.drawable.advertis_tit_point_usl);
				dotLinearLayout.addView(dotImageViews[i]);
			}
			// The first dot starts as selected to match page 1.
			dotImageViews[0].setImageResource(R.drawable.advertis_tit_point_sl);
		} else {
			return;
		}
	}
	/**
	 * Tells a tap from a swipe by comparing the down and up events on time and distance.
	 */
	class HeaderViewOnTouchListener implements View.OnTouchListener{
		private long time;
		private float x,y;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			PointF downP = new PointF(); 
			PointF curP = new PointF(); 
			int act = event.getAction(); 
			if(act == MotionEvent.ACTION_DOWN){
				// Saves the time and position at touch down for the tap test at touch up.
				time = System.currentTimeMillis();
				x = event.getX();
				y = event.getY();
			}
			if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE) { 
				//按下 或者移动时暂停滚动
				pauseTimer();
				ViewGroup parent = (ViewGroup) v; 
				// Stops parent views from taking the gesture while the pager is being dragged.
				parent.requestDisallowInterceptTouchEvent(true); 
				if(downP.x==curP.x && downP.y==curP.y){ 
					return false; 
				} 
			}else if(act == MotionEvent.ACTION_UP){
				timerOfHeader();
				long d_time = System.currentTimeMillis()-time;
				float dx = Math.abs(event.getX()-x);
				float dy = Math.abs(event.getY()-y);
				// A tap means under 500 ms and under 25 px on each axis; for example, a 300 ms
				// touch that moves 10 px counts as a tap.
				if(d_time < 500 && dx < 25 && dy < 25){
					HeaderPagerAdapter headerPagerAdapter = (HeaderPagerAdapter) ((ViewPager) v).getAdapter();
					// The current page indexes the padded list, so page 1 gives the first real
					// item.
					RadioInfo radioInfo = headerPagerAdapter.radioInfos.get(((ViewPager) v).getCurrentItem());
					Intent intent = new Intent(CommonHomeMoreAndFirCategoryActivity.this, CategoryRequestMoreDetailActivity.class);
					intent.putExtra("raidoinfo", radioInfo);
					startActivity(intent);
				} 
			} 
			// Returning false lets the ViewPager still handle the swipe itself.
			return false;
		}
		
	}
	
	/**
	 * 广告图片视图页面改变时 改变图片上点显示
	 */
	class HeaderViewOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// With 3 real items the padded size is 5: landing on page 0 jumps to page 3, landing
			// on page 4 jumps to page 1, and other pages stay as they are.
			int pageCount =  headerPagerAdapter.radioInfos.size();
			if (position == 0) {
				currentImageItem = pageCount - 2;
			} else if (position == pageCount - 1) {
				currentImageItem = 1;
			} else {
				currentImageItem = position;
			}
			// Jumping without animation hides the switch from an end copy to the matching real
			// page.
			headerViewPager.setCurrentItem(currentImageItem, false);
			if (dotImageViews == null) {// 滚动图片小圆点
				return;
			}
			// Page 1 shows item 0: the padded list has a copy at each end.
			int showViewId = (currentImageItem - 1) % dotImageViews.length;
			for (int i = 0; i < dotImageViews.length; i++) {
				if (i == showViewId) {
					dotImageViews[showViewId]
							.setImageResource(R.drawable.advertis_tit_point_sl);
				} else {
					dotImageViews[i]
							.setImageResource(R.drawable.advertis_tit_point_usl);
				}
			}
		}
		
	}
	/**
	 * 暂停自动滚动
	 */
	private void pauseTimer() {
		// A cancelled Timer cannot schedule tasks again, so the field is cleared and timerOfHeader
		// builds a fresh one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	private void timerOfHeader(){ 
		if (timer == null) { 
			timer = new Timer(); 
		} 
		// The first move comes 5 s after scheduling and then every 5 s. From page 3 of 5 the next
		// value is 4, the end copy, and onPageSelected then returns the pager to page 1.
		timer.schedule(new TimerTask() { 
			public void run() { 
				synchronized (headerViewPager) { 
					currentImageItem = currentImageItem + 1; 
					int pageCount = headerPagerAdapter.radioInfos.size();
					if (currentImageItem == 0) {
						currentImageItem = pageCount - 2;
					}
					Message msg = new Message();
					msg.what = currentImageItem; 
					pagerHandler.sendMessage(msg);
				} 
			} 
		}, 5000, 5000); 
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_playing_player: // 播放器
			Intent intent = new Intent(this, DetailPlayerActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_common_tit_back_img: //返回键
			finish();
			break;
		}
	}
	/**
	 * 播放动画
	 */
	private void startPlayAnimation() {
		// Clears the still image so the animated one shows; stopPlayAnimation restores the still
		// image and pauses the animation.
		openPlayer.setBackgroundResource(0);
		openPlayer.setMovieResource(R.raw.playing_img);
		openPlayer.setPaused(false);
	}

	/**
	 * 取消动画
	 * 
	 */
	private void stopPlayAnimation() {
		openPlayer.setBackgroundResource(R.drawable.no_play_img);
		openPlayer.setPaused(true);
	}
	
	/**
	 * 首页更多点击监听.
	 */
	class HomeMoreClickListener implements View.OnClickListener{

		private String url;
		private String titleName;
		/**
		 * Each "more" row gets its own instance, so a tap opens that section's own URL and title.
		 */
		public HomeMoreClickListener(String url,String titleName) {
			this.url = url;
			this.titleName = titleName;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CommonHomeMoreAndFirCategoryActivity.this, CategoryMoreActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title_name", titleName);
			startActivity(intent);
		}
	}
	/**
	 * 分类更多点击监听.
	 */
	class HomeBottomGvListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Takes the item from the cell view's tag rather than from the position, so each grid
			// cell must carry its RadioInfo as its tag.
			RadioInfo info = (RadioInfo) view.getTag();
			Intent intent = new Intent(CommonHomeMoreAndFirCategoryActivity.this, CategoryRequestMoreDetailActivity.class);
			intent.putExtra("raidoinfo", info);
			startActivity(intent);
		}
	}
}

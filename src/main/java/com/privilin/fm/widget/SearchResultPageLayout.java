/*
 * Runs a keyword search and spreads the results over three pages in a ViewPager. setHotword stores
 * the keyword and calls loadData, which posts it to the search endpoint with request code 95.
 * mHandler's case 95 takes the result list, splits it by type into stations, programs and albums,
 * hands each list to its page and picks a page to show. Tab labels and the page listener keep red
 * and pink markers in step with the visible page.
 */
package com.privilin.fm.widget;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.Helpers;
import com.privilin.fm.R;
import com.privilin.fm.adapter.NormalPageAdapter;
import com.privilin.fm.datalistener.SearchResultDataListener;
import com.privilin.fm.fragment.SearchResultActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultPageLayout extends RelativeLayout{
	/**
	 * Filled from fragmentList each time mHandler handles message 95; null before the first result
	 * arrives.
	 */
	SearchResultProgramPageLayout programPageLayout;
	public SearchResultAlbumPageLayout albumPageLayout;
	SearchResultIndexLivePageLayout indexLivePageLayout;

	ViewPager searchViewPager;
	/**
	 * Fixed order: 0 live stations, 1 programs, 2 albums. The tab clicks and the handler's casts
	 * both depend on these indices.
	 */
	ArrayList<View> fragmentList;

	//all为"全部"  album为 "专辑" indexLive为"台呼" programPage为"节目"
	TextView btnAll;
	TextView btnAlbum;
	TextView btnProgram;
	
	
	//红色标记
	ImageView programRedImg,albumRedImg,indexRedImg;
	//粉色标记
	ImageView programPinkImg,albumPinkImg,indexPinkImg;

	private SearchResultActivity activity;
	public ArrayList<RadioInfo> infosAlbum;
	
	//专辑节目
	private ArrayList<RadioInfo> infosAlbumProgram;
	//电台列表
	private ArrayList<RadioInfo> infosRadioLive;
	//全部搜索结果
	private ArrayList<RadioInfo> infosAll = new ArrayList<RadioInfo>();
	/**
	 * Holds the type of the last item examined by the split loop.
	 */
	String type;//4为专辑，5为专辑节目，6为电台
	String hotword;
	
	/**
	 * The keyword is stored before loadData because the request reads hotword; each call sends a
	 * fresh request.
	 */
	public void setHotword(String hotword){
		this.hotword=hotword;
		loadData(0);
	}
	
	public SearchResultPageLayout(SearchResultActivity activity) {
		super(activity);
		this.activity = activity;
		init();
	}
	
	private void init(){
		View v = LayoutInflater.from(getContext()).inflate(R.layout.search_result_layout, null);
		// Added before the lookup below, since findViewById on this layout only searches attached
		// children.
		addView(v);
		//三种不同类型内容对应的pagelayout
		fragmentList = new ArrayList<View>();
		SearchResultProgramPageLayout programLayout = new SearchResultProgramPageLayout(getContext());
		SearchResultAlbumPageLayout albumLayout = new SearchResultAlbumPageLayout(getContext(),activity);
		SearchResultIndexLivePageLayout indexLiveLayout = new SearchResultIndexLivePageLayout(getContext());
		// Insertion order sets the page indices used everywhere else.
		fragmentList.add(indexLiveLayout);
		fragmentList.add(programLayout);
		fragmentList.add(albumLayout);
		
		searchViewPager = (ViewPager) findViewById(R.id.search_result_viewpager);
		
		NormalPageAdapter adapter = new NormalPageAdapter(fragmentList, 0);
		searchViewPager.setAdapter(adapter);
		searchViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// Runs after the pager is set up, because the click handlers call setCurrentItem on it.
		initWidget();
		
	}
	private void initWidget(){
		btnAll=(TextView) findViewById(R.id.search_result_btn_all);
		btnProgram=(TextView) findViewById(R.id.search_result_btn_program);
		btnAlbum=(TextView) findViewById(R.id.search_result_btn_album);
		
		indexRedImg = (ImageView) findViewById(R.id.index_red);
		indexPinkImg = (ImageView) findViewById(R.id.index_pink);
		programRedImg = (ImageView) findViewById(R.id.program_red);
		programPinkImg = (ImageView) findViewById(R.id.program_pink);
		albumRedImg = (ImageView) findViewById(R.id.album_red);
		albumPinkImg = (ImageView) findViewById(R.id.album_pink);

		// The "all" label maps to page 0, which holds the live station list.
		btnAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setOneSelect();
				searchViewPager.setCurrentItem(0);
			}
		});
		
		btnProgram.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTwoSelect();
				searchViewPager.setCurrentItem(1);
			}
		});
		
		btnAlbum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setThreeSelect();
				searchViewPager.setCurrentItem(2);
			}
		});
	}
	
	/**
	 * Marks page 0: its red marker is shown and its pink one hidden, while the other two pages
	 * show pink. The two methods below do the same for pages 1 and 2.
	 */
	public void setOneSelect() {
		indexPinkImg.setVisibility(INVISIBLE);
		indexRedImg.setVisibility(VISIBLE);
		programPinkImg.setVisibility(VISIBLE);
		programRedImg.setVisibility(INVISIBLE);
		albumPinkImg.setVisibility(VISIBLE);
		albumRedImg.setVisibility(INVISIBLE);

	}

	private void setTwoSelect() {
		programPinkImg.setVisibility(INVISIBLE);
		programRedImg.setVisibility(VISIBLE);
		albumPinkImg.setVisibility(VISIBLE);
		albumRedImg.setVisibility(INVISIBLE);
		indexPinkImg.setVisibility(VISIBLE);
		indexRedImg.setVisibility(INVISIBLE);
	}

	private void setThreeSelect() {
		albumPinkImg.setVisibility(INVISIBLE);
		albumRedImg.setVisibility(VISIBLE);
		programPinkImg.setVisibility(VISIBLE);
		programRedImg.setVisibility(INVISIBLE);
		indexPinkImg.setVisibility(VISIBLE);
		indexRedImg.setVisibility(INVISIBLE);

	}
	
	public void loadData(int pageNum) {
		
		// Without a network, only a notice dialog is shown and no request is sent, so the pages
		// keep their previous content.
		if (Helpers.isNetworkAvailable(getContext()) == false) {
			new AlertDialog.Builder(getContext())
					.setTitle(getResources().getString(R.string.tips))
					.setMessage(getResources().getString(R.string.check_network))
					.setPositiveButton("确定", null).show();
		} else {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("keyword", hotword);
			SearchResultDataListener listener = new SearchResultDataListener(this);
			// Request code 95 is the value mHandler's switch matches.
			DataProvider
					.getInstance()
					.postDataWithContext(getContext(),
							"http://fmapi.radio.example/search/index",
							listener, 95, dataMap);

		}
	}
	
	/**
	 * A Handler created without a Looper is bound to the constructing thread's looper, so
	 * handleMessage runs on the thread that built this view and may touch views.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 95:
				// A null list or an empty one falls through to the branch that shows all three
				// empty hints.
				infosAll = (ArrayList<RadioInfo>) msg.obj;
				programPageLayout = (SearchResultProgramPageLayout) fragmentList.get(1);
				albumPageLayout=(SearchResultAlbumPageLayout) fragmentList.get(2);
				indexLivePageLayout=(SearchResultIndexLivePageLayout) fragmentList.get(0);

				if (infosAll!=null&&infosAll.size()>0) {					
					infosAlbum=new ArrayList<RadioInfo>();
					infosAlbumProgram=new ArrayList<RadioInfo>();
					infosRadioLive=new ArrayList<RadioInfo>();
					// Items of types other than 4, 5 or 6 are dropped. Example: types 4, 5, 6, 5
					// give one album, two programs and one station.
					for(int i=0;i<infosAll.size();i++){
						type=infosAll.get(i).getType();
						if("5".equals(type)){
							infosAlbumProgram.add(infosAll.get(i));
						}else if("4".equals(type)){
							infosAlbum.add(infosAll.get(i));		
						}else if("6".equals(type)){
							infosRadioLive.add(infosAll.get(i));	
						}
					}
					
					//对有内容的页面默认显示
					if(infosAlbumProgram.size()>=1){
						searchViewPager.setCurrentItem(1);
					} else if(infosRadioLive.size()>=1){
						searchViewPager.setCurrentItem(0);
					} else{
						searchViewPager.setCurrentItem(2);
					}
					
					
					if(infosAlbumProgram.size()==0){
						programPageLayout.programText.setVisibility(VISIBLE);
						programPageLayout.mListView.setVisibility(GONE);
					}else {
						programPageLayout.programText.setVisibility(GONE);
						programPageLayout.mListView.setVisibility(VISIBLE);
						// Replaces the adapter's list reference with the new split list before the
						// refresh.
						programPageLayout.searchAdapter.infos = infosAlbumProgram;
						programPageLayout.searchAdapter.notifyDataSetChanged();
					}
					
					if(infosAlbum.size()==0){
						albumPageLayout.albumText.setVisibility(VISIBLE);
						albumPageLayout.mListView.setVisibility(GONE);
					}else {
						albumPageLayout.albumText.setVisibility(GONE);
						albumPageLayout.mListView.setVisibility(VISIBLE);
						albumPageLayout.searchAdapter.infos = infosAlbum;
						albumPageLayout.searchAdapter.notifyDataSetChanged();
					}
					
					if(infosRadioLive.size()==0){
						indexLivePageLayout.indexText.setVisibility(VISIBLE);
						indexLivePageLayout.mListView.setVisibility(GONE);
					}else {
						indexLivePageLayout.mListView.setVisibility(VISIBLE);
						indexLivePageLayout.indexText.setVisibility(GONE);
						indexLivePageLayout.searchAdapter.infos = infosRadioLive;
						indexLivePageLayout.searchAdapter.notifyDataSetChanged();
					}
				} else if (infosAll == null || infosAll.size() == 0) {
					// A null or empty result hides every list and shows every empty hint, without
					// changing the current page.
					indexLivePageLayout.indexText.setVisibility(VISIBLE);
					indexLivePageLayout.mListView.setVisibility(GONE);	
					albumPageLayout.albumText.setVisibility(VISIBLE);
					albumPageLayout.mListView.setVisibility(GONE);
					programPageLayout.programText.setVisibility(VISIBLE);
					programPageLayout.mListView.setVisibility(GONE);
				}
				break;
			
			}
		}
	};
	
	/**
	 * Keeps the markers in step when the user swipes; indices outside 0 to 2 are ignored.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				setOneSelect();
				
			} else if (position == 1) {
				setTwoSelect();
				
			} else if (position == 2) {
				setThreeSelect();
			}
		}
		
	}
}

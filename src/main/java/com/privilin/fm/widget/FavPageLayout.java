/*
 * Shows the user's favourites on two ViewPager tabs, albums at position 0 and programs at position
 * 1, each filled page by page from the favourite-list service. addData asks for the next page of
 * whichever tab curPage names, guarded by that tab's loading flag; getData posts type "2" for
 * albums or "1" for programs. Replies arrive as handler messages: their FavList entries are
 * appended to rInfos0 or rInfos1, handed to the tab's adapter, and that tab's page index is
 * advanced. Reaching the end of either list calls addData. The same handler also posts a
 * cancel-favourite request when it receives a RadioInfo under code 1024.
 */
package com.privilin.fm.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.FavList;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.SystemUtils;
import com.privilin.fm.R;
import com.privilin.fm.adapter.FavResultAlbumAdapter;
import com.privilin.fm.adapter.FavResultCommonAdapter;
import com.privilin.fm.adapter.NormalPageAdapter;
import com.privilin.fm.datalistener.FavAlbumResultDataListener;
import com.privilin.fm.datalistener.FavProgramResultDataListener;
import com.privilin.fm.datalistener.FavResultDataListener;
import com.privilin.fm.datalistener.FavResultDelDataListener;
import com.privilin.fm.fragment.CategoryRequestMoreDetailActivity;
import com.privilin.fm.fragment.DetailPlayerActivity;
import com.privilin.fm.fragment.FavActivity;
import com.privilin.fm.player.FmPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;

public class FavPageLayout extends RelativeLayout {
	FavResultAlbumPageLayout proAlbumPageLayout;
	FavResultCommonPageLayout proCommonPageLayout;
	Context context;
	FavActivity activity;
	TextView btnAlbum, btnProgram;
	ImageView albumRedImg, albumPinkImg;
	ImageView programRedImg, programPinkImg;

	ViewPager favViewPager;
	public ArrayList<View> fragmentList;

	FavAlbumResultDataListener adataListener;
	FavProgramResultDataListener pdataListener;
	FavResultDataListener dataListener;
	FavResultDelDataListener deldataListener;
	/**
	 * Page size sent as page_num with every list request.
	 */
	final static String PAGENUM = "20";
	/**
	 * Holds the FavList entries of the last reply. rInfos0 and rInfos1 are the running album and
	 * program lists; they grow with every page and are given to the adapters whole.
	 */
	private ArrayList<FavList> rInfos = new ArrayList<FavList>();
	private ArrayList<RadioInfo> rInfos0 = new ArrayList<RadioInfo>();
	private ArrayList<RadioInfo> rInfos1 = new ArrayList<RadioInfo>();
	/**
	 * Next page number to request for each tab. It starts at 0 and rises by one after each reply
	 * is handled.
	 */
	private int page0index = 0;
	private int page1index = 0;
	/**
	 * Set while a tab's list request waits for its reply, so that stopping at the end again does
	 * not ask for the same page twice. A failed request clears it as well.
	 */
	public boolean page0loading = false;
	public boolean page1loading = false;
	/**
	 * The tab addData loads: 0 for albums, 1 for programs. onPageSelected keeps it in step with
	 * the ViewPager.
	 */
	private int curPage;
	/**
	 * Parameter map shared by getData and the cancel post. Each user clears it after posting, so
	 * the next request starts with no leftover keys.
	 */
	HashMap<String, String> dataMap = new HashMap<String, String>();
	private static final int MSG_FAVORITE_ALIST = 100112;
	private static final int MSG_FAVORITE_PLIST = 100113;

	/**
	 * Runs on the looper of the constructing thread, and every list change happens here. Both
	 * adapters receive this handler in init, so messages they send through it are handled here
	 * too.
	 */
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FAVORITE_ALIST:
				rInfos = (ArrayList<FavList>) msg.obj;

				// Each FavList whose getTotalPage is at least page0index adds all of its radios.
				// Example: with page0index 1, a FavList with totalPage "3" passes (1 <= 3) and its
				// radios are appended after those already held; totalPage "0" would be skipped. A
				// non-numeric totalPage makes Integer.parseInt throw.
				for (int i = 0; i < rInfos.size(); i++) {
					if (page0index <= Integer.parseInt(rInfos.get(i)
							.getTotalPage())) {

						for (int j = 0; j < rInfos.get(i).getRadioList().size(); j++) {
							rInfos0.add(rInfos.get(i).getRadioList().get(j));
						}
					}
				}
				// The whole accumulated list is handed over. An empty first reply therefore shows
				// the empty view, while an empty later reply leaves the earlier items visible.
				loadAlbumData(0, rInfos0);
				page0index++;
				// Cleared only after the page index has risen, so the next stop at the end of the
				// list asks for the following page.
				page0loading = false;
				break;
			case MSG_FAVORITE_PLIST:
				rInfos = (ArrayList<FavList>) msg.obj;

				for (int i = 0; i < rInfos.size(); i++) {
					if (page1index <= Integer.parseInt(rInfos.get(i)
							.getTotalPage())) {

						for (int j = 0; j < rInfos.get(i).getRadioList().size(); j++) {
							rInfos1.add(rInfos.get(i).getRadioList().get(j));
						}
					}
				}
				// Same steps as the album case, using rInfos1, page1index and the program tab.
				loadData(1, rInfos1);
				page1index++;
				page1loading = false;
				break;
			case 1018:
				// The toast shows only when the reply object equals "0"; any other value passes
				// silently. 1018 is also the id that the cancel post below is sent with.
				if (msg.obj.equals("0")) {
					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1024:
				RadioInfo radioInfo = (RadioInfo) msg.obj;

				// sn comes from SystemUtils.getMd5UniqueID, the same value that list requests
				// send. The RadioInfo's type and id pick the favourite to cancel.
				dataMap.put("sn", SystemUtils.getMd5UniqueID(context));
				dataMap.put("type_id", radioInfo.getType());
				dataMap.put("value_id", Integer.toString(radioInfo.getId()));
				DataProvider
						.getInstance()
						.postDataWithContext(context,
								"http://api.radio.example/favorite/cancel", deldataListener,
								1018, dataMap);
				dataMap.clear();
				break;
			default:
				break;
			}
		};
	};

	public FavPageLayout(Context context, FavActivity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
		init();
	}

	private void init() {
		View favSearchView = LayoutInflater.from(getContext()).inflate(
				R.layout.fav_page_layout, null);
		// Must be added before the findViewById calls below, which search this inflated tree.
		addView(favSearchView);

		fragmentList = new ArrayList<View>();
		proAlbumPageLayout = new FavResultAlbumPageLayout(activity);
		class AlbumRecommendOnItemClickListener implements AdapterView.OnItemClickListener {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows whose tag is not an album view holder are ignored. The RadioInfo is read
				// from the image's tag and marked collected. It is then sent to the detail screen
				// with the clicked position, through startActivityForResult with request code 0.
				if (view.getTag() instanceof FavResultAlbumAdapter.FavAlbumViewHolder) {
					ImageView img = (ImageView) view
							.findViewById(R.id.fav_album_item_img);
					RadioInfo raidoinfo = (RadioInfo) img.getTag();
					Intent intent = new Intent(activity,
							CategoryRequestMoreDetailActivity.class);
					if (raidoinfo != null) {
						if (!raidoinfo.isCollect()) {
							raidoinfo.setCollect(true);
						}
						intent.putExtra("raidoinfo", raidoinfo);
						intent.putExtra("position", position);
						activity.startActivityForResult(intent, 0);

					}

				}
			}
		}
		AlbumRecommendOnItemClickListener albumrecommendOnItemClickListener = new AlbumRecommendOnItemClickListener();
		proAlbumPageLayout.mListView
				.setOnItemClickListener(albumrecommendOnItemClickListener);
		class RecommendOnScrollListener implements AbsListView.OnScrollListener {
			/**
			 * Set once the last row is visible. The load waits until scrolling comes to rest, so a
			 * fling past the end sends one request rather than one per scroll callback.
			 */
			boolean isLastRow = false;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isLastRow = false;
					addData();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen. Example: first 10 plus 10 visible equals 20
				// total. An empty list never sets it.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}
			}

		}
		proAlbumPageLayout.mListView
				.setOnScrollListener(new RecommendOnScrollListener());
		// Lets the album adapter send messages to mHandler.
		proAlbumPageLayout.favAdapter.mHandler = mHandler;


		fragmentList.add(proAlbumPageLayout);

		proCommonPageLayout = new FavResultCommonPageLayout(activity);
		class RecommendOnItemClickListener implements AdapterView.OnItemClickListener {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows without a program view holder tag, a null RadioInfo, or a null or empty
				// play URL list are ignored. Otherwise playback starts and the player screen
				// opens.
				if (view.getTag() instanceof FavResultCommonAdapter.FavViewHolder) {
					TextView text = (TextView) view.findViewById(R.id.fav_dt_name);
					RadioInfo radioInfo = (RadioInfo) text.getTag();
					if (radioInfo != null) {
						if (radioInfo.getPlayUrlList() == null)
							return;
						if (radioInfo.getPlayUrlList().size() < 1)
							return;
						FmPlayerManager.play(radioInfo,
								context);
						Intent in = new Intent(activity, DetailPlayerActivity.class);
						activity.startActivity(in);

					}
				}
			}

		}
		RecommendOnItemClickListener recommendOnItemClickListener = new RecommendOnItemClickListener();
			proCommonPageLayout.mListView
					.setOnItemClickListener(recommendOnItemClickListener);
			// A separate listener instance, but addData goes by curPage, not by which list
			// scrolled.
			proCommonPageLayout.mListView
					.setOnScrollListener(new RecommendOnScrollListener());
		proCommonPageLayout.favAdapter.mHandler = mHandler;
		fragmentList.add(proCommonPageLayout);

		favViewPager = (ViewPager) findViewById(R.id.fav_result_viewpager);
		favViewPager.setCurrentItem(0);

		NormalPageAdapter adapter = new NormalPageAdapter(fragmentList, 0);
		favViewPager.setAdapter(adapter);
		favViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initWidget();

		// These must exist before the addData calls below, because getData passes them to each
		// post.
		adataListener = new FavAlbumResultDataListener(this);
		pdataListener = new FavProgramResultDataListener(this);
		deldataListener = new FavResultDelDataListener(this);

		// Loads the first page of both tabs, then sets curPage back to 0 to match the ViewPager's
		// first item. Each call sets its tab's loading flag, so a scroll to the end before the
		// reply cannot repeat the request.
		curPage = 0;
		addData();

		curPage = 1;
		addData();
		curPage = 0;
	}

	private void initWidget() {

		btnProgram = (TextView) findViewById(R.id.fav_result_btn_program);
		btnAlbum = (TextView) findViewById(R.id.fav_result_btn_album);
		btnAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setOneSelect();
				favViewPager.setCurrentItem(0);
			}
		});
		btnProgram.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTwoSelect();
				favViewPager.setCurrentItem(1);
			}
		});

		programRedImg = (ImageView) findViewById(R.id.fav_program_red);
		programPinkImg = (ImageView) findViewById(R.id.fav_program_pink);
		albumRedImg = (ImageView) findViewById(R.id.fav_album_red);
		albumPinkImg = (ImageView) findViewById(R.id.fav_album_pink);
	}

	/**
	 * Marks the album tab active: red indicator under albums and pink under programs. The album
	 * label takes common_grey_bg and the program label title_text_color.
	 */
	private void setOneSelect() {
		programPinkImg.setVisibility(VISIBLE);
		programRedImg.setVisibility(INVISIBLE);

		albumPinkImg.setVisibility(INVISIBLE);
		albumRedImg.setVisibility(VISIBLE);
		btnAlbum.setTextColor(this.getResources().getColor(
				R.color.common_grey_bg));
		btnProgram.setTextColor(this.getResources().getColor(
				R.color.title_text_color));
	}

	private void setTwoSelect() {
		programPinkImg.setVisibility(INVISIBLE);
		programRedImg.setVisibility(VISIBLE);

		albumPinkImg.setVisibility(VISIBLE);
		albumRedImg.setVisibility(INVISIBLE);
		btnAlbum.setTextColor(this.getResources().getColor(
				R.color.title_text_color));
		btnProgram.setTextColor(this.getResources().getColor(
				R.color.common_grey_bg));
	}

	private void loadAlbumData(int page, ArrayList<RadioInfo> infos) {
		if (infos.size() == 0) {
			proAlbumPageLayout.favIsnull.setVisibility(View.VISIBLE);
			proAlbumPageLayout.mListView.setVisibility(View.INVISIBLE);
		} else {
			proAlbumPageLayout.mListView.setVisibility(View.VISIBLE);
			proAlbumPageLayout.favIsnull.setVisibility(View.INVISIBLE);
			// Replaces the adapter's infos with the accumulated list before refreshing.
			proAlbumPageLayout.favAdapter.infos = infos;
			proAlbumPageLayout.favAdapter.notifyDataSetChanged();
		}
	}

	private void loadData(int page, ArrayList<RadioInfo> infos) {
		if (infos.size() == 0) {
			proCommonPageLayout.favIsnull.setVisibility(View.VISIBLE);
			proCommonPageLayout.mListView.setVisibility(View.INVISIBLE);
		} else {
			proCommonPageLayout.mListView.setVisibility(View.VISIBLE);
			proCommonPageLayout.favIsnull.setVisibility(INVISIBLE);

			proCommonPageLayout.favAdapter.infos = infos;
			proCommonPageLayout.favAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing while the current tab's request is pending, so repeated calls before a reply
	 * send only one request. Example: curPage 1, page1loading false and page1index 2 posts type
	 * "1" with page "2".
	 */
	public void addData() {
		if (curPage == 0 && !page0loading) {
			page0loading = true;
			getData("2", String.valueOf(page0index));
		} else if (curPage == 1 && !page1loading) {
			page1loading = true;
			getData("1", String.valueOf(page1index));
		}
	}

	/**
	 * Type "1" posts with pdataListener and id 1016, and type "2" with adataListener and id 1017.
	 * Any other type posts nothing but still clears the map.
	 */
	public void getData(String type, String page) {
		dataMap.put("type", type);
		dataMap.put("page", page);
		dataMap.put("page_num", PAGENUM);
		dataMap.put("sn", SystemUtils.getMd5UniqueID(context));
		String URL = "http://api.radio.example/favlist/getFavlist";
		int id = 0;
		if ("1".equals(type)) {
			id = 1016;
			DataProvider.getInstance().postDataWithContext(context, URL,
					pdataListener, id, dataMap);
		} else if ("2".equals(type)) {
			id = 1017;
			DataProvider.getInstance().postDataWithContext(context, URL,
					adataListener, id, dataMap);
		}

		dataMap.clear();
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// curPage follows the visible tab so that end-of-list loads target it. Tapping a label
			// also reaches here through setCurrentItem whenever the page changes.
			if (position == 0) {
				curPage = 0;
				setOneSelect();
			} else if (position == 1) {
				curPage = 1;
				setTwoSelect();
			}
		}
	}

}

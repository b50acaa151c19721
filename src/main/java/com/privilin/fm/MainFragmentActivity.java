/*
 * Hosts the main screen: a four-tab bar whose sections are swapped into one container, a header
 * settings entry, and a player button that animates while audio plays. Each tab click opens one
 * FragmentTransaction in a shared field. setSelected then hides the current tabs inside it, and
 * one of home, channel, search or hotPlay shows or adds a fragment before the commit. onCreate
 * also reads the publishing channel, reports the device to the server, marks unfinished downloads
 * as paused, registers broadcast and Wi-Fi receivers, and checks for updates when online. Pressing
 * back twice within two seconds saves download state, releases the player and ends the process.
 */
package com.privilin.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.app.utils.Helpers;
import com.privilin.app.utils.SystemUtils;
import com.privilin.download.DownloadManager;
import com.privilin.download.DownloadRequest;
import com.privilin.fm.datalistener.MonitorWIFI;
import com.privilin.fm.datalistener.VersionUpdateDataListener;
import com.privilin.fm.fragment.CategoryFragment;
import com.privilin.fm.fragment.DetailPlayerActivity;
import com.privilin.fm.fragment.DownloadFragment;
import com.privilin.fm.fragment.HomeFragment;
import com.privilin.fm.fragment.MineSettingActivity;
import com.privilin.fm.fragment.SearchFragment;
import com.privilin.fm.fragment.UpdateActivity;
import com.privilin.fm.player.PlayManager;
import com.privilin.fm.uuid.UUID;
import com.privilin.fm.widget.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MainFragmentActivity extends FragmentActivity implements
        View.OnClickListener {

    private LinearLayout ll_home, ll_category, ll_search, ll_hotplay,
            llOpenPlayer, llSetImg;
    private GifView openPlayer;
    private HomeFragment homeFragment;
    private CategoryFragment categoryFragment;
    private SearchFragment searchFragment;
    private DownloadFragment hotPlayFragment;
    private FragmentTransaction fragmentTransaction;
    Animation rotateAnimation;
    MainMsgReceiver msgReceiver;
    private MonitorWIFI monitorWIFI;
    private DownloadManager mDownldManager;
    public List<DownloadRequest> download_list_infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so these calls stay above it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Added to App.activityList here and removed again in onDestroy, so the entry lives as
        // long as this activity.
        App.activityList.add(this);

        // MonitorWIFI reports a lost connection through mHanlder. Its receiver is unregistered
        // both in onDestroy and on the double-back exit path.
        monitorWIFI = new MonitorWIFI(this, mHanlder);
        monitorWIFI.registerReceiver();

        initView();
        // The first screen uses the same shared transaction field as onClick: home records the
        // add, and the commit below applies it. commitAllowingStateLoss does not throw if state
        // was already saved.
        fragmentTransaction = fragmentManager.beginTransaction();
        home();

        fragmentTransaction.commitAllowingStateLoss();

        // 取渠道在application的metadata信息 ： UMENG_CHANNEL
        getChnMetaData();
        // Must run after getChnMetaData, because it reads InitConfiguration.PUBLISH_CHANNEL, which
        // that call sets.
        deviceRegister();
        recoverDownldDBData();
        msgReceiver = new MainMsgReceiver();

        // Any broadcast with this action reaches MainMsgReceiver until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.privilin.fm.RECEIVER");
        registerReceiver(msgReceiver, intentFilter);

        // When offline the update check is skipped, and nothing in this class retries it later.
        if (Helpers.isNetworkAvailable(this)) {
            versionUpdate();
        }
    }

    /**
     * Posts the package name to the upgrade endpoint as request 1013. VersionUpdateDataListener
     * handles the reply.
     */
    private void versionUpdate() {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("package", getPackageName());
        VersionUpdateDataListener listener = new VersionUpdateDataListener(
                this, false);
        DataProvider.getInstance().postDataWithContext(getApplicationContext(),
                "http://api.radio.example/recommend/upgrade", listener,
                1013, dataMap);
    }

    private void getChnMetaData() {
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // If the manifest lacks this meta-data key, getString returns null and PUBLISH_CHANNEL
            // becomes null.
            String msg = appInfo.metaData.getString("UMENG_CHANNEL");// 取值一定要保持和key一致
            InitConfiguration.PUBLISH_CHANNEL = msg;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a UUID with the channel, IMEI and MD5 unique id, then runs nativeCal and reads getMD5
     * and getType from the same object. It posts those results along with app, SIM, OS and model
     * details as request 1007.
     */
    private void deviceRegister() {
        String url = "http://api.radio.example/user/activate";
        HashMap<String, String> paras = new HashMap<String, String>();
        UUID uid = new UUID();
        String chn = InitConfiguration.PUBLISH_CHANNEL;
        uid.setChn(chn);
        String id = SystemUtils.getIMEI(this);
        uid.setDeviceid(id);
        String sn = SystemUtils.getMd5UniqueID(this);
        uid.setSn(sn);
        uid.nativeCal(this, uid);
        String md5 = uid.getMD5();
        int index = uid.getType();
        paras.put("md5", md5);
        paras.put("type", Integer.toString(index));
        paras.put("appversion", SystemUtils.getAppVersionName(this));
        paras.put("appcode", Integer.toString(SystemUtils.getAppVersionCode(this)));
        paras.put("imsi", SystemUtils.getImsi(this));
        paras.put("os", android.os.Build.VERSION.RELEASE);
        paras.put("phonetype", android.os.Build.MODEL);
        paras.put("appid", chn);
        paras.put("serialno", sn);
        paras.put("deviceid", id);
        paras.put("hash", SystemUtils.getMd5Hash(this, chn));

        // The reply is ignored: both callbacks are empty, so neither success nor failure changes
        // any state.
        DataProvider.getInstance().postDataWithContext(this, url,
                new DataProvider.DataListener() {
                    @Override
                    public void onDataReady(DataHolder dataHolder) {
                    }

                    @Override
                    public void onNoData(int uniqueId) {
                    }
                }, 1007, paras);
    }

    private void initView() {

        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_category = (LinearLayout) findViewById(R.id.ll_category);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_hotplay = (LinearLayout) findViewById(R.id.ll_download);
        TextView tvHome = (TextView) findViewById(R.id.text_home);
        TextView tvCategory = (TextView) findViewById(R.id.text_category);
        TextView tvSearch = (TextView) findViewById(R.id.text_search);
        TextView tvDownload = (TextView) findViewById(R.id.text_download);

        tvHome.setTypeface(Font.getFont());
        tvHome.getPaint().setFakeBoldText(true);
        tvCategory.setTypeface(Font.getFont());
        tvCategory.getPaint().setFakeBoldText(true);
        tvSearch.setTypeface(Font.getFont());
        tvSearch.getPaint().setFakeBoldText(true);
        tvDownload.setTypeface(Font.getFont());
        tvDownload.getPaint().setFakeBoldText(true);

        ll_home.setOnClickListener(this);
        ll_category.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_hotplay.setOnClickListener(this);

        // Home starts highlighted to match the HomeFragment that onCreate adds.
        ll_home.setSelected(true);
        SetOnClickListener listener = new SetOnClickListener();
        llSetImg = (LinearLayout) findViewById(R.id.ll_tit_set);
        llSetImg.setOnClickListener(listener);
        llOpenPlayer = (LinearLayout) findViewById(R.id.ll_common_playing_player);
        llOpenPlayer.setOnClickListener(listener);
        openPlayer = (GifView) findViewById(R.id.common_playing_player);
        openPlayer.setBackgroundResource(R.drawable.no_play_img);
        openPlayer.setOnClickListener(listener);

        // Registers playerHandler with the player. onDestroy makes the same call with false.
        PlayManager.getInstance().addHandler(playerHandler, true);

    }

    /**
     * Used by onCreate and by every tab click to begin a transaction.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * 网络中断时提示并结束更新下载状态的Handler
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(MainFragmentActivity.this, "当前网络中断，请检测网络",
                    Toast.LENGTH_LONG).show();
            UpdateActivity.isdowning = false;
        }
    };

    /**
     * Creates HomeFragment once and reuses it. If it is already added, it is only shown again
     * after setSelected hid it. Otherwise it is added and the transaction joins the back stack.
     */
    private void home() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (homeFragment.isAdded()) {
            fragmentTransaction.show(homeFragment);
        } else {
            fragmentTransaction.add(R.id.fl_content, homeFragment);
            fragmentTransaction.addToBackStack(null);
        }

    }

    /**
     * Same reuse rule as home. Calling addToBackStack before add makes no difference, because both
     * only record into the uncommitted transaction.
     */
    private void channel() {
        if (categoryFragment == null) {
            categoryFragment = new CategoryFragment();
        }
        if (categoryFragment.isAdded()) {
            fragmentTransaction.show(categoryFragment);
        } else {
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.add(R.id.fl_content, categoryFragment);

        }
    }

    private void search() {
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
        }
        if (searchFragment.isAdded()) {
            fragmentTransaction.show(searchFragment);
        } else {
            fragmentTransaction.add(R.id.fl_content, searchFragment);
            fragmentTransaction.addToBackStack(null);
        }
    }

    /**
     * Unlike the other tabs, DownloadFragment is never shown again. setSelected removes an added
     * instance and clears the field, so coming back to this tab builds and adds a new instance.
     */
    private void hotPlay() {
        if (hotPlayFragment == null) {
            hotPlayFragment = new DownloadFragment();
        }
        fragmentTransaction.add(R.id.fl_content, hotPlayFragment);
        fragmentTransaction.addToBackStack(null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Restores the playing animation on return when the player is not paused and its last
        // state is non-zero. onStop always resets the button to the idle image.
        if (!PlayManager.isPause() && PlayManager.getInstance().getLastState() != 0) {
            startPlayAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng session tracking, paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {

        super.onStop();
        stopPlayAnimation();

    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and initView set up: the animation, the setting preferences, the
        // broadcast and Wi-Fi receivers, the player handler and the activity list entry, all
        // before calling super.
        stopPlayAnimation();
        SharedPreferences sp = getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        sp.edit().putLong("time", 0).commit();
        // 清空上次进入这个页面的设置项
        sp.edit().clear().commit();
        unRegReceiver();
        monitorWIFI.unregisterReceiver();
        PlayManager.getInstance().addHandler(playerHandler, false);
        App.activityList.remove(this);
        super.onDestroy();
    }

    /**
     * msgReceiver is assigned in onCreate, so the null check only matters if onCreate stopped
     * before that line.
     */
    private void unRegReceiver() {
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
    }

    /**
     * True during the two seconds after a first back press. Handler message 2001 sets it back to
     * false.
     */
    boolean isExit = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001:
                    isExit = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // The first back press arms the exit and schedules message 2001 after 2000 ms. A second
        // press before that message arrives runs the shutdown path below.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(2001, 2000);
            } else {
                // 退出前将未完成的下载置为暂停并保存到数据库
                CnrfmApplication app = (CnrfmApplication) getApplication();
                mDownldManager = app.getDownloadManager();
                if (app != null && mDownldManager != null) {
                    download_list_infos = mDownldManager.downld_query(null,
                            null, null);
                    if (download_list_infos != null) {
                        // Same pass as recoverDownldDBData: any record not marked status_complete
                        // becomes status_pause, and every record, complete or not, is saved back.
                        for (int i = 0; i < download_list_infos.size(); i++) {
                            if (!(download_list_infos.get(i)
                                    .getDownloadStatus().equals("status_complete")))
                                download_list_infos
                                        .get(i)
                                        .setDownloadStatus(
                                                "status_pause");
                            mDownldManager.saveData(download_list_infos.get(i));
                        }
                    }
                }

                // Repeats the preference reset from onDestroy, because System.exit below ends the
                // process before onDestroy can run.
                SharedPreferences sp = getSharedPreferences("setting",
                        Context.MODE_PRIVATE);
                sp.edit().putLong("time", 0).commit();
                // 清空上次进入这个页面的设置项
                sp.edit().clear().commit();
                // Order of shutdown: release the player, App.exit, unregister the Wi-Fi receiver,
                // finish, then System.exit ends the process so no later callback runs.
                PlayManager.getInstance().release();

                App.exit();
                monitorWIFI.unregisterReceiver();
                finish();
                System.exit(0);

            }
        }
        return false;
    }

    // 恢复数据库中的下载记录，未完成的置为暂停
    private void recoverDownldDBData() {
        // Runs at startup so transfers cut off when the process was killed show as paused. For
        // example, three records marked status_complete, status_pause and some other status end up
        // complete, pause and pause, and all three are saved.
        CnrfmApplication app = (CnrfmApplication) getApplication();
        mDownldManager = app.getDownloadManager();
        if (app != null && mDownldManager != null) {
            download_list_infos = mDownldManager.downld_query(null, null, null);
            if (download_list_infos != null) {
                for (int i = 0; i < download_list_infos.size(); i++) {
                    if (!(download_list_infos.get(i)
                            .getDownloadStatus().equals("status_complete")))
                        download_list_infos.get(i).setDownloadStatus(
                                "status_pause");
                    mDownldManager.saveData(download_list_infos.get(i));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new transaction per click. setSelected must run after beginTransaction, because it
        // records its hides and the removal into this field.
        fragmentTransaction = fragmentManager.beginTransaction();
        setSelected();
        switch (v.getId()) {
            case R.id.ll_home:
                ll_home.setSelected(true);
                home();
                break;
            case R.id.ll_category:
                ll_category.setSelected(true);
                channel();
                break;
            case R.id.ll_download:
                ll_hotplay.setSelected(true);
                hotPlay();
                break;
            case R.id.ll_search:
                ll_search.setSelected(true);
                search();
                break;
            default:
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void setSelected() {
        ll_home.setSelected(false);
        ll_category.setSelected(false);
        ll_search.setSelected(false);
        ll_hotplay.setSelected(false);

        // Added tabs are only hidden, so they keep their state. The download tab is removed
        // instead and its field cleared.
        if (homeFragment != null && homeFragment.isAdded()) {
            fragmentTransaction.hide(homeFragment);
        }
        if (categoryFragment != null && categoryFragment.isAdded()) {
            fragmentTransaction.hide(categoryFragment);
        }
        if (searchFragment != null && searchFragment.isAdded()) {
            fragmentTransaction.hide(searchFragment);
        }
        if (hotPlayFragment != null && hotPlayFragment.isAdded()) {
            fragmentTransaction.remove(hotPlayFragment);
            hotPlayFragment = null;
        }
    }

    public class MainMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any broadcast with action com.privilin.fm.RECEIVER pauses playback.
            PlayManager.getInstance().pause();

        }

    }

    private float slidewidth = 0;

    /**
     * Handles the header and player entries. The settings icon opens MineSettingActivity, and both
     * the player container and its GIF view open DetailPlayerActivity, so a tap on either reaches
     * the player screen.
     */
    class SetOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_tit_set: {
                    Intent intent = new Intent(MainFragmentActivity.this,
                            MineSettingActivity.class);

                    startActivity(intent);
                }
                break;
                case R.id.ll_common_playing_player:
                case R.id.common_playing_player: {

                    Intent intent = new Intent(MainFragmentActivity.this,
                            DetailPlayerActivity.class);
                    startActivity(intent);
                }
                break;
            }

        }
    }

    /**
     * Receives player updates from the registration in initView. Only arg2 is read, and any value
     * other than 3 or 8 leaves the animation as it is.
     */
    Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int playState = msg.arg2;
            // 3：开始播放
            if (playState == 3) {
                startPlayAnimation();
            }
            // 8：播放结束
            if (playState == 8) {
                stopPlayAnimation();
            }
        }
    };

    /**
     * Clearing the background first lets the GIF show. stopPlayAnimation reverses both calls,
     * restoring the static image and setting movie resource 0.
     */
    private void startPlayAnimation() {
        openPlayer.setBackgroundResource(0);
        openPlayer.setMovieResource(R.raw.playing_img);
    }

    private void stopPlayAnimation() {
        openPlayer.setBackgroundResource(R.drawable.no_play_img);
        openPlayer.setMovieResource(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}

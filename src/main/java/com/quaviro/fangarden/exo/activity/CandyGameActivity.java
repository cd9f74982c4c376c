/*
 * Shows one game's detail screen with two tabs, a description with screenshots and a ranking list,
 * and a single action button that downloads, updates or launches the game. On start it reads the
 * installed game's version name, then asks CandyGameController for rank data and game info; both
 * results come back through processTaskFinish, which fills the views. showGameInfo compares the
 * installed version with the server's and picks the button image, and onClick repeats that
 * comparison to choose between download and launch. Downloads run on a worker thread that reports
 * through sendMessage to mHandler, which advances the progress dialog and hands the finished file
 * to the installer.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.GamePicAdapter;
import com.quaviro.fangarden.exo.adapter.GameRankAdapter;
import com.quaviro.fangarden.exo.game.CandyGameTaskHelper;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.controller.CandyGameController;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.download.downloader.DownloadProgressListener;
import com.quaviro.starapp.download.downloader.Downloader;
import com.quaviro.starapp.entity.GameShowInfo;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.imagecache.BitmapParams;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.io.File;

public class CandyGameActivity extends BaseActivity {
    
    /**游戏底部下载地址*/
    private String gameUrl = "";
    /**
     * Download progress dialog, created anew by showDialog for each download; its max holds the
     * file size that the handler compares progress against, and onDestroy dismisses it.
     */
    private ProgressDialog dialog;
    /**游戏底部是否是排行榜*/
    private boolean                       mIsGameRank   = false;
    private ProgressDialog                mProgressDlg;
    private LinearLayout                  mRankLayout;
    private LinearLayout                  mDesLayout;
    private ViewPager                     mViewPager;
    private ListView                      mListView;
    private PullToLoadListView            mPullView;
    private GameRankAdapter               mRankAdapter;
    private GamePicAdapter                mViewPagerAdapter;
    private TextView                      descriptionView;
    private TextView                      rankView;
    private TextView                      rankNumView;
    /** The game's package is downloaded into the app's own cache folder, which no other app may write. */
    String filePath;
    /**
     * Version name of the installed game, read once by getVersioninfo; it stays null when the
     * package is not installed, which makes both showGameInfo and onClick skip the update branch.
     */
    private String gameVersionName;
    /**
     * Server-side version name from the last game info; null until showGameInfo has run.
     */
    private String curGameVersionName;
    public static String PACKAGENAME = "com.taitong.candycrazy";
    public static String GAMEACTIVITY = "com.taitong.candycrazy.CandyCrazy";

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_candy_game);
        // Set before any download can start, since onClick and the handler's completion step both
        // resolve the package file against this folder.
        filePath = getCacheDir().getAbsolutePath() + "/game/";
        // init must follow setContentView because it looks up views, and updateView needs the two
        // layouts that init stores.
        init();
        setOnClick();
        updateView();
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            public void onRefresh() {
                // A negative scroll offset means the list was pulled down from the top, so ranks
                // reload from the start; otherwise the pull came from the bottom and the next page
                // is requested.
                if (mPullView.getScrollY() < 0) {/*往下拉*/
                    CandyGameController.getInstance().loadRankInfo(CandyGameActivity.this, mListener, true);
                } else {/*往上拉*/
                    CandyGameController.getInstance().loadRankInfoMore(CandyGameActivity.this, mListener);
                }
            }
        });
        // Both loads share mListener; the loading view shown below is hidden by whichever result
        // reaches processTaskFinish first.
        CandyGameController.getInstance().loadRankInfo(this, mListener, true);
        CandyGameController.getInstance().loadGameInfo(this, mListener);
        ctrlLoadingView(true);
    }

    private void init() {
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_game);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        findViewById(R.id.ll_candy_game_des).setBackgroundResource(R.drawable.game_des_bg);
        
        descriptionView = (TextView) findViewById(R.id.iv_game_des);
        rankView = (TextView) findViewById(R.id.iv_game_rank);

        // The header is inflated without a parent and added before setAdapter, which older
        // ListView versions require; its rank label is refreshed by updateRankNum after each rank
        // load.
        View headerView = LayoutInflater.from(this).inflate(R.layout.vw_game_rank_header, null);
        rankNumView = (TextView) headerView.findViewById(R.id.tv_game_rank);

        mPullView = (PullToLoadListView) findViewById(R.id.game_rank_list);
        mListView = mPullView.getRefreshableView();
        mListView.addHeaderView(headerView);
        mListView.setSelector(R.drawable.game_item_selector);

        mDesLayout = (LinearLayout) findViewById(R.id.ll_game_des);
        mRankLayout = (LinearLayout) findViewById(R.id.ll_game_rank);
        mRankAdapter = new GameRankAdapter(this);
        mListView.setAdapter(mRankAdapter);
        
        mViewPager = (ViewPager) findViewById(R.id.viewpager_img);
        mViewPagerAdapter = new GamePicAdapter(this);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(10);
        // Registers the pre-draw listener that records the screenshot strip's height before
        // setView loads any screenshots.
        getIvHeight();
        getVersioninfo();
    }

    /**
     * 得到当前版本的版本号
     */
    private void getVersioninfo() {
        PackageInfo packageInfo;
        try {
            String mPackage = PACKAGENAME;
            // Throws NameNotFoundException when the game isn't installed, and the catch leaves
            // gameVersionName null.
            packageInfo = getPackageManager().getPackageInfo(mPackage, 0);
            gameVersionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            LogUtil.i("versionName:"+gameVersionName+",versionCode:"+versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setOnClick() {
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_arrow), this);
        ViewUtils.setClickListener(descriptionView, this);
        ViewUtils.setClickListener(rankView, this);
    }

    private void updateView() {
        // Swaps the highlighted tab and shows exactly one of the two content layouts, according to
        // mIsGameRank.
        if (!mIsGameRank) {
            descriptionView.setBackgroundResource(R.drawable.game_des_sel);
            rankView.setBackgroundResource(R.drawable.game_rank_btn_selector);
            descriptionView.setTextColor(getResources().getColor(R.color.white));
            rankView.setTextColor(getResources().getColor(R.color.game_text_color));
            mDesLayout.setVisibility(View.VISIBLE);
            mRankLayout.setVisibility(View.GONE);
        } else {
            descriptionView.setBackgroundResource(R.drawable.game_des_btn_selector);
            rankView.setBackgroundResource(R.drawable.game_rank_sel);
            descriptionView.setTextColor(getResources().getColor(R.color.game_text_color));
            rankView.setTextColor(getResources().getColor(R.color.white));
            mDesLayout.setVisibility(View.GONE);
            mRankLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showGameInfo(GameShowInfo gameShowInfo) {
        if (gameShowInfo != null) {
            if (!Utils.isEmpty(gameShowInfo.getPicUrl())) {
                FileController.getInstance().loadImage((ImageView)findViewById(R.id.iv_game_avatar), gameShowInfo.getPicUrl(), 3);
            }else{
                findViewById(R.id.iv_game_avatar).setBackgroundResource(R.drawable.game_default_icon);
            }
            if (!Utils.isEmpty(gameShowInfo.getName())) {
                ViewUtils.setTextView(findViewById(R.id.game_name), gameShowInfo.getName());
            }
            if (gameShowInfo.getUserNum() > 0) {
                ViewUtils.setTextView(findViewById(R.id.game_num), getString(R.string.game_play) + gameShowInfo.getUserNum() + getString(R.string.game_person_play));
            }
            if (!Utils.isEmpty(gameShowInfo.getIntro())) {
                ViewUtils.setTextView(findViewById(R.id.tv_game_des), gameShowInfo.getIntro());
            }
            // gameUrl only changes on a non-empty URL, so a later response without one keeps the
            // earlier link.
            if (!Utils.isEmpty(gameShowInfo.getDownUrl())) {
                gameUrl = gameShowInfo.getDownUrl();
            }
            //判断有没有版本更新    true:有版本更新,false:无版本更新
            curGameVersionName = gameShowInfo.getVersionName();
            // An installed version that differs from the server's shows the update image; for
            // example installed 1.0 and server 1.1 gives update, while equal names or no install
            // fall through to the start-or-download choice.
            if(gameVersionName != null && !gameVersionName.equals(gameShowInfo.getVersionName())){

                ViewUtils.setBackgroud(findViewById(R.id.iv_arrow), R.drawable.game_update_btn_selector);
            }else{
                //判断该应用是否安装 true：有安装
                if(UtilsHelper.isAvilible(this, PACKAGENAME)){
                    ViewUtils.setBackgroud(findViewById(R.id.iv_arrow), R.drawable.game_start_btn_selector);
                }else{
                    ViewUtils.setBackgroud(findViewById(R.id.iv_arrow), R.drawable.game_load_btn_selector);
                }
            }
            String gameImgurls = gameShowInfo.getImgUrls();
            if(!Utils.isEmpty(gameImgurls)){
                // Screenshot URLs are comma-separated, so "a.jpg,b.jpg" gives two entries;
                // String.split drops trailing empty entries but keeps empty ones in the middle.
                String[] imgurls = gameImgurls.split(",");
                setView(imgurls);
            }
        }
    }

    private void updateRankNum() {
        // Counts only adapter rows, not the list header, so 20 loaded rows read "Top20".
        ViewUtils.setTextView(rankNumView, "Top" + mRankAdapter.getCount());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_title_left:
                this.finish();
                break;
            case R.id.iv_arrow:
                // Mirrors the choice in showGameInfo: a differing installed version downloads,
                // otherwise an installed game is launched and a missing one downloaded. Until game
                // info arrives curGameVersionName is null, so an installed game takes the download
                // branch, which does nothing while gameUrl is still empty.
                if(gameVersionName != null && !gameVersionName.equals(curGameVersionName)){
                    if (!Utils.isEmpty(gameUrl)) {
                        // Resolves to the same folder as the filePath field.
                        String filePath = getCacheDir().getAbsolutePath() + "/game/";
                        download(gameUrl,filePath);
                    }
                }else{
                    if(UtilsHelper.isAvilible(this, PACKAGENAME)){
                        startGameActivity();
                    }else{
                        if (!Utils.isEmpty(gameUrl)) {
                            download(gameUrl,filePath);
                        }
                    }
                }
                break;
            case R.id.iv_game_des:
                mIsGameRank = false;
                updateView();
                // Switching tabs reloads that tab's data; this rank reload passes false, unlike
                // the initial and pull-down loads.
                CandyGameController.getInstance().loadGameInfo(this, mListener);
                break;
            case R.id.iv_game_rank:
                mIsGameRank = true;
                updateView();
                CandyGameController.getInstance().loadRankInfo(this, mListener, false);
                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int what, Object response) {
        // Every finished task ends a pending pull-to-refresh and hides the loading view, whether
        // it succeeded or not.
        if (mPullView.isRefreshing()) {
            mPullView.onRefreshComplete();
        }
        ctrlLoadingView(false);
        if (result == 0) {
            // Task 231 carries a GameShowInfo; every other successful task is treated as a rank
            // load, and its response object is not read here.
            if (what == 231) {
                GameShowInfo gameShowInfo = (GameShowInfo) response;
                showGameInfo(gameShowInfo);
            } else {
                mRankAdapter.updateData();
                updateRankNum();
            }
        } else {
            StarApp.getMyApplication().showErrorToast(response);
        }
    }

    @Override
    protected void ctrlLoadingView(boolean show) {
        // The loading view is looked up lazily on first use.
        if (mLoadingView == null) {
            mLoadingView = findViewById(R.id.rl_loading);
        }
        if (show) {
            ViewUtils.setViewState(mLoadingView, View.VISIBLE);
        } else {
            ViewUtils.setViewState(mLoadingView, View.GONE);

        }
    }

    @Override
    protected void onDestroy() {
        if (mPullView != null) {
            // Clearing the listener stops pull gestures from calling the controller once the
            // activity is being torn down.
            mPullView.setOnRefreshListener((PullToLoadBase.OnRefreshListener) null);
        }
        // Dismisses an open download dialog so its window isn't left attached to a destroyed
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
    
    /**
     * 打开游戏
     */
    private void startGameActivity() {
        mProgressDlg = ProgressDialog.show(this, null, getString(R.string.game_start_ing), true);
        // User info and login state are fetched off the main thread; loginState 1 launches the
        // game's own activity in a new task with the user info in the "candy_game" extra, and any
        // other value opens GameAuthorizeActivity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userInfo = CandyGameTaskHelper.getInatance(CandyGameActivity.this).getUserInfo(UserDataController.getInstance().getYytToken().yytUid, true);
                int loginState = CandyGameTaskHelper.getInatance(CandyGameActivity.this).query();
                if (loginState == 1) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);  
                    ComponentName cn = new ComponentName(PACKAGENAME, GAMEACTIVITY);
                    intent.setComponent(cn);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("candy_game", userInfo);
                    CandyGameActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(CandyGameActivity.this, GameAuthorizeActivity.class);
                    CandyGameActivity.this.startActivity(intent);
                }
            }
        }).start();
        mProgressDlg.dismiss();
    }

    /**
     * 下载游戏安装包
     * @param path 下载的路径
     * @param loadPath 存储的地址
     */
    private void download(final String path,final String loadPath) {
        // Space and storage failures go through sendMessage so that mHandler shows the warning
        // toast; either failure returns before the dialog appears.
        if (!ViewUtils.checkHasSpace()) {
            sendMessage(2, 0);
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sendMessage(1, 0);
            return;
        }
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Downloader loader = new Downloader(CandyGameActivity.this,path,loadPath,5);
                    // The total size becomes the dialog max, which the handler compares each
                    // progress value with to detect completion.
                    int length = loader.getFileSize();
                    dialog.setMax(length);
                    // Each progress callback posts code 0 with the downloaded size; any exception
                    // posts -1.
                    loader.download(new DownloadProgressListener() {
                        public void onDownloadSize(int size) {
                            sendMessage(0, size);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(-1, 0);
                }
            }
        }).start();
    }

    /**
     * Codes: 0 progress with the size under "size", 1 no storage, 2 no space, -1 failure. mHandler
     * was created on the main thread, so its toasts and dialog updates run there.
     */
    private void sendMessage(int responseCode, int size) {
        Message msg = new Message();
        msg.what = responseCode;
        if (responseCode == 0) {
            msg.getData().putInt("size", size);
        }
        mHandler.sendMessage(msg);
    }

    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置风格为水平进度条
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.setTitle("下载游戏安装包");
        dialog.show();
    }

    /** 下载的消息 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    StarApp.getMyApplication().showWarnToast(CandyGameActivity.this.getString(R.string.no_sdcard));
                    break;
                case 2:
                    StarApp.getMyApplication().showWarnToast(CandyGameActivity.this.getString(R.string.no_space));
                    break;
                case 0:
                    // When the reported size equals the max, the download is complete: the file
                    // name is the URL's last segment, so a URL ending in /pkg/candy.apk gives
                    // candy.apk, which is looked up in filePath and passed to the installer.
                    int count = dialog.getMax();
                    int current = msg.getData().getInt("size");
                    LogUtil.i("count:" +count+" ,current:" +current);
                    dialog.setProgress(current);
                    if (current == count) {
                        int index = gameUrl.lastIndexOf("/");
                        String fileName = gameUrl.substring(index+1);
                        File file = new File(filePath,fileName);
                        // If the file is not found, the dialog stays open and nothing is
                        // installed.
                        if(file.exists()){
                            UtilsHelper.installApk(CandyGameActivity.this, file);
                            dialog.dismiss();
                        }
                    }
                    break;
                case -1:
                    StarApp.getMyApplication().showWarnToast(CandyGameActivity.this.getString(R.string.load_failed));
                    break;
            }
        }
    };

    View convertView;
    // 获取图片高度
    int ivHeight = 0;
    
    private void setView(String[] imgurls) {
        ((LinearLayout)findViewById(R.id.layout)).removeAllViews();
        // Rebuilds the strip from scratch each time, with one inflated item per URL, so repeated
        // game info doesn't duplicate screenshots.
        for (int i = 0; i < imgurls.length; i++) {
            convertView = LayoutInflater.from(this).inflate(R.layout.vw_game_show,null);
            ImageView imageView = ((ImageView) convertView.findViewById(R.id.imageview));
            LogUtil.i("图片的高度:"+ivHeight);
            // The measured strip height is written to the shared BitmapParams field and passed as
            // the load argument; it is still 0 if the layout hasn't been measured yet.
            BitmapParams.LOAD_COLLECTION_MSG = ivHeight;
            // A 10dp right padding spaces the images apart.
            imageView.setPadding(0, 0, Utils.dip2px(this, 10), 0);
            FileController.getInstance().loadImage(imageView, imgurls[i], BitmapParams.LOAD_COLLECTION_MSG);
            ((LinearLayout)findViewById(R.id.layout)).addView(convertView);
        }
    }

    private void getIvHeight() {
        ViewTreeObserver vto = findViewById(R.id.layout).getViewTreeObserver();
        // The listener stays registered and runs before every draw, but only the first non-zero
        // measured height is kept; returning true lets each draw proceed.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (ivHeight == 0) {
                    ivHeight = (findViewById(R.id.layout)).getMeasuredHeight();
                }
                return  true;
            } 
        });
    }
}

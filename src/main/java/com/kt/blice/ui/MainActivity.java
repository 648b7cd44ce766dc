/*
 * Runs the app's main screen: a six-page ViewPager of web-backed fragments with five tab buttons
 * kept in step with it. Pages and tabs do not match one to one, because page 4 has no tab and the
 * board tab maps to page 5. Every tab switch therefore pairs setCurrentItem with setTab using that
 * mapping. openScheme sends each incoming intent to a page, an external browser or WebActivity.
 * EventBus events and activity results refresh, reload or switch pages, and back needs two presses
 * within two seconds to leave.
 */
package com.kt.blice.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.databinding.ActivityMainBinding;
import com.kt.blice.model.BliceEventData;
import com.kt.blice.util.BliceLogUtil;
import com.kt.blice.util.SystemUtil;
import com.kt.blice.view.AiFragment;
import com.kt.blice.view.BaseFragment;
import com.kt.blice.view.BoardFragment;
import com.kt.blice.view.HomeFragment;
import com.kt.blice.view.MyFragment;
import com.kt.blice.view.MybookFragment;
import com.kt.blice.view.RankingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    private ActivityMainBinding binding;
    /**
     * True for two seconds after a first back press; the EVENT_CANCEL_FINISH message clears it.
     */
    private boolean readyToFinish = false;
    private boolean mDoubleTab = false;
    private static final int EVENT_CANCEL_FINISH = 1;
    private static final int EVENT_CLICK_DOUBLE_TAB = 2;

    /**
     * Bound to the main thread; it clears the timed flags when their delayed messages arrive.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_CANCEL_FINISH) {
                readyToFinish = false;
            } else if (msg.what == EVENT_CLICK_DOUBLE_TAB) {
                mDoubleTab = false;
            }
            super.handleMessage(msg);
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        BliceApplication.get(this).getComponent().inject(this);
        // The adapter builds all six fragments up front. onResume, onEvent and the result handling
        // cast getAdapter back to PagerAdapter, so this must stay the adapter type.
        binding.viewpager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        binding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    switch (position){
                        case 0:
                            setTab(R.id.main_tab_home);
                            break;
                        case 1:
                            setTab(R.id.main_tab_rank);
                            break;
                        case 2:
                            setTab(R.id.main_tab_ai);
                            break;
                        case 3:
                            setTab(R.id.main_tab_mybook);
                            break;
                        case 5:
                            setTab(R.id.main_tab_board);
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 6 with six pages keeps every page loaded once the pager has laid it out.
        binding.viewpager.setOffscreenPageLimit(6);
        // openScheme uses binding, so it has to run after setContentView.
        openScheme(getIntent());

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the activity comes back to the foreground, the home page's recent list is
        // refreshed. The inner PagerAdapter exposes its homeFragment field to this class.
        if(binding != null){
            if(binding.viewpager != null){
                PagerAdapter pagerAdapter = (PagerAdapter)binding.viewpager.getAdapter();
                if(pagerAdapter != null){
                    if(pagerAdapter.homeFragment != null){
                        pagerAdapter.homeFragment.refreshRecentList();
                    }
                }

            }


        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Routes every new intent the same way as the launch intent.
        openScheme(intent);
    }

    /**
     * Without the extras, the URL defaults to the home page and the target to webview. With the
     * browser target, the home tab is selected and the URL goes to an external viewer. Otherwise
     * the URL path picks a page: the ranking path gives tabIndex 1, which shows page 1 with the
     * rank tab, and an unmatched path gives -1 and opens WebActivity with request code 105.
     */
    private void openScheme(Intent intent) {
        String url = "https://www.webnovel.example/mw/homescreen/main.kt";
        if (intent != null) {
            if (intent.hasExtra("EXTRA_URL")) {
                url = intent.getStringExtra("EXTRA_URL");
            }
        }
        String target = "webview";
        if (intent != null) {
            if(intent.hasExtra("EXTRA_LINK_OPEN_TARGET")){
                target = intent.getStringExtra("EXTRA_LINK_OPEN_TARGET");
            }
        }

        if("browser".equals(target)){
            binding.mainTabHome.performClick();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }else{
            try {
                binding.mainTabHome.performClick();
                String path = Uri.parse(url).getPath();
                int tabIndex = -1;
                // A URL without a path makes getPath return null, and a switch on a null String
                // throws NullPointerException; the catch below then falls back to the home tab.
                switch (path) {
                    case "/mw/ranking/listRanking.kt":
                        tabIndex = 1;
                        break;
                    case "/mw/ai/novel.kt":
                        tabIndex = 2;
                        break;
                    case "/mw/homescreen/main.kt":
                        tabIndex = 0;
                        break;
                    case "/mw/mylibrary/retrieveMylibrary.kt":
                        tabIndex = 3;
                        break;
                    case "/mw/documents/list.kt":
                        // Index 4 here stands for the board tab, which is pager page 5 (see case 4
                        // below), not page 4.
                        tabIndex = 4;
                        break;
                }

                if (tabIndex == -1) {
                    BliceLogUtil.e("H----- run web act");
                    WebActivity.launchActivity(url, "https://www.webnovel.example/mw/homescreen/main.kt", this, 105);
                } else {
                    switch (tabIndex) {
                        case 0:
                            binding.viewpager.setCurrentItem(0, false);
                            setTab(R.id.main_tab_home);
                            break;
                        case 1:
                            binding.viewpager.setCurrentItem(1, false);
                            setTab(R.id.main_tab_rank);
                            break;
                        case 2:
                            binding.viewpager.setCurrentItem(2, false);
                            setTab(R.id.main_tab_ai);
                            break;
                        case 3:
                            binding.viewpager.setCurrentItem(3, false);
                            setTab(R.id.main_tab_mybook);
                            break;
                        case 4:
                            binding.viewpager.setCurrentItem(5, false);
                            setTab(R.id.main_tab_board);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                binding.mainTabHome.performClick();
            }
        }


    }

    /**
     * Tapping the tab that is already selected scrolls the current page's WebView to the top
     * instead of switching. instantiateItem returns the fragment the pager holds for the current
     * position.
     */
    public void btnClick(View view) {
        if (view.isSelected()) {
            BaseFragment fragment = (BaseFragment) ((PagerAdapter) binding.viewpager.getAdapter()).instantiateItem(binding.viewpager, binding.viewpager.getCurrentItem());
            fragment.getWebView().scrollTo(0,0);
        } else {
            try {
                switch (view.getId()) {
                    case R.id.main_tab_home:
                        setTab(R.id.main_tab_home);
                        binding.viewpager.setCurrentItem(0, false);
                        break;
                    case R.id.main_tab_rank:
                        setTab(R.id.main_tab_rank);
                        binding.viewpager.setCurrentItem(1, false);
                        break;
                    case R.id.main_tab_ai:
                        setTab(R.id.main_tab_ai);
                        binding.viewpager.setCurrentItem(2, false);
                        break;
                    case R.id.main_tab_mybook:
                        setTab(R.id.main_tab_mybook);
                        binding.viewpager.setCurrentItem(3, false);
                        break;
                    case R.id.main_tab_board:
                        setTab(R.id.main_tab_board);
                        // The board tab maps to page 5, skipping page 4, which has no tab.
                        binding.viewpager.setCurrentItem(5, false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Clears all five tabs, then selects the view with resId, found through findViewById on the
     * whole activity, so one tab ends up selected.
     */
    private void setTab(int resId) {
        binding.mainTabHome.setSelected(false);
        binding.mainTabRank.setSelected(false);
        binding.mainTabAi.setSelected(false);
        binding.mainTabMybook.setSelected(false);
        binding.mainTabBoard.setSelected(false);
        findViewById(resId).setSelected(true);
    }

    private void clearTab(){
        binding.mainTabHome.setSelected(false);
        binding.mainTabRank.setSelected(false);
        binding.mainTabAi.setSelected(false);
        binding.mainTabMybook.setSelected(false);
        binding.mainTabBoard.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // A showing loading dialog takes the back press without arming the exit timer.
        if(isLoadingDialog()){
            dismissLoadingDialog();
            return;
        }

        if (readyToFinish) {
            // Pending flag-clearing messages are dropped before leaving.
            mHandler.removeCallbacksAndMessages(null);
            super.onBackPressed();
        } else {
            Toast.makeText(MainActivity.this, R.string.ready_to_finish, Toast.LENGTH_SHORT).show();
            readyToFinish = true;
            mHandler.sendEmptyMessageDelayed(EVENT_CANCEL_FINISH, 2000);
        }
    }
    /**
     * Inner class, so refreshView can reach binding.viewpager. Each fragment is built once per
     * adapter and returned by getItem. Positions outside 0 to 5 would get a new HomeFragment, but
     * getCount of 6 keeps the pager within that range.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private HomeFragment homeFragment = new HomeFragment();
        private RankingFragment rankingFragment = new RankingFragment();
        private AiFragment aiFragment = new AiFragment();
        private MybookFragment mybookFragment = new MybookFragment();
        private MyFragment myFragment = new MyFragment();
        private BoardFragment boardFragment = new BoardFragment();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return homeFragment;
                case 1:
                    return rankingFragment;
                case 2:
                    return aiFragment;
                case 3:
                    return mybookFragment;
                case 4:
                    return myFragment;
                case 5:
                    return boardFragment;
            }
            return new HomeFragment();
        }

        @Override
        public int getCount() {
            return 6;
        }

        /**
         * Goes through instantiateItem so the refresh reaches the fragment the pager already holds
         * for that position.
         */
        public void refreshView(int position) {
            ((BaseFragment) instantiateItem(binding.viewpager, position)).refreshView();
        }
    }

    /**
     * Receives every posted object on the main thread. Objects that are not BliceEventData fail
     * the cast and the catch swallows them, along with any other error. A login event marks every
     * page as logged in. Otherwise the refresh tab id decides what to refresh, and then the
     * optional selected tab and refresh URL are applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object obj) {
        BliceLogUtil.e("H----- onEvent  =====");
        try {
            PagerAdapter adapter = (PagerAdapter) binding.viewpager.getAdapter();

            BliceEventData eventData = (BliceEventData) obj;

            if (eventData.isLogin()) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    ((BaseFragment) adapter.instantiateItem(binding.viewpager, i)).setLogin(true);
                }
            } else {
                BliceLogUtil.e("H----- onEvent  tab : " + eventData.getRefreshTabId());
                switch (eventData.getRefreshTabId()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        adapter.refreshView(eventData.getRefreshTabId());
                        break;
                    // Case 6 refreshes pages 0 through getCount() - 3, which is 0 to 3 with six
                    // pages. Each refresh runs 500 ms later through a new handler whose message
                    // what is the page index.
                    case 6: {
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                adapter.refreshView(msg.what);
                                super.handleMessage(msg);
                            }
                        };

                        for(int index=0; index<adapter.getCount()-2; index++){
                            handler.sendEmptyMessageDelayed(index, 500);
                        }
                    }

                    break;
                    // Case 7 refreshes all six pages the same way. The messages are delayed, so
                    // the page selection and URL load below run before these refreshes.
                    case 7:
                        BliceLogUtil.e("H----- onEvent  tab all");
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                adapter.refreshView(msg.what);
                                super.handleMessage(msg);
                            }
                        };

                        for(int index=0; index<adapter.getCount(); index++){
                            handler.sendEmptyMessageDelayed(index, 500);
                        }
                        break;
                }
                // A negative id leaves the current page; otherwise it is a pager page index,
                // reached with a smooth scroll because no flag is passed.
                if (eventData.getSelectedTabId() > -1) {
                    binding.viewpager.setCurrentItem(eventData.getSelectedTabId());
                }

                if (!TextUtils.isEmpty(eventData.getRefreshUrl())) {
                    // Loads into whichever page is current after the selection above.
                    BaseFragment fragment = (BaseFragment) adapter.instantiateItem(binding.viewpager, binding.viewpager.getCurrentItem());
                    fragment.loadUrl(eventData.getRefreshUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the pager page index, not a tab, so the board tab reads as 5.
     */
    public int getSelectedTab() {
        return binding.viewpager.getCurrentItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        SystemUtil.transition(this, 6);
    }

    /**
     * A result with no data intent is ignored entirely, even code 1021, whose branch reads no
     * extras. Codes 1000 and 1001 select the page stored under the tabIndex string-resource key,
     * and 1001 refreshes every page first. Codes 1020 and 111 pass a script to the current page's
     * fragment, and 1021 returns to page 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(data == null){
            return;
        }

        if (resultCode == 1000) {
            // getInt returns 0 when the key is absent, so a missing index lands on page 0.
            int selectedTab = data.getExtras().getInt(getString(R.string.tabIndex));
            binding.viewpager.setCurrentItem(selectedTab);
        } else if (resultCode == 1001) {
            PagerAdapter adapter = (PagerAdapter) binding.viewpager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.refreshView(i);
            }
            int selectedTab = data.getExtras().getInt(getString(R.string.tabIndex));
            binding.viewpager.setCurrentItem(selectedTab);
        }

        if(resultCode == 1020){
            if(data != null){
                String url = data.getStringExtra("EXTRA_CALL_BACK");
                // An empty or missing callback is skipped here, leaving the current page
                // untouched.
                if(!TextUtils.isEmpty(url)){
                    BaseFragment fragment = (BaseFragment) ((PagerAdapter) binding.viewpager.getAdapter()).instantiateItem(binding.viewpager, binding.viewpager.getCurrentItem());
                    fragment.loadJavascriptCallBack(url);
                }
            }

        } else if (resultCode == 111) {
            BaseFragment fragment = (BaseFragment) ((PagerAdapter) binding.viewpager.getAdapter()).instantiateItem(binding.viewpager, binding.viewpager.getCurrentItem());

            String callbackScript = data.getStringExtra("EXTRA_STRING_DATA");
            fragment.loadJavascriptCallBack(callbackScript);
        }else if(resultCode == 1021){
            binding.viewpager.setCurrentItem(0);
        }
    }

}

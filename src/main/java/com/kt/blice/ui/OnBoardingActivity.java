/*
 * Shows the first-run guide as swipeable pages and then returns the user's choice to the caller.
 * onCreate binds the screen and fills the pager with one inflated layout per entry of PAGES. The
 * start button returns RESULT_OK and the login button returns RESULT_CANCELED. Leaving with the
 * back key also gives the caller RESULT_CANCELED, because that is an activity's default result, so
 * it reads the same as choosing login.
 */
package com.kt.blice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.databinding.ActivityOnBoardingBinding;

/**
 *  최초 실행 가이드 화면
 *  RESULT_OK : 비로그인으로 시작, 그 외 : 로그인 페이지로 이동
 */
public class OnBoardingActivity extends BaseActivity {

    /**
     * The page layouts in swipe order; adding an entry adds a page, because getCount and
     * instantiateItem both read this array.
     */
    private static final int[] PAGES = {R.layout.item_on_boarding, R.layout.item_on_boarding2};

    private ActivityOnBoardingBinding binding;

    public static void launchActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OnBoardingActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_on_boarding);
        BliceApplication.get(this).getComponent().inject(this);

        binding.pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page's root view as its key object, so a page
                // matches its key only when they are the same view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Passing true attaches the page to the container here. The returned root is the
                // object that destroyItem later receives and removes.
                ViewDataBinding page = DataBindingUtil.inflate(getLayoutInflater(), PAGES[position], container, true);
                return page.getRoot();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void onClickStart(View v) {
        // RESULT_OK means continue without logging in.
        setResult(RESULT_OK);
        finish();
    }

    public void onClickLogin(View v) {
        // Anything other than RESULT_OK sends the caller to the login screen.
        setResult(RESULT_CANCELED);
        finish();
    }
}

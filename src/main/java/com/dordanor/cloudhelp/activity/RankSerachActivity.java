/*
 * Builds a four-page ViewPager of search-engine fragments, with the labels tv_01 to tv_04 as its
 * tabs. A label tap moves the pager, and the pager's page-change callback recolours the labels, so
 * the highlight follows both taps and swipes through the one selectTab path. The back arrow
 * finishes the screen, and the link icon opens YouLianQueryActivity with this activity's url
 * extra.
 */
package com.dordanor.cloudhelp.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dordanor.cloudhelp.fragment.BaiDuFragment;
import com.dordanor.cloudhelp.fragment.PhoneBaiDuFragment;
import com.dordanor.cloudhelp.fragment.SanLiuLingFragment;
import com.dordanor.cloudhelp.fragment.SouGouFragment;
import com.dordanor.cloudhelp.utils.Utils;

/**
 * 排名查询: one tab per search engine for the site in the extras (name, id, words, url). The
 * fragments read "words" and "url" from this activity's intent.
 */
@InjectLayer(R.layout.activity_rank_serach)
public class RankSerachActivity extends FragmentActivity {
    @InjectView
    private TextView tv_title;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private ImageView back, iv_youlian;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView tv_01, tv_02, tv_03, tv_04;
    @InjectView
    private ViewPager viewPager;
    /**
     * Index i of this array and of the fragments array must name the same page, since selectTab
     * and onClick both rely on that order.
     */
    private TextView[] tabs;

    @InjectInit
    private void onCreate() {
        Utils.setBgColor(this);
        back.setVisibility(View.VISIBLE);
        tv_title.setText(getIntent().getStringExtra("name"));
        tabs = new TextView[]{tv_01, tv_02, tv_03, tv_04};
        // Each fragment is created once here, and getItem only hands back these instances.
        final Fragment[] fragments = {new BaiDuFragment(), new PhoneBaiDuFragment(), new SanLiuLingFragment(), new SouGouFragment()};
        // All four stay alive, so that a search goes on while another tab shows.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // Fires for swipes and for setCurrentItem alike, which is why onClick only has to move the
        // pager.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Page 0 is shown first without any page change, so the first label is coloured here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The current label takes R.color.title_color, and every other label takes the fixed
            // grey 0xFF333333.
            tabs[i].setTextColor(i == position ? getResources().getColor(R.color.title_color) : 0xFF333333);
        }
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_youlian:
                // The url extra passes through as is, so it is null there when this activity
                // received none.
                startActivity(new Intent(this, YouLianQueryActivity.class).putExtra("url", getIntent().getStringExtra("url")));
                break;
            case R.id.tv_01:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_02:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_03:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_04:
                viewPager.setCurrentItem(3);
                break;
        }
    }
}

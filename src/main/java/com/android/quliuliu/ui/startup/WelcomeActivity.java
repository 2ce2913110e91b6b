/*
 * First-run guide: a ViewPager with three image pages built from one item layout. Every page's go
 * button leads to LoginActivity, but only the third page sets it visible. Tapping it also records
 * through Utils.setFirst that the guide has been seen.
 */
package com.android.quliuliu.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.quliuliu.R;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.login.LoginActivity;
import com.android.quliuliu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity
{
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.welcom_activity_layout);

        initView();
    }

    private void initView()
    {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        List<View> viewList = new ArrayList<View>();
        viewList.add(createPage(0));
        viewList.add(createPage(1));
        viewList.add(createPage(2));
        // Pages are created up front and handed to the adapter as a fixed list of three views.
        WelcomViewPagerAdapter adapter = new WelcomViewPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * position 0 to 2 chooses the image. Any other value leaves the image unset and go at the
     * layout's default visibility.
     */
    private View createPage(int position)
    {
        View view = View.inflate(this, R.layout.welcom_item_layout, null);
        ImageView image = (ImageView) view.findViewById(R.id.welcom_item);
        ImageView go = (ImageView) view.findViewById(R.id.go);
        go.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // CLEAR_TOP plus finish() removes the guide from the back stack, so pressing back
                // from login does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                //记录已看过引导页
                Utils.setFirst(WelcomeActivity.this);
            }
        });

        switch (position)
        {
            case 0:
                image.setImageResource(R.drawable.launcher1);
                break;
            case 1:
                image.setImageResource(R.drawable.launcher2);
                break;
            case 2:
                // Only the last page shows go, so the user has to swipe through the guide before
                // leaving it.
                go.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.launcher3);
                break;

            default:
                break;
        }
        return view;
    }
}

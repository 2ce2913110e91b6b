/*
 * onCreate sets the layout, binds the views in initView, then copies title, time and content from
 * the Notice extra and passes the same object to DBManager.updateNotice. initView must run first,
 * because the setText calls use the fields it assigns.
 */
package com.android.quliuliu.ui.mycarpool.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.mycarpool.info.Notice;

/**
 * 通知详情界面
 * Shows the notice given by the "notice" extra and marks it read in the local database.
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private TextView time;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail_activity_layout);
		initView();
		Notice notice = (Notice) getIntent().getSerializableExtra("notice");
		// Without the extra the screen stays blank and the database is not touched.
		if (notice != null) {
			title.setText(notice.getTitle());
			time.setText(notice.getTime());
			content.setText(notice.getContent());
			DBManager.getInstance(this).updateNotice(notice);
		}
	}

	private void initView() {
		// onClick does not check which view was clicked, so any other view given this listener
		// would also close the screen.
		findViewById(R.id.back_ib).setOnClickListener(this);
		title = (TextView) findViewById(R.id.notice_title_tv);
		time = (TextView) findViewById(R.id.notice_time_tv);
		content = (TextView) findViewById(R.id.notice_content_tv);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener.
		finish();
	}
}

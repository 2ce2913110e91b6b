/*
 * Extends a ListView with a pull-down header that starts a refresh and a footer that starts a load
 * more, and reports both through DataChangeListener. onTouchEvent grows the header as the user
 * drags down while the header is the first visible row, and on release either holds it open and
 * calls onRefresh or collapses it. Reaching the end of the list by scrolling, or tapping the
 * footer, calls onLoadMore once. The loading and refreshing flags block repeat calls until the
 * caller runs stopLoadMore or stopRefresh.
 */
package com.android.quliuliu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quliuliu.R;

/**
 * ListView with a pull-to-refresh header (position 0) and a load-more footer.
 */
public class ArticleListView extends ListView implements AbsListView.OnScrollListener {

	public interface DataChangeListener {
		void onRefresh();

		void onLoadMore();
	}

	// a drag of n px grows the header by n / RATIO px
	private static final float RATIO = 2f;

	private DataChangeListener listener;

	private View headerView;

	private TextView headerText;

	private View footerView;

	private TextView footerText;

	// header height needed to refresh, and the height while refreshing
	private int refreshHeight;

	/**
	 * -1 means no start point is known; it is reset on every up or cancel.
	 */
	private float lastY = -1;

	/**
	 * Set while a drag is resizing the header, so the release knows it has to finish the pull
	 * instead of passing it on.
	 */
	private boolean pulling;

	private boolean refreshEnable = true;

	private boolean refreshing;

	private boolean loadEnable = true;

	private boolean loading;

	public ArticleListView(Context context) {
		this(context, null);
	}

	public ArticleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp in pixels: at density 2 this is 100 px, so with RATIO 2 the finger must travel 200
		// px before a release refreshes.
		refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		headerView = View.inflate(context, R.layout.article_list_header, null);
		headerText = (TextView) headerView.findViewById(R.id.article_list_header_text);
		// The header becomes list position 0, which is why onTouchEvent checks
		// getFirstVisiblePosition() == 0.
		addHeaderView(headerView, null, false);

		footerView = View.inflate(context, R.layout.article_list_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.article_list_footer_text);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);

		setOnScrollListener(this);
	}

	public void setDataChangeListener(DataChangeListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		headerText.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		// Clearing refreshing here stops a refresh that was under way from blocking pulls after
		// refresh is enabled again.
		if (!enable) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		// Clearing loading lets the next scroll to the end call onLoadMore again.
		loading = false;
		footerText.setText("加载更多");
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		// Must be called when the refresh ends, or refreshing stays true and no further pull is
		// taken.
		setHeadFrefresHeight();
	}

	public void stopLoadMore() {
		// Until this runs, startLoadMore ignores both scrolls to the end and footer taps.
		loading = false;
		footerText.setText("加载更多");
	}

	// puts the header back at rest
	public void setHeadFrefresHeight() {
		refreshing = false;
		pulling = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		// The cast assumes headerText sits in a LinearLayout; its height is what shows as the
		// header's height.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		// Negative heights are clamped, so an upward drag can shrink the header only down to 0.
		lp.height = height < 0 ? 0 : height;
		headerText.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return headerText.getLayoutParams().height;
	}

	private void startLoadMore() {
		// The loading guard stops repeat onScroll calls at the end of the list from firing
		// onLoadMore more than once.
		if (loadEnable && !loading) {
			loading = true;
			footerText.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers a move that arrives without its down, so the first delta is 0 instead of a
			// jump measured from -1.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Upward drags are taken only while the header is still partly open, so the user can
			// push it back; with it closed, they scroll the list as usual.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || getHeaderHeight() > 0)) {
				pulling = true;
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / RATIO));
				headerText.setText(getHeaderHeight() >= refreshHeight ? "松开刷新" : "下拉刷新");
				// The move is consumed, so the list does not scroll under the growing header.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulling) {
				pulling = false;
				// A cancel never refreshes; only an up that leaves the header at least
				// refreshHeight tall does.
				if (ev.getAction() == MotionEvent.ACTION_UP && getHeaderHeight() >= refreshHeight) {
					refreshing = true;
					headerText.setText("正在刷新...");
					// While refreshing, the header stays open at exactly refreshHeight, and new
					// pulls are refused until stopRefresh.
					setHeaderHeight(refreshHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				// the list did not see the drag, so it must not take this as a tap
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// only when the list was scrolled down to its end, not when it is short enough to fit
		if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}

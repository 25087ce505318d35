/*
 * ListView with a pull-down header that starts a refresh, and a footer that offers loading more
 * once the list is scrolled to its end. Both extra views are hidden by negative padding equal to
 * their measured height and are revealed by changing that padding. Touch handling moves the header
 * and drives HEADERSTATE through pull, release and refreshing, while onScrollStateChanged reveals
 * the footer. Callers report completion through DownPullRefreshFinish: true closes the header,
 * false hides the footer again.
 */
package com.quaneno.ld.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.img.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带有下拉刷新和加载更多功能的ListView
 * 
 */
public class RefreshListview extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Outer header container; its top padding, from -headerHeight (hidden) upward, is what a pull
	 * changes.
	 */
	private LinearLayout headerLayout;
	private TextView tv_loadmore_morecomment;
	private LinearLayout ll_start_laod; // 正在加载。。。的动画布局
	private View footerView; // 加载更多
	private int footerViewHeight;
	private float downY;
	private OnHeaderRefreshingListener listener; // 下拉刷新的接口
	private OnFooderRefreshListener fooderListener; // 上拉加载的接口

	private Context context;

	private RotateAnimation down2Up; // 下拉到上拉的过度
	private RotateAnimation up2Down; // 上拉到下拉的过度

	// 箭头，刷新圈
	private ImageView refresh_iv_header_arrow;
	private ProgressBar refresh_pb_header_progress;

	// 状态和时间
	private TextView refresh_tv_header_state, refresh_tv_header_time;

	public final int DOWN_PULL = 0; // 下拉状态
	public final int REFRESH_RELEASE = 1; // 松开刷新
	public final int REFRESHING = 2; // 正在刷新
	/**
	 * 头部布局文件当前的状态 DOWN_PULL 下拉刷新 REFRESH_RELEASE 松开刷新 REFRESHING 正在刷新
	 */
	private int HEADERSTATE = DOWN_PULL;
	private int headerHeight;
	private RelativeLayout refresh_lv_header;
	
	private boolean isLoadMore= false; // 加载更多的脚布局是否正在显示
	/**
	 * 0 or any unknown value selects the default footer layout, and 1 selects the alternate one.
	 */
	private int footType=0;
	
	private int footStatus = 0; //底部加载 的状态-----------[0 ==加载更多      1==没有更多了]
	
	 
	/**
	 * All three constructors do the same setup: the header is added before the footer, and the
	 * list registers itself as its own scroll listener.
	 */
	public RefreshListview(Context context) {
		super(context);
		this.context = context;
		initHeader();
		initFooter(); // 初始化脚布局
		initAnimation();
		setOnScrollListener(this);
	}

	public RefreshListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHeader();
		initFooter(); // 初始化脚布局
		initAnimation();
		setOnScrollListener(this);
	}

	public RefreshListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initHeader();
		initFooter(); // 初始化脚布局
		initAnimation();
		setOnScrollListener(this);
	}


	/**
	 * Inflates a footer with the chosen layout and adds it through initFooter; the footer fields
	 * then refer to the new view.
	 */
	public void setFooterViewType(int type){
		this.footType = type;
		initFooter();
	}
	
	/**  底部加载
	 * @param status 0 ==加载更多      1==没有更多了   就不显示加载更多的button
	 */
	public void setFooterStatus(int status){
		// Read when the footer is revealed and when its button is clicked; 1 shows the no-more
		// text and makes clicks do nothing.
		footStatus = status;
	}
	/**
	 * 初始化脚布局
	 */
	private void initFooter() {
		/**
		 * 底部加载更多的VIEW布局
		 */
		if(footType==0){
			footerView = View.inflate(getContext(), R.layout.refresh_listview_footer, null);
		}else if(footType == 1){
			footerView = View.inflate(getContext(), R.layout.refresh_listview_footer1, null);
		}else{
			footerView = View.inflate(getContext(), R.layout.refresh_listview_footer, null);
		}

		/**
		 * 加载更多按钮
		 */
		tv_loadmore_morecomment = (TextView) footerView.findViewById(R.id.tv_loadmore_morecomment);
		
		tv_loadmore_morecomment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// With footStatus 1 the click does nothing; otherwise the button gives way to the
				// loading indicator before the callback runs.
				if(footStatus != 1){
					tv_loadmore_morecomment.setVisibility(View.INVISIBLE);
					/**
					 * 底部加载更多的VIEW的转圈圈
					 */
					ll_start_laod.setVisibility(View.VISIBLE);
					if (null != fooderListener) {
						fooderListener.OnLoadMore();
					}
				}
			}
		});
		
		ll_start_laod = (LinearLayout) footerView.findViewById(R.id.ll_start_laod);

		// Measuring with zero (unspecified) specs gives the natural height before any layout pass,
		// so the footer can be hidden from the start.
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, 0, 0, -footerViewHeight);
		// 加到ListView的底部
		addFooterView(footerView);
	}

	/**
	 * 动画初始化
	 */
	private void initAnimation() {
		// 这两个属性是逆时针旋转
		down2Up = new RotateAnimation(0, -180, 
				Animation.RELATIVE_TO_SELF, 0.5F, 
				Animation.RELATIVE_TO_SELF,	0.5F);
		// The arrow turns to -180 once release will refresh, then goes on to -360, the starting
		// orientation, when the user pulls back; fill-after keeps each end angle.
		down2Up.setDuration(200); // 动画持续时间
		down2Up.setFillAfter(true); // 动画结束后停留在动画结束的位置

		up2Down = new RotateAnimation(-180, -360,
				Animation.RELATIVE_TO_SELF, 0.5F, 
				Animation.RELATIVE_TO_SELF,	0.5F);
		up2Down.setDuration(500);
		up2Down.setFillAfter(true); // 动画结束后停留在动画结束的位置
	}

	/**
	 * 初始化头部布局
	 */
	private void initHeader() {
		// -- 加载头部布局文件显示在ListView上
		headerLayout = (LinearLayout) View.inflate(getContext(), R.layout.header_refresh_listview, null);

		// 自定义下拉刷新的View的所有控件
		viewFindViewById();
		// The hidden height is taken from the inner refresh_lv_header, not from the whole
		// headerLayout.
		refresh_lv_header.measure(0, 0);
		headerHeight = refresh_lv_header.getMeasuredHeight();
		headerLayout.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerLayout);
	}

	/**
	 * 自定义下拉刷新的View的所有控件
	 */
	private void viewFindViewById() {
		// 下拉刷新的头布局的父RelativeLayout
		refresh_lv_header = (RelativeLayout) headerLayout.findViewById(R.id.refresh_lv_header);
		// 下拉刷新的ImageView
		refresh_iv_header_arrow = (ImageView) headerLayout.findViewById(R.id.refresh_iv_header_arrow);
		// 下拉刷新的ProgressBar
		refresh_pb_header_progress = (ProgressBar) headerLayout.findViewById(R.id.refresh_pb_header_progress);
		// 下拉刷新TextView显示状态文字的
		refresh_tv_header_state = (TextView) headerLayout.findViewById(R.id.refresh_tv_header_state);
		// 下拉刷新TextView显示更新时间文字的
		refresh_tv_header_time = (TextView) headerLayout.findViewById(R.id.refresh_tv_header_time);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;

		case MotionEvent.ACTION_UP:
			// On release, a pull short of the threshold snaps the header shut, a pull past it
			// starts refreshing with the header fully shown, and a refresh already running keeps
			// it shown.
			if (HEADERSTATE == DOWN_PULL) {
				// 恢复headerLayout的状态
				headerLayout.setPadding(0, -headerHeight, 0, 0);
			} else if (HEADERSTATE == REFRESH_RELEASE) {
				HEADERSTATE = REFRESHING;
				headerLayout.setPadding(0, 0, 0, 0);
				refreshHeaderView();
			} else if (HEADERSTATE == REFRESHING) {
				headerLayout.setPadding(0, 0, 0, 0);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float moveY = ev.getY();
			if (HEADERSTATE == REFRESHING) {
				// 正在刷新时头部跟随手指移动
				headerLayout.setPadding(0, (int) (moveY - downY + 0.5f), 0, 0);
				break;
			}
			// Pull distance minus header height. Example: headerHeight 100, downY 50 and moveY 180
			// give 30, which is past the threshold and switches to REFRESH_RELEASE; moveY 120
			// gives -30 and stays in DOWN_PULL.
			int paddingTop = (int) (moveY - this.downY - this.headerHeight);
			// Drags that go up from downY, or do not move at all, leave the header alone and only
			// scroll the list.
			if (paddingTop <= -headerHeight) {
				break;
			}
			// 当前ListView已经滑到了顶部
			if (getFirstVisiblePosition() == 0) {
				// 总高度是header的高度+移动的高度
				headerLayout.setPadding(0, paddingTop, 0, 0);

				// 判断当前的剩余值是否大于零
				if (paddingTop > 0 && HEADERSTATE != REFRESH_RELEASE) {
					// The state is switched only when it changes, so the arrow animation does not
					// restart on every move event.
					HEADERSTATE = REFRESH_RELEASE;
					refreshHeaderView();
				} else if (paddingTop <= 0 && HEADERSTATE != DOWN_PULL) {
					HEADERSTATE = DOWN_PULL;
					refreshHeaderView();
				}
			}

			break;
		default:
			break;
		}

		// The event is always passed on, so the list still scrolls while the header is being
		// pulled.
		return super.onTouchEvent(ev);
	}

	/**
	 * 根据当前状态更新头部布局
	 */
	private void refreshHeaderView() {
		switch (HEADERSTATE) {
		case DOWN_PULL:
			refresh_iv_header_arrow.startAnimation(up2Down);
			refresh_pb_header_progress.setVisibility(View.INVISIBLE);
			// 设置当前状态headerLayout
			refresh_tv_header_state.setText("下拉刷新");
			break;

		case REFRESH_RELEASE:
			refresh_iv_header_arrow.startAnimation(down2Up);
			refresh_pb_header_progress.setVisibility(View.INVISIBLE);
			// 设置当前状态headerLayout
			refresh_tv_header_state.setText("松开刷新");
			break;

		case REFRESHING:
			refresh_iv_header_arrow.clearAnimation();
			refresh_pb_header_progress.setVisibility(View.VISIBLE);
			// 设置当前状态headerLayout
			refresh_tv_header_state.setText("正在刷新");
			// With a listener, the refresh stays open until DownPullRefreshFinish(true) is called.
			if (null != listener) {
				listener.onDownPullRefresh();
				break;
			}
			// Without a listener, a background thread ends the refresh after 3 seconds. context
			// must be an Activity for the cast below. HEADERSTATE is reset on that thread before
			// the UI update is posted.
			new Thread() {

				@Override
				public void run() {
					try {
						sleep(3000);
					} catch (InterruptedException e) {
						Toast.makeText(context, "线程中断", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					HEADERSTATE = DOWN_PULL;
					// 切回UI线程更新
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 恢复headerLayout的状态
							headerLayout.setPadding(0, -headerHeight, 0, 0);
							refresh_tv_header_time.setText(getSystemTime());
							refreshHeaderView();
						}
					});
				}
			}.start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer is revealed once the list is idle with its last row, the footer itself,
		// visible. isLoadMore blocks repeats until DownPullRefreshFinish(false) clears it.
		System.out.println("scrollState了：" + scrollState +"getLastVisiblePosition: "+getLastVisiblePosition()+"getCount: "+getCount());
		// 判断滑动到底了
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() == (getCount() - 1)
				&& isLoadMore == false) {
			System.out.println("滑动到最后了，");
			isLoadMore = true;
			footerView.setPadding(0, 0, 0, 0);
			
			if(footStatus == 1){
				tv_loadmore_morecomment.setText("已经没有更多了");
				tv_loadmore_morecomment.setClickable(false);
			}else {
				tv_loadmore_morecomment.setText("加载更多");
				tv_loadmore_morecomment.setClickable(true);
			}
            
			// 把这个getCount()位置放到脚布局开始位置，就能实现这个脚布局加载更多显示
			setSelection(getCount());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 关闭刷新的时候调用一下这个方法------false being load more data error
	 */
	public void DownPullRefreshFinish(Boolean isSucceed) {
		// true closes only the header refresh and leaves isLoadMore unchanged. false undoes a
		// revealed footer and brings its button back, and does nothing when the footer is not
		// shown.
		if (isSucceed) {
			HEADERSTATE = DOWN_PULL;
			headerLayout.setPadding(0, -headerHeight, 0, 0);
			refresh_tv_header_time.setText(getSystemTime());
			refreshHeaderView();
		} else {
			if(isLoadMore){
				tv_loadmore_morecomment.setVisibility(View.VISIBLE);
				ll_start_laod.setVisibility(View.INVISIBLE);
				footerView.setPadding(0, 0, 0, -footerViewHeight);
				isLoadMore = false;
			}
		}
	}

	/**
	 * 监听下拉刷新
	 * 
	 * @param listener
	 */
	public void setOnRefreshListener(OnHeaderRefreshingListener listener, OnFooderRefreshListener fooderListener) {
		// Either listener may be null: without the header one a timed thread ends the refresh, and
		// without the footer one the loading indicator stays shown.
		this.listener = listener;
		this.fooderListener = fooderListener;
	}

	/**
	 * @param view
	 *            添加自定义view的下拉刷新title
	 */
	public void addCustomHeader(View view) {
		headerLayout.addView(view);
	}

	/**
	 * 下拉刷新的回调接口
	 */
	public interface OnHeaderRefreshingListener {
		public void onDownPullRefresh();
	}

	/**
	 * 上拉加载的回调接口
	 */
	public interface OnFooderRefreshListener {
		public void OnLoadMore();
	}

	/**
	 * 获取当前HEADERSTATE 的状态
	 */
	public int getHeaderState() {
		return HEADERSTATE;
	}

	@SuppressLint("SimpleDateFormat")
	private String getSystemTime() {
		// The pattern separates year, month and day with double hyphens.
		SimpleDateFormat format = new SimpleDateFormat("yyyy--MM--dd HH:mm:ss");
		return format.format(new Date());
	}
}

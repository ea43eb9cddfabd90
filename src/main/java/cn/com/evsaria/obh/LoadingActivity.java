/*
 * Template for screens that load data. Subclasses supply the layout, its content view and the load
 * step, and this class switches among three states: content, a progress bar and an empty text that
 * retries when tapped. The layout must contain views with the loading and empty ids. onCreate
 * builds the views and starts the first load.
 */
package cn.com.evsaria.obh;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @ClassName: LoadingActivity
 * @Description:Activity一般是人为的切换顺序操作
 */
public abstract class LoadingActivity extends BaseActivity{
	
	protected TextView tvEmpty;
	protected ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reloadView();
	}
		
	protected void reloadView() {
		// Each call inflates a fresh layout, so the shared views are looked up again and the click
		// listener is reattached before refresh.
		setContentView(getLayoutId());
		progressBar = (ProgressBar) findViewById(R.id.loading);
		tvEmpty = (TextView) findViewById(R.id.empty);
		// initViews runs after the shared views are found and before refresh, so getContentView
		// can return a view it has just looked up.
		initViews();
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		refresh();
	}

	protected void refresh() {
		getContentView().setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		// Only showContent and showEmpty hide the progress bar again, so the subclass's load must
		// end in one of them.
		onLoading();
	}
	
	protected void showEmpty() {
		getContentView().setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}
	
	protected void showEmpty(String message) {
		tvEmpty.setText(message);
		showEmpty();
	}
	
	protected void showContent() {
		getContentView().setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
	}
	
	protected abstract int getLayoutId();
	protected abstract void initViews();
	protected abstract void onLoading();
	protected abstract View getContentView();
	
	
	
	
}

/*
 * AsyncTask that runs the shared avatar download off the UI thread and sets the bitmap on the view
 * in onPostExecute. A failed download leaves the view's current image untouched.
 */
package com.android.quliuliu.data.http.imp.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 后台下载头像，缓存后显示到 view 上
 */
public class ImageDown extends AsyncTask<Void, Void, Bitmap> {

	private ImageView view;
	private String userId;

	public ImageDown(ImageView view, String userId) {
		this.view = view;
		this.userId = userId;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return HttpImageDown.download(userId);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null && view != null) {
			view.setImageBitmap(result);
		}
	}
}

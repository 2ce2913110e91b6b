/*
 * Lets the user pick two photos for one of three kinds of verification, chosen by the
 * "authentication_flag" extra, then shrinks and saves each photo and uploads both. initView picks
 * the title, the labels and the placeholder images. When the signed-in person's status for that
 * kind is nonzero, it shows the bitmaps cached under keys such as "left_user_authentication". A
 * tap on either image opens the gallery, and onActivityResult starts CompressImage, whose
 * onPostExecute records the saved file in filePahtBefore or filePahtAfter. Authentication needs
 * both paths and queues two requests; onResult counts the replies and acts only once both have
 * answered.
 */
package com.android.quliuliu.ui.userAuthentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.identity.HttpUserCarIdentity;
import com.android.quliuliu.data.http.imp.user.identity.HttpUserCarOwerIdentity;
import com.android.quliuliu.data.http.imp.user.identity.HttpUserIdentity;
import com.android.quliuliu.data.http.imp.user.identity.bean.UserCarIdentityBean;
import com.android.quliuliu.data.http.imp.user.identity.bean.UserCarOwerIdentity;
import com.android.quliuliu.data.http.imp.user.identity.bean.UserIdentityBean;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.utils.BitmapUtils;
import com.android.quliuliu.utils.CacheBitmap;
import com.android.quliuliu.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserAuthenticationActivity extends BaseActivity implements
		android.view.View.OnClickListener, HttpCallback {

	private ImageView back;
	private TextView page_title;
	private ImageView upload_image_left;
	private TextView upload_text_left;
	private ImageView upload_image_right;
	private TextView upload_text_right;
	private Button complete_button;

	/**
	 * Holds "left" or "right", the slot that the pending gallery pick will fill; onActivityResult
	 * reads it when the result arrives.
	 */
	private String l_r_click;

	private ProgressDialog picdialog;

	/**
	 * Path most recently written by CompressImage, whichever side it was.
	 */
	private String filePaht = "";
	/**
	 * Target edge in pixels, used both for the decode sampling in CompressImage and for reading
	 * cached bitmaps in initView.
	 */
	private int showImageSize = 120;

	/**
	 * Request code that onActivityResult matches to recognise a gallery pick.
	 */
	private final int requestPhoto = 1;
	private String authentication_flag;

	/**
	 * Directory for the saved photos; each side has one fixed file name, so a new pick for a side
	 * replaces that side's earlier file.
	 */
	private static final String path = "/data/data/com.android.quliuliu/pic/";
	private static final String fileNameLeft = "left.jpg";
	private static final String fileNameRight = "right.jpg";

	/**
	 * Empty until a pick for that side has been saved; Authentication refuses to upload while
	 * either one is empty.
	 */
	private String filePahtBefore = "";
	private String filePahtAfter = "";

	/**
	 * Resource ids chosen in initView from the flag and reused when placeholders are shown.
	 */
	int page_title_int;
	int upload_image_left_int;
	int upload_image_right_int;
	int left_text_int;
	int right_text_int;
	int upload_image_default_int;

	/**
	 * Number of upload replies received since the last Authentication call; a submission is
	 * finished when it reaches 2.
	 */
	int times = 0;

	/**
	 * Set when an upload reply is missing or not a success; reset with times.
	 */
	boolean failed = false;

	/**
	 * Only the last queued request is kept here, because the second assignment replaces the first.
	 */
	private HttpReq httpReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_activity_layout);
		initView();
		if (savedInstanceState != null) {
			l_r_click = savedInstanceState.getString("l_r_click");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so that a picker result arriving after the activity is recreated finds its slot.
		outState.putString("l_r_click", l_r_click);
	}

	/**
	 * Any flag other than "user_authentication" or "car_authentication" takes the car-owner
	 * branch. Cached photos are looked up only when the person's status for that kind is not 0. A
	 * cache miss falls back to the placeholder drawable, so each image view always gets some
	 * content.
	 */
	private void initView() {
		authentication_flag = getIntent().getStringExtra("authentication_flag");
		if (authentication_flag.equals("user_authentication")) {
			page_title_int = R.string.user_authentication;
			upload_image_left_int = R.drawable.identity_before;
			upload_image_right_int = R.drawable.identity_after;
			left_text_int = R.string.user_id_card_front;
			right_text_int = R.string.user_id_card_back;

		} else if (authentication_flag.equals("car_authentication")) {
			page_title_int = R.string.car_authentication;
			upload_image_left_int = R.drawable.car_before;
			upload_image_right_int = R.drawable.car_after;
			left_text_int = R.string.car_img_front;
			right_text_int = R.string.car_img_side;

		} else {
			page_title_int = R.string.car_owner_authentication;
			upload_image_left_int = R.drawable.carower_before;
			upload_image_right_int = R.drawable.carower_after;
			left_text_int = R.string.driver_license_img;
			right_text_int = R.string.driving_license_img;

		}

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText(page_title_int);
		upload_image_left = (ImageView) findViewById(R.id.upload_image_left);
		upload_image_left.setOnClickListener(this);
		upload_text_left = (TextView) findViewById(R.id.upload_text_left);
		upload_text_left.setText(left_text_int);
		upload_image_right = (ImageView) findViewById(R.id.upload_image_right);
		upload_image_right.setOnClickListener(this);
		upload_text_right = (TextView) findViewById(R.id.upload_text_right);
		upload_text_right.setText(right_text_int);
		complete_button = (Button) findViewById(R.id.complete);
		complete_button.setOnClickListener(this);

		Person person = ((CarApplication) getApplication()).getPerson();
		if (person != null) {
			// These cache keys are the same ones Authentication writes, so a pair submitted
			// earlier is shown again when the screen reopens.
			if (authentication_flag.equals("user_authentication")) {
				if (person.getUserAuthentication() == 0) {
					upload_image_left.setImageResource(upload_image_left_int);
					upload_image_right.setImageResource(upload_image_right_int);

				} else {
					Bitmap bitmapLeft = CacheBitmap.getInstance().getBitmapEx(
							"left_user_authentication", showImageSize);
					if (bitmapLeft != null) {
						upload_image_left.setImageBitmap(bitmapLeft);
					} else {
						upload_image_left.setImageResource(upload_image_left_int);
					}

					Bitmap bitmapRight = CacheBitmap.getInstance()
							.getBitmapEx("right_user_authentication",
									showImageSize);
					if (bitmapRight != null) {
						upload_image_right.setImageBitmap(bitmapRight);
					} else {
						upload_image_right
								.setImageResource(upload_image_right_int);
					}
				}

			} else if (authentication_flag.equals("car_authentication")) {
				if (person.getCarAuthentication() == 0) {
					upload_image_left.setImageResource(upload_image_left_int);
					upload_image_right.setImageResource(upload_image_right_int);
				} else {
					Bitmap bitmapLeft = CacheBitmap.getInstance().getBitmapEx(
							"left_car_authentication", showImageSize);
					if (bitmapLeft != null) {
						upload_image_left.setImageBitmap(bitmapLeft);
					} else {
						upload_image_left.setImageResource(upload_image_left_int);
					}

					Bitmap bitmapRight = CacheBitmap.getInstance()
							.getBitmapEx("right_car_authentication",
									showImageSize);
					if (bitmapRight != null) {
						upload_image_right.setImageBitmap(bitmapRight);
					} else {
						upload_image_right
								.setImageResource(upload_image_right_int);
					}
				}

			} else {
				if (person.getCarOwerAuthentication() == 0) {
					upload_image_left.setImageResource(upload_image_left_int);
					upload_image_right.setImageResource(upload_image_right_int);
				} else {
					Bitmap bitmapLeft = CacheBitmap.getInstance().getBitmapEx(
							"left_car_ower_authentication", showImageSize);
					if (bitmapLeft != null) {
						upload_image_left.setImageBitmap(bitmapLeft);
					} else {
						upload_image_left.setImageResource(upload_image_left_int);
					}

					Bitmap bitmapRight = CacheBitmap.getInstance()
							.getBitmapEx("right_car_ower_authentication",
									showImageSize);
					if (bitmapRight != null) {
						upload_image_right.setImageBitmap(bitmapRight);
					} else {
						upload_image_right
								.setImageResource(upload_image_right_int);
					}
				}
			}

		} else {
			upload_image_left.setImageResource(upload_image_left_int);
			upload_image_right.setImageResource(upload_image_right_int);
		}

		// One dialog is shared by photo compression and upload, and each of them shows it only if
		// it is not already visible.
		picdialog = new ProgressDialog(this);
		picdialog.setCanceledOnTouchOutside(false);
		picdialog.setMessage("请稍后...");
	}

	/**
	 * Called once for each of the two queued requests. Example: the first reply has code 0, so
	 * times becomes 1 and nothing else happens. The second reply has code 3, so failed is set and
	 * times becomes 2; the dialog is dismissed, a toast appears and the screen stays open for a
	 * retry.
	 */
	@Override
	public void onResult(Object object) {
		// Any reply counts toward the two; a failed one keeps the status and the screen.
		ResponseData data = (ResponseData) object;
		if (data == null || data.getCode() != 0) {
			failed = true;
		}
		times++;
		// both image uploads have answered
		if(times == 2){
			if (picdialog != null && picdialog.isShowing()) {
				picdialog.dismiss();
			}
			if (failed) {
				ToastUtil.show(this, "服务器忙，请稍后重试");
				return;
			}
			Person person = ((CarApplication) getApplication()).getPerson();
			// The status moves from 0 to 1 only; a value that is already nonzero is left as it is.
			if (authentication_flag.equals("user_authentication")) {
				if (person.getUserAuthentication() == 0) {
					person.setUserAuthentication(1);
				}
			} else if (authentication_flag.equals("car_authentication")) {
				if (person.getCarAuthentication() == 0) {
					person.setCarAuthentication(1);
				}
			} else {
				if (person.getCarOwerAuthentication() == 0) {
					person.setCarOwerAuthentication(1);
				}
			}
			finish();
		}
		
	}

	/**
	 * Both image taps launch the same request code, so the side is recorded in l_r_click before
	 * the picker opens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.upload_image_left:
			l_r_click = "left";
			Intent l_picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(l_picture, requestPhoto);
			break;
		case R.id.upload_image_right:
			l_r_click = "right";
			Intent r_picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(r_picture, requestPhoto);
			break;
		case R.id.complete:
			Authentication();
			break;

		default:
			break;
		}

	}

	/**
	 * Needs a signed-in person and a saved photo for both sides. It copies the two files into
	 * CacheBitmap under keys for the current kind, so that initView can show them later. It then
	 * queues the same bean twice, with index 0 and index 1, and shows the progress dialog. An
	 * IOException while caching is only printed, and the upload still goes ahead.
	 */
	private void Authentication() {

		Person person = ((CarApplication) getApplication()).getPerson();
		if (person == null) {
			ToastUtil.show(this, "用户没有登录");
		} else {
			if (filePahtBefore != "" && filePahtAfter != "") {

				try {
					String UrlLeft = "";
					String UrlRight = "";
					if (authentication_flag.equals("user_authentication")) {
						UrlLeft = "left_user_authentication";
						UrlRight = "right_user_authentication";
					} else if (authentication_flag
							.equals("car_authentication")) {
						UrlLeft = "left_car_authentication";
						UrlRight = "right_car_authentication";

					} else {
						UrlLeft = "left_car_ower_authentication";
						UrlRight = "right_car_ower_authentication";
					}

					File fileBefore = new File(filePahtBefore);
					File fileAfter = new File(filePahtAfter);
					// If either file is missing, caching is skipped but the requests below are
					// still queued.
					if (fileBefore.exists() && fileAfter.exists()) {
						FileInputStream in = new FileInputStream(filePahtBefore);
						CacheBitmap.getInstance().saveBmpToSd(
								UrlLeft,
								BitmapFactory
										.decodeStream(in));
						in.close();
						in = new FileInputStream(filePahtAfter);
						CacheBitmap.getInstance().saveBmpToSd(
								UrlRight,
								BitmapFactory
										.decodeStream(in));
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				
				// The counters must be reset before queuing. After a failed round times is left at
				// 2, so without a reset the next replies would make it 3 and then 4, and the check
				// against 2 would never match again.
				times =0;
				failed = false;
				if (authentication_flag.equals("user_authentication")) {
					UserIdentityBean bean = new UserIdentityBean(person.getId()
							+ "", filePahtBefore, filePahtAfter);
					httpReq = new HttpUserIdentity(bean,0, this, this);
					HttpService.getInstance().addImmediateReq(httpReq);
					
					httpReq = new HttpUserIdentity(bean,1, this, this);
					HttpService.getInstance().addImmediateReq(httpReq);
					
				} else if (authentication_flag.equals("car_authentication")) {
					UserCarIdentityBean bean = new UserCarIdentityBean(
							person.getId() + "", "", "", filePahtBefore,
							filePahtAfter);
					httpReq = new HttpUserCarIdentity(bean,0, this, this);
					HttpService.getInstance().addImmediateReq(httpReq);
					httpReq = new HttpUserCarIdentity(bean,1, this, this);
					HttpService.getInstance().addImmediateReq(httpReq);

				} else {
					UserCarOwerIdentity bean = new UserCarOwerIdentity(
							person.getId() + "", "", "", filePahtBefore,
							filePahtAfter);
					httpReq = new HttpUserCarOwerIdentity(bean,0, this, this);
					HttpService.getInstance().addImmediateReq(httpReq);
					httpReq = new HttpUserCarOwerIdentity(bean,1, this, this);
					HttpService.getInstance().addImmediateReq(httpReq);

				}
				if (picdialog != null && !picdialog.isShowing()) {
					picdialog.show();
				}

			} else {
				ToastUtil.show(this, "请选择图片");
			}
		}
	}

	/**
	 * Only a successful pick is handled. The side is copied into a local variable, so the task
	 * keeps its slot even if l_r_click changes before it finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String l_r_select = l_r_click;

			switch (requestCode) {
			case requestPhoto:
				// The slot is cleared before compression, so if saving fails that side must be
				// picked again before Authentication will upload.
				if (l_r_select.equals("left")) {
					filePahtBefore = "";
				} else {
					filePahtAfter = "";
				}

				Uri uri = data.getData();
				if (picdialog != null && !picdialog.isShowing()) {
					picdialog.show();
				}
				new CompressImage(uri, l_r_select).execute();
				break;
			}

		}
	}

	/**
	 * Decodes the picked image off the UI thread in two passes, writes it as a JPEG to the side's
	 * fixed file and returns the bitmap, or null on any failure. onPostExecute then runs on the UI
	 * thread and records the path only for a non-null result.
	 */
	class CompressImage extends AsyncTask<Void, Void, Bitmap> {

		private Uri uri;
		private String l_r_select;

		public CompressImage(Uri uri, String l_r_select) {
			this.uri = uri;
			this.l_r_select = l_r_select;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap bitmap = null;
			if (uri != null) {
				ContentResolver cr = UserAuthenticationActivity.this
						.getContentResolver();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only outWidth and outHeight, without allocating pixels, so
				// the sample size can be chosen before the real decode.
				options.inJustDecodeBounds = true;

				try {

					InputStream in = cr.openInputStream(uri);
					BitmapFactory.decodeStream(in, null,
							options);
					in.close();

					options.inSampleSize = calculateInSampleSize(options,
							showImageSize, showImageSize);
					options.inJustDecodeBounds = false;

					in = cr.openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(
							in, null, options);
					in.close();
					// The sampled bitmap then goes through BitmapUtils for scaling and, if it is
					// not null, for compression.
					bitmap = BitmapUtils.scaleBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (bitmap != null) {
					bitmap = BitmapUtils.compressImage(bitmap);
				}
			}

			// If there is no uri or decoding failed, nothing is written and null is returned, so
			// the slot stays empty.
			if (bitmap != null) {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String fileName = "";
				if (l_r_select.equals("left")) {
					fileName = fileNameLeft;
				} else {
					fileName = fileNameRight;
				}
				File pic = new File(path + fileName);
				// The old file is removed first, so the path ends up holding only the new image.
				if (pic.exists()) {
					pic.delete();
				}

				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(pic);
					// The image is saved at JPEG quality 100; if compress reports failure the
					// result becomes null, and the file path is not recorded.
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
						bitmap = null;
					}

				} catch (Exception e) {
					// A file that could not be written is not recorded for upload.
					bitmap = null;
				} finally {
					try {
						if (outputStream != null) {
							outputStream.flush();
							outputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (picdialog != null && picdialog.isShowing()) {
				picdialog.dismiss();
			}
			ImageView tempImageView;
			if (l_r_select.equals("left")) {
				tempImageView = upload_image_left;
			} else {
				tempImageView = upload_image_right;
			}
			if (tempImageView != null && result != null) {
				tempImageView.setImageBitmap(result);
				if (l_r_select.equals("left")) {
					filePaht = path + fileNameLeft;
					filePahtBefore = filePaht;
				} else {
					filePaht = path + fileNameRight;
					filePahtAfter = filePaht;
				}

			}

		}

		/**
		 * Takes the smaller of the two rounded ratios, so neither decoded edge ends up far below
		 * the requested size. Example: a 3000x4000 image with 120x120 requested gives a height
		 * ratio of round(33.3)=33 and a width ratio of round(25)=25, so it returns 25. An image no
		 * larger than 120 on either edge returns 1.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {

				final int heightRatio = Math.round((float) height
						/ (float) reqHeight);
				final int widthRatio = Math.round((float) width
						/ (float) reqWidth);
				inSampleSize = heightRatio < widthRatio ? heightRatio
						: widthRatio;
			}
			return inSampleSize;
		}

	}
}

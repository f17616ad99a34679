/*
 * Collects an image report and submits it. The user fills in text fields, picks categories through
 * selection dialogs and attaches up to four pictures shown in a grid. On start the activity
 * fetches the sub-type categories, which fill typeBeans and C_SUBTYPE. On submit it checks the
 * required fields, then passes selectedPicture to ImageCompressionAsyncTask, and that task's
 * onCompressionSuccess callback triggers the upload in commitOnClick. selectedPicture is the state
 * shared by the grid adapter, the item clicks and onActivityResult, and each change to it is
 * followed by notifyDataSetChanged.
 */
package com.dordelor.yqpt.report;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InfoBooleanResult;
import com.dordelor.yqpt.common.apiresult.ReportTypeBeanResult;
import com.dordelor.yqpt.common.util.CountUtils;
import com.dordelor.yqpt.common.util.DialogUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.report.image.ImagePagerActivity;
import com.dordelor.yqpt.report.report.ReportNameValue;
import com.dordelor.yqpt.view.CopyOfSelectView;
import com.dordelor.yqpt.view.MyGridView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click handler for its own views, the listener for CopyOfSelectView choices and the
 * callback target of the compression task.
 */
public class ReportImageActivity extends BaseActivity implements View.OnClickListener,
		CopyOfSelectView.OnSelectListener, ImageCompressionAsyncTask.CallBack {

	/**
	 * Intent extra keys used when exchanging picture lists and positions with the picker and pager
	 * activities.
	 */
	public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
	public static final String INTENT_DELETE_PICTURE = "intent_delete_picture";
	public static final String POSITION = "position";
	public static final String NUM_OF_PICTURE = "num_of_picture";
	/**
	 * Request and result codes matched in onActivityResult; RESULT_CAMERA_PICTURE is checked on
	 * the result code alone.
	 */
	public static final int REQUEST_SELECT_PICTURE = 100;
	public static final int RESULT_SELECT_SUCCESS = 200;
	public static final int REQUEST_DELETE_PICTURE = 300;
	public static final int RESULT_DELETE_SUCCESS = 400;
	public static final int RESULT_CAMERA_PICTURE = 500;

	private Context mContext;
	private RequestQueue mQueue;
	private MyGridView gridView;
	private GridAdapter adapter;

	private EditText et_report_title, et_report_content, et_report_task,
			et_report_desc, et_approve_people, et_recheck_people;
	private TextView tv_reportType, tv_infoType, tv_c_subType,
			tv_physicsRegion, tv_activeType, tv_infoLevel, tv_isLocal,
			tv_mainKeyWord, tv_subKeyWord;
	/**
	 * Display names for each selector; the chosen index into these arrays is what gets sent, as a
	 * string, in commitOnClick.
	 */
	private static final String[] REPORT_TYPE = ReportNameValue.getTypeNames();
	private static final String[] INFO_TYPE = ReportNameValue
			.getInfoTypeNames();
	private static final String[] PHYSICS_REGION = ReportNameValue
			.getPhysicsRegioneNames();
	private static final String[] ACTIVE_TYPE = ReportNameValue
			.getActiveTypeNames();
	private static final String[] MAIN_KEYWORD = ReportNameValue
			.getMainKeywordNames();
	private static final String[] SUB_KEYWORD = ReportNameValue
			.getSubKeywordNames();
	private static final String[] INFO_LEVEL = ReportNameValue
			.getInfoLevelNames();
	private static final String[] IS_LOCAL = ReportNameValue
			.getInfoLocationNames();
	/**
	 * Sub-type names built from the server response in getInfoCategory; null until a reply
	 * arrives, and empty while the reply held no categories.
	 */
	private String[] C_SUBTYPE;
	/**
	 * Selected positions for each selector, starting at 0 and updated in getValue; c_subType also
	 * indexes typeBeans when submitting.
	 */
	private int reportType = 0, infoType = 0, c_subType = 0, physicsRegion = 0,
			activeType = 0, infoLevel = 0, isLocal = 0, mainKeyWord = 0,
			subKeyWord = 0;
	/**
	 * Title, content and the two people fields are captured on the submit click; task and
	 * description are read later in commitOnClick.
	 */
	private String report_title;
	private String report_content;
	private String report_task;
	private String report_desc;
	private String recheckPeople;
	private String approvePeople;

	private RelativeLayout rl_title_left, rl_loading, rl_net_error;

	private Button btn_submit;
	private Dialog mDialog;
	/**
	 * Sub-type beans appended by getInfoCategory; their order matches C_SUBTYPE, so a dialog
	 * position picks the same bean.
	 */
	private List<ReportTypeBean> typeBeans = new ArrayList<ReportTypeBean>();

	/**
	 * File paths of the attached pictures, at most four as enforced by the grid's add tile.
	 */
	private ArrayList<String> selectedPicture = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_upload_images);

		mContext = this;
		initViews();

		Intent intent = getIntent();
		ArrayList<String> mSelectedPicture = intent
				.getStringArrayListExtra(INTENT_SELECTED_PICTURE);
		if (mSelectedPicture != null && mSelectedPicture.size() > 0)
			selectedPicture.addAll(mSelectedPicture);

		gridView = (MyGridView) findViewById(R.id.gridview);
		adapter = new GridAdapter(mContext);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position equal to the list size is the trailing add tile, which exists only
				// while fewer than four pictures are attached. With one picture, tapping position
				// 1 opens the picker and asks for 4 - 1 = 3 more.
				if (position == selectedPicture.size()) {
					int num_of_pictures = 4 - selectedPicture.size();
					if (num_of_pictures > 0) {
						Intent selectIntent = new Intent(mContext,
								MultiImageSelectorActivity.class);
						selectIntent.putExtra(NUM_OF_PICTURE,
								num_of_pictures);
						startActivityForResult(selectIntent,
								REQUEST_SELECT_PICTURE);
					}
				} else {
					imageBrower(position, selectedPicture);
				}
			}
		});

		// The grid width is known only after layout, so tile size is computed here. Example: width
		// 1000 and spacing 10 give (1000 - 10 * 3) / 4 = 242 pixels for each square tile.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
						final int width = gridView.getWidth();
						final int GRID_SPACE = getResources()
								.getDimensionPixelOffset(
										R.dimen.report_grid_space_size);
						int columnWidth = (width - GRID_SPACE * 3) / 4;
						adapter.setItemHeight(columnWidth);
						// The listener is removed so the size is set once; API 16 renamed the
						// removal method, hence the branch.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							gridView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							gridView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});

		getInfoCategory();

		// Unless the app reports the platform edition, the activity closes itself right after
		// setting up and starting the category request.
		if (!TheApp.getInstance().isPlatformEdition()) {
			finish();
		}
	}

	private void initViews() {
		et_report_title = (EditText) findViewById(R.id.et_title);
		et_report_content = (EditText) findViewById(R.id.et_content);
		et_report_task = (EditText) findViewById(R.id.et_report_task);
		et_report_desc = (EditText) findViewById(R.id.et_report_desc);
		et_approve_people = (EditText) findViewById(R.id.et_approve_people);
		et_recheck_people = (EditText) findViewById(R.id.et_recheck_people);

		tv_reportType = (TextView) findViewById(R.id.tv_reportType);
		tv_infoType = (TextView) findViewById(R.id.tv_infoType);
		tv_c_subType = (TextView) findViewById(R.id.tv_c_subType);
		tv_physicsRegion = (TextView) findViewById(R.id.tv_physicsRegion);
		tv_activeType = (TextView) findViewById(R.id.tv_activeType);
		tv_infoLevel = (TextView) findViewById(R.id.tv_infoLevel);
		tv_isLocal = (TextView) findViewById(R.id.tv_isLocal);
		tv_mainKeyWord = (TextView) findViewById(R.id.tv_mainKeyWord);
		tv_subKeyWord = (TextView) findViewById(R.id.tv_subKeyWord);

		tv_reportType.setOnClickListener(this);
		tv_infoType.setOnClickListener(this);
		tv_c_subType.setOnClickListener(this);
		tv_physicsRegion.setOnClickListener(this);
		tv_activeType.setOnClickListener(this);
		tv_infoLevel.setOnClickListener(this);
		tv_isLocal.setOnClickListener(this);
		tv_mainKeyWord.setOnClickListener(this);
		tv_subKeyWord.setOnClickListener(this);

		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
		rl_net_error.setOnClickListener(this);
	}

	/**
	 * Opens the pager on the tapped picture with the full list; the pager can send back a reduced
	 * list with RESULT_DELETE_SUCCESS.
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra(INTENT_SELECTED_PICTURE, urls);
		intent.putExtra(POSITION, position);
		startActivityForResult(intent, REQUEST_DELETE_PICTURE);
	}

	/**
	 * Loads the sub-type categories. It runs on start and again when the network-error overlay is
	 * tapped.
	 */
	private void getInfoCategory() {
		MobileApi.reportInfoCategory(new ApiResponse<ReportTypeBeanResult>() {
			@Override
			public void onResponse(ReportTypeBeanResult result) {
				// An expired login sends the user to LoginActivity and closes this screen.
				if (result.isNotLogin() == true) {
					IntentUtils.intentTo(mContext, LoginActivity.class);
					finish();
				} else {
					// The loading and error overlays are hidden when the result reports success;
					// any other result swaps the loading overlay for the retry overlay.
					if (result.isSuccess()) {
						rl_loading.setVisibility(View.GONE);
						rl_net_error.setVisibility(View.GONE);
					} else {
						rl_loading.setVisibility(View.GONE);
						rl_net_error.setVisibility(View.VISIBLE);
					}
					List<ReportTypeBean> mBeans = null;
					if (result.getReportTypeBean() != null) {
						mBeans = Arrays.asList(result.getReportTypeBean());
					}
					// The label shows the bean at the current c_subType index, which is 0 on first
					// load. C_SUBTYPE is rebuilt from the whole typeBeans list so that dialog
					// indexes line up with bean indexes.
					if (mBeans != null && mBeans.size() > 0) {
						typeBeans.addAll(mBeans);
						tv_c_subType.setText(typeBeans.get(c_subType).getName());

						C_SUBTYPE = new String[typeBeans.size()];
						for (int i = 0; i < typeBeans.size(); i++) {
							C_SUBTYPE[i] = typeBeans.get(i).getName();
						}
					} else if (C_SUBTYPE == null) {
						C_SUBTYPE = new String[0];
					}
				}
			}

			@Override
			public void onFailure(Throwable t) {
				rl_loading.setVisibility(View.GONE);
				rl_net_error.setVisibility(View.VISIBLE);
				Toast.makeText(mContext,
						mContext.getResources().getString(
								R.string.tip_net_error), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Feeds the picture grid from selectedPicture, adding the add-picture tile when there is room.
	 * Tiles stay square using the height set from the layout listener.
	 */
	class GridAdapter extends BaseAdapter {
		private int mItemHeight = 0;
		private AbsListView.LayoutParams mImageViewLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

		public GridAdapter(Context context) {
		}

		@Override
		public int getCount() {
			// One extra cell for the add tile while fewer than four pictures exist. Example: 2
			// pictures give 3 cells and 4 pictures give 4 cells.
			return selectedPicture.size() < 4 ? selectedPicture.size() + 1
					: selectedPicture.size();
		}

		@Override
		public Object getItem(int position) {
			return position < 4 ? selectedPicture.get(position) : null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Ignores repeated values. Otherwise it builds new layout params with the given height and
		 * redraws, so existing tiles pick up the size.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A fresh view is created only when there is nothing to recycle; recycled views keep
			// their earlier params.
			if (convertView == null) {
				imageView = new RecyclingImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(mImageViewLayoutParams);
			} else {
				imageView = (ImageView) convertView;
			}
			// A view created before the height was known still has MATCH_PARENT height, so it gets
			// the current params here.
			if (imageView.getLayoutParams().height != mItemHeight) {
				imageView.setLayoutParams(mImageViewLayoutParams);
			}
			// Nothing is loaded while the height is still 0, because Picasso's resize needs the
			// final tile size.
			if (mItemHeight != 0) {
				// The cell just past the last picture is the add tile and shows the add icon.
				if (position == selectedPicture.size()) {
					Picasso.with(mContext)
							.load(R.drawable.icon_addpic_unfocused)
							.centerCrop().resize(mItemHeight, mItemHeight)
							.into(imageView);
				} else {
					Picasso.with(mContext)
							.load(new File(selectedPicture.get(position)))
							.centerCrop().resize(mItemHeight, mItemHeight)
							.into(imageView);

				}

			}
			return imageView;
		}
	}

	@Override
	public void onClick(View v) {
		// Each selector passes a flag that must match a case in getValue so the choice is stored
		// in the right field.
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.rl_net_error:
			getInfoCategory();
			break;
		case R.id.tv_reportType:
			createSelectDialog(mContext, REPORT_TYPE, reportType, 0);
			break;
		case R.id.tv_infoType:
			createSelectDialog(mContext, INFO_TYPE, infoType, 1);
			break;
		case R.id.tv_c_subType:
			createSelectDialog(mContext, C_SUBTYPE, c_subType, 2);
			break;
		case R.id.tv_physicsRegion:
			createSelectDialog(mContext, PHYSICS_REGION, physicsRegion, 4);
			break;
		case R.id.tv_activeType:
			createSelectDialog(mContext, ACTIVE_TYPE, activeType, 5);
			break;
		case R.id.tv_infoLevel:
			createSelectDialog(mContext, INFO_LEVEL, infoLevel, 6);
			break;
		case R.id.tv_isLocal:
			createSelectDialog(mContext, IS_LOCAL, isLocal, 7);
			break;
		case R.id.tv_mainKeyWord:
			createSelectDialog(mContext, MAIN_KEYWORD, mainKeyWord, 8);
			break;
		case R.id.tv_subKeyWord:
			createSelectDialog(mContext, SUB_KEYWORD, subKeyWord, 9);
			break;
		// Required fields are checked in order; the first empty one gets a toast and focus, and
		// the upload starts only when all four are filled.
		case R.id.btn_submit:
			report_title = et_report_title.getText().toString();
			report_content = et_report_content.getText().toString();
			recheckPeople = et_recheck_people.getText().toString();
			approvePeople = et_approve_people.getText().toString();
			if (TextUtils.isEmpty(report_title)) {
				Toast.makeText(mContext, "报送标题不能为空", Toast.LENGTH_SHORT).show();
				et_report_title.requestFocus();
			} else if (TextUtils.isEmpty(report_content)) {
				Toast.makeText(mContext, "工作内容不能为空", Toast.LENGTH_SHORT).show();
				et_report_content.requestFocus();
			} else if (TextUtils.isEmpty(recheckPeople)) {
				Toast.makeText(mContext, "核查人不能为空", Toast.LENGTH_SHORT).show();
				et_recheck_people.requestFocus();
			} else if (TextUtils.isEmpty(approvePeople)) {
				Toast.makeText(mContext, "审核人不能为空", Toast.LENGTH_SHORT).show();
				et_approve_people.requestFocus();
			} else {
				ImageCompressionAsyncTask asyncTask = new ImageCompressionAsyncTask(mContext, this);
				// The list is wrapped in an array because the task's execute takes varargs.
				asyncTask.execute(new List[] { selectedPicture });
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatcher threads when the screen closes.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Shows the dialog first, then replaces its content with a CopyOfSelectView opened at the
	 * current selection. mDialog is kept so getValue can dismiss it.
	 */
	private void createSelectDialog(Context context, String[] array,
			int selected, int selectFlag) {
		AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
		mDialog = mDialogBuilder.show();
		CopyOfSelectView selectView = new CopyOfSelectView(context, selected,
				selectFlag, array);
		selectView.setOnSelectListener(this);
		mDialog.setContentView(selectView);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take part in keyboard input.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mDialog.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Builds the report parameters from the captured fields and selections, adds the image string
	 * from compression, and posts them.
	 */
	private void commitOnClick(String image) {
		report_task = et_report_task.getText().toString();
		report_desc = et_report_desc.getText().toString();
		report_task = et_report_task.getText().toString();

		// The Volley queue is created lazily on the first submit and reused afterwards.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(mContext);
		}

		// The progress dialog is dismissed in both the response and failure callbacks.
		final ProgressDialog dialog = new ProgressDialog(mContext,
				android.R.style.Theme_Holo_Light_Panel);
		dialog.setMessage("正在上报，请稍候......");
		dialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("report_title", report_title);
		params.put("report_content", report_content);
		params.put("recheckPeople", recheckPeople);
		params.put("approvePeople", approvePeople);
		params.put("report_task", report_task);
		params.put("report_desc", report_desc);

		// Unlike the other selectors, which send their position, the sub-type sends the clue type
		// id of the chosen bean, or -1 when no categories arrived.
		params.put("c_subType", (c_subType < typeBeans.size() ? typeBeans.get(c_subType).getClueType_id() : -1) + "");

		// The area comes from CountUtils rather than from any field on this screen.
		params.put("area", CountUtils.getRegion(mContext) + "");
		params.put("reportType", reportType + "");
		params.put("infoType", infoType + "");
		params.put("physicsRegion", physicsRegion + "");
		params.put("activeType", activeType + "");
		params.put("mainKeyWord", mainKeyWord + "");
		params.put("subKeyWord", subKeyWord + "");
		params.put("infoLevel", infoLevel + "");
		params.put("isLocal", isLocal + "");
		params.put("image", image);

		MobileApi.reportImage(params, new ApiResponse<InfoBooleanResult>() {
			@Override
			public void onResponse(InfoBooleanResult result) {
				dialog.dismiss();
				// An expired login goes to LoginActivity. A success dialog closes the activity
				// when dismissed, while a failure leaves the form open for another try.
				if (result.isNotLogin() == true) {
					IntentUtils.intentTo(mContext, LoginActivity.class);
					finish();
				} else if (result.isSuccess()) {
					DialogUtils.showMessageDialog(mContext,
							getString(R.string.report_success),
							new Runnable() {
								@Override
								public void run() {
									finish();
								}
							});
				} else {
					DialogUtils.showMessageDialog(mContext,
							getString(R.string.report_unsuccess));
				}
			}

			@Override
			public void onFailure(Throwable t) {
				dialog.dismiss();
				Toast.makeText(mContext,
						mContext.getResources().getString(
								R.string.tip_net_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Pictures returned by the picker are appended to the existing ones.
		if (requestCode == REQUEST_SELECT_PICTURE
				&& resultCode == RESULT_OK) { // 选择照片返回
			Log.e("mItems", "RESULT_SELECT_SUCCESS");
			ArrayList<String> pictures = data
					.getStringArrayListExtra(INTENT_SELECTED_PICTURE);
			selectedPicture.addAll(pictures);

			for (int i = 0; i < pictures.size(); i++) {
				Log.e("mItems", "pictures--" + pictures.get(i));
			}
			for (int i = 0; i < selectedPicture.size(); i++) {
				Log.e("mItems", "selectedPicture--" + selectedPicture.get(i));
			}
			adapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_DELETE_PICTURE
				&& resultCode == RESULT_DELETE_SUCCESS) { // 删除照片
			ArrayList<String> pictures = data
					.getStringArrayListExtra(INTENT_DELETE_PICTURE);
			selectedPicture.clear();
			selectedPicture.addAll(pictures);
			adapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_CAMERA_PICTURE) { // 拍照返回
			ArrayList<String> pictures = data
					.getStringArrayListExtra(INTENT_SELECTED_PICTURE);
			selectedPicture.addAll(pictures);
			adapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void getValue(int position, String showText, int selectFlag) {
		if (mDialog != null)
			mDialog.dismiss();

		Log.e("mItems", position + showText + selectFlag);

		switch (selectFlag) {
		case 0:
			reportType = position;
			tv_reportType.setText(REPORT_TYPE[position]);
			break;

		case 1:
			infoType = position;
			tv_infoType.setText(INFO_TYPE[position]);
			break;
		// Sub-type names come from C_SUBTYPE, filled by getInfoCategory, rather than from a static
		// array.
		case 2:
			c_subType = position;

			tv_c_subType.setText(C_SUBTYPE[position]);
			break;
		case 4:
			physicsRegion = position;
			tv_physicsRegion.setText(PHYSICS_REGION[position]);
			break;
		case 5:
			activeType = position;
			tv_activeType.setText(ACTIVE_TYPE[position]);
			break;
		case 6:
			infoLevel = position;
			tv_infoLevel.setText(INFO_LEVEL[position]);
			break;
		case 7:
			isLocal = position;
			tv_isLocal.setText(IS_LOCAL[position]);
			break;
		case 8:
			mainKeyWord = position;
			tv_mainKeyWord.setText(MAIN_KEYWORD[position]);
			break;
		case 9:
			subKeyWord = position;
			tv_subKeyWord.setText(SUB_KEYWORD[position]);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompressionSuccess(String result) {
		commitOnClick(result);
	}

	
}

/*
 * Shows one reported clue as read-only text fields plus a grid of square cells holding its
 * attached images. The clue arrives as a serialized ClueInfo under the "Object" key of the "data"
 * bundle. onCreate stores it in a static field that initView, the grid adapter and the item-click
 * handler all read, then starts an async category request whose reply fills in the clue-type name.
 * Numeric codes in the clue become labels through the string arrays, and the region id is resolved
 * to a chain of names from a local address database. The grid's cell size is only known after the
 * first layout, so images load once a global-layout listener sets it.
 */
package com.dordelor.yqpt.report.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.ReportTypeBeanResult;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.report.RecyclingImageView;
import com.dordelor.yqpt.report.ReportTypeBean;
import com.dordelor.yqpt.report.address.AddressBean;
import com.dordelor.yqpt.report.address.DataBaseUtil;
import com.dordelor.yqpt.report.bean.ClueInfo;
import com.dordelor.yqpt.report.bean.FilePathData;
import com.dordelor.yqpt.report.image.ImagePagerActivity;
import com.dordelor.yqpt.view.MyGridView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportDetailsImageActivity extends FragmentActivity implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context mContext;
	private RequestQueue mQueue;
	private TextView reportTitle;
	private TextView reportType;
	private TextView infoType;
	private TextView cluetypeId;
	private TextView involvedArea;
	private TextView reportContent;
	private TextView checkPerson;
	private TextView auditPerson;
	private TextView physical;
	private TextView active;
	private TextView infoLevel;
	private TextView infoAttr;
	private TextView MasterKey;
	private TextView SecondaryKey;
	private TextView workrequirement;
	private TextView reportOther;

	/**
	 * Label tables indexed by the integer codes stored in ClueInfo; the position in each array is
	 * the code, so reordering or inserting entries changes which label every existing code shows.
	 */
	String[] category = { "新闻", "电子报", "视频", "短信", "微信", "QQ群", "论坛", "微博", "境外媒体"
			};
	String[] webType = { "新闻网站", "社交网站", "论坛", "微博", "博客", "微信", "及时通讯",
			"视频网站", "国内门户及论坛 ", "省内门户及论坛", "其他" };
	String[] strcompanyInfoId = { "本地舆情", "本省舆情", "工作报告", "引导申请", "落地申请" };
	String[] strReportType = { "单条", "综合", "约稿", "工作报告", "紧急敏感", "引导申请", "落地申请" };
	String[] strActiveType = { "网名转载转帖", "发表公开信/呼吁书", "发表过激言论 ", "网上煽动",
			"网上签名", "网上组织、策划、勾联", "媒体网站报道", "涉本市领导人", "论坛微博" };
	String[] strPhysicsRegion = { "不详", "境内", "境外" };
	String[] strInfoLevel = { "普通", "急件", "加急", "特急", "特提" };
	String[] strisLocal = { "非本地", "本地" };
	String[] strInfoType = { "不详", "境内", "境外" };
	String[] strMainKeyWord = { "网上舆论热点", "涉日", "维权", "各类思潮", "法轮功信息", "宗教",
			"涉警舆论", "反恐信息", "网络安全事件", "涉嫌失泄密", "工作报告", "敌对组织活动", "组党结社",
			"周边国家及地区", "奥运", "舆情工作", "其它" };
	String[] strSubActiveType = { "国家领导人活动", "重要会议", "国家重大方针、政策 ", "境外重大事件",
			"重大司法案件", "其他" };
	private RelativeLayout rl_title_left;

	private GridAdapter gridAdapter;

	private MyGridView gridView;

	RelativeLayout rl_loading, rl_net_error;

	/**
	 * Opened lazily by getAddressById and reused for every later lookup.
	 */
	private DbUtils db;

	private static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
	public static final String POSITION = "position";

	/**
	 * Static so other classes can read the clue being shown through getData; each run of onCreate
	 * overwrites it, so it holds the clue of the most recently opened details screen.
	 */
	private static ClueInfo data;
	public static ClueInfo getData() {
		return data;
	}

	public void setData(ClueInfo data) {
		this.data = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_report_details_image);

		mContext = this;

		// The launching Intent must carry a "data" bundle holding the ClueInfo under "Object";
		// every later step reads this object.
		Bundle bundle = getIntent().getBundleExtra("data");

		data = (ClueInfo) bundle.getSerializable("Object");
		setData(data);
				
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);

		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);

		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(mContext);
		}
		// The reply writes cluetypeId, which initView assigns just below, so the type label only
		// appears if the response is handled after initView has run.
		getInfoCategory();

		initView();

		gridView = (MyGridView) findViewById(R.id.gridview);
		gridAdapter = new GridAdapter(this);
		gridView.setAdapter(gridAdapter);

		// The grid width is zero until it has been laid out, so cell size is computed in the first
		// global-layout pass, and the listener then removes itself so it runs once.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
						final int width = gridView.getWidth();
						final int columnSpace = getResources()
								.getDimensionPixelOffset(
										R.dimen.report_grid_space_size);
						int numCount = 4;
						// Four columns share the width minus three gaps; for example a 1000 px
						// width and a 10 px gap give (1000 - 30) / 4 = 242 px, used as both width
						// and height of each cell.
						int columnWidth = (width - columnSpace * (numCount - 1))
								/ numCount;
						gridAdapter.setItemHeight(columnWidth);
						// removeOnGlobalLayoutListener exists only from API 16; older devices use
						// the older removeGlobalOnLayoutListener.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							gridView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							gridView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}

					}
				});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Collects the URL of every attached file in order, so the tapped position picks
				// the same picture in the pager.
				List<FilePathData> selectedPictures = ReportDetailsImageActivity.data
						.getFilepath();
				ArrayList<String> pictures = new ArrayList<String>();
				for (int i = 0; i < selectedPictures.size(); i++) {
					pictures.add(selectedPictures.get(i).getFilePath());
				}
				imageBrower(position, pictures);
			}
		});
	}

	/**
	 * Accumulates categories across responses; each reply with data appends to the list and
	 * nothing clears it.
	 */
	private List<ReportTypeBean> typeBeans = new ArrayList<ReportTypeBean>();

	/**
	 * Fetches the list of clue categories and shows the name whose id equals the clue's type id;
	 * if several share that id, the last match wins.
	 */
	private void getInfoCategory() {
		MobileApi.reportInfoCategory(new ApiResponse<ReportTypeBeanResult>() {
			@Override
			public void onResponse(ReportTypeBeanResult result) {
				// A not-logged-in reply sends the user to login and closes this screen without
				// touching the views.
				if (result.isNotLogin()) {
					IntentUtils.intentToLogin(mContext);
					finish();
				} else {
					// A success flag hides the loading and error panels, any other result swaps the
					// loading panel for the error panel; category data is still applied when present.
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
					if (mBeans != null && mBeans.size() > 0) {
						typeBeans.addAll(mBeans);
						for (int i = 0; i < typeBeans.size(); i++) {
							if(typeBeans.get(i).getClueType_id()==data.getClueType_id()){
								cluetypeId.setText(typeBeans.get(i).getName());
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t) {
				// On failure the loading panel is swapped for the error panel and a short toast
				// gives the network-error message.
				rl_loading.setVisibility(View.GONE);
				rl_net_error.setVisibility(View.VISIBLE);
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.tip_net_error), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Binds the detail views and fills them from the static clue; empty title, work requirement
	 * and other-description fields show a fixed placeholder instead of a blank.
	 */
	private void initView() {
		reportTitle = (TextView) this.findViewById(R.id.tv_report_title);
		reportType = (TextView) this.findViewById(R.id.tv_report_type);
		infoType = (TextView) this.findViewById(R.id.tv_info_type);
		cluetypeId = (TextView) this.findViewById(R.id.tv_cluetype_id);
		involvedArea = (TextView) this.findViewById(R.id.tv_involved_area);
		reportContent = (TextView) this.findViewById(R.id.tv_report_content);
		checkPerson = (TextView) this.findViewById(R.id.tv_check_person);
		auditPerson = (TextView) this.findViewById(R.id.tv_audit_person);

		physical = (TextView) this.findViewById(R.id.tv_physical_geography);
		active = (TextView) this.findViewById(R.id.tv_active_form);
		infoLevel = (TextView) this.findViewById(R.id.tv_information_level);
		infoAttr = (TextView) this.findViewById(R.id.tv_info_attribution);
		MasterKey = (TextView) this.findViewById(R.id.tv_master_key);

		SecondaryKey = (TextView) this.findViewById(R.id.tv_secondary_key);
		workrequirement = (TextView) this.findViewById(R.id.tv_workrequirement);
		reportOther = (TextView) this.findViewById(R.id.tv_report_other);

		String title = data.getReportTitile();
		if (!TextUtils.isEmpty(title)) {
			reportTitle.setText(data.getReportTitile());
		} else {
			reportTitle.setText("无");
		}
		// The report type code picks its label from strcompanyInfoId and the info type code from
		// strReportType; a negative code leaves the field as laid out.
		int reportTypeint = data.getReportType();
		if (reportTypeint >= 0) {
			reportType.setText(strcompanyInfoId[reportTypeint]);
		}
		int infotype = data.getInfoType();
		if (infotype >= 0) {
			infoType.setText(strReportType[infotype]);
		}
		involvedArea.setText(getAddressById(data.getRegion()));
		reportContent.setText(data.getReportContent());
		checkPerson.setText(data.getRecheckPeople());
		auditPerson.setText(data.getApprovePeople());
		// These codes index their arrays directly, so each must lie within its array, for example
		// 0 to 2 for the physics region.
		physical.setText(strInfoType[data.getPhysicsRegion()]);
		active.setText(strActiveType[data.getActiveType()]);
		infoLevel.setText(strInfoLevel[data.getInfoLevel()]);

		int isLocalint = data.getIsLocal();
		// Only 0 and 1 map to a label; any other value leaves the attribution field unchanged.
		if (isLocalint >= 0 && isLocalint <= 1) {
			infoAttr.setText(strisLocal[data.getIsLocal()]);
		}

		MasterKey.setText(strMainKeyWord[data.getMainKeyWord()]);
		SecondaryKey.setText(strSubActiveType[data.getSubKeyWord()]);
		String work = data.getWorkRequirement();
		if (!TextUtils.isEmpty(work)) {
			workrequirement.setText(work);
		} else {
			workrequirement.setText("无");
		}
		String other = data.getOtherDescription();
		if (!TextUtils.isEmpty(other)) {
			reportOther.setText(other);
		} else {
			reportOther.setText("无");
		}
	}

	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param selectedPictures
	 */
	private void imageBrower(int position, ArrayList<String> selectedPictures) {
		// The URL list, the start position and an "isweb" flag go to ImagePagerActivity as extras.
		Intent mIntent = new Intent(this, ImagePagerActivity.class);
		// 记录图片链接
		mIntent.putExtra(INTENT_SELECTED_PICTURE, selectedPictures);
		mIntent.putExtra(POSITION, position);
		mIntent.putExtra("isweb", true);
		startActivity(mIntent);
	}

	/**
	 * 根据地址id 获得地址名称
	 * 
	 * @param regionid
	 * @return
	 */
	private String getAddressById(int regionid) {
		String address = "";
		// Region 0 returns a fixed label at once, with no database access.
		if (regionid == 0) {
			address = "全国";
			return address;
		}
		// Walks from the region up its parent chain, prepending each name so the result reads from
		// the topmost level down; for example id 5 whose parent is 3, whose parent is 0, yields
		// name(3) + name(5).
		int parentid = regionid;
		int n = 0;
		String packageName = mContext.getPackageName();
		// The address database is opened from the app's private databases folder under
		// DataBaseUtil.dbName.
		String DATABASE_PATH = "/data/data/" + packageName + "/databases/";
		if (db == null) {
			db = DbUtils.create(mContext, DATABASE_PATH, DataBaseUtil.dbName);
		}
		// Stops at a root (parent 0), after four levels (n from 0 to 3), at a missing row or on a
		// database error, returning whatever was built so far, which may be empty.
		while (parentid != 0 && n <= 3) {
			try {
				AddressBean addressBean = db.findById(AddressBean.class,
						parentid);
				if (null != addressBean) {
					parentid = addressBean.getParentId();
					address = addressBean.getName() + address;
					n++;
				} else {
					break;
				}
			} catch (DbException e) {
				e.printStackTrace();
				break;
			}
		}
		return address;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same slide animation as the title button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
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
	 * Supplies one square ImageView per attached file of the static clue; the count and the items
	 * come straight from data.getFilepath().
	 */
	class GridAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Zero until the layout listener calls setItemHeight; while it is zero, getView builds
		 * cells but loads no images.
		 */
		private int mItemHeight = 0;
		private AbsListView.LayoutParams mImageViewLayoutParams;

		public GridAdapter(Context context) {
			this.mContext = context;
			inflater = LayoutInflater.from(context);
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount() {
			Log.d("mItes", "Filepath =" + data.getFilepath().size());
			return data.getFilepath().size();
		}

		@Override
		public Object getItem(int position) {
			return data.getFilepath().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A repeated height is ignored; a new height rebuilds the shared layout params and redraws
		 * every cell so images load at the new size.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;

			mImageViewLayoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new RecyclingImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				imageView.setLayoutParams(mImageViewLayoutParams);
			} else {
				imageView = (ImageView) convertView;
			}

			// Recycled views may carry params from an earlier height, so their params are replaced
			// whenever the height differs.
			if (imageView.getLayoutParams().height != mItemHeight) {
				imageView.setLayoutParams(mImageViewLayoutParams);
			}

			if (mItemHeight != 0) {
				String imageUrl = data.getFilepath().get(position)
						.getFilePath();
				// An empty URL hides the whole grid and a later non-empty URL shows it again, so
				// visibility follows the last cell drawn.
				if (!TextUtils.isEmpty(imageUrl)) {
					gridView.setVisibility(View.VISIBLE);
					// Picasso decodes each image to an mItemHeight square with center crop,
					// showing a loading drawable meanwhile and an error drawable on failure.
					Picasso.with(mContext).load(imageUrl)
							.error(R.drawable.err)
							.placeholder(R.drawable.imageloading).centerCrop()
							.resize(mItemHeight, mItemHeight).into(imageView);

				} else {
					gridView.setVisibility(View.GONE);
				}
			}
			return imageView;
		}
	}
}

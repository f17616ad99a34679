/*
 * Collects a report about one web page handed in by the launching Intent and submits it to the
 * server. onCreate reads the page data, wires the form in init, then fetches the clue category
 * list whose names fill C_SUBTYPE. Each selector field opens a dialog through createSelectDialog
 * with a type code from 0 to 9, and the chosen index comes back through getValue, which uses that
 * code to pick the field to update. The area is chosen in SelectProvinceActivity and arrives in
 * onActivityResult. On submit, onClick checks four required text fields, then commitOnClick packs
 * every index and page field into a parameter map and posts it, closing the screen after the
 * server reports success.
 */
package com.dordelor.yqpt.report;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.apiresult.ReportTypeBeanResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.DialogUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.report.address.AddressBean;
import com.dordelor.yqpt.report.address.SelectProvinceActivity;
import com.dordelor.yqpt.report.report.ReportNameValue;
import com.dordelor.yqpt.view.CopyOfSelectView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 舆情简报报送
 */
public class ReportTextActivity extends BaseActivity implements View.OnClickListener, CopyOfSelectView.OnSelectListener {

    /**
     * Option labels for a fixed selector; the matching index field (reportType, infoType and so
     * on) holds a position in this array, and that position, not the label, is what gets
     * submitted.
     */
    private static final String[] REPORT_TYPE = ReportNameValue.getTypeNames();

    private static final String[] INFO_TYPE = ReportNameValue.getInfoTypeNames();

    private static final String[] PHYSICS_REGION = ReportNameValue.getPhysicsRegioneNames();

    private static final String[] ACTIVE_TYPE = ReportNameValue.getActiveTypeNames();

    private static final String[] MAIN_KEYWORD = ReportNameValue.getMainKeywordNames();

    private static final String[] SUB_KEYWORD = ReportNameValue.getSubKeywordNames();

    private static final String[] INFO_LEVEL = ReportNameValue.getInfoLevelNames();

    private static final String[] IS_LOCAL = ReportNameValue.getInfoLocationNames();

    private static final String[] WEB_TYPE = ReportNameValue.getWebTypeNames();

    /**
     * Labels for the clue subtype selector, built from typeBeans when the category request
     * answers; null until the first response arrives, and set to an empty array when the server
     * returns no categories.
     */
    private String[] C_SUBTYPE;

    /**
     * Both context and mContext are set to this activity in onCreate and are used interchangeably
     * below.
     */
    private Context context;

    private RelativeLayout rl_title_left;

    private EditText et_report_title, et_report_content, et_report_task, et_report_desc, et_recheck_people,
            et_approve_people, et_source_name, et_web_name;

    private TextView tv_reportType, tv_infoType, tv_c_subType, tv_area, tv_webType, tv_physicsRegion, tv_activeType,
            tv_infoLevel, tv_isLocal, tv_mainKeyWord, tv_subKeyWord;

    private Button btn_submit;

    /**
     * Request code for the province picker, matched in onActivityResult.
     */
    private static final int SELECT_PROVINCE = 100;

    /**
     * Intent extra key whose value onCreate stores in url.
     */
    public static String URL = "url";

    /**
     * The selection dialog shown most recently; each createSelectDialog call replaces it, and
     * getValue dismisses it once a choice arrives.
     */
    private Dialog mDialog;

    private String report_title, report_content, report_task, report_desc, recheckPeople, approvePeople, type;

    /**
     * Categories from reportInfoCategory in server order; c_subType indexes this list, and
     * getClueTypeId turns that index into the category id sent on submit.
     */
    private List<ReportTypeBean> typeBeans = new ArrayList<ReportTypeBean>();

    /**
     * Every selector starts at index 0, so the first option is the default; area differs in that
     * it holds the id of the chosen AddressBean rather than a list position.
     */
    private int reportType = 0, infoType = 0, area = 0, c_subType = 0, w_type = 0, physicsRegion = 0, activeType = 0,
            infoLevel = 0, isLocal = 0, mainKeyWord = 0, subKeyWord = 0;

    private String url;

    /**
     * Page being reported, read from the "data" extra; onCreate finishes early when it is null, so
     * later methods use it without a null check.
     */
    private SearchWeb searchWeb = null;

    private Context mContext;

    /**
     * Loading and network error overlays switched by getInfoCategory; tapping the error overlay
     * retries the request.
     */
    RelativeLayout rl_loading, rl_net_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_text);

        mContext = this;

        Intent intent = getIntent();

        url = intent.getStringExtra(URL);
        searchWeb = (SearchWeb) intent.getSerializableExtra("data");

        context = this;

        // 没有网页数据时无法初始化界面
        if (searchWeb == null) {
            // The return is needed because init calls searchWeb.getSource and getAuthor, which
            // would throw on a null page.
            finish();
            return;
        }

        init();

        // Starts the asynchronous category fetch; its callback fills typeBeans and C_SUBTYPE
        // later, so the subtype selector has no labels until then.
        getInfoCategory();
        // 没有网页数据或不是平台版本时退出
        if (searchWeb == null || !TheApp.getInstance().isPlatformEdition()) {
            finish();
        }
    }

    /**
     * Binds the form views and makes this activity the click listener for every selector, the back
     * area, submit and the retry overlay, then prefills the site and publisher fields from
     * searchWeb.
     */
    private void init() {
        // 报送标题
        et_report_title = (EditText) findViewById(R.id.et_title);
        // 工作内容
        et_report_content = (EditText) findViewById(R.id.et_content);
        // 工作任务
        et_report_task = (EditText) findViewById(R.id.et_report_task);
        // 描述
        et_report_desc = (EditText) findViewById(R.id.et_report_desc);
        // 审核人
        et_approve_people = (EditText) findViewById(R.id.et_approve_people);
        // 核查人
        et_recheck_people = (EditText) findViewById(R.id.et_recheck_people);
        // 报送类型
        tv_reportType = (TextView) findViewById(R.id.tv_reportType);
        // 信息类型
        tv_infoType = (TextView) findViewById(R.id.tv_infoType);

        tv_c_subType = (TextView) findViewById(R.id.tv_c_subType);
        // 服务区域
        tv_area = (TextView) findViewById(R.id.tv_area);
        // 站点性质
        tv_webType = (TextView) findViewById(R.id.tv_webType);

        tv_physicsRegion = (TextView) findViewById(R.id.tv_physicsRegion);

        tv_activeType = (TextView) findViewById(R.id.tv_activeType);

        tv_infoLevel = (TextView) findViewById(R.id.tv_infoLevel);

        tv_isLocal = (TextView) findViewById(R.id.tv_isLocal);

        tv_mainKeyWord = (TextView) findViewById(R.id.tv_mainKeyWord);

        tv_subKeyWord = (TextView) findViewById(R.id.tv_subKeyWord);

        et_source_name = (EditText) findViewById(R.id.et_source_name);

        et_web_name = (EditText) findViewById(R.id.et_web_name);

        tv_reportType.setOnClickListener(this);
        tv_infoType.setOnClickListener(this);
        tv_c_subType.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        tv_webType.setOnClickListener(this);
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
        // Shows WEB_TYPE[0] as the default site type label, matching the initial w_type of 0.
        tv_webType.setText(WEB_TYPE[w_type]);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
        rl_net_error.setOnClickListener(this);

        // A missing source counts as the unknown string, so the site name field stays editable
        // when the page has no source; otherwise the field is locked and prefilled with the
        // source.
        String source = searchWeb.getSource() == null ? getString(R.string.unknown) : searchWeb.getSource();

        if (source.equals(getString(R.string.unknown))) {// 如果此站点未知
            this.et_web_name.setEnabled(true);
        } else {
            et_web_name.setEnabled(false);
            et_web_name.setText(source);
        }

        // Same rule for the publisher field using getAuthor's fallback order; e.g. an empty author
        // with source "X" locks the field and shows "X".
        if (getAuthor(searchWeb).equals(getString(R.string.unknown))) {
            et_source_name.setEnabled(true);
        } else {
            et_source_name.setEnabled(false);
            et_source_name.setText(getAuthor(searchWeb));
        }
    }

    /**
     * Shows the loading overlay and hides the error view, then requests the category list; the
     * overlays change again only in the callbacks.
     */
    private void getInfoCategory() {
        rl_loading.setVisibility(View.VISIBLE);
        rl_net_error.setVisibility(View.GONE);

        MobileApi.reportInfoCategory(new ApiResponse<ReportTypeBeanResult>() {

            @Override
            public void onResponse(ReportTypeBeanResult result) {

                // A not-logged-in result opens the login screen and skips filling the list.
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(mContext);
                    return;
                }
                // The overlays are hidden on success, and any other result swaps the loading
                // overlay for the retry overlay, while the list below is read from the result in
                // either case.
                if (result.isSuccess()) {
                    rl_loading.setVisibility(View.GONE);
                    rl_net_error.setVisibility(View.GONE);
                } else {
                    rl_loading.setVisibility(View.GONE);
                    rl_net_error.setVisibility(View.VISIBLE);
                }

                // A null array in the result is treated like an empty one, which leaves C_SUBTYPE
                // as an empty array.
                List<ReportTypeBean> mBeans = result.getReportTypeBean() != null ? Arrays
                        .asList(result.getReportTypeBean()) : null;
                if (mBeans != null && mBeans.size() > 0) {
                    typeBeans.addAll(mBeans);
                    // Labels are built in the same order as typeBeans, so a dialog index maps
                    // straight back to a category; e.g. categories A and B give C_SUBTYPE {A, B},
                    // and index 1 selects B.
                    tv_c_subType.setText(typeBeans.get(c_subType).getName());
                    C_SUBTYPE = new String[typeBeans.size()];
                    for (int i = 0; i < typeBeans.size(); i++) {
                        C_SUBTYPE[i] = typeBeans.get(i).getName();
                    }
                } else {
                    C_SUBTYPE = new String[0];
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure swaps the loading overlay for the retry overlay, which calls
                // this method again when tapped.
                rl_loading.setVisibility(View.GONE);
                rl_net_error.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each selector passes its label array, its current index and a type code; getValue routes
        // the answer by the same code, so the codes here and in getValue must stay in step.
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                // Same slide-out animation as the system back press and the success dialog.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.rl_net_error:
                getInfoCategory();
                break;
            case R.id.tv_reportType:
                createSelectDialog(context, REPORT_TYPE, reportType, 0);
                break;
            case R.id.tv_infoType:
                createSelectDialog(context, INFO_TYPE, infoType, 1);
                break;
            case R.id.tv_c_subType:
                createSelectDialog(context, C_SUBTYPE, c_subType, 2);
                break;
            case R.id.tv_area:
                // The area comes from a separate screen; its result is handled in onActivityResult
                // under SELECT_PROVINCE.
                Intent intent = new Intent(ReportTextActivity.this, SelectProvinceActivity.class);
                startActivityForResult(intent, SELECT_PROVINCE);
                break;
            case R.id.tv_webType:
                createSelectDialog(context, WEB_TYPE, w_type, 3);
                break;
            case R.id.tv_physicsRegion:
                createSelectDialog(context, PHYSICS_REGION, physicsRegion, 4);
                break;
            case R.id.tv_activeType:
                createSelectDialog(context, ACTIVE_TYPE, activeType, 5);
                break;
            case R.id.tv_infoLevel:
                createSelectDialog(context, INFO_LEVEL, infoLevel, 6);
                break;
            case R.id.tv_isLocal:
                createSelectDialog(context, IS_LOCAL, isLocal, 7);
                break;
            case R.id.tv_mainKeyWord:
                createSelectDialog(context, MAIN_KEYWORD, mainKeyWord, 8);
                break;
            case R.id.tv_subKeyWord:
                createSelectDialog(context, SUB_KEYWORD, subKeyWord, 9);
                break;
            case R.id.btn_submit:
                // The four required fields are checked in order, and only the first empty one gets
                // a toast and focus, so at most one message shows per tap.
                report_title = et_report_title.getText().toString();
                report_content = et_report_content.getText().toString();
                recheckPeople = et_recheck_people.getText().toString();
                approvePeople = et_approve_people.getText().toString();

                // 校验必填项
                if (TextUtils.isEmpty(report_title)) {
                    Toast.makeText(this, "报送标题不能为空", Toast.LENGTH_SHORT).show();
                    et_report_title.requestFocus();
                } else if (TextUtils.isEmpty(report_content)) {
                    Toast.makeText(this, "工作内容不能为空", Toast.LENGTH_SHORT).show();
                    et_report_content.requestFocus();
                } else if (TextUtils.isEmpty(recheckPeople)) {
                    Toast.makeText(this, "核查人不能为空", Toast.LENGTH_SHORT).show();
                    et_recheck_people.requestFocus();
                } else if (TextUtils.isEmpty(approvePeople)) {
                    Toast.makeText(this, "审核人不能为空", Toast.LENGTH_SHORT).show();
                    et_approve_people.requestFocus();
                } else {
                    // Task and description are optional and are read inside commitOnClick.
                    commitOnClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored, leaving area and its label unchanged.
        if (resultCode == RESULT_OK && requestCode == SELECT_PROVINCE) {
            AddressBean bean = (AddressBean) data.getSerializableExtra("data");

            // The bean's id is what gets sent as area, unlike the other selectors, which send
            // positions.
            area = bean.getId();
            tv_area.setText(bean.getName());
        }
    }

    /**
     * 创建选择框
     */
    private void createSelectDialog(Context context, String[] items, int selected, int selectFlag) {

        // builder.show() creates and displays an empty dialog whose content is then replaced by
        // the select view; the view gets the current index, the type code and the labels, and it
        // answers through getValue on this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        mDialog = builder.show();
        CopyOfSelectView selectView = new CopyOfSelectView(context, selected, selectFlag, items);
        selectView.setOnSelectListener(this);
        mDialog.setContentView(selectView);

        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its built content has no text input;
        // clearing it lets the replacement content work with the soft keyboard.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * 优先返回网页中的发布机构，如果没有，则返回来源，若来源也无，返回“unknown”
     */
    private String getAuthor(SearchWeb web) {
        // E.g. author "", source "S" gives "S"; both empty gives the unknown string.
        return !TextUtils.isEmpty(web.getAuthor()) ? web.getAuthor()
                : !TextUtils.isEmpty(web.getSource()) ? web.getSource() : getString(R.string.unknown);
    }

    /**
     * 获取网页的内容。如果内容为空，返回标题；如果标题为空，返回未知
     */
    private String getContent(SearchWeb web) {
        // E.g. empty content with title "T" gives "T"; both empty gives the unknown string.
        return !TextUtils.isEmpty(web.getContent()) ? web.getContent() : !TextUtils.isEmpty(web.getTitle()) ? web
                .getTitle() : getString(R.string.unknown);
    }

    /**
     * 获取该网页的时间。如果为空，返回当前时间
     */
    private String getDate(SearchWeb web) {
        // The fallback formats the current device time with the default locale.
        return !TextUtils.isEmpty(web.getDate()) ? web.getDate() : new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date());
    }

    /**
     * 获取所选线索类型的Id
     */
    private int getClueTypeId() {
        // Returns -1 when c_subType lies outside typeBeans, for example when the categories never
        // loaded, so the request carries -1 instead of throwing.
        return c_subType >= 0 && c_subType < typeBeans.size() ? typeBeans.get(c_subType).getClueType_id() : -1;
    }

    /**
     * Combines the fields already checked in onClick with the optional task and description, the
     * selector indices and the page data, then posts the map and reports the outcome in a dialog
     * or toast.
     */
    private void commitOnClick() {

        report_task = et_report_task.getText().toString();
        report_desc = et_report_desc.getText().toString();
        report_task = et_report_task.getText().toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("report_title", report_title);
        params.put("report_content", report_content);
        params.put("recheckPeople", recheckPeople);
        params.put("approvePeople", approvePeople);
        params.put("report_task", report_task);
        params.put("report_desc", report_desc);
        // Indices go as strings, while c_subType goes as the int category id from getClueTypeId.
        params.put("area", "" + area);
        params.put("c_subType", getClueTypeId());
        params.put("w_type", "" + w_type);
        params.put("ori_title", searchWeb.getTitle());
        params.put("ori_url", searchWeb.getUrl());
        params.put("ori_content", getContent(searchWeb));
        params.put("st", getDate(searchWeb));
        params.put("ori_author", getAuthor(searchWeb));
        // The site name is taken from the field, so a name the user typed is sent when the page
        // had no source.
        params.put("ori_webname", et_web_name.getText().toString());
        params.put("doc_id", searchWeb.getDocId());

        params.put("reportType", "" + reportType);
        params.put("infoType", "" + infoType);
        params.put("physicsRegion", "" + physicsRegion);
        params.put("activeType", "" + activeType);
        params.put("mainKeyWord", "" + mainKeyWord);
        params.put("subKeyWord", "" + subKeyWord);
        params.put("infoLevel", "" + infoLevel);
        params.put("isLocal", "" + isLocal);

        Log.d("params", params.toString());

        // The progress dialog stays up until the request answers or fails;
        // setCanceledOnTouchOutside(false) keeps outside taps from closing it.
        final ProgressDialog dialog = new ProgressDialog(context, android.R.style.Theme_Holo_Light_Panel);
        dialog.setMessage("正在上传数据，请稍候......");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        MobileApi.getReportUrl(params, new ApiResponse<InfoIntResult>() {

            @Override
            public void onResponse(InfoIntResult result) {
                dialog.cancel();
                // Not logged in: opens login and closes this and the main activity; the success
                // check below still runs on the same result.
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(mContext);
                    finish();
                    IntentUtils.finishMainActivity();
                }
                // finish waits until the user acts on the message dialog, but setResult runs right
                // away, so RESULT_OK is already set by the time finish is called.
                if (result.isSuccess()) {

                    DialogUtils.showMessageDialog(mContext, getString(R.string.upload_success), new Runnable() {

                        @Override
                        public void run() {
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    });
                    setResult(RESULT_OK);

                } else {
                    // On a rejected report the form stays open with its input, so the user can
                    // submit again.
                    DialogUtils.showMessageDialog(mContext, getString(R.string.report_unsuccess));
                }

            }

            @Override
            public void onFailure(Throwable t) {
                dialog.cancel();
                // A network failure only shows a toast, leaving the form as it was.
                Toast.makeText(context, mContext.getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Plays the same slide-out animation as the title back button.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        super.onBackPressed();
    }

    @Override
    public void getValue(int position, String showText, int selectFlag) {
        // Called by the select view with the chosen index, its label and the type code given to
        // createSelectDialog; the dialog is dismissed first, then the index is stored and the
        // label is taken from the array by index rather than from showText.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        Log.d("mItems", position + showText + selectFlag);
        switch (selectFlag) {
            case 0:
                reportType = position;
                tv_reportType.setText(REPORT_TYPE[position]);
                break;
            case 1:
                infoType = position;
                tv_infoType.setText(INFO_TYPE[position]);
                break;
            case 2:
                c_subType = position;
                // Type 2 reads C_SUBTYPE, whose labels follow typeBeans order, so c_subType stays
                // a valid index for getClueTypeId.
                tv_c_subType.setText(C_SUBTYPE[position]);
                break;
            case 3:
                w_type = position;
                tv_webType.setText(WEB_TYPE[position]);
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

}

/*
 * Runs the application form for one approval item inside OnlineBiddingActivityGroup, whose public
 * fields hold the state every step shares. The step number in currentAPI chains the network calls:
 * get a control sequence, read the receipt, and under Config.VERSION 4 also read draft details
 * and, for enterprises, project details. After that, isFormShow switches the layout from the empty
 * placeholder to a person or company form. The form is filled from draft values or stored profile
 * values and checked on the next button. It is then either submitted directly or packed into
 * parameters on the group before its file step.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.common.MLog;
import cn.com.evsaria.common.view.EditAbleDelete;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each asynchronous callback moves currentAPI forward and then asks the LoadingActivity base to
 * refresh or reload. On failure it calls showEmpty with a message instead, so onLoading picks up
 * at the recorded step.
 */
public class FormActivity extends LoadingActivity {

    /**
     * Stays false until the loading chain ends. getLayoutId, getContentView and initViews all read
     * it, so it must be set to true before reloadView for the form layout and its controls to be
     * used.
     */
    private boolean isFormShow = false;

    private OnlineBiddingActivityGroup activityGroup;
    /**
     * Found only in initFormHeader, so showProgress and hideProgress need the form to have been
     * shown first.
     */
    private Button btnPrevious, btnNext;
    private ProgressBar pbr;
    private TextView tvItemName, tvUnitName, tvLimit, tvItemId, tvApplyTime, tvProjectId;

    /**
     * These edit fields are bound only once the form is shown; the company-only ones stay null for
     * person forms. The submit and draft methods read them, so they need a form that is already
     * shown.
     */
    private EditAbleDelete edtUserName, edtPhone, edtAddress, edtTel, edtBusinessScope,
            edtInvestCash, edtProjectName, edtCompanyName;

    /**
     * Copied from the edits only when validation passes. userName is later sent as cust_name for
     * person submissions in submitReceiptInfo.
     */
    private String companyName, userName, phone, tel, address;
    
    /**
     * The first time onLoading runs at step 2, it only shows the finished form. Every later run at
     * that step submits it.
     */
    private boolean firstSubmit = true;
    /**
     * Loading step: 0 creates the item, 1 reads the receipt (and, under version 4, the draft
     * details), and 2 means the form is shown or being submitted. Each request method writes its
     * own number here first, so a retry repeats that request.
     */
    private int currentAPI = 0;
    
    // 封装项目参数
    public RequestParams paramsProj;

    /**
     * 获取容器
     */
    @Override
    protected View getContentView() {
        // Picks the scroll view of the form layout once it is shown, and the generic container of
        // the empty layout before that.
        return isFormShow ? findViewById(R.id.sv_submit) : findViewById(R.id.container);
    }


    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        // Writes a fixed pair of strings through SharedKit each time the views are built.
        SharedKit.setString(this, "2", "TXBG");
        // This activity must be hosted by OnlineBiddingActivityGroup, or this cast throws
        // ClassCastException.
        activityGroup = (OnlineBiddingActivityGroup) getParent();
        if (isFormShow) {
            initFormHeader();
            // Only itemType "1" gets the company body; every other value, including an unknown
            // one, gets the person body.
            if (activityGroup.itemType.equals("1")) {
                initFormBodyCompany();
            } else {
                initFormBodyPerson();
            }
        }
    }

    /**
     * 获取本页面的布局
     */
    @Override
    protected int getLayoutId() {
        // Starts from the company layout and uses the empty layout while the form is hidden. When
        // shown, "1" gives company and "0" gives person. Any other type gives person unless the
        // stored user type is "1". For example, itemType "2" with user type "1" keeps the company
        // layout.
        int i = R.layout.activity_apply_form_company;
        if (isFormShow) {
            if (!activityGroup.itemType.equals("1")) {
                if(activityGroup.itemType.equals("0")){
                	i = R.layout.activity_apply_form_person;
                }else if (!SharedKit.getUserType(this).equals("1")) {
                    i = R.layout.activity_apply_form_person;
                }
            } else {
                i = R.layout.activity_apply_form_company;
            }
        } else
            i = R.layout.activity_apply_form_empty;
        return i;
    }

    /**
     * 在showContent之前执行
     * 异步请求数据
     */
    @Override
    protected void onLoading() {
        // Dispatches on the step recorded by the last request, so a base refresh after any step
        // resumes at the right call.
        switch (currentAPI) {
            case 0:
                if (Config.VERSION == 4) {
                    // Reads the parent again here so this branch does not depend on initViews
                    // having already run.
                    activityGroup = (OnlineBiddingActivityGroup) getParent();
                    //  如果是草稿则走获取办件回执，get办件回复接口，否则走新办app的接口
                    if(activityGroup.controlSeq!=null&&activityGroup.controlSeq.length()>0){
                        getReceiptInfo();
                    }else{
                        createNewApprove();
                    }
                    Log.i("test","currentAPI:"+currentAPI+" controlSeq:"+activityGroup.controlSeq);
                } else createNewApprove();
                break;
            case 1:
                getReceiptInfo();
                break;
            case 2:
                // The first entry at step 2 comes from the loading chain and only shows the form.
                // Later entries submit the receipt.
                if (firstSubmit) {
                    firstSubmit = false;
                    showContent();
                } else
                    submitReceiptInfo();
                break;

            default:
                break;
        }
    }

    /**
     * 创建办件事项
     */
    private void createNewApprove() {
        // Records step 0, so a retry after showEmpty repeats item creation.
        currentAPI = 0;
        Log.i("test","createNewApprove approveItem:"+activityGroup.approveItem+",unitCode:"+activityGroup.unitCode+",approveName:"+activityGroup.approveName);
        // Sends the item code, unit and name. The reply is decoded as GBK text and must be JSON
        // with a boolean success.
        HttpClientContext.getInstance().getItemId(activityGroup.approveItem, activityGroup.unitCode, activityGroup.approveName, new TextHttpResponseHandler("GBK") {
            @Override
            public void onSuccess(int statusCode, Header[] header, String responseString) {
                System.out.println("response:" + responseString);
                try {
                    JSONObject jsObj = new JSONObject(responseString);
                    if (jsObj.optBoolean("success")) {
                        // On success the new controlSeq is stored on the group for every later
                        // request. Then step 1 is set and refresh runs the receipt read.
                        activityGroup.controlSeq = jsObj.optString("controlSeq");
                        currentAPI = 1;
                        refresh();
                    } else {
                        // Uses the server message when there is one, and a fixed text otherwise.
                        if (jsObj.has("message"))
                            showEmpty(jsObj.optString("message"));
                        else
                            showEmpty("获取办事编号失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON ends loading with the parse error shown in the empty
                    // view.
                    showEmpty("服务器故障，错误信息：" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                showEmpty("您的网络连接状态不好，请检查网络\n点击此处重试");
            }
        });
    }

    /**
     * 获取办件回执
     * 成功后VERSION为4时调用getReceiptInfoDetail() 获取详情接口，否则显示表单，失败终止请求
     */
    private void getReceiptInfo() {
        // Records step 1, so a retry repeats the receipt read with the same controlSeq.
        currentAPI = 1;
        HttpClientContext.getInstance().getReturnInfo(activityGroup.controlSeq, new TextHttpResponseHandler("GBK") {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                MLog.d(responseString);
                try {
                    JSONObject jsObj = new JSONObject(responseString);
                    Log.i("test","获取办件回执信息:"+jsObj.toString());
                    if (jsObj.optBoolean("success")) {
                        // getJSONObject throws when result is missing, which lands in the catch
                        // below and ends in showEmpty.
                        JSONObject obj = jsObj.getJSONObject("result");
                        // A missing is_enterprise falls back to "0", so the item is treated as a
                        // person application.
                        activityGroup.itemType = obj.optString("is_enterprise","0");
                        activityGroup.limit = obj.optString("PT_LIMIT");
                        activityGroup.unitName = obj.optString("unitName");
                        activityGroup.companyId = obj.optString("custID");
                        activityGroup.areaSeq = obj.optString("AREA_SEQ");
                        activityGroup.createDate = obj.optString("currentDatetime");
                        // Version 4 needs the draft details before showing the form. Other
                        // versions show the form at once from the receipt fields.
                        if(Config.VERSION==4){
                            getReceiptInfoDetail();
                        }else{
                            // The step is set first so the next onLoading, reached through
                            // reloadView, only shows the content.
                            currentAPI = 2;
                            isFormShow = true;
                            reloadView();
                        }
                    } else {
                        if (jsObj.has("message"))
                            showEmpty(jsObj.optString("message"));
                        else
                            showEmpty("获取办事编号失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showEmpty("服务器故障，错误信息：" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                showEmpty("您的网络连接状态不好，请检查网络\n点击此处重试");
            }
        });
    }


    /**
     * 草稿箱详情
     * 成功后企业调用getProjectInfo，个人直接显示表单
     * 失败终止请求
     */
    private void getReceiptInfoDetail(){
        RequestParams params = new RequestParams();
        // This endpoint takes the key control_seq, while the other requests use controlSeq.
        params.add("control_seq",activityGroup.controlSeq);
        Log.i("test","getReceiptInfoDetail params:"+params.toString());
        HttpClientContext.getInstance().recheckApplicationDetail(params,new TextHttpResponseHandler("GBK"){
            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                MLog.d(responseString);
                try {
                    JSONObject jsObj = new JSONObject(responseString);
                    if (jsObj.optBoolean("success")) {
                        JSONObject obj = jsObj.getJSONObject("result");
                        // Both result and its nested aci object are required. If either is
                        // missing, a JSONException ends loading through showEmpty.
                        JSONObject obj2 = obj.getJSONObject("aci");
                        Log.i("test","getReceiptInfoDetail:"+obj2.toString());
                        activityGroup.cust_mobile = obj2.optString("cust_mobile");
                        activityGroup.cust_addr = obj2.optString("cust_addr");
                        activityGroup.cust_contact_way = obj2.optString("cust_contact_way");
                        activityGroup.cust_name = obj2.optString("cust_name");
                        activityGroup.cust_contact_person= obj2.optString("cust_contact_person");
                        // Enterprises need one more request for project details. Person
                        // applications go straight to the form.
                        if(activityGroup.itemType.equals("1"))
                        {
                            Log.i("test","企业表单 cust_contact_person:"+activityGroup.cust_contact_person+" cust_name:"+activityGroup.cust_name+" cust_contact_way:"+activityGroup.cust_contact_way);
                            //  企业表单获取项目信息
                            getProjectInfo();
                        }else{
                            Log.i("test","getReceiptInfoDetail cust_name:"+activityGroup.cust_name+" cust_contact_way:"+activityGroup.cust_contact_way+" cust_mobile:"+activityGroup.cust_mobile+" cust_addr:"+activityGroup.cust_addr);
                            currentAPI = 2;
                            isFormShow = true;
                            reloadView();
                        }
                    } else {
                        if (jsObj.has("message"))
                            showEmpty(jsObj.optString("message"));
                        else
                            showEmpty("获取办事编号失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showEmpty("服务器故障，错误信息：" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                showEmpty("您的网络连接状态不好，请检查网络\n点击此处重试");
            }
        });
    }


    /**
     * 项目详情
     * 无论该接口成功与否都显示当前表单页面
     */
    private void  getProjectInfo(){
        // Every outcome shows the form: success, false success, bad JSON or network failure.
        // Project fields are simply left as they were when the request does not succeed.
        final RequestParams params = new RequestParams();
        params.add("controlSeq",activityGroup.controlSeq);
        Log.i("test","getProjectInfo params:"+params.toString());
        HttpClientContext.getInstance().recheckProjectApplication(params,new TextHttpResponseHandler("GBK"){
            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                MLog.d(responseString);
                try {
                    JSONObject jsObj = new JSONObject(responseString);
                    if (jsObj.optBoolean("success")) {
                        JSONObject obj = jsObj.getJSONObject("result");
                        Log.i("test","getProjectInfo:"+obj.toString());
                        // These four values later fill the business scope, invest cash and project
                        // name edits in initFormBodyCompany.
                        activityGroup.opertRange = obj.optString("opertRange");
                        activityGroup.oprtArea = obj.optString("oprtArea");
                        activityGroup.itemInvest = obj.optString("itemInvest");
                        activityGroup.prjName = obj.optString("prjName");
                        currentAPI = 2;
                        isFormShow = true;
                        reloadView();
                    } else {
                        currentAPI = 2;
                        isFormShow = true;
                        reloadView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    currentAPI = 2;
                    isFormShow = true;
                    reloadView();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                currentAPI = 2;
                isFormShow = true;
                reloadView();
            }
        });
    }





    /**
     * 点击提交按钮，对草稿箱信息进行提交
     */
    private void submitReceiptInfo() {
        // Keeps the step at 2, so if onLoading runs again it submits again.
        currentAPI = 2;
        RequestParams params = new RequestParams();
        params.put("controlSeq", activityGroup.controlSeq);
        params.put("approveItem", activityGroup.approveItem);
        params.put("cust_id", activityGroup.companyId);
        params.put("unitCode", activityGroup.unitCode);
        params.put("areaSeq", activityGroup.areaSeq);
        params.put("netOpenType", activityGroup.openType);
        params.put("is_enterprise", activityGroup.itemType);
        params.put("approveName", activityGroup.approveName);
        params.put("selTimeLimit", activityGroup.limit);
        // The certificate id comes from the value stored under nameId, not from the form.
        params.put("cust_cer_id", SharedKit.getString(this, "nameId"));
        params.put("cust_contact_person", edtUserName.getText().toString());
        // The contact person and name are both taken from the user name edit.
        params.put("name", edtUserName.getText().toString());
        params.put("custMobile",edtPhone.getText().toString());
        params.put("OPER_FLAG","SAVE");

        params.put("cust_contact_way", edtTel.getText().toString());
        params.put("prj_name",edtProjectName.getText().toString());
        params.put("cust_addr",edtAddress.getText().toString());
        //  企业
        if (activityGroup.itemType.equals("1")) {
            // A company form that fails validation returns before the progress bar is shown or a
            // request is sent. The invalid fields are marked by testValidity.
            if (!validateCompanyEdit()) return;
            showProgress();
            params.put("cust_name", edtCompanyName.getText().toString());
            HttpClientContext.getInstance().submitResultInfo(params, responseHandler);
        //  个人
        } else if (validatedPersonEdit()) {
            showProgress();
            params.put("cust_name",userName);
            HttpClientContext.getInstance().submitResultInfo(params, responseHandler);
        }
    }

    /**
     * A single handler shared by submitReceiptInfo and submitDraftInfo. What happens after success
     * depends on Config.VERSION and the item type.
     */
    private AsyncHttpResponseHandler responseHandler = new TextHttpResponseHandler("GBK") {
        @Override
        public void onSuccess(int arg0, Header[] arg1, String responseString) {
            System.out.println("提交 response:" + responseString);
            hideProgress();
            try {
                JSONObject jsObj = new JSONObject(responseString);
                if (jsObj.optBoolean("success")) {
                	// Under version 4, success means the draft was saved. Enterprises then also
                	// send the project data held in paramsProj, and persons simply close the form.
                	if(Config.VERSION==4){
                		 Log.i("test","保存草稿成功");
                		 if(activityGroup.itemType.equals("1")){
                			 submitProjectInfo();
                         }else{
                        	 FormActivity.this.finish();
                         }                    	
                    }else{
                    	Log.i("test","确认回执:"+responseString);
                    	// Other versions keep the ORIGINAL_SEQ from the reply on the group before
                    	// moving to the file step.
                    	activityGroup.originalSeq = jsObj.optString("ORIGINAL_SEQ");
                    	activityGroup.showFileActivity();
                    }
                }else {
                	// A false success only shows a toast and leaves the form open with the buttons
                	// restored.
                	ToastUtil.showToast(FormActivity.this, "提交失败");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(FormActivity.this, "服务器故障，错误信息：" + e.getMessage());
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            // A network failure both reports the error and closes the activity.
            hideProgress();
            ToastUtil.showToast(FormActivity.this, "网络异常，提交失败");
            FormActivity.this.finish();
        }
    };
    /**
     * Saves the current form as a draft without validating it. It adds isSaveTemp on top of the
     * same fields that submitReceiptInfo sends.
     */
    public void submitDraftInfo(){
    	 RequestParams params = new RequestParams();
    	 // Replaced on each call, so the project data sent later matches the edits at the time of
    	 // this save.
    	 paramsProj= new RequestParams();
         params.put("controlSeq", activityGroup.controlSeq);
         params.put("approveItem", activityGroup.approveItem);
         params.put("cust_id", activityGroup.companyId);
         params.put("unitCode", activityGroup.unitCode);
         params.put("areaSeq", activityGroup.areaSeq);
         params.put("netOpenType", activityGroup.openType);
         params.put("is_enterprise", activityGroup.itemType);
         params.put("approveName", activityGroup.approveName);
         params.put("selTimeLimit", activityGroup.limit);
         params.put("cust_cer_id", SharedKit.getString(this, "nameId"));
         params.put("cust_contact_person", edtUserName.getText().toString());
         params.put("name", edtUserName.getText().toString());
         params.put("custMobile",edtPhone.getText().toString());
         params.put("OPER_FLAG","SAVE");
         params.put("cust_contact_way", edtTel.getText().toString());
         params.put("prj_name",edtProjectName.getText().toString());
         params.put("cust_addr",edtAddress.getText().toString());
         params.put("isSaveTemp","true");
         Log.i("test", "项目类型:"+activityGroup.itemType);
         //  企业保存草稿
         if (activityGroup.itemType.equals("1")) {
             showProgress();
             params.put("cust_name", edtCompanyName.getText().toString());

             paramsProj.put("controlSeq", activityGroup.controlSeq);
             paramsProj.put("prjName", edtProjectName.getText().toString());
             paramsProj.put("opertRange", edtBusinessScope.getText().toString());
             paramsProj.put("itemInvest", edtInvestCash.getText().toString());
             // investorType and oprtArea are always sent empty from this form.
             paramsProj.put("investorType", "");
             paramsProj.put("oprtArea","");

        //  个人保存草稿
         } else {
             showProgress();
             // The person branch reads cust_name straight from the edit, because no validation has
             // cached userName.
             params.put("cust_name", edtUserName.getText().toString());
             Log.i("test", "草稿 params:"+params.toString()+" "+activityGroup.itemType);
         }
         Log.i("test","开始保存草稿 params:"+params.toString());
         HttpClientContext.getInstance().submitResultInfo(params, responseHandler);
    }
     public void submitProjectInfo(){
         RequestParams param = new RequestParams();
         // Sends exactly the paramsProj built by the last submitDraftInfo call.
         param = paramsProj;
        Log.i("test","提交项目信息 param:"+param.toString());
        HttpClientContext.getInstance().addProjectApplication(param, new TextHttpResponseHandler("GBK") {
             @Override
             public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                 ToastUtil.showToast(FormActivity.this, "网络异常，提交失败");
                 FormActivity.this.finish();
             }

             @Override
             public void onSuccess(int arg0, Header[] arg1, String responseString) {
                 System.out.println("提交 response:" + responseString);
                 try {
                     JSONObject jsObj = new JSONObject(responseString);
                     if (jsObj.optBoolean("success")) {
                         // Both success and false success close the form, differing only in the
                         // toast shown.
                         FormActivity.this.finish();
                         ToastUtil.showToast(FormActivity.this, "保存草稿成功");
                     }else{
                         FormActivity.this.finish();
                         ToastUtil.showToast(FormActivity.this, "提交项目信息失败");
                     }
                 } catch (JSONException e) {
                     // A reply that is not JSON shows a toast but leaves the activity open.
                     e.printStackTrace();
                     ToastUtil.showToast(FormActivity.this, "服务器故障，错误信息：" + e.getMessage());
                 }
             }
         });
     }

    public boolean validateCompanyEdit() {
        // Only these four fields are checked; the telephone edit is not among them.
        EditAbleDelete[] allFields  = {edtCompanyName, edtUserName, edtAddress, edtPhone};
        boolean allValid = true;

        for (EditAbleDelete field: allFields) {
            // testValidity is called before the && so every field is tested even after one fails.
            // With fields A valid, B invalid, C invalid, both B and C are flagged and the result
            // is false.
            allValid = field.testValidity() && allValid ;
        }
        // Cached values change only when all fields pass, so a failed check leaves the previous
        // values in place.
        if(allValid){
            companyName = edtCompanyName.getText().toString();
            userName= edtUserName.getText().toString();
            phone = edtPhone.getText().toString();
            tel = edtTel.getText().toString();
            address = edtAddress.getText().toString();
        }
        return allValid;
    }

    public boolean validatedPersonEdit() {
        // Same scheme as the company check, without the company name field.
        EditAbleDelete[] allFields  = {edtUserName, edtAddress, edtPhone};
        boolean allValid = true;

        for (EditAbleDelete field: allFields) {
            allValid = field.testValidity() && allValid ;
        }
        if (allValid) {
            userName= edtUserName.getText().toString();
            phone = edtPhone.getText().toString();
            tel = edtTel.getText().toString();
            address = edtAddress.getText().toString();
        }
        return allValid;
    }

    /**
     * 初始化控件 显示界面
     */
    private void initFormHeader() {
        // Binds the shared header controls and wires the next button. These views exist in both
        // form layouts, since they are looked up regardless of item type.
        btnPrevious = (Button) findViewById(R.id.btn_previous);
        btnNext = (Button) findViewById(R.id.btn_next);
        pbr = (ProgressBar) findViewById(R.id.submit_loading);
        tvItemName = (TextView) findViewById(R.id.tv_itemname);
        tvUnitName = (TextView) findViewById(R.id.tv_unitname);
        tvLimit = (TextView) findViewById(R.id.tv_timevec);
        tvItemId = (TextView) findViewById(R.id.tv_itemid);

        tvItemName.setText("事项名称：" + activityGroup.approveName);
        tvUnitName.setText("审批单位：" + activityGroup.unitName);
        tvLimit.setText("办理时限：" + activityGroup.limit + "工作日");
        // The serial number is generated by the system, so only a styled placeholder is shown
        // here.
        tvItemId.setText(Html.fromHtml("业务流水号：<font color=#808080>(</font> <font color=red>系统自动生成</font> <font color=#808080>)</font>"));

        // There is no previous step from this form, so its button is always hidden.
        btnPrevious.setVisibility(View.GONE);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under version 4 nothing is submitted here. The checked parameters are handed to
                // the group, which moves on to its file step.
                if(Config.VERSION == 4){
                	RequestParams params = new RequestParams();
                    // This local paramsProj is separate from the field of the same name. It is
                    // stored on the group, not on this activity.
                    RequestParams paramsProj = new RequestParams();
                	params.put("controlSeq", activityGroup.controlSeq);
                    params.put("approveItem", activityGroup.approveItem);
                    params.put("cust_id", activityGroup.companyId);
                    params.put("unitCode", activityGroup.unitCode);
                    params.put("areaSeq", activityGroup.areaSeq);
                    params.put("netOpenType", activityGroup.openType);
                    params.put("is_enterprise", activityGroup.itemType);
                    params.put("approveName", activityGroup.approveName);
                    params.put("selTimeLimit", activityGroup.limit);
                    params.put("cust_cer_id", SharedKit.getString(FormActivity.this, "nameId"));
                    params.put("cust_contact_person", edtUserName.getText().toString());
                    params.put("name", edtUserName.getText().toString());
                    params.put("custMobile",edtPhone.getText().toString());
                    params.put("OPER_FLAG","SAVE");
                    params.put("cust_contact_way", edtTel.getText().toString());
                    params.put("prj_name",edtProjectName.getText().toString());
                    params.put("cust_addr",edtAddress.getText().toString());
                    if (activityGroup.itemType.equals("1")) {
                        // An invalid company form stops here, before anything is stored on the
                        // group.
                        if (!validateCompanyEdit()) return;
                        params.put("cust_name",edtCompanyName.getText().toString());
                           
                            paramsProj.put("controlSeq", activityGroup.controlSeq);
                            paramsProj.put("prjName", edtProjectName.getText().toString());
                            paramsProj.put("opertRange", edtBusinessScope.getText().toString());
                            paramsProj.put("itemInvest", edtInvestCash.getText().toString());
                            paramsProj.put("investorType", "");
                            paramsProj.put("oprtArea","");
                          activityGroup.paramsProj = paramsProj;
                        
                       
                    } else if (validatedPersonEdit()) {
                    	params.put("cust_name",edtUserName.getText().toString());
                    } else {
                        return;
                    }
                    // The parameters are stored before showFileActivity so the next step can read
                    // them.
                    activityGroup.params = params;
                	activityGroup.showFileActivity();
                }else{

                    // Other versions submit the receipt directly from the form.
                    submitReceiptInfo();
                }
            }
        });
    }

    /**
     * 初始化控件 显示界面
     */
    private void initFormBodyPerson() {
        // Binds the person fields. The company-only edits stay null on this path.
        edtUserName = (EditAbleDelete) findViewById(R.id.edt_username);
        edtPhone = (EditAbleDelete) findViewById(R.id.edt_phone);
        edtTel = (EditAbleDelete) findViewById(R.id.edt_tel);
        edtAddress = (EditAbleDelete) findViewById(R.id.edt_address);
        tvApplyTime = (TextView) findViewById(R.id.tv_applytime);
        edtProjectName = (EditAbleDelete) findViewById(R.id.edt_projectname);

        // Under version 4, each field uses the draft value from the group when it is non-null and
        // non-empty, and the stored profile value otherwise. For example, an empty cust_addr falls
        // back to the stored address.
        if(Config.VERSION==4){
            Log.i("test","cust_name:"+activityGroup.cust_name+" cust_contact_way:"+activityGroup.cust_contact_way+" cust_mobile:"+activityGroup.cust_mobile+" cust_addr:"+activityGroup.cust_addr);
            edtUserName.setText((activityGroup.cust_name!=null&&!activityGroup.cust_name.equals(""))?activityGroup.cust_name:SharedKit.getString(this, "userName"));
            edtTel.setText((activityGroup.cust_contact_way!=null&&!activityGroup.cust_contact_way.equals(""))?activityGroup.cust_contact_way:SharedKit.getString(this, "telPhone"));
            String mobileNum1 = (activityGroup.cust_mobile!=null&&!activityGroup.cust_mobile.equals(""))?activityGroup.cust_mobile:SharedKit.getString(this, "mobilePhone");
            // The mobile number is trimmed before display, whichever source it came from.
            edtPhone.setText(mobileNum1.trim());
            edtAddress.setText((activityGroup.cust_addr!=null&&!activityGroup.cust_addr.equals(""))?activityGroup.cust_addr:SharedKit.getString(this, "address"));
            // When the group marks the draft as not editable, every edit is disabled so it is
            // shown read-only.
            if(!activityGroup.isEdit){
                edtProjectName.setEnabled(false);
                edtUserName.setEnabled(false);
                edtTel.setEnabled(false);
                edtPhone.setEnabled(false);
                edtAddress.setEnabled(false);
            }
        }else{
            edtUserName.setText(SharedKit.getString(this, "userName"));
            edtTel.setText(SharedKit.getString(this, "telPhone"));
            String mobileNum = SharedKit.getString(this, "mobilePhone");
            edtPhone.setText(mobileNum.trim());
            edtAddress.setText(SharedKit.getString(this, "address"));
        }


        // createDate comes from the receipt read in getReceiptInfo.
        tvApplyTime.setText("申请时间：" + activityGroup.createDate);
    }

    /**
     * 初始化控件 显示界面
     */
    private void initFormBodyCompany() {
        // Binds all company fields, including business scope, invest cash and project id.
        edtCompanyName = (EditAbleDelete) findViewById(R.id.edt_companyname);
        edtUserName = (EditAbleDelete) findViewById(R.id.edt_username);
        edtPhone = (EditAbleDelete) findViewById(R.id.edt_phone);
        edtTel = (EditAbleDelete) findViewById(R.id.edt_tel);
        edtAddress = (EditAbleDelete) findViewById(R.id.edt_address);
        edtBusinessScope = (EditAbleDelete) findViewById(R.id.edt_businessscope);
        edtInvestCash = (EditAbleDelete) findViewById(R.id.edt_investcash);
        tvApplyTime = (TextView) findViewById(R.id.tv_applytime);
        tvProjectId = (TextView) findViewById(R.id.tv_projectid);
        edtProjectName = (EditAbleDelete) findViewById(R.id.edt_projectname);
        

        // The project number is generated by the system, so only a styled placeholder is shown.
        tvProjectId.setText(Html.fromHtml("项目编号：<font color=#808080>(</font> <font color=red>系统自动生成</font> <font color=#808080>)</font>"));

        // Profile values are filled first; under version 4 they are then overwritten with draft
        // values where those exist. The company name falls back to the stored user name.
        edtCompanyName.setText((activityGroup.cust_name!=null&&!activityGroup.cust_name.equals(""))?activityGroup.cust_name:SharedKit.getString(this, "userName"));
        edtUserName.setText(SharedKit.getString(this, "userName"));
        edtTel.setText(SharedKit.getString(this, "telPhone"));
        String mobileNum = SharedKit.getString(this, "mobilePhone");
        edtPhone.setText(mobileNum.trim());
        edtAddress.setText(SharedKit.getString(this, "address"));
        if(Config.VERSION==4){
        	edtCompanyName.setText((activityGroup.cust_name!=null&&!activityGroup.cust_name.equals(""))?activityGroup.cust_name:SharedKit.getString(this, "userName"));
        	edtUserName.setText((activityGroup.cust_contact_person!=null&&!activityGroup.cust_contact_person.equals(""))?activityGroup.cust_contact_person:SharedKit.getString(this, "userName"));
        	edtTel.setText((activityGroup.cust_contact_way!=null&&!activityGroup.cust_contact_way.equals(""))?activityGroup.cust_contact_way:SharedKit.getString(this, "telPhone"));
            String mobileNum1 = (activityGroup.cust_mobile!=null&&!activityGroup.cust_mobile.equals(""))?activityGroup.cust_mobile:SharedKit.getString(this, "mobilePhone");
            edtPhone.setText(mobileNum1.trim());
            edtAddress.setText((activityGroup.cust_addr!=null&&!activityGroup.cust_addr.equals(""))?activityGroup.cust_addr:SharedKit.getString(this, "address"));
            // The project fields have no profile fallback and stay empty when getProjectInfo
            // returned nothing.
            edtBusinessScope.setText((activityGroup.opertRange!=null&&!activityGroup.opertRange.equals(""))?activityGroup.opertRange:"");
	    	edtInvestCash.setText((activityGroup.itemInvest!=null&&!activityGroup.itemInvest.equals(""))?activityGroup.itemInvest:"");
	    	edtProjectName.setText((activityGroup.prjName!=null&&!activityGroup.prjName.equals(""))?activityGroup.prjName:"");
	        // A non-editable draft disables all eight edits, including the project fields.
	        if(!activityGroup.isEdit){
	            edtCompanyName.setEnabled(false);
	            edtUserName.setEnabled(false);
	            edtTel.setEnabled(false);
	            edtPhone.setEnabled(false);
	            edtAddress.setEnabled(false);
	            edtBusinessScope.setEnabled(false);
	            edtInvestCash.setEnabled(false);
	            edtProjectName.setEnabled(false);
	        }
        }

        tvApplyTime.setText("申请时间：" + activityGroup.createDate);
    }

    /**
     * Hides both buttons while a request runs, so the user cannot submit twice.
     */
    private void showProgress() {
        btnNext.setVisibility(View.GONE);
        btnPrevious.setVisibility(View.GONE);
        pbr.setVisibility(View.VISIBLE);
    }

    /**
     * Restores only the next button; the previous button stays hidden as set in initFormHeader.
     */
    private void hideProgress() {
        btnNext.setVisibility(View.VISIBLE);
        btnPrevious.setVisibility(View.GONE);
        pbr.setVisibility(View.GONE);
    }

}

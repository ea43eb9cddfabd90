/*
 * Shows the materials an application needs, fetched by the "controlSeq" intent extra, as one row
 * per FileEntity in list, and lets the user attach, upload and review files for each row. Every
 * row action goes through the adapter's photo listener, which records the clicked row in
 * curClickPosition and curClickHorldView before starting a picker or dialog; onActivityResult and
 * the upload handlers later read that pair to know which row to update. When Config.VERSION is 4,
 * picks are staged in imgIdList and fileList and sent from a preview dialog through
 * commitPYDialog, and uploaded attachments are fetched and downloaded one at a time into
 * stuffDetailList and bitmaps. Otherwise each picked file is uploaded at once through
 * commitDialog. The Next button either posts the application (VERSION 4) and then shows the
 * window-address dialog, or shows that dialog directly.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.evsaria.common.util.ConvertUtil;
import cn.com.evsaria.common.util.PublicUtil;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.PYSubmitMaterialsAdapter;
import cn.com.evsaria.obh.adapter.SubmitMaterialsAdapater;
import cn.com.evsaria.obh.adapter.SubmitMaterialsAdapater.HorldView;
import cn.com.evsaria.obh.entity.FileEntity;
import cn.com.evsaria.obh.entity.StuffDetailEntity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.BitmapTools;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.FileUtils;
import cn.com.evsaria.obh.util.PhotoUtil;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SdCardPath lint warning is suppressed because getFileInfo roots the file explorer at the
 * literal "/sdcard" path.
 */
@SuppressLint("SdCardPath") public class MaterialsFileActivity extends LoadingActivity {
    private ListView listView;
    /**
     * Adapter for the material rows, backed by list; every upload, delete and status change calls
     * notifyDataSetChanged on it to redraw row states.
     */
    public SubmitMaterialsAdapater myAdapater;
    /**
     * Preview adapter for the staged picks in the VERSION 4 flow; a new one is built each time the
     * preview dialog opens.
     */
    public PYSubmitMaterialsAdapter pyAdapter;
    private Button btnUp;
    private Button btnNext;
    /**
     * REQUEST_EX is handled in both flows; REQUEST_PHOTO is handled only outside VERSION 4, where
     * the thumbnail comes back in the "data" extra.
     */
    public static int REQUEST_EX = 1;//打开文件管理器返回标记
    public static int REQUEST_PHOTO = 2;//调用相机返回标记
    /**
     * Camera output file returned by PhotoUtil.takePic; onActivityResult reads its path when
     * TKPHOTO_CODE comes back.
     */
    private File file;
    private Boolean isEdit;
    /**
     * These two codes go to PhotoUtil and are matched in the VERSION 4 branch of onActivityResult.
     */
    private static final int TKPHOTO_CODE = 100001;
    private static final int SLCTSTOR_CODE = 100002;
    private static final int IMGCODE = 0x000000f;
    /**
     * Staged image paths for the current row in the VERSION 4 flow; cleared when another row is
     * clicked, when more than one pick is staged, or after a successful upload.
     */
    private List<String> imgIdList = new ArrayList<>();
    /**
     * Upload paths for imgIdList, built by compressImage in the same order, so index i here
     * belongs to imgIdList index i; deletions remove from both.
     */
    private List<String> smallImgList = new ArrayList<>();
    /**
     * Staged non-image file paths for the current row in the VERSION 4 flow, chosen through the
     * file explorer.
     */
    private List<String> fileList = new ArrayList<>();
    /**
     * One entry per required material, appended in server order by onLoading; a ListView position
     * is used directly as an index into it.
     */
    public List<FileEntity> list = new ArrayList<FileEntity>();
    /**
     * Attachments already on the server for one row; kept index-aligned with bitmaps because the
     * downloads run one after another in this order.
     */
    public List<StuffDetailEntity> stuffDetailList = new ArrayList<StuffDetailEntity>();
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Set only when the parent activity is an OnlineBiddingActivityGroup; otherwise it stays null
     * and the button handlers fall back to the other group types.
     */
    public OnlineBiddingActivityGroup activityGroup;
    /**
     * Window address shown by setWindowCommit; filled in by onLoading with a fallback label.
     */
    private String dealWindowAddr = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row is copied now so the upload handler keeps updating this row even if the user
        // clicks another row before the response arrives.
        final int position = curClickPosition;
        final HorldView horldView = curClickHorldView;
        JsonHttpResponseHandler responseHandler = new ListViewResponseHandler(position, horldView) {
        };
        // Cancelled or failed pickers change nothing.
        if (resultCode == RESULT_OK) {
            if(Config.VERSION==4){
                // Only the path is staged; the image is sent later from the preview dialog.
                if (requestCode==TKPHOTO_CODE) {//拍照后回调
                    imgIdList.add(file.getAbsolutePath());
                    Log.i("test", "拍照后回调:" + file.getAbsolutePath());
                    ToastUtil.showToast(this,"图片已选择，请通过材料预览来上传");
                }else if(requestCode==SLCTSTOR_CODE){//从图库选择后回调
                    // Skips paths already staged, ignoring case. Example: imgIdList ["a.jpg"],
                    // picked ["A.JPG","b.jpg"]: "A.JPG" matches index 0 and breaks; "b.jpg" misses
                    // at j=0, which is the last index, so it is appended, and the loop then meets
                    // it at j=1 and stops.
                    ArrayList<String> list=data.getStringArrayListExtra("imgList");
                    for(int i=0;i<list.size();i++){
                        if(imgIdList.size()>0){
                            for (int j=0;j<imgIdList.size();j++){
                                if(list.get(i).equalsIgnoreCase(imgIdList.get(j))){
                                    LogUtils.v("图片已存在");
                                    break;
                                }
                                // Reaching the last staged entry without a match means the path is
                                // new.
                                if(j==imgIdList.size()-1){
                                    imgIdList.add(list.get(i));
                                }
                            }
                        }else{
                            imgIdList.add(list.get(i));
                        }
                        Log.i("test", "选中图片路径是:" + list.get(i));
                        ToastUtil.showToast(this,"图片已选择，请通过材料预览来上传");
                    }
                }else  if (requestCode == REQUEST_EX) {//选择文件返回
                    String mImgPath = data.getExtras().getString("results");
                    fileList.add(mImgPath);
                    Log.i("test", "本地文件路径:" + mImgPath);
                    ToastUtil.showToast(this,"文件已选择，请通过材料预览来上传");
                }
            }else{
                // Outside VERSION 4 the picked file replaces the row's path and the upload is
                // offered right away.
                if (requestCode == REQUEST_EX) {
                    String mImgPath = data.getExtras().getString("results");
                    list.get(position).setFilePath(mImgPath);
                    commitDialog(list, position, mImgPath, responseHandler);
                } else if (requestCode == REQUEST_PHOTO) {
                    // The small bitmap in the "data" extra is written as a JPEG at quality 100 to
                    // a timestamp-named file under /myImage/ on external storage, so commitDialog
                    // can send it from a path.
                    Bitmap bipmap = (Bitmap) data.getExtras().get("data");
                    File fileDic = new File(Environment.getExternalStorageDirectory() + "/myImage/");
                    fileDic.mkdirs();// 创建文件夹
                    String fileName = Environment.getExternalStorageDirectory() + "/myImage/"
                            + System.currentTimeMillis() + ".jpg";
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(fileName);
                        bipmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        // Returning here leaves the row unchanged when the image could not be
                        // written.
                        ToastUtil.showToast(this, "图片保存失败");
                        return;
                    }
                    list.get(position).setFilePath(fileName);
                    commitDialog(list, position, fileName, responseHandler);
                } else if (requestCode == CAMERA_WITH_DATA) {
                    list.get(position).setFilePath(mCurrentPhotoFile.getName());
                    commitDialog(list, position, mCurrentPhotoFile.getAbsolutePath(), responseHandler);
                }
            }
        }
    }

    /**
     * 获取文件信息
     */
    public void getFileInfo() {
        // The explorer's chosen path comes back as the "results" extra under REQUEST_EX.
        Intent intent = new Intent(MaterialsFileActivity.this, ExDialog.class);
        intent.putExtra("explorer_title", "请选择上传文件");
        intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");
        startActivityForResult(intent, REQUEST_EX);
    }


    /**
     * Switches the loading screen to the content view and then redraws the rows.
     */
    public void notifySetChanged() {
        showContent();
        myAdapater.notifyDataSetChanged();
    }

    @Override
    protected View getContentView() {
        return findViewById(R.id.rl_tjcl);
    }

    @Override
    protected void initViews() {
        SharedKit.setString(this, "3", "CKBZ");
        // NS and YX resume an application in the other group, and HBT has its own: neither is a py group.
        if (getParent() instanceof OnlineBiddingActivityGroup)
            activityGroup = (OnlineBiddingActivityGroup) getParent();
        listView = (ListView) findViewById(R.id.lv_commitmateral);
        // In VERSION 4 the row adapter's edit flag follows activityGroup.isEdit; other versions
        // always build it with true.
        if(Config.VERSION==4){
                if(!activityGroup.isEdit){
                    myAdapater = new SubmitMaterialsAdapater(this, list,false);
                }else{
                    myAdapater = new SubmitMaterialsAdapater(this, list,true);
                }
      
         }else{
             myAdapater = new SubmitMaterialsAdapater(this, list,true);
        }

        listView.setAdapter(myAdapater);
        btnUp = (Button) findViewById(R.id.btn_tjclup);
        btnNext = (Button) findViewById(R.id.btn_tjclnext);
        // A VERSION 4 application that is not editable cannot go on to submission, so Next is
        // disabled and greyed.
        if(Config.VERSION==4&&activityGroup.isEdit==false){
            btnNext.setEnabled(false);
            btnNext.setClickable(false);
            btnNext.setBackgroundColor(Color.GRAY);
        }

        btnUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back to the "TXBG" page of whichever group hosts this activity, trying the
                // cached group first.
                if (activityGroup != null)
                    activityGroup.popActivity("TXBG");
                else if (getParent() instanceof cn.com.evsaria.obh.hbt.onlinebidding.HBTOnlineBiddingActivityGroup)
                    ((cn.com.evsaria.obh.hbt.onlinebidding.HBTOnlineBiddingActivityGroup) getParent()).popActivity("TXBG");
                else
                    ((cn.com.evsaria.obh.onlinebidding.OnlineBiddingActivityGroup) getParent()).popActivity("TXBG");

            }
        });

        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isCommit = true;
                if (isCommit) {
                    // VERSION 4 must post the application to the server before the window dialog;
                    // other versions only show that dialog.
                    if(Config.VERSION==4){
                    		 Log.i("test", "materialsFile未申办过，开始申办");
                    	     submitReceiptInfo();
                   
                    }else{
                        Log.i("test", "非番禺申请办件成功");
                	    setWindowCommit();
                    }
                } else {
                    ToastUtil.showToast(MaterialsFileActivity.this, "您还有材料未提交");
                }
            }
        });
        // All row buttons report here with their position and view holder; each callback first
        // records them as the current row.
        myAdapater.setPhotoListener(new OnTJCLPhotoListener() {
            @Override
            public void onLocalClick(final int position, final HorldView listViewItem) {
                // In VERSION 4 the local button does not pick a file: it checks the staged picks
                // and opens a preview dialog from which they are uploaded.
                if(Config.VERSION==4){
                        // Picks staged for another row are dropped so they are never uploaded to
                        // this one.
                        if (curClickPosition != position) {
                              fileList.clear();
                              imgIdList.clear();
                              stuffDetailList.clear();
                        }

                        // Cleared because compressImage appends a fresh entry for every staged
                        // image each time the preview opens.
                        smallImgList.clear();
                        //记录之前点击项
                        curClickPosition=position;
                        curClickHorldView=listViewItem;
                        // Exactly one staged pick is allowed. Example: one file and one image give
                        // a total of 2, so the user is warned and all staged lists are cleared.
                        if (fileList.size() <= 0&&imgIdList.size()<=0 ) {
                            ToastUtil.showToast(MaterialsFileActivity.this, "您未选择任何材料,请先选择图片!");
                        } else if((fileList.size()+imgIdList.size())>1){
                            ToastUtil.showToast(MaterialsFileActivity.this,"目前只支持一次上传一张图片!请重新选择图片");
                            fileList.clear();
                            imgIdList.clear();
                            stuffDetailList.clear();
                        }else{
                            View view = View.inflate(MaterialsFileActivity.this, R.layout.py_material_upload, null);
                            ListView lv = (ListView) view.findViewById(R.id.lv);
                            // The adapter holds the live fileList and imgIdList, so removing from
                            // them and calling notifyDataSetChanged updates the dialog.
                            pyAdapter = new PYSubmitMaterialsAdapter(MaterialsFileActivity.this, fileList,imgIdList, false,null,true);
                            lv.setAdapter(pyAdapter);
                            //生成缩略图
                            compressImage(imgIdList);
                            pyAdapter.setMaterialListener(new OnTJCLDelMaterialListener() {
                                @Override
                                public void onDelClick(final int position) {
                                    Log.i("test","点击删除材料");
                                    Log.i("test","position:"+position);
                                    showTwoDialog(MaterialsFileActivity.this, "确认删除该材料吗？", "取消", "确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.i("test","删除取消");

                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.i("test","删除成功");
                                            // Preview rows list files first, then images. Example:
                                            // with one file, position 1 is image index 0, so both
                                            // image lists drop index 1 - 1 = 0 and stay aligned.
                                            if(position<fileList.size()){
                                                fileList.remove(position);
                                                ToastUtil.showToast(MaterialsFileActivity.this, "删除成功");
                                                pyAdapter.notifyDataSetChanged();
                                            }else{
                                                smallImgList.remove(position-fileList.size());
                                                imgIdList.remove(position-fileList.size());
                                                ToastUtil.showToast(MaterialsFileActivity.this, "删除成功");
                                                pyAdapter.notifyDataSetChanged();
                                            }


                                        }
                                    });
                                }

                                @Override
                                public void onPreviewClick(int position,String imagePath) {

                                    Intent intent=new Intent(getApplicationContext(),PhotoPreviewActivity.class);
                                    intent.putExtra("imagePath",imagePath);
                                    startActivity(intent);
                                }
                            });
                            AlertDialog.Builder builder = new AlertDialog.Builder(MaterialsFileActivity.this);
                            builder.setView(view);
                            builder.setPositiveButton("上传", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("test", "上传点击");
                                    // Reads the current row at the moment of the click, which is
                                    // the row that opened this preview.
                                    final int position=curClickPosition;//记录选择的项
                                    final HorldView horldView=curClickHorldView;
                                    JsonHttpResponseHandler responseHandler = new ListViewResponseHandler(position, horldView) {
                                    };
                                        commitPYDialog(list, position, fileList, smallImgList, responseHandler);
                                }
                            });
                            builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("test", "返回点击");
                                }
                            });
                            builder.setTitle("材料预览");
                            builder.create();
                            builder.show();
                        }
                }else {
                    // Outside VERSION 4 the file explorer opens at the external storage root, and
                    // the result is uploaded at once by onActivityResult.
                    if (curClickPosition != position) {
                        fileList.clear();
                        imgIdList.clear();
                        stuffDetailList.clear();
                    }
                    //记录之前点击项
                    curClickPosition = position;
                    curClickHorldView = listViewItem;
                    Intent it = new Intent(MaterialsFileActivity.this, ExDialog.class);
                    it.putExtra("explorer_title", "请选择上传文件");
                    it.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/")), "*/*");
                    MaterialsFileActivity.this.startActivityForResult(it, REQUEST_EX);
                }

            }
/**
 * 为需要压缩的图片生成缩略图，并记录到smallImgList
 */
private void compressImage(List<String> imgIdList){
    if (imgIdList!=null&&imgIdList.size()!=0){
        for(int i=0;i<imgIdList.size();i++){
            //对图片进行压缩
            if(FileUtils.isNeedCompress(imgIdList.get(i))){
                smallFilePath=FileUtils.getDiskCacheDir(MaterialsFileActivity.this)+imgIdList.get(i).hashCode();
                //判断是否已存在缩略图

                if (!FileUtils.isExist(smallFilePath)) {
                    //将图片压缩成缩略图保存到smallFilePath中
                    BitmapTools.saveCompressBitmap(imgIdList.get(i), smallFilePath);
                }
            }else{//不需要压缩
                smallFilePath=imgIdList.get(i);
            }
            smallImgList.add(smallFilePath);
        }
    }
}

            //缩略图路径
            private String smallFilePath;
            @Override
            public void onPhotoClick(final int position, final HorldView listViewItem) {
                if(Config.VERSION==4){
                    Log.i("test","番禺");
                 if(curClickPosition!=position){
                     imgIdList.clear();
                     fileList.clear();
                     stuffDetailList.clear();
                 }
                    //记录之前点击项
                    curClickPosition=position;
                    curClickHorldView=listViewItem;
                    showTwoDialog(MaterialsFileActivity.this, "请选择图片来源", "拍照", "图库",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            takePic();
                        }
                    },new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectStorage();
                        }
                    });

                }else {
                    Log.i("test","非番禺");
                    //记录之前点击项
                    curClickPosition=position;
                    curClickHorldView=listViewItem;
                    doTakePhoto();
                }
            }

            @Override
            public void onWindowClick(int position, HorldView listViewItem) {
               if(Config.VERSION==4){
                   Log.i("test", "点击已上传按钮");
                   // Emptied before the fetch because the fetch and the download chain append to
                   // these lists.
                   stuffDetailList.clear();
                   bitmaps.clear();
                   if(curClickPosition!=position){
                       fileList.clear();
                       imgIdList.clear();
                   }
                   //记录之前点击项
                   curClickPosition=position;
                   curClickHorldView=listViewItem;
                   String stuffId=list.get(position).stuffId;
                   getSingleStuffUploadedList(stuffId,position);
               }else {
                   curClickPosition = position;
                   curClickHorldView = listViewItem;
                   list.get(position).setIsCommit(true);
                   myAdapater.notifyDataSetChanged();
               }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submitmaterial;
    }

    @Override
    protected void onLoading() {
        // Requests the material list for the intent's controlSeq and decodes the JSON as GBK; on
        // failure the empty view doubles as a retry prompt.
        HttpClientContext.getInstance().lookCLInfo(getIntent().getStringExtra("controlSeq"), new JsonHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showEmpty("网络异常，点击可刷新");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("test", "材料列表:" + response.toString());
                try {
                    if (response.getBoolean("success")) {
                        JSONObject job = response.optJSONObject("result");
                        //获取办事窗口地址
                        dealWindowAddr = PublicUtil.ifNull(job.optString("MANAGE_ADDR"), "办事窗口");
                        if (dealWindowAddr.trim().length() == 0) {
                            dealWindowAddr = "办事窗口";
                        }

                        JSONArray jay = job.getJSONArray("stuffTypeList");
                        for (int i = 0; i < jay.length(); i++) {
                            FileEntity rsInfo = new FileEntity();
                            JSONObject item = jay.getJSONObject(i);
                            rsInfo.setRsName(item.optString("RS_NAME"));
                            rsInfo.setStuffId(item.optString("STUFF_ID"));
                            rsInfo.setSubmitType(item.optString("SUBMIT_TYPE"));
                            // Every row takes controlSeq from the outer result object, not from
                            // the item.
                            rsInfo.setControlSeq(job.optString("controlSeq"));
                            String info_seq = item.optString("INFO_SEQ");
                            Log.i("test", "材料列表 info_seq"+i+": "+info_seq);

                            // optString returns "" for a missing key, so a non-empty INFO_SEQ is
                            // what marks the material as already submitted.
                            if (info_seq != null&&info_seq.length() > 0) {
                                rsInfo.setIsCommit(true);
                            } else {
                                rsInfo.setIsCommit(false);
                                rsInfo.setUpLoading(false);
                            }
                            // An empty path rather than null, so the substring calls in
                            // ListViewResponseHandler have a string to work on before anything is
                            // picked.
                            rsInfo.setFilePath("");
                            list.add(rsInfo);
                        }
                        notifySetChanged();
                    }
                } catch (JSONException e) {
                    showEmpty("获取数据失败");
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Row whose attachments are on show; deleteUploadedSingleStuff uses it to reset that row once
     * its last attachment is gone.
     */
    private int currentListPosition=-1;
    /**
     * Cursor of the download chain into stuffDetailList; reset to 0 when the chain finishes or a
     * download fails.
     */
    int currentPosition=0;
    /**
     * Starts the attachment view: shows a progress dialog, asks for the attachment list of one
     * material, and either reports that none exist or starts the download chain, which later
     * dismisses the dialog.
     */
    protected void getSingleStuffUploadedList(String stuffId,int stuffPosition) {
        currentListPosition=stuffPosition;
        mProgressDialog=ProgressDialog.show(MaterialsFileActivity.this,"","正在加载数据中...");
        RequestParams params=new RequestParams();
        params.add("controlSeq", getIntent().getStringExtra("controlSeq"));
        params.add("stuffId", stuffId);
        Log.i("test", "getSingleStuffUploadedList params:" + params.toString());
        HttpClientContext.getInstance().getSingleStuffUploadedList(params, new JsonHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mProgressDialog.dismiss();
                showEmpty("网络异常，点击可刷新");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println(response.toString()+"获取附件列表");
                try {
                    if (response.getBoolean("success")) {
                        JSONArray jay = response.getJSONArray("result");
                        for (int i = 0; i < jay.length(); i++) {
                            StuffDetailEntity info=new StuffDetailEntity();
                            JSONObject item = jay.getJSONObject(i);
                            info.setSeq(item.optString("seq"));
                            info.setAttachDesc(item.optString("attachDesc"));
                            info.setAttachName(item.optString("attachName"));
                            info.setAttachPath(item.optString("attachPath"));
                            info.setControlSeq(item.optString("controlSeq"));
                            info.setStuffId(item.optString("stuffId"));
                            stuffDetailList.add(info);
                        }
                        // With no attachments the progress dialog is closed here; otherwise
                        // getImgAttach closes it when the chain ends.
                        if(stuffDetailList.size()<=0){
                            ToastUtil.showToast(MaterialsFileActivity.this,"您未上传任何附件");
                            mProgressDialog.dismiss();
                        }else{
                            getImgAttach();
                        }

                    }
                } catch (JSONException e) {
                    showEmpty("获取数据失败");
                    e.printStackTrace();
                }
            }
        });

    }
    private ProgressDialog mProgressDialog;
    /**
     * Drives the downloads one at a time: each downLoadSingleStuff call moves the cursor forward
     * and calls back here on success. Example: with 3 attachments, indices 0, 1 and 2 are fetched,
     * and the fourth call sees 3 == size, resets the cursor, closes the progress dialog and opens
     * the preview.
     */
    public void  getImgAttach(){
        Log.d("CXX","currentPosition"+currentPosition+"sss"+stuffDetailList.size());
        if(currentPosition<(stuffDetailList.size())){
            downLoadSingleStuff(stuffDetailList.get(currentPosition).getSeq());
        }else{
            currentPosition=0;
            mProgressDialog.dismiss();
            showImgAttach();
        }

    }

    /**
     * Previews the downloaded thumbnails; a preview position indexes both bitmaps and
     * stuffDetailList because both were filled in the same order.
     */
    private void showImgAttach(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);

        View view= View.inflate(this, R.layout.py_material_upload, null);
        builder.setView(view);
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //清理缓存
                if(bitmaps!=null) {
                    for (int i=0;i<bitmaps.size();i++){
                        FileUtils.delFile(getExternalCacheDir().getAbsolutePath()+bitmaps.get(i).toString());
                    }
                    bitmaps.clear();
                }
            }
        });
        builder.setTitle("材料预览");
        final AlertDialog alertDialog=builder.create();
        ListView lv = (ListView)view.findViewById(R.id.lv);
        PYSubmitMaterialsAdapter mPyAdapter=new PYSubmitMaterialsAdapter(this,fileList,imgIdList,true,bitmaps,false);
        lv.setAdapter(mPyAdapter);
        mPyAdapter.setMaterialListener(new OnTJCLDelMaterialListener() {
            @Override
            public void onDelClick(final int position) {
                Log.i("test","点击删除材料");
                Log.i("test","position:"+position);
                showTwoDialog(MaterialsFileActivity.this, "确认删除该材料吗？", "取消", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("test","删除取消");

                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("test","删除附件");
                        deleteUploadedSingleStuff(stuffDetailList.get(position).getSeq(),position,alertDialog,currentListPosition);
                    }
                });
            }

            @Override
            public void onPreviewClick(int position,String imagePath) {
                Intent intent=new Intent(MaterialsFileActivity.this,PhotoPreviewActivity.class);
                // Passes the same toString-based name that was used for the cache file.
                intent.putExtra("bitmap",bitmaps.get(position).toString());
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    /**
     * The cursor moves forward before the request, so the getImgAttach call in onSuccess moves on
     * to the next attachment.
     */
    public void downLoadSingleStuff(String seq) {
        currentPosition++;
        RequestParams params=new RequestParams();
        params.add("attachSeq",seq);
        Log.i("test", "downLoadSingleStuff params:" + params.toString());
        HttpClientContext.getInstance().downLoadSingleStuff(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bos) {
                // Builds a thumbnail from the downloaded bytes with a size argument of 500 and
                // caches it under the external cache path joined directly to the bitmap's
                // toString; an existing file is not rewritten.
                Bitmap bmp = BitmapTools.createImageThumbnail(bos, 500);
                bitmaps.add(bmp);
                File file=new File(getExternalCacheDir().getAbsolutePath() +  bmp.toString());
                if(!file.exists()) {
                    BitmapTools.saveCompressBitmap(bmp,new File(getExternalCacheDir().getAbsolutePath() + bmp.toString()));
                }
                getImgAttach();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bos, Throwable throwable) {
                // A failure ends the chain; bitmaps already added stay until the next attachment
                // view clears them.
                currentPosition=0;
                mProgressDialog.dismiss();
                Toast.makeText(MaterialsFileActivity.this, "网络异常，请检查您的网络设置", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Deletes one uploaded attachment; on success it removes the same index from stuffDetailList
     * and bitmaps so they stay aligned, and when none are left it marks the material as not
     * submitted and closes the preview.
     */
    protected void deleteUploadedSingleStuff(String seq, final int position,final AlertDialog alertDialog,final int stuffPosition) {
        RequestParams params=new RequestParams();
        params.add("attachSeq",seq);
        Log.i("test", "deleteUploadedSingleStuff params:" + params.toString());
        HttpClientContext.getInstance().deleteSingleStuff(params, new JsonHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showEmpty("网络异常，点击可刷新");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println(response.toString());
                try {
                    if (response.getBoolean("success")) {
                        stuffDetailList.remove(position);
                        bitmaps.remove(position);
                        ToastUtil.showToast(MaterialsFileActivity.this, "删除成功");
                        ((PYSubmitMaterialsAdapter) ((ListView) alertDialog.findViewById(R.id.lv)).getAdapter()).notifyDataSetChanged();
                        if(stuffDetailList.size()<=0){
                            //将该材料项更改为未上传状态
                            list.get(stuffPosition).setIsCommit(false);
                            list.get(stuffPosition).setUpLoading(false);
                            myAdapater.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    } else {
                        ToastUtil.showToast(MaterialsFileActivity.this, "删除失败");
                    }
                } catch (JSONException e) {
                    showEmpty("获取数据失败");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 选择确认弹框
     */
    public void commitDialog(final List<FileEntity> list, final int position, final String filePath, final JsonHttpResponseHandler responseHandler) {
        // Asks the user to confirm one file, showing the name after the last "/" and its size,
        // then uploads it; a path that does not exist shows a size of 0.
        final File file = new File(filePath);
        AlertDialog.Builder builder = new AlertDialog.Builder(MaterialsFileActivity.this);
        builder.setMessage("您提交的材料为：" + filePath.substring(filePath.lastIndexOf("/") + 1) + "\n文件大小为：" + ConvertUtil.getSizeStr(file.length()));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 102400 bytes is 100 × 1024, so larger files also get a long "please wait" toast.
                if (file.length() > 102400) {
                    Toast.makeText(MaterialsFileActivity.this, "您提交的文件较大，请耐心等待。", Toast.LENGTH_LONG).show();
                }
                // The row shows an uploading state until the handler clears it on success or
                // failure.
                list.get(position).setIsCommit(false);
                //需要展示上传标志
                list.get(position).setUpLoading(true);
                myAdapater.notifyDataSetChanged();
                System.out.println(list.get(position).getStuffId() + "测试" + list.get(position).getControlSeq());
                HttpClientContext.getInstance().commitCLInfo(list.get(position).getStuffId(), filePath, list.get(position).getControlSeq(), responseHandler);
            }
        });
        builder.create().show();
    }

    /**
     * 番禺选择确认弹框
     */
    public void commitPYDialog(final List<FileEntity> list, final int position, final List<String> filelist,final List<String> imglist, final JsonHttpResponseHandler responseHandler) {
        // Adds up the lengths of all staged files and upload images for the dialog and the size
        // warning. Example: 60000 + 50000 = 110000 bytes, which is over 102400, so the long toast
        // appears.
        long filesize=0;
        int i = 0;
        for(i = 0;i<filelist.size();i++){
            File file = new File(filelist.get(i));
            filesize+=file.length();
        }

        for(i = 0;i<imglist.size();i++) {
            File myFile = new File(imglist.get(i));
            filesize += myFile.length();
        }
        final long newfilesize=filesize;

        AlertDialog.Builder builder = new AlertDialog.Builder(MaterialsFileActivity.this);
        builder.setMessage("您提交的材料大小为：" + ConvertUtil.getSizeStr(filesize));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (newfilesize > 102400) {
                    Toast.makeText(MaterialsFileActivity.this, "您提交的文件较大，请耐心等待。", Toast.LENGTH_LONG).show();
                }
                list.get(position).setIsCommit(false);
                //需要展示上传标志
                list.get(position).setUpLoading(true);
                myAdapater.notifyDataSetChanged();
                System.out.println(list.get(position).getStuffId() + "测试" + list.get(position).getControlSeq());
                // filelist and imglist are sent as given; the row's filePath is not changed, so
                // failure toasts show the row's earlier path.
                HttpClientContext.getInstance().commitPYCLInfo(list.get(position).getStuffId(), filelist,imglist, list.get(position).getControlSeq(), responseHandler);
            }
        });
        builder.create().show();
    }

    /**
     * 材料提交完成提示
     */
    public void setWindowCommit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        String info;
        info = "窗口提交附件请移步到“" + dealWindowAddr + "”递交核对";
        builder.setMessage(info);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // In the other groups the receipt still follows this step.
                if (activityGroup != null)
                    MaterialsFileActivity.this.activityGroup.showApplyResultActivity();
                else if (getParent() instanceof cn.com.evsaria.obh.hbt.onlinebidding.HBTOnlineBiddingActivityGroup)
                    ((cn.com.evsaria.obh.hbt.onlinebidding.HBTOnlineBiddingActivityGroup) getParent()).showApplyResultActivity();
                else
                    ((cn.com.evsaria.obh.onlinebidding.OnlineBiddingActivityGroup) getParent()).showReceiptActivity();
            }
        });
        builder.create().show();
    }

    /**
     * JSON upload handler bound to one row index and view holder when it is created; both flows
     * create it through an empty anonymous subclass and decode the reply as GBK.
     */
    private abstract class ListViewResponseHandler extends JsonHttpResponseHandler {
        private int position;
        private HorldView horldView;

        public ListViewResponseHandler(int position, HorldView horldView) {
            super("GBK");
            this.position = position;
            this.horldView = horldView;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Example of the toast text: "/x/a.jpg" gives "/a.jpg", and a path with no "/" gives
            // lastIndexOf -1, which max turns into 0, so the whole path is shown.
            list.get(position).setUpLoading(false);
            myAdapater.notifyDataSetChanged();
            String path = list.get(position).getFilePath();
            ToastUtil.showToast(MaterialsFileActivity.this, "网络异常，" + path.substring(Math.max(path.lastIndexOf("/"), 0)) + "提交失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.i("test", "提交成功：" + response.toString());
            System.out.println(response.toString());
            if (response.optBoolean("success")) {
                // The completion icon is set straight on the captured holder, and the row state is
                // updated so redraws keep the mark.
                horldView.fileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wc, 0);
                list.get(position).setIsCommit(true);
                list.get(position).setUpLoading(false);
              //清空选择的文件
                fileList.clear();
                imgIdList.clear();
              myAdapater.notifyDataSetChanged();
            } else {

                list.get(position).setUpLoading(false);
                myAdapater.notifyDataSetChanged();
                String path = list.get(position).getFilePath();
                ToastUtil.showToast(MaterialsFileActivity.this, path.substring(Math.max(path.lastIndexOf("/"), 0)) + "提交失败");
            }
        }
    }

    /**
     * -1 means no row has been clicked yet, so the first click on any row counts as a change of
     * row.
     */
    private int curClickPosition = -1;
    private HorldView curClickHorldView = null;
    private File mCurrentPhotoFile;
    private final int CAMERA_WITH_DATA = 4;
    private final int PHOTO_PICKED_WITH_DATA = 3;

    /**
     * Asks the camera to write a full-size image to a new timestamp-named file under /myImage/;
     * because of EXTRA_OUTPUT the result is read back through mCurrentPhotoFile under
     * CAMERA_WITH_DATA, not from the intent.
     */
    protected void doTakePhoto() {
        try {
            // 启动相机拍照
            File fileDic = new File(Environment.getExternalStorageDirectory() + "/myImage/");
            fileDic.mkdirs();// 创建文件夹
            String fileName = Environment.getExternalStorageDirectory() + "/myImage/" + System.currentTimeMillis()
                    + ".jpg";
            mCurrentPhotoFile = new File(fileName);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            // A device with no camera app gets a toast instead of a crash.
            Toast.makeText(this, "没有照相机程序", Toast.LENGTH_LONG).show();
        }
    }

    private void takePic(){
          // The returned file is kept so onActivityResult can stage its path when TKPHOTO_CODE
          // comes back.
          file=PhotoUtil.takePic(this,"takepic",TKPHOTO_CODE);
    }
    private void selectStorage(){
        PhotoUtil.selectStore(this,SLCTSTOR_CODE);
    }
    /**
     * The right label goes on the positive button with listener1, and the left label on the
     * negative button with listener2.
     */
    public void showTwoDialog(Context context, String msg, String right, String left, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton(right, listener1);
        builder.setNegativeButton(left, listener2);
        builder.create();
        builder.show();
    }
    /**
     * 提交申办信息网络请求
     */
    private void submitReceiptInfo(){
         RequestParams params = new RequestParams();
         // The request body is the parameter set the hosting group prepared on earlier pages.
         params=activityGroup.params;
        Log.i("test", "材料界面确认回执 param:" + params.toString());
        HttpClientContext.getInstance().submitResultInfo(params, new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showToast(MaterialsFileActivity.this, "网络异常，提交失败");
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("提交 response:" + responseString);
                try {
                    JSONObject jsObj = new JSONObject(responseString);
                    if (jsObj.optBoolean("success")) {
                        // Stored on the group before any follow-up request or page change.
                        activityGroup.originalSeq =jsObj.optString("ORIGINAL_SEQ");
                        Log.i("test","申办成功 orginalSeq:"+activityGroup.originalSeq);
                        //如果是项目建设类办件，需要提交项目信息
                        if(activityGroup.itemType.equals("1")&&Config.VERSION==4) {
                            submitProjectInfo();
                        }else{
                            setWindowCommit();
                        }
                    } else {
                        ToastUtil.showToast(MaterialsFileActivity.this, "提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(MaterialsFileActivity.this, "服务器故障，错误信息：" + e.getMessage());
                }
            }
        });
    }

    //提交项目信息
    private void submitProjectInfo(){
        RequestParams params = new RequestParams();
        // Sends the group's project parameters; the window dialog appears only if the server
        // reports success.
        params=activityGroup.paramsProj;
        Log.i("test", "提交项目信息 param:" + params.toString());
        HttpClientContext.getInstance().addProjectApplication(params, new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showToast(MaterialsFileActivity.this, "网络异常，提交失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("提交 response:" + responseString);
                try {
                    JSONObject jsObj = new JSONObject(responseString);
                    if (jsObj.optBoolean("success")) {
                        setWindowCommit();
                    } else {
                        ToastUtil.showToast(MaterialsFileActivity.this, "提交项目信息失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(MaterialsFileActivity.this, "服务器故障，错误信息：" + e.getMessage());
                }
            }
        });
    }


}

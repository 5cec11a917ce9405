/*
 * Runs a five-cell rating prompt whose images, texts and close rule are copied from the shared
 * data store when the activity is constructed. findViewById builds the grid and loads the
 * background. A grid tap only records the score in selectedPosition. The bottom button then
 * branches on that score and on showingFirst. onClick and onRestart both change showingFirst, so
 * the same button does one thing on the first tap and another on the next.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.reputation.ReputationAdapter;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.BrowserUtils;
import com.common.lib.utils.ImageLoader;
import com.common.lib.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rating prompt. The two top grid slots lead to a link or to the copy page. Lower scores swap in a
 * second image, and a later tap copies a text. Any onRestart after a score is chosen also swaps
 * the image, so returning from the browser moves the screen to its second state.
 */
public class TpxxhkCommentActivity extends TpxxhkBaseActivity {
    /**
     * Holds this activity. It is cast to Activity for ImageLoader, BrowserUtils and the start call
     * of the copy page.
     */
    private Context context = this;
    private ImageView closeImage;//关闭按钮
    private ImageView bottomImage;//底部按钮
    private ImageView backgroundImage;//背景图片
    private ReputationAdapter adapter;
    private GridView gridView;//评分选项
    private List<String> items = new ArrayList<>();
    /**
     * Grid positions run from 0 to 4. onClick treats 0 to 2 as a low score and 3 to 4 as a high
     * score, and -1 as no score picked yet.
     */
    private int selectedPosition = -1;//选中的位置
    /**
     * Any value other than 0 makes both the close button and the back key do nothing.
     */
    private int closeMode;//关闭按钮的模式，0时可以关闭
    private String firstImage;//低分时显示的图片
    private String copyText;//低分时复制的文本
    /**
     * The low-score first tap sets this to 1, and so does onRestart. After that the bottom button
     * copies text instead of changing the screen.
     */
    private int showingFirst = 0;//是否是显示第一张图片。0是第一张，1是第二张
    private String bgImageUrl ;//评论的背景图片
    private String copyContent;//高分时复制的文本
    private int contentType;//1:打开复制内容页面
    private String secondImageUrl;//第二张图片链接
    /**
     * The URL is read from the data store only when the button is tapped, not in the constructor.
     */
    private String url;//跳转的网址

    /**
     * A null activity is ignored. The page starts for a result with request code 1002.
     */
    public static void start(Activity activity){
        if (activity !=null){
            Intent intent = new Intent(activity,TpxxhkCommentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent,1002);
        }
    }
    /**
     * Every value is read here, so the data store must already hold the comment bean before the
     * activity is created.
     */
    public TpxxhkCommentActivity() {
        closeMode =TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getCloseMode();
        firstImage = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getFirstImage();
        copyText = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getCopyText();
        bgImageUrl = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getBgImageUrl();
        copyContent = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getCopyContent();
        contentType = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getContentType();
        secondImageUrl = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getSecondImageUrl();
    }
    /**
     * Replaces the current primary clip with plain text under the label "Label".
     */
    private void copyToClipboard(String content){
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label",content);
        clipboardManager.setPrimaryClip(clipData);
    }
    @Override
    protected void gameGetExtraParams() {

    }
    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_commentjwhwd");
    }
    @Override
    protected void findViewById() {
        //评分选项
        for(int i=0;i<5;i++){
            items.add(i+"");
        }
        adapter  = new ReputationAdapter(context,items);
        gridView = (GridView) findViewById("comment_gridview");
        gridView.setAdapter(adapter);

        //关闭按钮
        closeImage = (ImageView) findViewById("common_close_imageview");
        //底部按钮
        bottomImage = (ImageView) findViewById("comment_bottom_imageview");
        //背景图片
        backgroundImage = (ImageView) findViewById("comment_background");
        // This first background is later replaced by firstImage after a low-score tap, or by
        // secondImageUrl in onRestart.
        ImageLoader.loadImage((Activity) context, bgImageUrl, backgroundImage);

        //记录选中的位置
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Both the adapter field and the activity field must be set. notifyDataSetChanged
                // makes the grid rebind its cells with the new adapter.selectedPosition.
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                selectedPosition = position;
                Log.e("GameCommentActivity", "onItemClick:position --- > " + position);
            }
        });
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        bottomImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(context, "comment_bottom_imageview")) {//点击底部按钮
            // High score, meaning position 3 or 4.
            if (selectedPosition >2){
                if (1 == contentType) {//打开复制内容页面
                    // TpxxhkCopycontentActivity.start finishes this activity itself, and the code
                    // then still reaches finish() below.
                    TpxxhkCopycontentActivity.start((Activity) context);
                }else {//打开网址或复制文本
                    // In the first state the tap opens the URL and returns before finish(), so the
                    // prompt stays open. Example: pick position 4, tap, and the browser opens.
                    // Come back, and onRestart sets showingFirst to 1. The next tap copies
                    // copyContent and closes the prompt.
                    if (showingFirst == 0) {
                        url = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getUrl();
                        Log.e("GameCommentActivity", "onClick: openurl" + url);
                        if (!TextUtils.isEmpty(url)){
                            BrowserUtils.openUrl((Activity) context,url);
                        }
                        // An empty URL still returns here, so the tap does nothing and the prompt
                        // stays in its first state.
                        return;
                    }else {
                        copyToClipboard(copyContent);
                        Toast.makeText(context, ResourceUtils.getStringId(context,"Copy_success"), Toast.LENGTH_SHORT).show();
                    }
                }
                finish();
            }else if(selectedPosition>=0&&selectedPosition<=2){//选择一星、二星、三星
                if (showingFirst==0){//显示低分时的图片
                    ImageLoader.loadImage((Activity) context, firstImage, backgroundImage);
                    // Hiding the grid stops the score from changing once the low-score image is
                    // shown.
                    gridView.setVisibility(View.GONE);
                    showingFirst = 1;
                }else {//之后点击就是复制
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", copyText);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, R.string.Copy_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                // Reached only while selectedPosition is still -1.
                Toast.makeText(context, R.string.Please_Rate_Us, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResourceUtils.getId(context, "common_close_imageview")) {//关闭按钮
            if (closeMode == 0) {
                finish();
            }
        }
    }
    /**
     * 返回键关闭窗口
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, not repeats. It is consumed even when closeMode blocks
        // closing, so it never reaches super. Repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (closeMode == 0) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("GameCommentActivity", "onRestart called.");
        // Runs on every return from the stopped state once a score is chosen, not only from the
        // browser. A null backgroundImage means the views are not bound yet.
        if (backgroundImage!=null && selectedPosition >= 0){
            gridView.setVisibility(View.GONE);
            // Loads secondImageUrl, not firstImage, even for a low score. With showingFirst at 1,
            // the next bottom tap copies copyContent for a high score or copyText for a low one.
            ImageLoader.loadImage((Activity) context, secondImageUrl, backgroundImage);
            showingFirst = 1;
        }
    }
}

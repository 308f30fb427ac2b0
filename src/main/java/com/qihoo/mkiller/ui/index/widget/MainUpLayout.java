/*
 * Builds the header panel of the main screen: a title bar, a coloured background, either a score
 * or a status icon, a summary line, a root notice with device model and kernel build text, an
 * action button and a progress bar. initView inflates the layout and caches every child, and
 * updateUIForInit sets the first state and attaches one click listener to the title buttons and
 * the action button. After that, updateUI, updateProgress, updateIcon and the update* setters
 * switch parts on or off. The score view and the icon view are kept mutually exclusive by each
 * method that shows one of them. The root notice is shown only through updateRootNotice(true),
 * which also runs a shell command to read the kernel version.
 */
package com.qihoo.mkiller.ui.index.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.engine.DynRootManager;
import com.qihoo.mkiller.ui.widget.TitleBar;
import com.qihoo.mkiller.util.Shell;
import com.qihoo.mkiller.wilco.WilcoRuntime;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainUpLayout extends RelativeLayout
{
    public static final String TAG = MainUpLayout.class.getSimpleName();
    /**
     * Kept to read strings and to inflate the layout.
     */
    private Context mContext;
    /** 标题栏控件 */
    public static TitleBar mTitleBar = null;
    /** 彩色背景视图 */
    private UpLayoutColorBgView mColorBgView;
    /** 分数评分View */
    private UpLayoutScanScoreView mContentScanScoreView;
    /**安全icon图标*/
    private ImageView mContentIconView;
    /** 主页面摘要信息 */
    private TextView mContentSummaryView;
    /** 主按钮 */
    public  Button mContentButton;
    /** Root方式提示 */
    private TextView mRootNoticeView;
    /** 系统型号 */
    private TextView mKerVer;
    /** 系统Kernel 日期 */
    private TextView mKerDate;
    /** 进度条容器 */
    private UpLayoutScanProgressBarContainer mProgressBarContainer;
    /** 进度条摘要 */
    private TextView mProgressSummaryView;
    
    public MainUpLayout(Context context)
    {
        super(context);
        this.mContext = context;
        initView();
    }
    
    public MainUpLayout(Context context, AttributeSet set)
    {
        super(context,set);
        this.mContext = context;
        initView();
    }
    
    private void initView()
    {
        // Inflation must come before the findViewById calls below, because they search the
        // inflated children.
        inflate(mContext, R.layout.main_up_container, this);
        
        // mTitleBar is static, so each new instance replaces it with its own title bar, and code
        // reading MainUpLayout.mTitleBar sees the last instance built.
        mTitleBar = (TitleBar)findViewById(R.id.main_title_bar);
        mTitleBar.mRightBtn.setBackgroundResource(R.drawable.title_btn_setting);
        mTitleBar.mLeftBtn.setBackgroundResource(R.drawable.main_title_btn_app_lock_selector);
        
        mColorBgView = (UpLayoutColorBgView)findViewById(R.id.main_bg);
        // Sets the initial green colour instantly, with no transition.
        mColorBgView.startBgTransition(UpLayoutColorBgView.EXAM_PANEL_BG_COVER_COLORS[UpLayoutColorBgView.BG_COLOR_GREEN], false);
        
        mContentScanScoreView = (UpLayoutScanScoreView)findViewById(R.id.iv_main_up_score);
        mContentIconView = (ImageView)findViewById(R.id.iv_main_up_icon);
        mContentSummaryView = (TextView)findViewById(R.id.tv_main_up_summary);
        mRootNoticeView = (TextView)findViewById(R.id.tv_main_up_rootnotice);
        mKerVer = (TextView)findViewById(R.id.tv_main_up_systemversion);
        mKerDate = (TextView)findViewById(R.id.tv_main_up_systemdate);
        mContentButton = (Button)findViewById(R.id.btn_main_up_action);
        
        mProgressBarContainer = (UpLayoutScanProgressBarContainer)findViewById(R.id.mkiller_main_progress_container);
        mProgressSummaryView = (TextView)findViewById(R.id.tv_mkiller_main_progress_summary);
    }
    
    /**
     * 初始化中间部分UI组件显示
     * @param equals true显示icon图标,false显示评分
     * @param iconId icon图片Id,大于0时才设置
     * @param scrore 评分值:equals为false时显示
     * @param more1 摘要说明是否显示
     * @param note 摘要信息,可以是null
     * @param more2 扫描按钮是否显示
     * @param text 扫描按钮显示文本,可以是null
     * @param clickListener 标题栏按钮与扫描按钮的点击监听,可以是null
     */
    public void updateUIForInit(boolean equals,int iconId,int scrore,boolean more1,String note,boolean more2,String text,View.OnClickListener clickListener)
    {
        // When iconId is 0 or less, the icon view is shown with whatever image it already had. The
        // score is passed to the score view without animation.
        if(equals)
        {
            mContentScanScoreView.setVisibility(View.GONE);
            mContentIconView.setVisibility(View.VISIBLE);
            if(iconId > 0)
            {
                mContentIconView.setImageResource(iconId);
            }
        }else
        {
            mContentScanScoreView.setVisibility(View.VISIBLE);
            mContentIconView.setVisibility(View.GONE);
            mContentScanScoreView.updateScore(scrore,false);
        }
        
        if(more1)
        {
            mContentSummaryView.setVisibility(View.VISIBLE);
            mContentSummaryView.setText(note);
        }else
        {
            mContentSummaryView.setVisibility(View.GONE);
        }
        // Each initialisation hides the root notice; it only reappears through a later
        // updateRootNotice(true).
        updateRootNotice(false);
        if(more2)
        {
            mContentButton.setVisibility(View.VISIBLE);
            mContentButton.setText(text);
        }else
        {
            // INVISIBLE rather than GONE keeps the button's space, so the views laid out around it
            // do not move.
            mContentButton.setVisibility(View.INVISIBLE);
        }
        // The progress bar always starts hidden; updateUI or updateProgress brings it back.
        mProgressBarContainer.setVisibility(View.GONE);
        
        // One listener serves all three buttons, so it has to tell them apart by the clicked view.
        // A null listener keeps whatever listeners were set before.
        if(null != clickListener)
        {
            mTitleBar.mRightBtn.setOnClickListener(clickListener);
            mTitleBar.mLeftBtn.setOnClickListener(clickListener);
            mContentButton.setOnClickListener(clickListener);
        }
    }
    
    /**
     * 更新icon 摘要 按钮 进度条的显示
     * @param equals true显示icon图标,false显示评分
     * @param more1 摘要说明是否显示
     * @param more2 扫描按钮是否显示
     * @param more3 是否显示进度条
     */
    public void updateUI(boolean equals,boolean more1,boolean more2,boolean more3)
    {
        // Only visibility changes here: score, icon image, summary text and button text stay as
        // earlier calls left them. The root notice is hidden again, just as in updateUIForInit.
        if(equals)
        {
            mContentScanScoreView.setVisibility(View.GONE);
            mContentIconView.setVisibility(View.VISIBLE);
        }else
        {
            mContentScanScoreView.setVisibility(View.VISIBLE);
            mContentIconView.setVisibility(View.GONE);
        }
        
        if(more1)
        {
            mContentSummaryView.setVisibility(View.VISIBLE);
        }else
        {
            mContentSummaryView.setVisibility(View.GONE);
        }
        updateRootNotice(false);
        if(more2)
        {
            mContentButton.setVisibility(View.VISIBLE);
        }else
        {
            mContentButton.setVisibility(View.INVISIBLE);
        }
        
        if(more3)
        {
            mProgressBarContainer.setVisibility(View.VISIBLE);
        }else
        {
            mProgressBarContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * 更新分数 
     * @param score 评分
     */
    public void setProgress(int score)
    {
        // A score of -1 is skipped. This is the value
        // UpLayoutFakeProgressGenerator.getCurrProgress returns once it has finished, so its
        // output can be passed in directly. Visibility is not changed.
        if(score != -1)
        {
            mContentScanScoreView.updateScore(score,false);
            mProgressBarContainer.setProgress(score, false);
        }
    }
    
    /**
     * 更新分数 
     * @param score 评分
     * @param animation 是否有动画
     * @param summary 进度条摘要
     */
    public void updateProgress(int score,boolean animation,String summary)
    {
        // Forces the score view and the progress bar on and the icon off before updating, so
        // progress is shown whatever state the panel was in.
        if(mContentScanScoreView.getVisibility() != View.VISIBLE)
        {
            mContentScanScoreView.setVisibility(View.VISIBLE);
        }
        
        //更新显示
        if(mContentIconView.getVisibility() == View.VISIBLE)
        {
            mContentIconView.setVisibility(View.GONE);
        }
        
        if(mProgressBarContainer.getVisibility() != View.VISIBLE)
        {
            mProgressBarContainer.setVisibility(View.VISIBLE);
        }
        
        if(score != -1)
        {
            mContentScanScoreView.updateScore(score,false);
            // Only the progress bar receives the animation flag; the score view is always updated
            // without animation.
            mProgressBarContainer.setProgress(score, animation);
        }
        // The summary is set even when the score is -1, so the text can change while the numbers
        // stay put.
        mProgressSummaryView.setText(summary);
    }
    
    /**
     * 更新进度条显示 
     * @param visible true为显示进度条  false为不显示
     */
    public void showProgress(boolean visible)
    {
        if(visible)
        {
            mProgressBarContainer.setVisibility(View.VISIBLE);
        }else
        {
            mProgressBarContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * 更新icon
     * @param drawable
     */
    public void updateIcon(Drawable drawable)
    {
        // A null drawable leaves the panel untouched. Otherwise the icon replaces the score view.
        if(drawable != null)
        {
            //更新显示
            if(mContentIconView.getVisibility() != View.VISIBLE)
            {
                mContentIconView.setVisibility(View.VISIBLE);
            }
            
            if(mContentScanScoreView.getVisibility() == View.VISIBLE)
            {
                mContentScanScoreView.setVisibility(View.GONE);
            }
            mContentIconView.setImageDrawable(drawable);
        }
    }
    
    /**
     * 更新icon
     * @param drawable
     * @param w icon的宽高
     */
    public void updateIcon(Drawable drawable,int w)
    {
        if(drawable != null)
        {
            //更新显示
            if(mContentIconView.getVisibility() != View.VISIBLE)
            {
                mContentIconView.setVisibility(View.VISIBLE);
            }
            
            if(mContentScanScoreView.getVisibility() == View.VISIBLE)
            {
                mContentScanScoreView.setVisibility(View.GONE);
            }
            mContentIconView.setImageDrawable(drawable);
            // The cast needs the icon's parent to be a RelativeLayout. w sets both width and
            // height in pixels, so the icon becomes a w-by-w square.
            RelativeLayout.LayoutParams params = (LayoutParams) mContentIconView.getLayoutParams();
            params.width = w;
            params.height = w;
            mContentIconView.setLayoutParams(params);
        }
    }
    
    /**
     * 切换背景色 
     * @param color 引用UpLayoutColorBgView里面定义的颜色常量
     * @param animation 是否需要渐变
     */
    public void updateColorBg(int color,boolean animation)
    {
        // color is passed straight on as a colour value, as initView does with an entry of
        // EXAM_PANEL_BG_COVER_COLORS. An equal colour is ignored by the background view.
        mColorBgView.startBgTransition(color, animation);
    }
    
    /**
     * 更新指定Id文字
     * @param resId
     */
    public void updateContentSummary(int resId)
    {
        // -1 hides the summary. Any other value must be a valid string resource id, because
        // getString is called with it.
        if(resId == -1)
        {
            if(mContentSummaryView.getVisibility() != View.GONE)
            {
                mContentSummaryView.setVisibility(View.GONE);
            }
        }else
        {
            if(mContentSummaryView.getVisibility() != View.VISIBLE)
            {
                mContentSummaryView.setVisibility(View.VISIBLE);
            }
            mContentSummaryView.setText(mContext.getString(resId));
        }
    }
    
    /**
     * 更新摘要信息
     * @param text 文字
     * @param color 默认设置0当做取消
     */
    public void updateContentSummary(String text,int color)
    {
        if(TextUtils.isEmpty(text))
        {
            if(mContentSummaryView.getVisibility() != View.GONE)
            {
                mContentSummaryView.setVisibility(View.GONE);
            }
        }else
        {
            if(mContentSummaryView.getVisibility() != View.VISIBLE)
            {
                mContentSummaryView.setVisibility(View.VISIBLE);
            }
            mContentSummaryView.setText(text);
            // A color of 0 means opaque white (0xffffffff), not transparent. An empty text hides
            // the summary and leaves its colour unchanged.
            if(color != 0)
            {
                mContentSummaryView.setTextColor(color);
            }else
            {
                mContentSummaryView.setTextColor(0xffffffff);
            }
        }
    }
    
    /**
     * 更新RootNotice
     * @param more 是否显示Root提示
     */
    public void updateRootNotice(boolean more)
    {
        if(more)
        {
            // The notice appears only while the summary line is not GONE, so call
            // updateContentSummary first if the summary might be hidden.
            if(mContentSummaryView.getVisibility() != View.GONE)
            {
                mRootNoticeView.setVisibility(View.VISIBLE); 
                boolean hasRoot = WilcoRuntime.getInst().checkRoot();
                mContentIconView.setPadding(mContentIconView.getPaddingLeft(), mContentIconView.getPaddingTop(), mContentIconView.getPaddingRight(), mContentIconView.getPaddingBottom());
                // Root counts as present if either WilcoRuntime or DynRootManager reports it.
                // checkRoot is always called first.
                if(hasRoot || DynRootManager.get().hasRoot())
                {
                    //显示正常使用
                    mRootNoticeView.setText(mContext.getString(R.string.main_have_root));
                }else
                {
                    // Shows the no-root string followed by DynRootManager's return code inside
                    // brackets, for example "(<no root text>|<code>)".
                    mRootNoticeView.setText("("+mContext.getString(R.string.main_no_root)+"|"+DynRootManager.get().getRetCode()+")");
                    mKerVer.setText(Build.MODEL);
                    mKerVer.setVisibility(View.VISIBLE);
                    
                    // Group 1 needs digits and dots followed by a hyphen and a word, and group 2
                    // takes everything after the first '#'. For example, "Linux version
                    // 3.4.0-g1a2b (builder@host) #1 SMP PREEMPT" gives group 2 "1 SMP PREEMPT". A
                    // version with no hyphen does not match.
                    final String KERNEL_RELEASE_HEAD = "([\\d\\.]+-\\w+)\\W+.*?#(.*)";
                    Pattern KERNEL_RELEASE_PAT = Pattern.compile(KERNEL_RELEASE_HEAD);
                    // The shell command runs on the calling thread, so this call blocks until the
                    // command returns.
                    String rel = Shell.exec("cat /proc/version");
                    Matcher m = KERNEL_RELEASE_PAT.matcher(rel);
                    // When nothing matches, mKerDate keeps its previous text and visibility.
                    if(m.find())
                    {
                        String date = m.group(2);
                        mKerDate.setText(date);
                        mKerDate.setVisibility(View.VISIBLE);
                    }
                }
            }else
            {
                // Hiding the notice leaves mKerVer and mKerDate visible if an earlier call showed
                // them.
                mRootNoticeView.setVisibility(View.GONE);
            } 
        }else
        {
            mRootNoticeView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 更新扫描按钮提示
     * @param text 
     */
    public void updateButton(String text)
    {
        // Empty text makes the button INVISIBLE, so it keeps its space in the layout.
        if(TextUtils.isEmpty(text))
        {
            mContentButton.setVisibility(View.INVISIBLE);
        }else
        {
            if(mContentButton.getVisibility() != View.VISIBLE)
            {
                mContentButton.setVisibility(View.VISIBLE);
            }
            mContentButton.setText(text);
        }
    }
    
    /**
     * 更新扫描按钮提示
     * @param text 
     */
    public void updateButton(String text,int w,int h)
    {
        if(TextUtils.isEmpty(text))
        {
            mContentButton.setVisibility(View.INVISIBLE);
        }else
        {
            if(mContentButton.getVisibility() != View.VISIBLE)
            {
                mContentButton.setVisibility(View.VISIBLE);
            }
            mContentButton.setText(text);
            // The cast needs the button's parent to be a RelativeLayout. w and h are pixel sizes.
            RelativeLayout.LayoutParams params = (LayoutParams) mContentButton.getLayoutParams();
            params.width = w;
            params.height = h;
            mContentButton.setLayoutParams(params);
        }
    }
}

package com.qihoo.mkiller.ui.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo.mkiller.ui.index.widget.MainScanResultItemLayout;

/**
 * Flat list adapter over four result sections in fixed order: virus (1), exploit (2), adware (3),
 * caution (4). It is also the click listener for every row's content and check box.
 */
public class MainResultFragment$ScanResultAdapter extends BaseAdapter
  implements View.OnClickListener
{
  private static final int VIEW_TYPE_ADWARE = 3;
  private static final int VIEW_TYPE_CAUTION = 4;
  private static final int VIEW_TYPE_LEAK = 2;
  private static final int VIEW_TYPE_VIRUS = 1;
  /**
   * Index within the current section, written by getItemViewType as a side effect. Read it right
   * after calling getItemViewType for the same position, before any other call overwrites it.
   */
  private int mRealPosition;
  private int mViewType;
  final MainResultFragment this$0;
  private int mAvScanResultCount = 0;
  private int mExploitScanResultCount = 0;
  private int mAdwareScanResultCount = 0;
  private int mCautionScanResultCount = 0;
  private int mTotalCount = 0;
  private final Context mContext;

  public MainResultFragment$ScanResultAdapter(MainResultFragment fragment, Context mContext)
  {
    this.this$0 = fragment;
    this.mContext = mContext;
    // Section sizes are captured once here. If the result lists change size afterwards, getCount
    // and the position mapping go stale until a new adapter is built.
    this.mAvScanResultCount = fragment.mResultBuilder.mVirusResultsBuilder == null ? 0
        : fragment.mResultBuilder.mVirusResultsBuilder.size();
    this.mExploitScanResultCount = fragment.mResultBuilder.mExploitResultsBuilder == null ? 0
        : fragment.mResultBuilder.mExploitResultsBuilder.size();
    this.mAdwareScanResultCount = fragment.mResultBuilder.mAdwareResultsBuilder == null ? 0
        : fragment.mResultBuilder.mAdwareResultsBuilder.size();
    this.mCautionScanResultCount = fragment.mResultBuilder.mCautionResultsBuilder != null
        ? fragment.mResultBuilder.mCautionResultsBuilder.size() : 0;
    this.mTotalCount = (this.mAvScanResultCount + this.mExploitScanResultCount + this.mAdwareScanResultCount + this.mCautionScanResultCount);
  }

  public int getCount()
  {
    return this.mTotalCount;
  }

  public Object getItem(int position)
  {
    // getItemViewType is called only for its side effect of setting mRealPosition, which the
    // lookups below depend on.
    int i = getItemViewType(position);
    if (1 == i)
    {
      if (this$0.mResultBuilder.mVirusResultsBuilder != null)
        return this$0.mResultBuilder.mVirusResultsBuilder.get(this.mRealPosition);
    }
    else if (2 == i)
    {
      if (this$0.mResultBuilder.mExploitResultsBuilder != null)
        return this$0.mResultBuilder.mExploitResultsBuilder.get(this.mRealPosition);
    }
    else if (3 == i)
    {
      if (this$0.mResultBuilder.mAdwareResultsBuilder != null)
        return this$0.mResultBuilder.mAdwareResultsBuilder.get(this.mRealPosition);
    }
    else if ((4 == i) && (this$0.mResultBuilder.mCautionResultsBuilder != null))
    {
      return this$0.mResultBuilder.mCautionResultsBuilder.get(this.mRealPosition);
    }
    return null;
  }

  /**
   * Looks up an item by section type and in-section index directly, without touching
   * mRealPosition. It returns null for an unknown type or an absent list.
   */
  public Object getItem(int position, int viewType)
  {
    switch (viewType)
    {
    case 1:
      if (this$0.mResultBuilder.mVirusResultsBuilder != null)
        return this$0.mResultBuilder.mVirusResultsBuilder.get(position);
      break;
    case 2:
      if (this$0.mResultBuilder.mExploitResultsBuilder != null)
        return this$0.mResultBuilder.mExploitResultsBuilder.get(position);
      break;
    case 3:
      if (this$0.mResultBuilder.mAdwareResultsBuilder != null)
        return this$0.mResultBuilder.mAdwareResultsBuilder.get(position);
      break;
    case 4:
      if (this$0.mResultBuilder.mCautionResultsBuilder != null)
        return this$0.mResultBuilder.mCautionResultsBuilder.get(position);
      break;
    default:
      break;
    }
    return null;
  }

  public long getItemId(int position)
  {
    return position;
  }

  // Maps a flat list position to its section type and stores the index within that section in mRealPosition.
  public int getItemViewType(int position)
  {
    try
    {
      if (position < this.mAvScanResultCount)
      {
        this.mViewType = 1;
        return this.mViewType;
      }
      // Subtracts each earlier section's size in turn. With counts 2, 1, 3, 0, position 4 becomes
      // 2, then 1, and falls in adware at index 1.
      position -= this.mAvScanResultCount;
      if (position < this.mExploitScanResultCount)
      {
        this.mViewType = 2;
        return this.mViewType;
      }
      position -= this.mExploitScanResultCount;
      if (position < this.mAdwareScanResultCount)
      {
        this.mViewType = 3;
        return this.mViewType;
      }
      position -= this.mAdwareScanResultCount;
      if (position < this.mCautionScanResultCount)
      {
        this.mViewType = 4;
        return this.mViewType;
      }
    }
    finally
    {
      // Runs on every return path, so mRealPosition always holds the position left after the last
      // subtraction. For a position at or past the total, the previous mViewType is returned and
      // mRealPosition is out of range for it.
      this.mRealPosition = position;
    }
    return this.mViewType;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    int viewType = getItemViewType(position);
    View itemView;
    MainResultFragment$ScanResultAdapter$ViewHolder holder;
    if (convertView == null)
    {
      itemView = new MainScanResultItemLayout(this.mContext);
      holder = new MainResultFragment$ScanResultAdapter$ViewHolder(this);
      holder.initView((MainScanResultItemLayout)itemView);
      itemView.setTag(holder);
    }
    else
    {
      holder = (MainResultFragment$ScanResultAdapter$ViewHolder)convertView.getTag();
      itemView = convertView;
    }
    // The holder records the type and in-section index, so a click resolves the right item even
    // after the row view is recycled.
    holder.setTypePosition(viewType, this.mRealPosition);
    MainScanResultItemLayout layout = (MainScanResultItemLayout)itemView;
    // Both click targets carry the same holder, which lets onClick recover the row from the
    // clicked view alone.
    layout.mContentLayout.setTag(holder);
    layout.mRightCheckBoxIconView.setTag(holder);
    layout.mContentLayout.setOnClickListener(this);
    layout.mRightCheckBoxIconView.setOnClickListener(this);
    layout.showRootTipView(false);
    ((MainResultFragment$ScanResultAdapter$ViewHolder)layout.mRightCheckBoxIconView.getTag()).kClickType = 0;
    // Only virus and caution rows get their content filled in. Exploit and adware rows keep
    // whatever a recycled view last showed.
    switch (viewType)
    {
    case 1:
      updateViewForVirus((MainResultFragment$AvResultItem)getItem(this.mRealPosition, viewType), holder);
      break;
    case 4:
      updateViewForVirus((MainResultFragment$AvResultItem)getItem(this.mRealPosition, viewType), holder);
      break;
    default:
      break;
    }
    return itemView;
  }

  public void onClick(View view)
  {
    MainResultFragment$ScanResultAdapter$ViewHolder viewHolder = (MainResultFragment$ScanResultAdapter$ViewHolder)view.getTag();
    // The content area counts as a row click. The check box icon toggles selection unless its
    // click mode is 1.
    if ((view instanceof RelativeLayout))
    {
      clickItem(viewHolder);
    }
    else if ((view instanceof ImageView))
    {
      if (viewHolder.kClickType == 1)
        clickItem(viewHolder);
      else
        clickCheckBox(viewHolder);
    }
  }

  private void clickItem(MainResultFragment$ScanResultAdapter$ViewHolder viewHolder)
  {
    switch (viewHolder.kType)
    {
    case 1:
      {
        // Only virus and caution items respond to a row click. For other types the click does
        // nothing.
        MainResultFragment$AvResultItem item = (MainResultFragment$AvResultItem)this$0.mResultBuilder.mVirusResultsBuilder.get(viewHolder.kPosition);
        if (item != null)
          item.onItemClick();
        break;
      }
    case 4:
      {
        MainResultFragment$AvResultItem item = (MainResultFragment$AvResultItem)this$0.mResultBuilder.mCautionResultsBuilder.get(viewHolder.kPosition);
        if (item != null)
          item.onItemClick();
        break;
      }
    default:
      break;
    }
  }

  private void clickCheckBox(MainResultFragment$ScanResultAdapter$ViewHolder viewHolder)
  {
    switch (viewHolder.kType)
    {
    case 1:
      {
        MainResultFragment$AvResultItem item = (MainResultFragment$AvResultItem)this$0.mResultBuilder.mVirusResultsBuilder.get(viewHolder.kPosition);
        if (!item.isRemoved())
          item.kIsSelected = !item.kIsSelected;
        break;
      }
    case 2:
      {
        MainResultFragment$AvResultItem item = (MainResultFragment$AvResultItem)this$0.mResultBuilder.mExploitResultsBuilder.get(viewHolder.kPosition);
        if (!item.isRemoved())
          item.kIsSelected = !item.kIsSelected;
        break;
      }
    case 3:
      {
        MainResultFragment$AvResultItem item = (MainResultFragment$AvResultItem)this$0.mResultBuilder.mAdwareResultsBuilder.get(viewHolder.kPosition);
        if (!item.isRemoved())
          item.kIsSelected = !item.kIsSelected;
        break;
      }
    case 4:
      {
        MainResultFragment$AvResultItem item = (MainResultFragment$AvResultItem)this$0.mResultBuilder.mCautionResultsBuilder.get(viewHolder.kPosition);
        if (!item.isRemoved())
          item.kIsSelected = !item.kIsSelected;
        break;
      }
    default:
      break;
    }
    // The list is refreshed after every check-box click, even when the item was already removed
    // and its selection did not change.
    this$0.refreshResultListUi();
  }

  private void updateViewForVirus(MainResultFragment$AvResultItem item, MainResultFragment$ScanResultAdapter$ViewHolder holder)
  {
    if (item == null)
      return;
    holder.kRootView.setAttribute(item.getAppIcon(), item.getAppName(), null, null);
    // Removed items show a fixed status and check state 3 and skip the risk summary entirely.
    if (item.isRemoved())
    {
      holder.kRootView.setSummary(item.kIsInstalled ? this.mContext.getString(2131230836)
          : this.mContext.getString(2131230833));
      holder.kRootView.setSummaryLeftIcon(this.mContext.getResources().getDrawable(2130837543));
      holder.kRootView.setSummaryTextColor(this.mContext.getResources().getColor(2131099727));
      holder.kRootView.setChecked(3);
      holder.kRootView.showRootTipView(false);
      return;
    }
    boolean canDelete = item.canDelete();
    StringBuffer buffer = new StringBuffer();
    if (item.isInstalled())
    {
      if (item.isSystem())
        buffer.append(this.mContext.getResources().getString(2131230837));
    }
    else
    {
      buffer.append(this.mContext.getResources().getString(2131230802));
    }
    int iconId;
    int color;
    // Risk level 0 uses one icon, color and text set. Any other level uses the second set, with
    // wording that depends on canDelete.
    if (item.getRiskLevel() == 0)
    {
      iconId = 2130837542;
      if (item.isInstalled())
        buffer.append(this.mContext.getResources().getString(2131230821, item.getRiskLevelName()));
      else
        buffer.append(this.mContext.getResources().getString(2131230822, item.getRiskLevelName()));
      color = this.mContext.getResources().getColor(2131099697);
    }
    else
    {
      iconId = 2130837541;
      if (!canDelete)
        buffer.append(this.mContext.getResources().getString(2131230823, item.getRiskLevelName()));
      else
        buffer.append(this.mContext.getResources().getString(2131230820, item.getRiskLevelName()));
      color = this.mContext.getResources().getColor(2131099698);
    }
    holder.kRootView.setSummary(buffer.toString());
    holder.kRootView.setSummaryTextColor(color);
    holder.kRootView.setSummaryLeftIcon(this.mContext.getResources().getDrawable(iconId));
    // The root tip is shown only for deletable system items.
    if (!canDelete)
      holder.kRootView.showRootTipView(false);
    else if (item.isSystem())
      holder.kRootView.showRootTipView(true);
    else
      holder.kRootView.showRootTipView(false);
    // Items that cannot be deleted and system items get check state 4 and click mode 1, so tapping
    // their check box opens the item instead of toggling its selection.
    if (!canDelete)
    {
      holder.kRootView.setChecked(4);
      ((MainResultFragment$ScanResultAdapter$ViewHolder)holder.kRootView.mRightCheckBoxIconView.getTag()).kClickType = 1;
    }
    else if (item.isSystem())
    {
      holder.kRootView.setChecked(4);
      ((MainResultFragment$ScanResultAdapter$ViewHolder)holder.kRootView.mRightCheckBoxIconView.getTag()).kClickType = 1;
    }
    else if (item.kIsSelected)
    {
      holder.kRootView.setChecked(1);
    }
    else if (!item.kIsSelected)
    {
      holder.kRootView.setChecked(2);
    }
  }
}

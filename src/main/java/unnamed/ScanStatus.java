/*
 * Holds one progress report for ScanHandler: the ScanProgress it reads, the label used in the
 * progress text, and an icon. Fields are set and read only through static accessors that take the
 * instance, and each setter returns the value it stored.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.security.services.ScanProgress;

public class ScanStatus
{
	private Drawable icon;
	private String label;
	ScanProgress progress;
	final MainFragment fragment;

	public ScanStatus(MainFragment fragment)
	{
		this.fragment = fragment;
	}

	public static Drawable setIcon(ScanStatus status, Drawable icon)
	{
		status.icon = icon;
		return icon;
	}

	public static ScanProgress setProgress(ScanStatus status, ScanProgress progress)
	{
		status.progress = progress;
		return progress;
	}

	public static String setLabel(ScanStatus status, String label)
	{
		status.label = label;
		return label;
	}

	public static String getLabel(ScanStatus status)
	{
		return status.label;
	}

	public static Drawable getIcon(ScanStatus status)
	{
		return status.icon;
	}
}

/*
 * Wires a cancel button and a share button to onClick. Sharing logs a statistics event and copies
 * a share text to the clipboard. It then draws a picture with create_pic (a header, a QR code of a
 * website string and two text blocks), saves it through saveMyBitmap, and starts another app's
 * activity with an ACTION_SEND intent carrying the file. Any exception on that path is printed,
 * and the dialog is cancelled either way. ShowEx wraps show() with package and API-level checks.
 */
package com.qihoo.mkiller.ui.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.util.ApkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * A share sheet. Its share button renders an image to temp.png in the app's files folder and sends
 * it to a fixed target activity in another package.
 */
public class ShareDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Context m_context;
	
	public ShareDialog(Context context) {
		super(context, R.style.dialog);
		this.m_context = context;
		setContentView(R.layout.dialog_share_friend_circle_2);
		// unnamed.ShareFriendCircleDialog inflates the same layout; both use its button ids.
		Button btn_Share_Cancel = (Button) findViewById(R.id.btn_cancle);
		Button btn_Share_ToLine = (Button)findViewById(R.id.btn_open_weixin);
		
		btn_Share_Cancel.setOnClickListener(this);
		btn_Share_ToLine.setOnClickListener(this);
        
		setCancelable(true);
    	Window dialogWindow = getWindow();
		// The window gets a system-alert type, so the dialog can appear without an activity
		// window, for example from a service context; this type needs the system-alert-window
		// permission.
		dialogWindow.setType( WindowManager.LayoutParams.TYPE_SYSTEM_ALERT );
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.btn_cancle:
			cancel();
			break;
		case R.id.btn_open_weixin:
			try {
				Reporter reporter_instance = Reporter.getInstance(m_context);
				reporter_instance.reportSingleForQdas("KEY_SHARE_TO_WEIXIN", "", "share");
				ClipboardManager clip = (ClipboardManager) m_context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// The clipboard is set before the picture is drawn, so the text is there even if
				// drawing or sending fails afterwards.
				clip.setText(m_context.getString(R.string.share_weixin_text_3));
				
				// A picture that never reached the file aborts the share through the catch block,
				// so no intent is sent pointing at a missing file.
				if (!create_pic()) {
					throw new IOException("picture not saved");
				}
				
				Intent textIntent = new Intent();
				// NEW_TASK is required because m_context need not be an activity.
				textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				textIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
				textIntent.setAction(Intent.ACTION_SEND);
				textIntent.setType("image/*");
				
				textIntent.putExtra(Intent.EXTRA_TEXT, getPicPath());// 最好是绝对路径。
				textIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getPicPath())));
				m_context.startActivity(textIntent);
				} catch (Exception e) {
				e.printStackTrace();
			}
			// Cancelled whether or not the share went through.
			cancel();
			break;
		default:
			break;
		}

	}
	
	// The share picture's file, in the app's files folder.
	private String getPicPath() {
		return new File(m_context.getFilesDir(), "temp.png").getAbsolutePath();
	}

	// Draws the share picture (header, QR code, texts) and saves it as PNG
	public boolean create_pic()
	{
		// Fixed 720 x 1080 canvas (height = 720 * 1.5); boundFactor 0.13 sets the header height
		// and the margins derived from it.
		final int width = 720;
		final float boundFactor = 0.13f;
		int height = (int)((float)width * 1.5f);
		Bitmap pic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pic);

		Paint paint = new Paint();
		paint.setColor(Color.rgb(28,173, 0));
		
		// Header band of (int)(1080 * 0.13) = 140 px. The body fill drawn later starts at the same
		// y, so the two meet without overlap.
		canvas.drawRect(0, 0,width, (int)((height) * boundFactor), paint);
		
		Bitmap icon = null;
		Resources res = m_context.getResources();
		new Matrix();
		icon = BitmapFactory.decodeResource(res, R.drawable.about_logo);
		
		Bitmap icon_m = null;
		icon_m = BitmapFactory.decodeResource(res, R.drawable.slogon);
		
		// Margin = (int)(1080 * 0.13 * 0.13) = 18 and icon side = (int)(140.4 * 0.74) = 103, so
		// the logo is scaled into the square (18,18)-(121,121) inside the 140 px header.
		int cur_blank = (int)(height * boundFactor * boundFactor);
		int icon_size = (int)(height * boundFactor * (1 - boundFactor * 2));
		canvas.drawBitmap(icon, new Rect(0,0,icon.getWidth(),icon.getHeight()), new Rect(cur_blank,cur_blank,cur_blank + icon_size, cur_blank + icon_size), null);
				
		int icon_size1 = (int)(width * (1 - boundFactor * 2));
		int icon_top = cur_blank;
		// The second image starts one margin after the logo (18 + 103 + 18 = 139) and is (int)(720
		// * 0.74) = 532 wide, so it spans x 139 to 671 at the logo's height.
		cur_blank = cur_blank + icon_size + (int)(height * boundFactor * boundFactor);
		canvas.drawBitmap(icon_m, new Rect(0,0,icon_m.getWidth(),icon_m.getHeight()), new Rect(cur_blank,icon_top,cur_blank + icon_size1, icon_top + icon_size), null);
		
		paint.setColor(Color.rgb(247, 246, 241));
		canvas.drawRect(0, (int)((height) * boundFactor),width, height, paint);
		
		// The QR code is 200 px square. Only its inner region (20,20)-(180,180) is copied,
		// dropping a 20 px border, and it is scaled 2.25 times to 360 px at (180,320)-(540,680).
		// That is centred, since 180 + 360 + 180 = 720.
		Bitmap qrCode = generateQRCode(m_context.getString(R.string.share_website),200);
		Rect qrregion = new Rect(20,20,180,180);

		cur_blank = (int)(height * boundFactor);
		
		int begin_y = cur_blank + 180;
		canvas.drawBitmap(qrCode, qrregion, new Rect(180,begin_y, 540, begin_y + 360), null);
		
		TextPaint tPaint = new TextPaint();
		tPaint.setARGB(255, 0, 160, 0);
		tPaint.setTextSize(30);
		StaticLayout myStaticLayout = new  StaticLayout(m_context.getString(R.string.share_weixin_text_1), tPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);
		
		cur_blank = (int)(height * boundFactor * boundFactor) + 50;
		begin_y = begin_y + 360 + 50;
		// StaticLayout draws at the canvas origin, so the canvas is shifted to (68,730) for the
		// text and shifted back right away, keeping later coordinates absolute.
		canvas.translate(cur_blank,begin_y);
	    myStaticLayout.draw(canvas); 
	    canvas.translate(-cur_blank, -begin_y);
	    
	    paint.setColor(Color.rgb(200, 200, 200));
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(5);
	    // Dashed grey separator with 5 px dashes and gaps and a 5 px stroke, drawn at y = 730 +
	    // 100 = 830 from x 72 to 648.
	    paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
	    
	    int  linepos = begin_y + 100;
	    canvas.drawLine(width * 0.1f, linepos, width * (1 - 0.1f), linepos, paint); 
	    
	    tPaint.setARGB(255,150,150,150);
	    tPaint.setTextSize(28);
	    StaticLayout myStaticLayout1 = new  StaticLayout(m_context.getString(R.string.share_weixin_text_2), tPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);
	    // The second text block starts 35 px below the separator at (68,865), with the same
	    // translate-and-restore step.
	    linepos = linepos + 35;
	    cur_blank = (int)(height * boundFactor * boundFactor) + 50;
	    canvas.translate(cur_blank,linepos);
	    myStaticLayout1.draw(canvas); 
	    canvas.translate(-cur_blank, -linepos);
	    
	    File picFile = new File(getPicPath());
	    // The old picture is deleted first, so the length check only sees a file written by this
	    // call. saveMyBitmap reports no failure itself, and a missing or empty file yields false.
	    picFile.delete();
	    saveMyBitmap(getPicPath(), pic);
				
		return picFile.length() > 0;
	}
	

	/**
	 * Writes mBitmap as PNG to the path bitName; the quality value of 100 has no effect on the
	 * lossless format. Create and open failures are printed and end the method early, leaving the
	 * caller to notice the missing file.
	 */
	public void saveMyBitmap(String bitName,Bitmap mBitmap) {

		File f = new File(bitName);
		try {
			f.createNewFile();
			// Readable by every user, not only the owner, so another app can read the picture.
			f.setReadable(true, false);
		} catch (IOException e) {
			e.printStackTrace();
			return ;
		} 

		FileOutputStream fOut = null; 
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace(); 
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Encodes in any BarcodeFormat with MultiFormatWriter, adding a UTF-8 charset hint only when
	 * guessAppropriateEncoding finds a char above 0xFF. The BitMatrix is then turned into black
	 * and white pixels row by row, and the bitmap takes the matrix's own size.
	 */
	static Bitmap encodeAsBitmap(String contentsToEncode, BarcodeFormat format, 
			int width, int height) throws WriterException {
		Hashtable<EncodeHintType,String> hints = null; 
		String encoding = guessAppropriateEncoding(contentsToEncode);
		if (encoding != null) { 
			hints = new Hashtable<EncodeHintType,String>(2); 
			hints.put(EncodeHintType.CHARACTER_SET, encoding); 
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		
		result = writer.encode(contentsToEncode, format, width, height, hints);
	
		int width1 = result.getWidth();
		int height1 = result.getHeight();
		int[] pixels = new int[width1 * height1];
		for (int y = 0; y < height1; y++) {
			// Row-major: pixel (x, y) sits at y * width1 + x, the layout setPixels expects with
			// stride width1.
			int offset = y * width1;
			for (int x = 0; x < width1; x++) {
				pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
		 	}
		} 
		Bitmap bitmap = Bitmap.createBitmap(width1, height1,Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width1, 0, 0, width1, height1);
		return bitmap; 
	}
	
	/**
	 * Returns null when every char fits in 0 to 255, which leaves the writer's default charset;
	 * e.g. plain ASCII gives null, while any CJK char gives "UTF-8".
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}
	
	/**
	 * Encodes str as a size x size QR code, setting pixels one at a time: dark modules black, the
	 * rest opaque white. On WriterException the error is printed and null is returned.
	 */
	private Bitmap generateQRCode(String str, int size) {
		Bitmap qrcodeBitmap = null;
		try {
			Writer writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(str, BarcodeFormat.QR_CODE, size, size);
			qrcodeBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size; j++) {
					qrcodeBitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : 0xFFFFFFFF);
				}
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		return qrcodeBitmap;
	}
	
	public void ShowEx() {
    	// Does nothing on API level 23 or above. Below it, the dialog is shown and the show event
    	// is reported at the first package name that contains the target package, and the loop
    	// then returns.
    	if(Build.VERSION.SDK_INT < 23) {
	 		ArrayList<String> list = ApkUtil.getPackageList(m_context);
	 		for (int i = 0 ; i < list.size() ; i++) {
	 			// contains is a substring test, so any package whose name merely includes the
	 			// target also matches.
	 			if (list.get(i).contains("com.tencent.mm")) {
	 				show();
	 				Reporter reporter_instance = Reporter.getInstance(m_context);
					reporter_instance.reportSingleForQdas("KEY_SHARE_TO_WEIXIN", "", "show");
	 				return;
	 			}
	 		}
    	}
	}
}

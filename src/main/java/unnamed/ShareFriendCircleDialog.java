/*
 * Dialog with a cancel button and an open button. On open, it reports the share, copies share text
 * to the clipboard, draws a 720 by 1080 PNG into the app's files folder and sends it to an
 * external app's timeline share activity. createShareImage paints everything on one canvas and
 * hands the bitmap to saveBitmap. The file must exist before the intent starts, because the intent
 * carries only its path. showIfWeixinInstalled decides whether the dialog appears at all, and the
 * code helpers turn a writer's matrix into a bitmap, one pixel per coordinate.
 */
package unnamed;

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
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qihoo.mkiller.R;
import com.qihoo.mkiller.statistic.Reporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class ShareFriendCircleDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public ShareFriendCircleDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        this.setContentView(R.layout.dialog_share_friend_circle_2);
        Button btnCancle = (Button) this.findViewById(R.id.btn_cancle);
        Button btnOpen = (Button) this.findViewById(R.id.btn_open_weixin);
        btnCancle.setOnClickListener(this);
        btnOpen.setOnClickListener(this);
        this.setCancelable(true);
        this.getWindow().setType(2003);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_cancle: {
                this.cancel();
                break;
            }
            case R.id.btn_open_weixin: {
                try {
                    // The report is sent first, so it goes out even if a later step of the share
                    // fails.
                    Reporter.getInstance(this.context).reportSingleForQdas("KEY_SHARE_TO_WEIXIN", "", "share");
                    ((ClipboardManager)this.context.getSystemService("clipboard")).setText(this.context.getString(R.string.share_weixin_text_3));
                    // Writes the image file that both extras below point at, so it must finish
                    // before startActivity.
                    if(!this.createShareImage()) {
                        this.cancel();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.addFlags(268435456);
                    intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.TEXT", this.getPicturePath());
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.getPicturePath())));
                    this.context.startActivity(intent);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                this.cancel();
                break;
            }
        }
    }

    // The share picture's file, in the app's files folder.
    private String getPicturePath() {
        return new File(this.context.getFilesDir(), "temp.png").getAbsolutePath();
    }

    public boolean createShareImage() {
        // The layout is fixed at 720 by 1080. The header band is 13 percent of the height: 1080 ×
        // 0.13 = 140.4, truncated to 140 pixels.
        Bitmap bitmap = Bitmap.createBitmap(720, 1080, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(28, 173, 0));
        canvas.drawRect(0, 0, 720, ((int)((((float)1080))* 0.13f)), paint);
        Resources resources = this.context.getResources();
        new Matrix();
        Bitmap logo = BitmapFactory.decodeResource(resources, R.drawable.about_logo);
        Bitmap slogan = BitmapFactory.decodeResource(resources, R.drawable.slogon);
        // margin = 140.4 × 0.13 = 18 and logoSize = 140.4 × 0.74 = 103, so the logo fills (18, 18)
        // to (121, 121) inside the band.
        int margin = ((int)((((float)1080))* 0.13f * 0.13f));
        int logoSize = ((int)((((float)1080))* 0.13f * (1f - 2f * 0.13f)));
        canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()), new Rect(margin, margin, margin + logoSize, margin + logoSize), null);
        // The slogan starts one margin past the logo at 18 + 18 + 103 = 139, is 720 × 0.74 = 532
        // wide, and shares the logo's top and bottom.
        int sloganLeft = ((int)((((float)1080))* 0.13f * 0.13f)) + margin + logoSize;
        canvas.drawBitmap(slogan, new Rect(0, 0, slogan.getWidth(), slogan.getHeight()), new Rect(sloganLeft, margin, ((int)((((float)720))* (1f - 2f * 0.13f))) + sloganLeft, logoSize + margin), null);
        paint.setColor(Color.rgb(247, 246, 241));
        canvas.drawRect(0, ((int)((((float)1080))* 0.13f)), 720, 1080, paint);
        Bitmap qrCode = this.createSquareQrCode(this.context.getString(R.string.share_website), 200);
        // Crops 20 pixels from each side of the 200-pixel code and scales the middle 160 up to
        // 360. It is placed at x 180 to 540, centred, and y 320 to 680.
        Rect qrSource = new Rect(20, 20, 180, 180);
        int top = ((int)((((float)1080))* 0.13f)) + 180;
        canvas.drawBitmap(qrCode, qrSource, new Rect(180, top, 540, top + 360), null);
        TextPaint textPaint = new TextPaint();
        textPaint.setARGB(255, 0, 160, 0);
        textPaint.setTextSize(30f);
        StaticLayout titleLayout = new StaticLayout(this.context.getString(R.string.share_weixin_text_1), textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int left = ((int)((((float)1080))* 0.13f * 0.13f)) + 50;
        top += 360 + 50;
        // StaticLayout draws at the origin, so the canvas is shifted to (68, 730) and shifted back
        // afterwards; later drawing then uses unshifted coordinates.
        canvas.translate(((float)left), ((float)top));
        titleLayout.draw(canvas);
        canvas.translate(((float)(-left)), ((float)(-top)));
        paint.setColor(Color.rgb(200, 200, 200));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setPathEffect(new DashPathEffect(new float[]{5f, 5f, 5f, 5f}, 1f));
        // The dashed divider sits 100 below the title at y 830 and spans x 72 to 648; the hint
        // text starts 35 lower, at y 865.
        top += 100;
        canvas.drawLine(((float)720)*0.1f, ((float)top), ((float)720)*(1f - 0.1f), ((float)top), paint);
        textPaint.setARGB(255, 150, 150, 150);
        textPaint.setTextSize(28f);
        StaticLayout hintLayout = new StaticLayout(this.context.getString(R.string.share_weixin_text_2), textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        left = ((int)((((float)1080))* 0.13f * 0.13f)) + 50;
        top += 35;
        canvas.translate(((float)left), ((float)top));
        hintLayout.draw(canvas);
        canvas.translate(((float)(-left)), ((float)(-top)));
        File pictureFile = new File(this.getPicturePath());
        pictureFile.delete();
        this.saveBitmap(pictureFile.getAbsolutePath(), bitmap);
        // Returns false when saveBitmap could not write the file; it removes a partial file.
        return pictureFile.exists();
    }

    /**
     * Writes the bitmap as PNG to path, returning early if the file cannot be created or opened;
     * if opening, compressing or closing fails, the file is removed.
     */
    public void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        try {
            file.createNewFile();
            // other apps must be able to read the shared image
            file.setReadable(true, false);
        }
        catch(IOException e) {
            e.printStackTrace();
            return;
        }

        FileOutputStream stream;
        try {
            stream = new FileOutputStream(file);
        }
        catch(FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
            return;
        }

        // Opening the FileOutputStream truncates any earlier file, so a previous image at the same
        // path is replaced.
        boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        try {
            stream.flush();
            stream.close();
        }
        catch(IOException e) {
            e.printStackTrace();
            saved = false;
        }

        if(!saved) {
            file.delete();
        }
    }

    /**
     * Hints are passed only when detectEncoding finds a wide character. pixels is filled row by
     * row at index y × matrixWidth + x, then copied into a bitmap of the same dimensions.
     */
    static Bitmap encodeQrBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        Hashtable hints = null;
        // Example: plain ASCII gives null and no hints; any char above 255 adds UTF-8 under key
        // CHARACTER_SET.
        String encoding = ShareFriendCircleDialog.detectEncoding(((CharSequence)contents));
        if(encoding != null) {
            hints = new Hashtable(2);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        int y;
        for(y = 0; y < matrixHeight; ++y) {
            int offset = y * matrixWidth;
            int x;
            for(x = 0; x < matrixWidth; ++x) {
                int color = matrix.get(x, y) ? -16777216 : -1;
                pixels[offset + x] = color;
            }
        }

        Bitmap result = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return result;
    }

    /**
     * Returns UTF-8 at the first char above 255, and null for an empty string or one whose chars
     * are all 255 or below.
     */
    private static String detectEncoding(CharSequence text) {
        int i;
        for(i = 0; i < text.length(); ++i) {
            if(text.charAt(i) > 255) {
                return "UTF-8";
            }
        }

        return null;
    }

    /**
     * Fills a size by size bitmap column by column with setPixel, and returns null if the writer
     * throws WriterException.
     */
    private Bitmap createSquareQrCode(String contents, int size) {
        int color;
        Bitmap bitmap = null;
        Writer writer = new QRCodeWriter();
        try {
            BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE, size, size);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            int x = 0;
            while(x < size) {
                int y = 0;
                while(y < size) {
                    if(matrix.get(x, y)) {
                        color = -16777216;
                    }
                    else {
                        color = -1;
                    }

                    bitmap.setPixel(x, y, color);
                    ++y;
                }

                ++x;
            }
        }
        catch(WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public void showIfWeixinInstalled() {
        // On API 23 and above the dialog is never shown and nothing is reported.
        if(Build.VERSION.SDK_INT >= 23) {
            return;
        }

        ArrayList packages = PackageUtil.getInstalledPackageNames(this.context);
        int i;
        for(i = 0; i < packages.size(); ++i) {
            // Substring match: any installed package whose name contains the string counts. The
            // break means the dialog shows and reports at most once per call.
            if(((String) packages.get(i)).contains("com.tencent.mm")) {
                this.show();
                Reporter.getInstance(this.context).reportSingleForQdas("KEY_SHARE_TO_WEIXIN", "", "show");
                break;
            }
        }
    }
}

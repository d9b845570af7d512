/*
 * Draws a background bitmap scaled to fill a rectangle and clipped to rounded corners, then lets
 * ImageView draw its own content over it. Either setmBackGroundBitMap overload stores the bitmap
 * and its target rectangle. onDraw hands both to drawBackGroundBitmap, and skips that step while
 * no bitmap or rectangle is set or the bitmap is recycled.
 */
package com.ralsadex.ui.wallpaper.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.ui.wallpaper.util.Utils;

public class RoundImageView extends ImageView{
    
    
    private Bitmap mBackGroundBitMap = null;
    private Rect des_rect   =null;
   /**
    * Corner radius read once per instance at construction, used for both the x and y radii.
    */
   private float mRadius = ThemeUtils.getRadius();
    public Bitmap getmBackGroundBitMap() {
        return mBackGroundBitMap;
    }

    
    public void setmBackGroundBitMap(Bitmap mBackGroundBitMap) {
        this.mBackGroundBitMap = mBackGroundBitMap;
        if(des_rect == null){
            des_rect = new Rect();
        }
        des_rect.top = 0;
        des_rect.left = 0;
        // Uses the view's size at call time; before layout both are 0, so the rectangle is empty
        // and none of the bitmap shows.
        des_rect.right = getWidth();
        des_rect.bottom = getHeight();
        
        Utils.Log("setWallpaperBean    fromtype == WallPaperBean.FromTheme 001 ");
    }

    public void setmBackGroundBitMap(Bitmap mBackGroundBitMap,int width,int height) {
        this.mBackGroundBitMap = mBackGroundBitMap;
        if(des_rect == null){
            des_rect = new Rect();
        }
        des_rect.top = 0;
        des_rect.left = 0;
        des_rect.right = width;
        des_rect.bottom = height;
        
        Utils.Log("setWallpaperBean    fromtype == WallPaperBean.FromTheme 001 ");
    }
    
    

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context) {
        super(context);
    }

    
    
    @Override
    protected void onDraw(Canvas canvas) {
        try{
            if(mBackGroundBitMap!=null && !mBackGroundBitMap.isRecycled() && des_rect != null){
                Utils.Log("setWallpaperBean    fromtype == WallPaperBean.FromTheme 02");
                drawBackGroundBitmap(canvas, mBackGroundBitMap, des_rect);
            }
     
            // Runs after the background, so any drawable of the ImageView is painted on top;
            // exceptions from either step are caught and logged.
            super.onDraw(canvas);
        }catch(Exception ex){
            Utils.Log("Trying to use a recycled bitmap...");
            ex.printStackTrace();
        }
    }

    private Path getPath(Rect rect) {
        Path path = new Path();
        // The path starts at the origin; the canvas translation in drawBackGroundBitmap moves it
        // to the rect's left and top.
        RectF rectF = new RectF(0, 0, rect.width(), rect.height());
        path.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CCW);
        return path;
    }

    public void drawBackGroundBitmap(Canvas canvas,Bitmap backGroundBitmap,Rect rect){
        Utils.Log("setWallpaperBean    fromtype == WallPaperBean.FromTheme 03");
        Path path = getPath(rect);
        path.setFillType(Path.FillType.EVEN_ODD);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix=new Matrix();
        BitmapShader bs=new BitmapShader(backGroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Stretches the bitmap to the rectangle, possibly unevenly: a 400x200 bitmap in a 200x200
        // rect scales by 0.5 and 1.0.
        matrix.setScale(rect.width() * 1.0F / backGroundBitmap.getWidth(),
                rect.height() * 1.0F / backGroundBitmap.getHeight());
        bs.setLocalMatrix(matrix);
        paint.setShader(bs);
        canvas.translate(rect.left, rect.top);
        // 1 绘制背景 圆角 圆边
        canvas.drawPath(path, paint);
        // Undoes the translation so later drawing on the canvas is not offset.
        canvas.translate(-rect.left, -rect.top);
        Utils.Log("setWallpaperBean    fromtype == WallPaperBean.FromTheme 04");
    }
    
}

/*
 * Draws a preview of one level: the background, then either a grid of bubbles from the level data
 * or a Coming Soon or Locked notice, and finally the level number. onSizeChanged scales every size
 * from the view width and sets mReady, and onDraw draws nothing until that has happened. setLevel
 * chooses the mode through flag, and the bitmaps come from the hosting MainActivity.
 */
package com.norbelio.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class LevelSelector extends View {
    private final Paint mPaint = new Paint();
    /**
     * Grid of bubble types indexed [column][row], read as 8 columns by 12 rows; -1 marks an empty
     * cell.
     */
    byte[][] mData = null;
	/**
	 * Drawing mode: a positive value draws mData, -1 draws Coming Soon, -2 draws Locked, and 0
	 * draws only the background and the number.
	 */
	int flag = 0;
	int level = 0;
	public Bitmap tBmp = null;
	
	float mLeft = 0;
	float mTop = 0;
	float mBubbleSize = 0;
	float mFontSize = 0;
	int mWidth = 0;
	int mHeight = 0;
	
	boolean mReady = false;

	/**
	 * The constructors cast the context, so this view can be inflated only inside a MainActivity.
	 */
	MainActivity mContext;
	
	public LevelSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (MainActivity)context;
	}
	
	public LevelSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = (MainActivity)context;
	}
	
	/**
	 * Clears the grid; flagValue must not be positive, because onDraw reads mData whenever flag is
	 * above zero.
	 */
	public void setLevel(int level, int flagValue) {
		mData = null;
		flag = flagValue;
		this.level = level;
	}
	
	/**
	 * Sets flag to 1 so onDraw renders the data; data must hold at least 8 columns of 12 entries
	 * each.
	 */
	public void setLevel(int level, byte[][] data) {
		flag = 1;
		mData = data;
		this.level = level;
	}
	
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	mWidth = w;
    	mHeight = h;
    	
    	Log.w("LevelSelectorActivity", "Width: " + mWidth);
    	
    	// Sizes follow a design 160 units wide: a 480-pixel view gives a scale of 3 and a 60 px
    	// font, and the integer divisions give a 53 px bubble, a 26 px left margin and a 53 px top
    	// margin.
    	float widthScale = mWidth/160.0f;
		
		mFontSize = 20.0f * widthScale;
		
		mBubbleSize = mWidth/9;
		mLeft = mWidth/18;
		mTop  = mWidth/9;
		
		mReady = true;
    }
	
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	if (!mReady)
    		return;
    	
		// Stretches the activity's shared background bitmap over the whole view.
		canvas.drawBitmap(mContext.background2, null, new RectF(0, 0, mWidth, mHeight), mPaint);
		
		if (flag > 0) {
			for(int i = 0; i < 12; i++)
			{
				for( int j = 0; j < 8; j++)
				{
					if( mData[j][i] != -1 )
					{
						int x0, y0;
						
						// odd rows are shifted half a bubble to the left
						if(i%2==0)
						{
							x0 = (int) (mLeft + mBubbleSize*j);
							y0 = (int) (mTop + mBubbleSize*i);
						}
						else
						{
							// With a 53 px bubble and a 26 px margin, row 1 column 0 gets x =
							// (int)(26 - 26.5) = 0, while row 0 column 0 starts at 26; both rows
							// take y from mTop plus row times bubble size.
							x0 = (int) (mLeft - mBubbleSize/2 + mBubbleSize*j);
							y0 = (int) (mTop + mBubbleSize*i);
						}
						
						{
						    // Values 0 to 7 select bubble_1 to bubble_8; any other value draws
						    // nothing and leaves the cell empty.
						    int bubbleType = mData[j][i];			        
						    {
						    if (bubbleType == 0) 
								canvas.drawBitmap(mContext.bubble_1, null, new RectF(x0, y0 , x0+mBubbleSize, y0+mBubbleSize), mPaint);
							
						    else if (bubbleType == 1)
								canvas.drawBitmap(mContext.bubble_2, null, new RectF(x0, y0 , x0+mBubbleSize, y0+mBubbleSize), mPaint);
							
						    else if (bubbleType == 2) 
								canvas.drawBitmap(mContext.bubble_3, null, new RectF(x0, y0 , x0+mBubbleSize, y0+mBubbleSize), mPaint);
							
						    else if (bubbleType == 3) 
								canvas.drawBitmap(mContext.bubble_4, null, new RectF(x0, y0 , x0+mBubbleSize, y0+mBubbleSize), mPaint);
							
						    else if (bubbleType == 4)
								canvas.drawBitmap(mContext.bubble_5, null, new RectF(x0, y0 , x0+mBubbleSize, y0+mBubbleSize), mPaint);
							
						    else if (bubbleType == 5) 
								canvas.drawBitmap(mContext.bubble_6, null, new RectF(x0, y0 , x0+mBubbleSize, y0+mBubbleSize), mPaint);
							
						    else if (bubbleType == 6)
								canvas.drawBitmap(mContext.bubble_7, null, new RectF(x0, y0 , x0+mBubbleSize, y0+mBubbleSize), mPaint);
							
						    else if (bubbleType == 7)
								canvas.drawBitmap(mContext.bubble_8, null, new RectF(x0, y0 , x0+mBubbleSize, y0+mBubbleSize), mPaint);
							}
						}
					}
				}
			}
		} else if (flag == -1) {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(mFontSize);
			paint.setAntiAlias(true);
			// Centres the text by subtracting half its measured width; the y value is the
			// baseline, placed at mid-height.
			float len = paint.measureText("Coming Soon!");
			canvas.drawText("Coming Soon!", (mWidth/2 - len/2), mHeight/2, paint);
		} else if (flag == -2) {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(mFontSize);
			paint.setAntiAlias(true);
			float len = paint.measureText("Locked");
			canvas.drawText("Locked", (mWidth/2 - len/2), mHeight/2, paint);
		}
		
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(mFontSize);
		paint.setAntiAlias(true);
		// level is zero-based, so the label shows level + 1, centred, with its baseline one font
		// size above the bottom edge.
		float len = paint.measureText(String.valueOf(level + 1));
		canvas.drawText(String.valueOf(level + 1), (mWidth/2 - len/2), mHeight - mFontSize, paint);
    }
	
	/**
	 * onPostExecute calls publishProgress, and its onProgressUpdate sets mReady and asks the view
	 * to redraw; doInBackground does no work.
	 */
	private class GetFriendsTask extends AsyncTask<Integer, String, Boolean> {
        @Override
        public void onPreExecute() {
            
        }
        
        @Override
    	protected Boolean doInBackground(Integer... params) {
    		return null;
    	}
    	
        @Override
    	protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            mReady = true;
            invalidate();
        }
    	
        @Override
    	protected void onPostExecute(Boolean result) {
			publishProgress("1.0");
    	}
    }
	
}

/*
 * Bottom dialog listing strings in a single-choice grid, reporting the picked item and its
 * position. The constructor works out the cell size from the screen width and creates the adapter.
 * show() builds the dialog on its first call and reuses it afterwards. setColors swaps the list
 * that the adapter reads directly. OK dismisses the dialog and calls the listener only when a cell
 * is checked.
 */
package com.lornelio.beauty.purchase;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.allen.framework.tools.FP;
import com.allen.framework.tools.ResolutionUtils;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.lornelio.beauty.R;

import java.util.ArrayList;
import java.util.List;

public class BuyerChoseController {


	/**
	 * Receives the chosen string and its position in the grid.
	 */
	public interface OnChooseListener{
		public void onChoose(String color,int postion);
	}

	Button btn_cancel;
	Button btn_ok;
	GridView gridView;
	Context mContext;
	Dialog mDialog;
	View mContentView;
	/**
	 * Starts empty. The adapter reads this field directly, so replacing it and notifying redraws
	 * the grid.
	 */
	List<String> colors=new ArrayList<String>();
	int gridWidth;
	int gridHeight;
	ChoseAdapter adapter;
	OnChooseListener onChooseListener;
	public void setOnChooseListener(OnChooseListener onChooseListener) {
		this.onChooseListener = onChooseListener;
	}
	public void setColors(List<String> colors) {
		// A list that FP.empty rejects is ignored, and the previous list stays.
		if(!FP.empty(colors)){
			this.colors = colors;
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	public BuyerChoseController(Context context) {
		mContext=context;
		// Width is shared by three columns with four gaps. On a 1080 px screen at density 3, the
		// gap is 42 px and a cell is (1080 - 168) / 3 = 304 px.
		int gapX =(int) ResolutionUtils.convertDpToPixel(14, mContext);
		gridWidth=(ResolutionUtils.getScreenWidth(context)-4*gapX)/3;
		gridHeight=mContext.getResources().getDimensionPixelOffset(R.dimen.goods_chose_item_height);
		adapter=new ChoseAdapter();
	}
	public void  show() {
		// Built only once. Later calls just show the same dialog again, so the last checked cell
		// stays checked.
		if(mDialog==null) {
			mDialog = new Dialog(mContext, R.style.dialog_slide_bottom);
			mContentView = View.inflate(mContext, R.layout.layout_goods_chose, null);
			mDialog.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelOffset(R.dimen.goods_chose_dialog_height)));
			gridView = (GridView) mContentView.findViewById(R.id.grid);
			gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

			gridView.setAdapter(adapter);
			btn_cancel= (Button) mContentView.findViewById(R.id.btn_cancel);
			btn_ok=(Button)mContentView.findViewById(R.id.btn_ok);
			mDialog.setCancelable(true);
			Window window = mDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams params = window.getAttributes();
			// Makes the bottom-anchored window as wide as the screen.
			params.width = ResolutionUtils.getScreenWidth(mContext);
			mDialog.getWindow().setAttributes(params);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// -1 means nothing is checked. In that case OK does nothing and the dialog
					// stays open.
					if(gridView.getCheckedItemPosition()!=-1) {
						// The dialog is dismissed before the listener is called.
						mDialog.dismiss();
						if (onChooseListener != null) {
							onChooseListener.onChoose(adapter.getItem(gridView.getCheckedItemPosition()), gridView.getCheckedItemPosition());
						}
					}
					
				}
			});



		}
		mDialog.show();
	}
	class ChoseAdapter extends ViewHolderAdapterCompat{
		
		@Override
		public int getCount() {
			return colors.size();
		}

		@Override
		public String getItem(int i ) {
			return colors.get(i);
		}
		
		@Override
		public View onCreateView(android.view.ViewGroup viewGroup,int position) {
			return LayoutInflater.from(mContext).inflate(R.layout.goods_chose_item, null);
		}

		@Override
		public void onBindView(ViewHolder holder,int position) {
			CheckedTextView tv=(CheckedTextView) holder.get(R.id.ckv);
			// Every cell gets the size computed in the constructor.
			AbsListView.LayoutParams lp=new   AbsListView.LayoutParams(gridWidth,gridHeight);
			tv.setLayoutParams(lp);
			tv.setText(getItem(position));
			tv.setGravity(Gravity.CENTER);
			setTextAlignment(tv);

		}
		/**
		 * Centres the text with API 17 text alignment, in addition to the gravity set in
		 * onBindView.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		private void setTextAlignment(TextView textView) {
			textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		}
	};
}

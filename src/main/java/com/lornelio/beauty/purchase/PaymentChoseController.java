/*
 * Shows a payment-method dialog pinned to the bottom of the screen at full screen width with the
 * amount to pay, and reports confirmation through OnChooseListener. show builds the dialog, its
 * views and its button listeners on the first call and reuses them on later calls. Cancel only
 * dismisses the dialog; OK dismisses it and then notifies the listener if one is set.
 */
package com.lornelio.beauty.purchase;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.allen.framework.tools.ResolutionUtils;
import com.lornelio.beauty.R;

public class PaymentChoseController {
    int gridWidth;
    int gridHeight;
    Context mContext;
    Dialog mDialog;
    View mContentView;
    /**
     * May be null or set after show, because the OK listener reads this field at tap time rather
     * than capturing it.
     */
    OnChooseListener onChooseListener;
    Button btn_cancel;
    Button btn_ok;
    TextView pay_total;

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    public PaymentChoseController(Context context) {
        this.mContext = context;
    }

    public void show(String payTotal) {
        if (mDialog == null) {
            // Built once; a non-null mDialog marks that the views and listeners already exist.
            mDialog = new Dialog(mContext, R.style.dialog_slide_bottom);
            mContentView = View.inflate(mContext, R.layout.layout_payment_chose, null);

            mDialog.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            btn_cancel = (Button)mContentView.findViewById(R.id.btn_cancel);
            btn_ok = (Button) mContentView.findViewById(R.id.btn_ok);
            pay_total = (TextView) mContentView.findViewById(R.id.pay_total);


            // Prefixes the currency sign, e.g. "99.00" becomes "￥99.00".
            pay_total.setText("￥"+payTotal + "");

            // Lets the back key dismiss the dialog, which then behaves like Cancel and does not
            // call the listener.
            mDialog.setCancelable(true);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ResolutionUtils.getScreenWidth(mContext);
            // getAttributes returns the window's params, and setAttributes writes the changed
            // width back so the window applies it.
            mDialog.getWindow().setAttributes(lp);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if(onChooseListener!=null){
                        // Always passes 1; this class sends the listener no other value.
                        onChooseListener.onChoose(1);
                    }
                }
            });


        }

        mDialog.show();

    }

    /**
     * Receives the chosen option's position after the dialog has been dismissed.
     */
    public interface OnChooseListener {
        void onChoose(int position);
    }
}

/*
 * Activity that only sets the buyer chat layout as its content and holds no state.
 */
package com.lornelio.beauty.purchase;

import android.os.Bundle;

import com.lornelio.beauty.BaseActivity;
import com.lornelio.beauty.R;

public class BuyerChatActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_buyer_chat);

    }


}

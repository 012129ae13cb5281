/*
 * Adds a goods listing for a buyer, or edits one when a JSON goods record is passed in the "json"
 * argument. The tariff, shipping, purchase-notice and logistics settings are each chosen on
 * another screen, opened through NavigationUtil with a numeric type code. The choice returns
 * through onSelectCarriage, which writes a flag/value pair into the fields and updates the
 * matching text box; in edit mode the same method seeds those pairs from the record. On confirm
 * the boxes are checked, then addGoods or editGoods is sent with the stored pairs, and onAddGoods
 * handles the reply.
 */
package com.lornelio.beauty.profile.buyer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.JsonParser;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

public class ClaimGoodFragment extends BaseFragment {

    /**
     * The tariff, carriage and two notice boxes mostly display results written by onSelectCarriage
     * rather than typed input.
     */
    EditText edt_goods, edt_price, // 商品名称  购买价格
            edt_tariff, edt_carriage, // 关税  运费
            edt_info, edt_carriage_info; // 代购须知 物流说明
    /**
     * True only when a non-empty "json" argument was parsed; it switches the title, the button
     * text and which core call is made.
     */
    boolean isEdit;
    /**
     * Holds the record parsed from the arguments in edit mode, or is replaced by onGoodsSelect
     * when a product is picked from the list.
     */
    PurchaseModel.ContentEntity.ListEntity goods;
    CheckedTextView slide;
    // "2" marks the template/included option, "1" a custom value
    String isDefault = "2";
    /**
     * Flags pair with values: is_guansui with guansui_price, is_baoyou with baoyou_price,
     * daigou_default with daigou, and wuliu_default with wuliu. A flag equal to isDefault carries
     * an empty value, and "1" carries the user's text.
     */
    private String wuliu, is_baoyou, is_guansui, baoyou_price, buyer_price, daigou, is_xiaoyang, guansui_price, wuliu_default, daigou_default;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString is called directly on getArguments(), so arguments must be present. A missing
        // or empty "json" leaves goods null and isEdit false, which means add mode.
        String json = getArguments().getString("json");
        if (!FP.empty(json)) {
            goods = JsonParser.parseJsonObject(json, PurchaseModel.ContentEntity.ListEntity.class);
            isEdit = true;
        }

    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        if (isEdit) {
            toolBar.setTitle("修改商品信息");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_goods_claim;
    }

    @Override
    protected void initViews(View view) {
        edt_goods = (EditText) findViewById(R.id.edt_goods);
        edt_price = (EditText) findViewById(R.id.edt_price);
        edt_tariff = (EditText) findViewById(R.id.edt_tariff);
        edt_carriage = (EditText) findViewById(R.id.edt_carriage);
        edt_info = (EditText) findViewById(R.id.edt_info);
        edt_carriage_info = (EditText) findViewById(R.id.edt_carriage_info);


        findViewById(R.id.item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toGoodsListFragment(getActivity());
            }
        });

        findViewById(R.id.item3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument tells the next screen whether the included option is currently
                // selected. Before any choice is made, is_guansui is null, so false is passed.
                NavigationUtil.toGoodsCarriage(getActivity(), 64964, guansui_price, isDefault.equals(is_guansui));
            }
        });

        findViewById(R.id.item4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toGoodsCarriage(getActivity(), 64965, baoyou_price, isDefault.equals(is_baoyou));
            }
        });

        findViewById(R.id.item5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice screens use their own type codes, and onSelectCarriage matches these
                // in its later cases.
                NavigationUtil.toGoodsNotice(getActivity(), 266093348, daigou, isDefault.equals(daigou_default));
            }
        });

        findViewById(R.id.item6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toGoodsNotice(getActivity(), 266093349, wuliu, isDefault.equals(wuliu_default));
            }
        });

        findViewById(R.id.item7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the checkbox, not only the checkbox view
                // itself.
                slide.toggle();
            }
        });

        slide = (CheckedTextView) findViewById(R.id.ckv);
        Button confirm = (Button) findViewById(R.id.btn_conform);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-emptiness is checked. For the option boxes, a label written by
                // onSelectCarriage, such as the included-tax text, counts as filled.
                if (FP.empty(edt_goods.getText())) {
                    toast(getString(R.string.profile_buyer_purchasing_goods_add));
                } else if (FP.empty(edt_price.getText())) {
                    toast(getString(R.string.profile_buyer_purchasing_goods_price_hint));
                } else if (FP.empty(edt_carriage.getText())) {
                    toast(getString(R.string.profile_buyer_purchasing_goods_carriage_hint));
                } else if (FP.empty(edt_tariff.getText())) {
                    toast(getString(R.string.profile_buyer_purchasing_goods_tariff_hint));
                } else if (FP.empty(edt_info.getText())) {
                    toast(getString(R.string.profile_buyer_purchasing_info_hint));
                } else if (FP.empty(edt_carriage_info.getText())) {
                    toast(getString(R.string.profile_buyer_purchasing_carriage_info_hint));
                } else {
                    // Only the price is read from a text box; the option values come from the
                    // fields set by onSelectCarriage, not from the displayed text.
                    buyer_price = edt_price.getText().toString();
                    // Checked maps to isDefault ("2") and unchecked to "1", matching the encoding
                    // of the other flags.
                    if (slide.isChecked()) {
                        is_xiaoyang = isDefault;
                    } else {
                        is_xiaoyang = "1";
                    }
                    if (isEdit){
                        CoreManager.getCore(IProfileBuyerCore.class).editGoods(getUserId(), goods.goods_id, buyer_price, is_guansui, guansui_price, is_baoyou, baoyou_price,
                                daigou_default, daigou, wuliu_default, wuliu, is_xiaoyang);
                    }else {
                        CoreManager.getCore(IProfileBuyerCore.class).addGoods(getUserId(), goods.goods_id, buyer_price, is_guansui, guansui_price, is_baoyou, baoyou_price,
                                daigou_default, daigou, wuliu_default, wuliu, is_xiaoyang);
                    }
                    showLoading();
                }
            }
        });


        // In edit mode the stored settings are replayed through onSelectCarriage so the boxes and
        // value fields match the record. For example, is_guansui "2" shows the included-tax label
        // and clears guansui_price, while "1" shows goods.guansui_price.
        if (goods != null) {
            edt_goods.setText(goods.goods_name);
            edt_price.setText(goods.buyer_price);

            // onSelectCarriage below overwrites these four flags, so any stored value other than
            // "2" comes back as "1". is_xiaoyang is reassigned from the checkbox on confirm.
            is_guansui = goods.is_guansui;
            is_baoyou = goods.is_baoyou;
            is_xiaoyang = goods.is_xiaoyang;
            daigou_default = goods.daigou_default;
            wuliu_default = goods.wuliu_default;

            onSelectCarriage(64964, isDefault.equals(is_guansui), goods.guansui_price);
            onSelectCarriage(64965, isDefault.equals(is_baoyou), goods.baoyou_price);
            onSelectCarriage(266093348, isDefault.equals(daigou_default), goods.daigou);
            onSelectCarriage(266093349, isDefault.equals(wuliu_default), goods.wuliu);

            slide.setChecked(isDefault.equals(goods.is_xiaoyang));

            confirm.setText("确认修改");
        }
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onGoodsSelect(PurchaseModel.ContentEntity.ListEntity goods) {
        this.goods = goods;
        edt_goods.setText(this.goods.goods_name);
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onAddGoods(int result, String message) {
        if (result == 0) {
            hideLoading();
            showSuccessTips(message);
            finishActivityDelayed();
        } else {
            showErrorTips(message);
        }
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onSelectCarriage(int type, boolean isContain, String message) {
        switch (type) {
            case 64964:
                if (isContain) {
                    edt_tariff.setText("包税");
                    is_guansui= isDefault;
                    guansui_price = "";
                } else {
                    is_guansui = "1";
                    guansui_price = message;
                    edt_tariff.setText(message);
                }
                break;

            case 64965:
                if (isContain) {
                    edt_carriage.setText("包邮");
                    is_baoyou = isDefault;
                    baoyou_price = "";
                } else {
                    is_baoyou = "1";
                    baoyou_price = message;
                    edt_carriage.setText(message);
                }
                break;

            case 266093348:
                if (isContain){
                    edt_info.setText("使用代购须知模板");
                    daigou_default = isDefault;
                    daigou = "";
                }else {
                    daigou_default =  "1";
                    daigou = message;
                    edt_info.setText(message);
                }
                break;

            case 266093349:
                if (isContain){
                    wuliu_default = isDefault;
                    wuliu = "";
                    edt_carriage_info.setText("使用物流设置模板");
                }else {
                    wuliu_default = "1";
                    wuliu = message;
                    edt_carriage_info.setText(message);
                }
                break;
        }
    }
}

/*
 * Lets the user pick one of five fixed account-type tags, or type a custom one, and returns the
 * choice as the RESULT_DATA extra with RESULT_OK. The choice is held both in each tile's selected
 * state and in the category field, and selectCategory keeps at most one tile selected. Focusing
 * the input clears any tile choice, and tapping a tile clears the input's focus, so only one
 * source is active at a time. Confirming requires a non-empty value that passes the sensitive-word
 * check before the screen returns it.
 */
package com.pelrofen.zdao.persondetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

public class SelectCategoryActivity extends AppCompatActivity implements View.OnClickListener {
    private View wxView;
    private View qqView;
    private View gongzhonghaoView;
    private View zhihuView;
    private View weiboView;
    private AppCompatEditText inputEdit;
    /**
     * Filled in onCreate with the five tiles; selectCategory walks it to select one and deselect
     * the rest.
     */
    private View[] categoryViews = null;

    /**
     * The current choice: seeded from init_category, set by tile taps, and null after a deselect
     * or when the input gains focus.
     */
    private String category;

    /**
     * null deselects every tile and leaves category null; a tile selects only that view and maps
     * its id to the tag text, for example tapping ll_qq sets "QQ群".
     */
    private void selectCategory(View categoryView) {
        category = null;
        for (View categoryView2 : categoryViews) {
            if (categoryView2 == categoryView) {
                categoryView2.setSelected(true);
                switch (categoryView2.getId()) {
                    case R.id.ll_wx:
                        category = "微信群";
                        break;
                    case R.id.ll_qq:
                        category = "QQ群";
                        break;
                    case R.id.ll_gongzhonghao:
                        category = "公众号";
                        break;
                    case R.id.ll_zhihu:
                        category = "知乎号";
                        break;
                    case R.id.ll_weibo:
                        category = "新浪微博";
                        break;
                    default:
                        break;
                }
            } else {
                categoryView2.setSelected(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_to_action) {
            // Typed text is used only when no tile is chosen and the input has focus; once focus
            // leaves the input, its text is ignored on confirm.
            if (category == null && inputEdit.hasFocus()) {
                category = inputEdit.getText().toString();
            }
            if (TextUtils.isEmpty(category)) {
                CommonUtil.showToastMessage("请选择或添加标签");
                return;
            }

            // When the text is flagged, a tip is shown and the screen stays open without returning
            // a result.
            if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, category)) {
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("RESULT_DATA", category));
            finish();
        } else {
            // Tapping the tile that is already selected toggles it off, leaving no category.
            if (v.isSelected()) {
                selectCategory(null);
            } else {
                selectCategory(v);
            }
            // Clearing focus keeps the input inactive, so its text does not override the tile on
            // confirm.
            inputEdit.clearFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A passed tag that matches a tile marks that tile selected; any other non-empty value is
        // put into the input as custom text.
        category = getIntent().getStringExtra("init_category");
        setContentView(R.layout.activity_select_category);
        Toolbar mToolbar = findViewById(R.id.tool_bar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbarCenterTextView = (TextView) findViewById(R.id.tv_toolbar_center);
        toolbarCenterTextView.setText("选择运营号类型");
        wxView = findViewById(R.id.ll_wx);
        qqView = findViewById(R.id.ll_qq);
        gongzhonghaoView = findViewById(R.id.ll_gongzhonghao);
        zhihuView = findViewById(R.id.ll_zhihu);
        weiboView = findViewById(R.id.ll_weibo);
        inputEdit = (AppCompatEditText) findViewById(R.id.input_edit);
        wxView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        gongzhonghaoView.setOnClickListener(this);
        zhihuView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        categoryViews = new View[]{wxView, qqView, gongzhonghaoView, zhihuView, weiboView};
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                inputEdit.setTextColor(
                        CommonUtil.getColor(hasFocus ? R.color.color_333333 : R.color.color_999999));
                // Gaining focus clears the tile choice and category, so the confirm button takes
                // the typed text.
                if (hasFocus) {
                    selectCategory(null);
                }
            }
        });
        findViewById(R.id.tv_to_action).setOnClickListener(this);
        if (!TextUtils.isEmpty(category)) {
            switch (category) {
                case "微信群":
                    wxView.setSelected(true);
                    break;
                case "QQ群":
                    qqView.setSelected(true);
                    break;
                case "公众号":
                    gongzhonghaoView.setSelected(true);
                    break;
                case "知乎号":
                    zhihuView.setSelected(true);
                    break;
                case "新浪微博":
                    weiboView.setSelected(true);
                    break;
                default:
                    CommonUtil.setEditText(inputEdit, category);
                    break;
            }
        }
        // The input must not hold focus at start, because gaining focus would clear the category
        // passed in through init_category.
        toolbarCenterTextView.requestFocus();
        toolbarCenterTextView.setFocusable(true);
        toolbarCenterTextView.setFocusableInTouchMode(true);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

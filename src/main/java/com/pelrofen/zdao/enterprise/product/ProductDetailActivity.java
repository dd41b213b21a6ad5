/*
 * Shows one product as a three-row list and connects its buttons to a presenter that does the
 * loading and sending. onCreate reads the company and product ids from the launching intent,
 * builds the list and listeners, and then asks the presenter for the product. The presenter
 * answers through the ProductDetailView callbacks below. The loaded product is kept in productInfo
 * so that a later contact dialog can show the company name. Only the row of type 2 reacts to a
 * tap.
 */
package com.pelrofen.zdao.enterprise.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.ContactData;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.ProductAllInfo;
import com.pelrofen.zdao.enterprise.company.CompanyContactDialog;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of a company: the product with its photos and keywords, the company card and the
 * product's description. From here the user reaches the company, its contacts, or asks the company
 * about the product.
 */
public class ProductDetailActivity extends AppCompatActivity implements ProductDetailView {
    /**
     * Built with this activity as its view, so the presenter's answers arrive at the callbacks
     * below; it exists before onCreate runs.
     */
    private final ProductDetailPresenter presenter = new ProductDetailPresenter(this);
    private ProductDetailAdapter adapter;
    private String companyId;
    private String productId;
    /**
     * Null until onProductLoaded runs, and null again if that result was null; onContactLoaded
     * reads it for the dialog's company name.
     */
    private ProductAllInfo productInfo;

    public static void start(Context context, String companyId, String productId) {
        startWithQueryId(context, companyId, productId, null);
    }

    /**
     * The three extras use plain string keys that onCreate reads back; start passes null for
     * queryId.
     */
    public static void startWithQueryId(Context context, String companyId, String productId, String queryId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("productId", productId);
        intent.putExtra("queryId", queryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        // Either id is null if the launching intent lacked it; both are handed to the presenter
        // without a check.
        companyId = getIntent().getStringExtra("companyId");
        productId = getIntent().getStringExtra("productId");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_center)).setText(R.string.product_detail_title);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; rows arrive only through setNewData in onProductLoaded.
        adapter = new ProductDetailAdapter(new ArrayList<ProductMultiItem>(), this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // getItem can give null, hence the check; the company opened is the intent's
                // companyId, not one taken from the loaded product.
                ProductMultiItem item = adapter.getItem(position);
                if (item != null && item.getItemType() == 2) {
                    CompanyDetailActivity.start(ProductDetailActivity.this, companyId);
                }
            }
        });

        findViewById(R.id.tv_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent without a login check; if the presenter answers with a null contact,
                // onContactLoaded starts the login instead.
                presenter.loadContactInfo(productId);
            }
        });
        findViewById(R.id.tv_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns false, no request is sent.
                if (AccountManager2.getInstance().checkLogin(ProductDetailActivity.this)) {
                    presenter.sendProductRequest(productId);
                }
            }
        });
        // Runs last, after the adapter and the listeners exist, so the result callback has an
        // adapter to fill.
        presenter.loadProductDetail(companyId, productId);
    }

    @Override
    public void onProductLoaded(ProductAllInfo result) {
        productInfo = result;
        // productInfo is already overwritten at this point, so a null result clears an earlier
        // product while the list keeps its old rows.
        if (result == null) {
            return;
        }
        List<ProductMultiItem> items = new ArrayList<>();
        // All three rows wrap the same product object, and the number alone tells the adapter
        // which row it is; 2 is the row whose tap opens the company.
        items.add(new ProductMultiItem(1, result));
        items.add(new ProductMultiItem(2, result));
        items.add(new ProductMultiItem(3, result));
        adapter.setNewData(items);
    }

    @Override
    public void onProductError(ErrorData error) {
        // The error's contents are ignored, so every failure shows the same toast.
        CommonUtils.showToast(R.string.load_error);
    }

    /** A null contact means the user is not logged in: the login comes first. */
    @Override
    public void onContactLoaded(ContactData contact) {
        if (contact == null) {
            AccountManager2.getInstance().login(this);
            return;
        }
        // If the product has not loaded yet, the dialog gets a null company name.
        String companyName = productInfo == null ? null : productInfo.getCompanyName();
        new CompanyContactDialog(this, contact, companyName, companyId).show();
    }

    @Override
    public void onSubmitSuccess() {
        CommonUtils.showToast(R.string.send_success);
    }

    @Override
    public void onSubmitFailed() {
        CommonUtils.showToast(R.string.request_error);
    }
}

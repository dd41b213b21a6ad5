/*
 * Binds a PersonDetailEntity.Product and an isCurrentUser flag onto a product row of five views:
 * an icon-font arrow, a root layout, price and name texts, and a rounded image. Each setter stores
 * its value, sets one dirty bit and schedules a rebind. executeBindings later takes and clears the
 * bits under the instance lock and refreshes only the views whose inputs changed. Bit 1 marks the
 * product, bit 2 the flag and bit 4 everything, so the masks 0x5 and 0x6 each pick one input plus
 * a full refresh; the inflate and bind factories both end in the constructor.
 */
package com.pelrofen.zdao.persondetails;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ImageLoadHelper;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundRectImageView;

public class PDProductBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final IconFontTextView arrow;
    private final RelativeLayout layoutRoot;
    private final TextView price;
    public final TextView productName;
    public final RoundRectImageView tag;

    private PersonDetailEntity.Product mProduct;
    private Boolean mIsCurrentUser;
    /**
     * Starts at -1, but the constructor's call to invalidateAll replaces it with 4 before any
     * binding runs; zero means nothing is pending.
     */
    private long mDirtyFlags = -1;

    public PDProductBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Collects the five views by their place in the layout into slots 0 to 4; each tag is then
        // cleared, since it was only a marker for finding the view.
        final Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
        this.arrow = (IconFontTextView) bindings[2];
        this.arrow.setTag(null);
        this.layoutRoot = (RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.price = (TextView) bindings[4];
        this.price.setTag(null);
        this.productName = (TextView) bindings[3];
        this.productName.setTag(null);
        this.tag = (RoundRectImageView) bindings[1];
        this.tag.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 4 alone already satisfies both the 0x5 and 0x6
            // masks in executeBindings.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 6 carries the product and id 3 the flag; any other id returns false to
            // say it was not handled, and a value of the wrong type fails at the cast.
            case 6:
                setProduct((PersonDetailEntity.Product) variable);
                break;
            case 3:
                setIsCurrentUser((Boolean) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setProduct(PersonDetailEntity.Product product) {
        // The field is written outside the lock, and only the dirty bit is guarded; the rebind
        // reads whatever value is current when it runs.
        this.mProduct = product;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public PersonDetailEntity.Product getProduct() {
        return mProduct;
    }

    public void setIsCurrentUser(Boolean isCurrentUser) {
        this.mIsCurrentUser = isCurrentUser;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public Boolean getIsCurrentUser() {
        return mIsCurrentUser;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the bits in one locked step means a setter called while binding
            // runs sets a fresh bit for the next pass instead of being lost. Example: setProduct
            // then setIsCurrentUser leave 1|2 = 3, and both 3&5 and 3&6 are non-zero, so every
            // view is refreshed.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String productPrice = null;
        PersonDetailEntity.Product product = mProduct;
        java.lang.String productPname = null;
        boolean isCurrentUserBoolean = false;
        java.lang.String productPurl = null;
        java.lang.String productPriceText = null;
        java.lang.Boolean isCurrentUser = mIsCurrentUser;

        if ((dirtyFlags & 0x5L) != 0) {

            // read product.price, product.pname, product.purl
            if (product != null) {
                productPrice = product.price;
                productPname = product.pname;
                productPurl = product.purl;
            }

            // Runs even when the product is null, in which case formatPrice receives a null price.
            productPriceText = CommonUtils.formatPrice(productPrice);
        }

        int isCurrentUserArrowVISIBLEArrowGONE = 0;
        if ((dirtyFlags & 0x6L) != 0) {

            // read safeUnbox(isCurrentUser)
            isCurrentUserBoolean = android.databinding.DynamicUtil.safeUnbox(isCurrentUser);
            if ((dirtyFlags & 0x6L) != 0) {
                if (isCurrentUserBoolean) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // read isCurrentUser? View.VISIBLE : View.GONE
            isCurrentUserArrowVISIBLEArrowGONE = isCurrentUserBoolean ? 0 : 8;
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            this.arrow.setVisibility(isCurrentUserArrowVISIBLEArrowGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.price, productPriceText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.productName, productPname);
            // The default product drawable is fetched through the tag view's resources and passed
            // together with the URL, which is null when there is no product.
            ImageLoadHelper.loadImage(this.tag, productPurl, getDrawableFromResource(this.tag, R.drawable.img_default_product));
        }
    }

    public static PDProductBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PDProductBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PDProductBinding) DataBindingUtil.inflate(inflater, R.layout.item_persondetail_product, root, attachToRoot, bindingComponent);
    }

    public static PDProductBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PDProductBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and routes through bind, so the root tag check applies here too;
        // the overloads taking a root go through DataBindingUtil instead.
        return bind(inflater.inflate(R.layout.item_persondetail_product, null, false), bindingComponent);
    }

    public static PDProductBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PDProductBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose root tag does not name this layout, so a binding is never built
        // over another layout's views.
        if (!"layout/item_persondetail_product_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PDProductBinding(bindingComponent, view);
    }
}

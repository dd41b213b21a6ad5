/*
 * Binds a company-info entity to an item view: a logo image, a name with tag drawables, two flow
 * layouts of descriptions and masks, and two count lines. setCompanyInfo stores the entity, marks
 * it dirty and requests a rebind. executeBindings then snapshots and clears the dirty flags under
 * the lock, reads each field of the entity once and pushes all values to the views together. The
 * static inflate and bind helpers create instances and check the layout tag before construction.
 */
package com.pelrofen.zdao.persondetails;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.util.ImageLoadHelper;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;

public class PDCompanyInfoBinding extends ViewDataBinding {

    /**
     * With both tables null, the seven views come only from the tagged positions in the layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final RoundRectImageView mboundView1;
    private final TextView mboundView2;
    private final FlowLayout mboundView3;
    private final LinearLayout mboundView0;
    private final TextView mboundView4;
    private final TextView mboundView5;
    private final FlowLayout mboundView6;
    private PersonDetailEntity.CompanyInfo mCompanyInfo;
    /**
     * Bit 0x1 means the entity changed and bit 0x2 means a full rebind was requested;
     * executeBindings acts when either is set (mask 0x3). The initial -1 is replaced by 0x2 in the
     * constructor's invalidateAll call.
     */
    private long mDirtyFlags = -1L;

    public PDCompanyInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The seven slots match the indexes 0 to 6 cast below. Clearing each view's tag afterwards
        // removes the binding markers from the inflated views.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RoundRectImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (FlowLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (FlowLayout) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 is folded into the full rebind,
                // which rereads the entity anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 2 is accepted; any other id returns false and leaves the binding
        // untouched.
        boolean variableSet = true;
        switch(variableId) {
            case 2 :
                setCompanyInfo((PersonDetailEntity.CompanyInfo) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setCompanyInfo(PersonDetailEntity.CompanyInfo companyInfo) {
        this.mCompanyInfo = companyInfo;
        // The flag is set under the same lock executeBindings uses to read and clear it, so a
        // change made during a pass stays set for the next one.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public PersonDetailEntity.CompanyInfo getCompanyInfo() {
        return mCompanyInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags first means changes that arrive while the views are being
        // updated trigger a fresh pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String companyInfoLogo = null;
        PersonDetailEntity.CompanyInfo companyInfo = mCompanyInfo;
        String mboundView4AndroidStringProductNumCompanyInfoProductCount = null;
        String companyInfoName = null;
        java.lang.String mboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCount = null;
        java.util.List<java.lang.Integer> companyInfoTagDrawables = null;
        java.util.List<java.lang.String> companyInfoMasks = null;
        java.util.List<java.lang.String> companyInfoDescriptions = null;
        int mboundView4AndroidStringProductNumCompanyInfoProductCountProductCountInt0Int8 = 0;
        boolean companyInfoProductCountInt0 = false;
        android.text.Spanned mboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCountAndroidTextHtmlFromHtmlMboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCountInt = null;
        boolean companyInfoOpenContactsCountInt0 = false;
        int mboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCountInt0Int8 = 0;
        int companyInfoProductCount = 0;
        int companyInfoOpenContactsCount = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null entity every local keeps its default: null strings and lists and
                // zero counts, so both count lines end up hidden.
                if (companyInfo != null) {
                    // read companyInfo.logo
                    companyInfoLogo = companyInfo.logo;
                    // read companyInfo.getTagDrawables
                    companyInfoTagDrawables = companyInfo.getTagDrawables();
                    // read companyInfo.product_count
                    companyInfoProductCount = companyInfo.product_count;
                    // read companyInfo.name
                    companyInfoName = companyInfo.name;
                    // read companyInfo.getDescriptions
                    companyInfoDescriptions = companyInfo.getDescriptions();
                    // read companyInfo.getMasks
                    companyInfoMasks = companyInfo.getMasks();
                    // read companyInfo.open_contacts_count
                    companyInfoOpenContactsCount = companyInfo.open_contacts_count;
                }


                // A zero count picks visibility 8 (GONE) below and any other value picks 0
                // (VISIBLE); for example, a product_count of 5 shows the formatted line and 0
                // hides it.
                companyInfoProductCountInt0 = (companyInfoProductCount == 0);
                // format product_num with companyInfo.product_count
                mboundView4AndroidStringProductNumCompanyInfoProductCount = mboundView4.getResources().getString(R.string.product_num, companyInfoProductCount);
                companyInfoOpenContactsCountInt0 = (companyInfoOpenContactsCount == 0);
                // format radar_relation_num with companyInfo.open_contacts_count
                mboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCount = mboundView5.getResources().getString(R.string.radar_relation_num, companyInfoOpenContactsCount);


            // These bits only mark the chosen visibility branch in the local copy of the flags;
            // nothing later in this method reads them.
            if ((dirtyFlags & 0x3L) != 0) {
                if(companyInfoProductCountInt0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if(companyInfoOpenContactsCountInt0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // hide the product count when it is 0
                mboundView4AndroidStringProductNumCompanyInfoProductCountProductCountInt0Int8 = ((companyInfoProductCountInt0) ? (8) : (0));
                // hide the relation count when it is 0
                mboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCountInt0Int8 = ((companyInfoOpenContactsCountInt0) ? (8) : (0));
                // The formatted radar string is parsed as HTML, so markup in the resource text is
                // shown as styled text rather than raw tags.
                mboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCountAndroidTextHtmlFromHtmlMboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCountInt = Html.fromHtml(mboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCount);
        }
                // Every view is written on each pass whenever bit 0x1 or 0x2 is set; there is no
                // per-field update.
                if ((dirtyFlags & 0x3L) != 0) {
                    // The loader gets the default company drawable along with the logo URL, which
                    // is null when no entity is set.
                    com.pelrofen.zdao.util.ImageLoadHelper.loadImage(this.mboundView1, companyInfoLogo, getDrawableFromResource(mboundView1, R.drawable.company_img_default));
                    com.pelrofen.zdao.util.ImageLoadHelper.setTextWithDrawables(this.mboundView2, companyInfoName, companyInfoTagDrawables);
                    com.pelrofen.zdao.util.ImageLoadHelper.setDescriptions(this.mboundView3, companyInfoDescriptions, 12);
            this.mboundView4.setVisibility(mboundView4AndroidStringProductNumCompanyInfoProductCountProductCountInt0Int8);
            TextViewBindingAdapter.setText(this.mboundView4, mboundView4AndroidStringProductNumCompanyInfoProductCount);
            this.mboundView5.setVisibility(mboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCountInt0Int8);
            TextViewBindingAdapter.setText(this.mboundView5, (mboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCountAndroidTextHtmlFromHtmlMboundView5AndroidStringRadarRelationNumCompanyInfoOpenContactsCountInt));
            com.pelrofen.zdao.util.ImageLoadHelper.setMasks(this.mboundView6, companyInfoMasks);
        }
    }
    /**
     * Uses the default binding component and hands off to DataBindingUtil, which returns this
     * class for this layout.
     */
    public static PDCompanyInfoBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PDCompanyInfoBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PDCompanyInfoBinding)DataBindingUtil.inflate(inflater, R.layout.item_persondetail_company, root, attachToRoot, bindingComponent);
    }
    public static PDCompanyInfoBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then goes through bind so the layout tag is
     * checked.
     */
    public static PDCompanyInfoBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_persondetail_company, null, false), bindingComponent);
    }
    public static PDCompanyInfoBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PDCompanyInfoBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag, including a null tag, throws, so only views
        // from item_persondetail_company can be bound.
        if (!"layout/item_persondetail_company_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PDCompanyInfoBinding(bindingComponent, view);
    }

}

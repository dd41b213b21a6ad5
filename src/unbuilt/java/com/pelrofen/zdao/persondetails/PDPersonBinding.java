/*
 * Binds a person summary to an item view: avatar, name, an auth badge, and three text lines for
 * department, company and business that are hidden when empty. setPersonInfo stores the entity,
 * sets dirty bit 1 and requests a rebind. executeBindings then snapshots and clears the flags
 * under the lock, reads each field once and writes all views in one pass when bit 1 or the
 * full-rebind bit 2 is set.
 */
package com.pelrofen.zdao.persondetails;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity.PersonSimpleInfo;
import com.pelrofen.zdao.util.ImageLoadHelper;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundRectImageView;

public class PDPersonBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the tag id to slot 7, the only view found by id. It stays a public field with its tag
     * left as is.
     */
    private static final SparseIntArray sViewsWithIds;
    public final RoundRectImageView ivAvatar;
    private final RelativeLayout mboundView0;
    private final TextView mboundView2;
    private final IconFontTextView mboundView3;
    public final LinearLayout tag;
    public final TextView tvBusiness;
    public final TextView tvCompany;
    public final TextView tvDepartment;
    private PersonSimpleInfo mPersonInfo;
    /**
     * Bit 1 marks a new entity and bit 2 a full rebind, and mask 3 gates all work in
     * executeBindings. The higher bits set there only record branches in the local copy.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tag, 7);
    }

    public PDPersonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots 0 to 6 are tagged views whose tags are cleared below; slot 7 is the id-mapped
        // view.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivAvatar = (RoundRectImageView) bindings[1];
        this.ivAvatar.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (IconFontTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.tag = (LinearLayout) bindings[7];
        this.tvBusiness = (TextView) bindings[6];
        this.tvBusiness.setTag(null);
        this.tvCompany = (TextView) bindings[5];
        this.tvCompany.setTag(null);
        this.tvDepartment = (TextView) bindings[4];
        this.tvDepartment.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 5 is accepted; other ids return false without changing state.
        boolean variableSet;
        switch (variableId) {
            case 5:
                setPersonInfo((PersonSimpleInfo) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPersonInfo(PersonSimpleInfo PersonInfo) {
        this.mPersonInfo = PersonInfo;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public PersonSimpleInfo getPersonInfo() {
        return this.mPersonInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PersonSimpleInfo personInfo = this.mPersonInfo;
        String personHeadIcon = null;
        String personBusiness = null;
        String personDepAndPosition = null;
        String personCname = null;
        boolean personAuth = false;
        String personName = null;
        boolean tvBusinessAndroidTextEmpty = false;
        int mboundView3AndroidVisibilityBooleanBoxValueViewVISIBLEViewGONE2 = 0;
        String mboundView2AndroidStringNegative$mboundView2AndroidStringNegativeBusiness = null;
        int tvBusinessAndroidVisibilityTvBusinessAndroidTextEmptyTvBusinessAndroidVisibilityVISIBLEViewGONE2 = 0;
        boolean tvCompanyAndroidTextEmpty = false;
        int tvCompanyAndroidVisibilityTvCompanyAndroidTextEmptyTvCompanyAndroidVisibilityVISIBLEViewGONE2 = 0;
        boolean tvDepartmentAndroidTextEmpty = false;
        int tvDepartmentAndroidVisibilityTvDepartmentAndroidTextEmptyTvDepartmentAndroidVisibilityVISIBLEViewGONE2 = 0;
        if ((dirtyFlags & 3) != 0) {
            // A null entity leaves all strings null and auth false, so the badge and the three
            // text lines are hidden while the name and avatar get null inputs.
            if (personInfo != null) {
                personHeadIcon = personInfo.head_icon;
                personBusiness = personInfo.business;
                personDepAndPosition = personInfo.getDepAndPosition();
                personCname = personInfo.cname;
                personAuth = personInfo.isAuth();
                personName = personInfo.name;
            }
            if ((dirtyFlags & 3) != 0) {
                if (personAuth) {
                    dirtyFlags |= 512;
                } else {
                    dirtyFlags |= 256;
                }
            }
            // Emptiness is tested with TextUtils.isEmpty, so null and "" both hide a line; for
            // example, a business of "" gives visibility 8 for tvBusiness.
            tvBusinessAndroidTextEmpty = TextUtils.isEmpty(personBusiness);
            // The business text is built in two steps: a fixed quoted prefix plus the business
            // here, and the closing quote appended below. A null business becomes the text null,
            // but that line is then hidden.
            mboundView2AndroidStringNegative$mboundView2AndroidStringNegativeBusiness = "\"\u8d1f\u8d23" + personBusiness;
            tvDepartmentAndroidTextEmpty = TextUtils.isEmpty(personDepAndPosition);
            tvCompanyAndroidTextEmpty = TextUtils.isEmpty(personCname);
            // The auth badge uses the inverse pattern: isAuth() true gives 0 (VISIBLE) and false
            // gives 8 (GONE).
            mboundView3AndroidVisibilityBooleanBoxValueViewVISIBLEViewGONE2 = personAuth ? 0 : 8;
            if ((dirtyFlags & 3) != 0) {
                if (tvBusinessAndroidTextEmpty) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (tvDepartmentAndroidTextEmpty) {
                    dirtyFlags |= 128;
                } else {
                    dirtyFlags |= 64;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (tvCompanyAndroidTextEmpty) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            // Each empty value gives 8 (GONE) and anything else 0 (VISIBLE); for example, a
            // non-empty cname shows tvCompany.
            tvBusinessAndroidVisibilityTvBusinessAndroidTextEmptyTvBusinessAndroidVisibilityVISIBLEViewGONE2 = tvBusinessAndroidTextEmpty ? 8 : 0;
            mboundView2AndroidStringNegative$mboundView2AndroidStringNegativeBusiness = mboundView2AndroidStringNegative$mboundView2AndroidStringNegativeBusiness + "\"";
            tvCompanyAndroidVisibilityTvCompanyAndroidTextEmptyTvCompanyAndroidVisibilityVISIBLEViewGONE2 = tvCompanyAndroidTextEmpty ? 8 : 0;
            tvDepartmentAndroidVisibilityTvDepartmentAndroidTextEmptyTvDepartmentAndroidVisibilityVISIBLEViewGONE2 = tvDepartmentAndroidTextEmpty ? 8 : 0;
        }
        // The avatar loader gets the default avatar drawable along with the head_icon URL.
        if ((dirtyFlags & 3) != 0) {
            ImageLoadHelper.loadImage(this.ivAvatar, personHeadIcon, getDrawableFromResource(this.ivAvatar, R.drawable.default_avatar));
            // The name goes to the view at slot 2 and the quoted business text to tvBusiness. Text
            // and visibility are set together, so each line's content and state change in the same
            // pass.
            TextViewBindingAdapter.setText(this.mboundView2, personName);
            this.mboundView3.setVisibility(mboundView3AndroidVisibilityBooleanBoxValueViewVISIBLEViewGONE2);
            TextViewBindingAdapter.setText(this.tvBusiness, mboundView2AndroidStringNegative$mboundView2AndroidStringNegativeBusiness);
            this.tvBusiness.setVisibility(tvBusinessAndroidVisibilityTvBusinessAndroidTextEmptyTvBusinessAndroidVisibilityVISIBLEViewGONE2);
            TextViewBindingAdapter.setText(this.tvCompany, personCname);
            this.tvCompany.setVisibility(tvCompanyAndroidVisibilityTvCompanyAndroidTextEmptyTvCompanyAndroidVisibilityVISIBLEViewGONE2);
            TextViewBindingAdapter.setText(this.tvDepartment, personDepAndPosition);
            this.tvDepartment.setVisibility(tvDepartmentAndroidVisibilityTvDepartmentAndroidTextEmptyTvDepartmentAndroidVisibilityVISIBLEViewGONE2);
        }
    }

    public static PDPersonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PDPersonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PDPersonBinding) DataBindingUtil.inflate(inflater, R.layout.item_persondetail_person, root, attachToRoot, bindingComponent);
    }

    public static PDPersonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and goes through bind so the tag is checked.
     */
    public static PDPersonBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_persondetail_person, null, false), bindingComponent);
    }

    public static PDPersonBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a view carrying this layout's tag is bound; any other tag, including null, throws a
     * RuntimeException.
     */
    public static PDPersonBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_persondetail_person_0".equals(view.getTag())) {
            return new PDPersonBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}

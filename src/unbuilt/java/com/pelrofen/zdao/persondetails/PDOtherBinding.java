/*
 * Binds a title string and a current-user flag to an item row: the title fills a text view and the
 * flag shows or hides an icon-font view. Each setter stores its value, sets its own dirty bit and
 * requests a rebind. executeBindings then snapshots and clears the flags under the lock and
 * updates only the views whose inputs changed.
 */
package com.pelrofen.zdao.persondetails;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.IconFontTextView;

public class PDOtherBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the icon id to slot 3 so mapBindings finds that view by id rather than by tag. It is
     * exposed as a public field, and its tag is not cleared.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView icon;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final IconFontTextView mboundView2;
    private Boolean mIsCurrentUser;
    private String mTitle;
    /**
     * Bit 1 is isCurrentUser, bit 2 is title and bit 4 is a full rebind. Mask 5 drives the
     * visibility and mask 6 the title text.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 3);
    }

    public PDOtherBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (IconFontTextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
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
        // Id 3 sets isCurrentUser and id 7 sets title; any other id returns false without changing
        // state.
        boolean z = true;
        switch (variableId) {
            case 3:
                setIsCurrentUser((Boolean) variable);
                break;
            case 7:
                setTitle((String) variable);
                break;
            default:
                z = false;
                break;
        }
        return z;
    }

    public void setIsCurrentUser(Boolean isCurrentUser) {
        this.mIsCurrentUser = isCurrentUser;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public Boolean getIsCurrentUser() {
        return this.mIsCurrentUser;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        synchronized (this) {
            // Setting the title marks only bit 2, so the next pass rewrites the text and leaves
            // the icon's visibility as it is.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public String getTitle() {
        return this.mTitle;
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
        Boolean isCurrentUser = this.mIsCurrentUser;
        String title = this.mTitle;
        int mboundView2AndroidVisibilityBooleanBoxValueViewVISIBLEViewGONE = 0;
        boolean isCurrentUserBoxUnboxed = false;
        if ((dirtyFlags & 5) != 0) {
            // A null Boolean unboxes to false, so an unset flag hides the view: null gives
            // visibility 8 (GONE) and true gives 0 (VISIBLE).
            isCurrentUserBoxUnboxed = DynamicUtil.safeUnbox(isCurrentUser);
            // These bits only record the branch taken in the local flags and are not read again
            // here.
            if ((dirtyFlags & 5) != 0) {
                if (isCurrentUserBoxUnboxed) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            mboundView2AndroidVisibilityBooleanBoxValueViewVISIBLEViewGONE = isCurrentUserBoxUnboxed ? 0 : 8;
        }
        // Mask 6 covers a title change or a full rebind; the title is passed to
        // TextViewBindingAdapter as is, null included.
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, title);
        }
        if ((dirtyFlags & 5) != 0) {
            this.mboundView2.setVisibility(mboundView2AndroidVisibilityBooleanBoxValueViewVISIBLEViewGONE);
        }
    }

    public static PDOtherBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PDOtherBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PDOtherBinding) DataBindingUtil.inflate(inflater, R.layout.item_persondetail_other, root, attachToRoot, bindingComponent);
    }

    public static PDOtherBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and goes through bind so the tag check applies.
     */
    public static PDOtherBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_persondetail_other, null, false), bindingComponent);
    }

    public static PDOtherBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PDOtherBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag check runs before construction, so a view inflated from another layout throws
        // instead of being cast.
        if ("layout/item_persondetail_other_0".equals(view.getTag())) {
            return new PDOtherBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}

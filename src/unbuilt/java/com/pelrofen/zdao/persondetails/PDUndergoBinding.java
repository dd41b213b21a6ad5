/*
 * Binds an UndergoViewModel onto an experience row: title and description texts, an arrow shown
 * only for the current user, and top and bottom divider lines shown on demand. The binding listens
 * to the view model itself and to five observable fields on it, each in its own registration slot.
 * Every change reaches onFieldChange, which sets one dirty bit. executeBindings takes and clears
 * those bits, re-registers the observables it reads and updates only the views whose bits are set.
 * Bits 0x1 to 0x10 belong to title, isCurrentUser, description, showBottomLine and showTopLine,
 * 0x20 to the view model and 0x40 to a full refresh.
 */
package com.pelrofen.zdao.persondetails;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.viewholder.UndergoViewModel;
import com.pelrofen.zdao.view.IconFontTextView;

public class PDUndergoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * icon, content and btn_expand are found by id through this map, into slots 6 to 8. They are
     * exposed as fields, but executeBindings never writes to them.
     */
    private static final SparseIntArray sViewsWithIds;

    private final IconFontTextView arrow;
    private final View bottomLine;
    public final TextView btnExpand;
    public final TextView content;
    private final TextView description;
    public final ImageView icon;
    private final LinearLayout layoutRoot;
    private final TextView title;

    private final View topLine;
    private UndergoViewModel mViewModel;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 6);
        sViewsWithIds.put(R.id.content, 7);
        sViewsWithIds.put(R.id.btn_expand, 8);
    }

    public PDUndergoBinding(DataBindingComponent bindingComponent, View view) {
        // The 6 is the number of registration slots, 0 to 5, matching the cases in onFieldChange.
        super(bindingComponent, view, 6);
        final Object[] bindings = mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        // The id-mapped views keep their tags; only the tagged views in slots 0 to 5 have theirs
        // cleared.
        this.btnExpand = (TextView) bindings[8];
        this.content = (TextView) bindings[7];
        this.icon = (ImageView) bindings[6];
        this.layoutRoot = (LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.topLine = (View) bindings[1];
        this.topLine.setTag(null);
        this.bottomLine = (View) bindings[2];
        this.bottomLine.setTag(null);
        this.title = (TextView) bindings[3];
        this.title.setTag(null);
        this.description = (TextView) bindings[4];
        this.description.setTag(null);
        this.arrow = (IconFontTextView) bindings[5];
        this.arrow.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is part of every mask used in executeBindings, so a full refresh rereads and
            // rebinds all five fields.
            mDirtyFlags = 0x40L;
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
            case 8:
                setViewModel((UndergoViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(UndergoViewModel viewModel) {
        // Registering slot 5 first moves the listener off any previous view model, and null leaves
        // the slot empty. The field listeners are moved in the next executeBindings instead, where
        // the 0x20 bit hits every mask.
        updateRegistration(5, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public UndergoViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot and fieldId the changed property. Returning true
        // marks the binding dirty so a rebind follows; an unknown slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelIsCurrentUser((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelDescription((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelShowBottomLine((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModelShowTopLine((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeViewModel((UndergoViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> viewModelTitle, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, a change of the whole observable, sets the bit; any other property
            // id is ignored and returns false.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsCurrentUser(ObservableBoolean viewModelIsCurrentUser, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelDescription(ObservableField<String> viewModelDescription, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelShowBottomLine(ObservableBoolean viewModelShowBottomLine, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelShowTopLine(ObservableBoolean viewModelShowTopLine, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModel(UndergoViewModel viewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    // For the view model itself, a change reported with id 0 sets 0x20, which
                    // reloads all five fields on the next pass.
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing under the lock keeps changes that arrive during binding for the
            // following pass.
            mDirtyFlags = 0;
        }
        ObservableField<String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        java.lang.String viewModelDescriptionGet = null;
        UndergoViewModel viewModel = mViewModel;

        int viewModelIsCurrentUserVISIBLEViewModelIsCurrentUserGONE = 0;
        int viewModelShowBottomLineVISIBLEViewModelShowBottomLineGONE = 0;
        int viewModelShowTopLineVISIBLEViewModelShowTopLineGONE = 0;
        // 0x7F covers all seven bits, so any pending change enters this block; each inner mask
        // joins one field's bit with 0x20 and 0x40. Example: if only the description changed, the
        // bits are 0x4. 0x4&0x64 is non-zero while 0x61, 0x62, 0x68 and 0x70 all give zero, so
        // only the description text is set.
        if ((dirtyFlags & 0x7FL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                // read viewModel.title
                if (viewModel != null) {
                    viewModelTitle = viewModel.title;
                }
                // Registering on every read attaches the listener to the current view model's
                // title, or clears slot 0 when there is none. Without this, fields of a replaced
                // view model would keep notifying this binding.
                updateRegistration(0, viewModelTitle);
                // read viewModel.title.get()
                if (viewModelTitle != null) {
                    // A missing view model or title leaves the text null, and setText writes that
                    // null to the view.
                    viewModelTitleGet = viewModelTitle.get();
                }
            }

            if ((dirtyFlags & 0x62L) != 0) {

                // read viewModel.isCurrentUser
                ObservableBoolean viewModelIsCurrentUser = null;
                if (viewModel != null) {
                    viewModelIsCurrentUser = viewModel.isCurrentUser;
                }
                updateRegistration(1, viewModelIsCurrentUser);

                // read viewModel.isCurrentUser.get()
                boolean viewModelIsCurrentUserGet = false;
                if (viewModelIsCurrentUser != null) {
                    viewModelIsCurrentUserGet = viewModelIsCurrentUser.get();
                }
                if ((dirtyFlags & 0x62L) != 0) {
                    if (viewModelIsCurrentUserGet) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }


                // read viewModel.isCurrentUser.get()? View.VISIBLE : View.GONE
                viewModelIsCurrentUserVISIBLEViewModelIsCurrentUserGONE = viewModelIsCurrentUserGet ? 0 : 8;
            }
            if ((dirtyFlags & 0x64L) != 0) {

                // read viewModel.description
                ObservableField<String> viewModelDescription = null;
                if (viewModel != null) {
                    viewModelDescription = viewModel.description;
                }
                updateRegistration(2, viewModelDescription);

                // read viewModel.description.get()
                if (viewModelDescription != null) {
                    viewModelDescriptionGet = viewModelDescription.get();
                }

            }
            if ((dirtyFlags & 0x68L) != 0) {

                // read viewModel.showBottomLine
                ObservableBoolean viewModelShowBottomLine = null;
                if (viewModel != null) {
                    viewModelShowBottomLine = viewModel.showBottomLine;
                }
                updateRegistration(3, viewModelShowBottomLine);

                // read viewModel.showBottomLine.get()
                boolean viewModelShowBottomLineGet = false;
                if (viewModelShowBottomLine != null) {
                    viewModelShowBottomLineGet = viewModelShowBottomLine.get();
                }
                if ((dirtyFlags & 0x68L) != 0) {
                    if (viewModelShowBottomLineGet) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }


                // read viewModel.showBottomLine.get()? View.VISIBLE : View.GONE
                viewModelShowBottomLineVISIBLEViewModelShowBottomLineGONE = viewModelShowBottomLineGet ? 0 : 8;
            }
            if ((dirtyFlags & 0x70L) != 0) {

                // read viewModel.showTopLine
                ObservableBoolean viewModelShowTopLine = null;
                if (viewModel != null) {
                    viewModelShowTopLine = viewModel.showTopLine;
                }
                updateRegistration(4, viewModelShowTopLine);

                // read viewModel.showTopLine.get()
                boolean viewModelShowTopLineGet = false;
                if (viewModelShowTopLine != null) {
                    viewModelShowTopLineGet = viewModelShowTopLine.get();
                }
                if ((dirtyFlags & 0x70L) != 0) {
                    if (viewModelShowTopLineGet) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }


                // read viewModel.showTopLine.get()? View.VISIBLE : View.GONE
                viewModelShowTopLineVISIBLEViewModelShowTopLineGONE = viewModelShowTopLineGet ? 0 : 8;
            }

        }
        // batch finished
        if ((dirtyFlags & 0x70L) != 0) {

            // Views are written only after every value is read. Each view is guarded by the same
            // mask that computed its value, so a view whose input did not change keeps its state.
            this.topLine.setVisibility(viewModelShowTopLineVISIBLEViewModelShowTopLineGONE);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.bottomLine.setVisibility(viewModelShowBottomLineVISIBLEViewModelShowBottomLineGONE);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, viewModelDescriptionGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.arrow.setVisibility(viewModelIsCurrentUserVISIBLEViewModelIsCurrentUserGONE);
        }
    }

    public static PDUndergoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PDUndergoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PDUndergoBinding) DataBindingUtil.inflate(inflater, R.layout.item_persondetail_undergo, root, attachToRoot, bindingComponent);
    }

    public static PDUndergoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PDUndergoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes through bind, so the root tag check applies; the
        // overloads taking a root go through DataBindingUtil instead.
        return bind(inflater.inflate(R.layout.item_persondetail_undergo, null, false), bindingComponent);
    }

    public static PDUndergoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PDUndergoBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose root tag does not name this layout, so a binding is never built
        // over another layout's views.
        if (!"layout/item_persondetail_undergo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PDUndergoBinding(bindingComponent, view);
    }
}
